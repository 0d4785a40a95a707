/*
 * Exposes a legacy Camera preview to uni-app as a component whose host view is a MyTextureView,
 * plus JS methods for sizes, flash, the status bar and photo capture. initComponentHostView
 * creates the view, opens camera 0 through initCamera and registers this class as the surface
 * listener. Preview therefore starts once the surface exists, and the camera is released when the
 * surface is destroyed. The shared mCamera field is null while closed, and most camera methods
 * return early on null. takePhoto decodes the captured JPEG, rotates and optionally crops it,
 * writes it to the requested folder and replies through the JS callback.
 */
package com.example.camera_module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.Display;
import android.view.TextureView;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TCamera extends UniComponent<TextureView> implements TextureView.SurfaceTextureListener {
    /**
     * Null whenever no camera is held: before opening, after a failed open, or after a release by
     * surface destruction, CloseCamera or the error callback.
     */
    private Camera mCamera;
    private Context mContext;

    TextureView textureView;

    public TCamera(UniSDKInstance instance, AbsVContainer parent, int ref, AbsComponentData basicComponentData) {
        super(instance, parent, ref, basicComponentData);
    }


    public TCamera(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * Any error other than server death is only logged. On server death the dead instance is
     * released and nulled so that initCamera reopens camera 0. The current surface texture is then
     * passed to onSurfaceTextureAvailable by hand to reattach it and restart preview.
     */
    Camera.ErrorCallback callback = new Camera.ErrorCallback() {
        @Override
        public void onError(int error, Camera camera) {
            switch (error) {
                case Camera.CAMERA_ERROR_UNKNOWN:
                    Log.e("error", "Camera.CAMERA_ERROR_UNKNOWN");
                    break;
                case Camera.CAMERA_ERROR_SERVER_DIED:
                    Log.e("error", "Camera.CAMERA_ERROR_SERVER_DIED");
                    mCamera.release();
                    mCamera = null;
                    initCamera();
                    onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
                    break;
            }
        }
    };

    @Override
    protected TextureView initComponentHostView(@NonNull Context context) {
        Log.e("camera", "initComponentHostView");
        mContext = context;
        textureView = new MyTextureView(mContext);
        // Must follow the assignment above, because initCamera calls textureView.setTransform.
        initCamera();
        textureView.setSurfaceTextureListener(this);
        return textureView;
    }

    private void initCamera() {
        // Opens camera 0 only when none is held; if opening throws, the exception is logged,
        // mCamera stays null and all configuration below is skipped.
        if (mCamera == null) {
            try {
                mCamera = Camera.open(0);
                mCamera.setErrorCallback(callback);

            } catch (Exception e) {

                Log.e("camera", e.toString());
            }
        }
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // mContext is cast to Activity, so the component must be created with an Activity
            // context or this throws ClassCastException.
            Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            PictureSizeFilter pictureSizeFilter = new PictureSizeFilter();
            // Display height and width go in as surfaceHeight and surfaceWidth; the chosen picture
            // size is reused as the preview size, so findOptimalPreSize is not consulted.
            Camera.Size picSize = pictureSizeFilter.findOptimalPicSize(parameters.getSupportedPictureSizes(), height, width);
            int resWidth = picSize.width;
            int resHeight = picSize.height;
            parameters.setPictureSize(resWidth, resHeight);
            parameters.setPreviewSize(resWidth, resHeight);
            Log.e("liming", resWidth + "---------------" + resHeight);
            // Adjusts the view for the gap between the display's aspect ratio and the chosen
            // size's; see transformSurface.
            textureView.setTransform(transformSurface(height, width, resWidth, resHeight));

            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);//连续对焦
            }
            // Parameter edits take effect only when passed back here, so the size and focus
            // changes above are applied together.
            mCamera.setParameters(parameters);

            // Rotates the preview 90 degrees; takePhoto applies the same 90-degree rotation to the
            // saved image.
            mCamera.setDisplayOrientation(90); // 后置摄像头   画面旋转，竖屏显示
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Skips attaching when no camera is open; openCamera attaches later in that case.
        if (mCamera == null) return;
        try {
            mCamera.setPreviewTexture(surfaceTexture);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Preview starts even if attaching threw, since the IOException is only printed.
        mCamera.startPreview();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning false in both paths tells TextureView not to release the SurfaceTexture
        // itself.
        if (mCamera == null) return false;
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @UniJSMethod(uiThread = true)
    public void openCamera(JSONObject options, UniJSCallback jsCallback) throws IOException {
        Log.e("camera", "openCamera");
        // Reopens the camera if CloseCamera released it. It then re-registers the listener that
        // CloseCamera removed and attaches the current texture directly, because an existing
        // surface raises no new surface-available callback.
        initCamera();
        if (mCamera != null) {
            textureView.setSurfaceTextureListener(this);
            mCamera.setPreviewTexture(textureView.getSurfaceTexture());
            mCamera.startPreview();
        }

    }

    @UniJSMethod(uiThread = true)
    public void CloseCamera(JSONObject options, UniJSCallback jsCallback) {
        if (mCamera != null) {
            // Removing the listener first means later surface callbacks no longer reach this
            // component until openCamera registers it again.
            textureView.setSurfaceTextureListener(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @UniJSMethod()
    public void getPreviewSize() {
        if (mCamera == null) return;
        Camera.Parameters parameters = mCamera.getParameters();//获取各项参数
        List<Camera.Size> previewList = parameters.getSupportedPreviewSizes();
        Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        PictureSizeFilter pictureSizeFilter = new PictureSizeFilter();
        // Runs the picture-size filter over the preview sizes; detail and previewSizes are sent as
        // two separate JSON strings.
        Camera.Size picSize = pictureSizeFilter.findOptimalPicSize(previewList, height, width);
        String detail = JSON.toJSONString(picSize);
        String previewSizes = JSON.toJSONString(previewList);
        Map<String, Object> params = new HashMap<>();
        params.put("detail", detail);
        params.put("previewSizes", previewSizes);
        fireEvent("getPreviewSizeCallback", params);
    }

    @UniJSMethod(uiThread = true)
    public void setPreviewSize(JSONObject options, UniJSCallback jsCallback) {
        if (mCamera == null) return;
        Camera.Parameters parameters = mCamera.getParameters();//获取各项参数
        // Picture and preview are both set to the same size; the keys are read as previewWidth and
        // previewheight, and fastjson's getIntValue gives 0 for a missing key.
        parameters.setPictureSize(options.getIntValue("previewWidth"), options.getIntValue("previewheight"));
        parameters.setPreviewSize(options.getIntValue("previewWidth"), options.getIntValue("previewheight"));
        mCamera.setParameters(parameters);
    }

    @UniJSMethod()
    public void getPreSize() {
        if (mCamera == null) return;
        Camera.Parameters parameters = mCamera.getParameters();//获取各项参数
        List<Camera.Size> previewList = parameters.getSupportedPreviewSizes();
        Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        PictureSizeFilter pictureSizeFilter = new PictureSizeFilter();
        Camera.Size picSize = pictureSizeFilter.findOptimalPicSize(previewList, height, width);
        Map<String, Object> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        // Uses the same event name as getPreviewSize, but both values are packed into one JSON
        // object serialized under the single key detail.
        jsonObject.put("detail",picSize);
        jsonObject.put("previewSizes",previewList);
        params.put("detail",JSON.toJSONString(jsonObject));
        fireEvent("getPreviewSizeCallback", params);
    }

    @UniJSMethod(uiThread = true)
    public void setPreSize(JSONObject options, UniJSCallback jsCallback) {
        if (mCamera == null) return;
        Camera.Parameters parameters = mCamera.getParameters();//获取各项参数
        // Changes only the preview size; the picture size stays as it was.
        parameters.setPreviewSize(options.getIntValue("previewWidth"), options.getIntValue("previewheight"));
        mCamera.setParameters(parameters);
    }


    @UniJSMethod()
    public void getPictureSize() {
        if (mCamera == null) return;
        Camera.Parameters parameters = mCamera.getParameters();//获取各项参数
        List<Camera.Size> pictureList = parameters.getSupportedPictureSizes();
        Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        PictureSizeFilter pictureSizeFilter = new PictureSizeFilter();
        Camera.Size picSize = pictureSizeFilter.findOptimalPicSize(pictureList, height, width);
        // Sends the full supported picture-size list as a JSON string under detail in
        // getPictureSizeCallback.
        String pictureSizes = JSON.toJSONString(pictureList);
        Map<String, Object> params = new HashMap<>();
        params.put("detail", pictureSizes);
        fireEvent("getPictureSizeCallback", params);
    }

    @UniJSMethod(uiThread = true)
    public void setPictureSize(JSONObject options, UniJSCallback jsCallback) {
        if (mCamera == null) return;
        Camera.Parameters parameters = mCamera.getParameters();//获取各项参数
        // Reads pictureWidth and pictureheight; only the picture size changes.
        parameters.setPictureSize(options.getIntValue("pictureWidth"), options.getIntValue("pictureheight"));
        mCamera.setParameters(parameters);
    }


    @UniJSMethod(uiThread = true)
    public void setCameraParams(JSONObject options, UniJSCallback jsCallback) {
        if (mCamera == null) return;
        Camera.Parameters parameters = mCamera.getParameters();//获取各项参数
        // Each pair is applied only when its width is positive, so a caller can omit either pair;
        // heights are not checked.
        if (options.getIntValue("pictureWidth") > 0 )
            parameters.setPictureSize(options.getIntValue("pictureWidth"), options.getIntValue("pictureheight"));
        if (options.getIntValue("previewWidth") > 0 )
            parameters.setPreviewSize(options.getIntValue("previewWidth"), options.getIntValue("previewheight"));
        mCamera.setParameters(parameters);
    }

    @UniJSMethod(uiThread = true)
    public void showStatusBar(JSONObject options, UniJSCallback jsCallback) {
        // Clearing FLAG_FULLSCREEN shows the status bar on the host Activity window; adding it
        // hides the bar.
        if (options.getBoolean("show")) {
            ((Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            ((Activity)mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @UniJSMethod(uiThread = true)
    public void openFlash(JSONObject options, UniJSCallback jsCallback) {
        if (mCamera == null) return;
        Camera.Parameters parameters = mCamera.getParameters();

        // flashMode 0 selects torch and 1 turns the flash off; any other value sends no reply, and
        // setParameters still runs with the flash mode unchanged.
        if (options.getIntValue("flashMode") == 0) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);//flash on
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("code", "success");
            jsonObj.put("msg", "打开成功");
            jsCallback.invoke(jsonObj);

        } else if (options.getIntValue("flashMode") == 1) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);//flash off
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("code", "success");
            jsonObj.put("msg", "关闭成功");
            jsCallback.invoke(jsonObj);

        }
        mCamera.setParameters(parameters);

    }


    @UniJSMethod(uiThread = true)
    public void takePhoto(final JSONObject options, final UniJSCallback jsCallback)   {

        if (mCamera != null) {
            // enableShutterSound is read as a Boolean; only the JPEG callback is supplied, so
            // shutter and raw events are not observed.
            mCamera.enableShutterSound(options.getBoolean("enableShutterSound"));//是否开启快门声
            mCamera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(final byte[] data, final Camera camera) {

                    // Preview stops once a picture is taken, so this restores continuous focus
                    // where supported and restarts preview before the file work.
                    camera.cancelAutoFocus();//停止对焦
                    Camera.Parameters parameters = mCamera.getParameters();
                    List<String> focusModes = parameters.getSupportedFocusModes();

                    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);//连续对焦
                        camera.setParameters(parameters);
                    }

                    camera.startPreview();
                    try {
                        //文件名
                        String fileName = System.currentTimeMillis() + "." + options.getString("type");//保存的图片格式
                        //自定义文件夹路径
                        File directory = new File(options.getString("path"));
                        // The file name is the current time in milliseconds plus the caller's type
                        // as its extension; the path folder is created if missing.
                        if (!directory.exists() && !directory.isDirectory()) {
                            //如果文件夹不存在则创建新的文件夹
                            directory.mkdirs();
                        }
                        File myCaptureFile = new File(options.getString("path"), fileName);
                        if (!myCaptureFile.exists()) {
                            myCaptureFile.createNewFile();
                        }

                        // The JPEG bytes are decoded, then rotated 90 degrees to match the
                        // preview's display orientation.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        Matrix matrix = new Matrix();
                        matrix.preRotate(90);
                        //裁剪图片大小
                        Bitmap realCaptureBitmap = null;
                        //输入的宽高
                        int realWidth = options.getIntValue("width");
                        int realHeight = options.getIntValue("height");
                        // In cutMode 1 the caller's width and height set a target ratio for the
                        // rotated image; other modes rotate the whole image and report the
                        // caller's width and height unchanged.
                        if (options.getIntValue("cutMode") == 1) {
                            //裁剪模式
                            int bitmapHeight = bitmap.getHeight();//输入进来图像的高度
                            int bitmapWidth = bitmap.getWidth();//输入进来图像的宽度
                            //输入宽度大于图像高度时不裁剪，输出整张图
                            if (realWidth > bitmapHeight) {
                                // A requested width larger than the raw height keeps the whole
                                // image and reports the raw width as the height.
                                realHeight = bitmapWidth;
                                realCaptureBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
                            } else {
                                //按输入宽高比例计算需要截取的宽度
                                realHeight = bitmap.getHeight() * realHeight / realWidth;
                                // realHeight, computed above as bitmapHeight * height / width, is
                                // the crop width in raw pixels, taken from the raw left edge at
                                // full raw height. E.g. a 1920x1080 raw image with 1080x1080
                                // requested gives 1080, saved as 1080x1080. A result wider than
                                // the raw image falls back to the whole image, and a requested
                                // width of 0 throws ArithmeticException, which is reported as a
                                // fail reply.
                                if (realHeight <= bitmap.getWidth()) {
                                    realCaptureBitmap = Bitmap.createBitmap(bitmap, 0, 0, realHeight, bitmap.getHeight(), matrix, true);
                                } else {
                                    realCaptureBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                    realHeight = bitmapWidth;
                                }

                            }
                            //旋转后图像的宽度即原图的高度
                            realWidth = bitmapHeight;

                        } else {
                            //不裁剪，只旋转，返回输入的宽高
                            realCaptureBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        }

                        // Encoding is always JPEG at quality 80 whatever extension type set; the
                        // success reply carries path, width and height but no code field.
                        FileOutputStream streamOut = new FileOutputStream(myCaptureFile);

                        realCaptureBitmap.compress(Bitmap.CompressFormat.JPEG, 80, streamOut);
                        streamOut.flush();
                        streamOut.close();
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("path", myCaptureFile.getAbsolutePath());
                        jsonObj.put("width", realWidth);
                        jsonObj.put("height", realHeight);
                        jsCallback.invoke(jsonObj);

                    } catch (Exception e) {
                        // Any failure in decoding, cropping or writing becomes a reply with code
                        // fail and the exception text as msg.
                        e.printStackTrace();
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("code", "fail");
                        jsonObj.put("msg", e.toString());
                        jsCallback.invoke(jsonObj);
                    }

                }
            });
        }

    }

    /**
     * initCamera passes display height, display width, size width and size height.
     * heightProportion is the size's height/width ratio and widthProportion the display's
     * width/height ratio; when they differ, one axis is scaled and the view is shifted to
     * re-center it. E.g. a 1200x1920 display with a 1920x1080 size gives 0.625 and 0.5625 and
     * takes the second branch: proportion = 1200 / 0.5625 = 2133.3, x scale = 2133.3 / 1920 =
     * 1.11, and x shift = (1920 - 2133.3) / 2 = -106.7.
     */
    private Matrix transformSurface(int screenHeight, int screenWidth, int previewWidth, int previewHeight) {
        Matrix matrix = new Matrix();

        float heightProportion = (float) previewHeight / previewWidth;
        float widthProportion = (float) screenWidth / screenHeight;

        //当屏幕的宽高比不是 图片的宽高比时
        if (heightProportion != widthProportion) {
            //是否以宽变换还是以高变换
            if (heightProportion > widthProportion) {
                //以宽变化
                float proportion = screenHeight * widthProportion;

                //缩放
                matrix.preScale(1f, proportion / screenWidth);

                //平移
                matrix.postTranslate(0, (screenWidth - proportion) / 2f);
            } else {
                //以高变化
                float proportion = screenWidth / heightProportion;

                //缩放
                matrix.preScale(proportion / screenHeight, 1);

                //平移
                matrix.postTranslate((screenHeight - proportion) / 2f, 0);
            }
        }
        // Equal ratios return the identity matrix.
        return matrix;

    }

}
