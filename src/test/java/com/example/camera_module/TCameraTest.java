/*
 * Checks TCamera on Robolectric with ShadowJpegCamera, so takePicture yields a real JPEG of the
 * current picture size. Each test builds a fresh resumed Activity and a page instance whose
 * fireEvent records "type params" strings. It also builds a component whose view already holds an
 * open camera, and callback results gather in results. Tests read the private mCamera field and
 * Robolectric's camera shadows to check opening and preview, the size lists and settings, the
 * flash, photos saved to a temporary folder, fullscreen flags and recovery after the camera server
 * dies.
 */
package com.example.camera_module;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.view.TextureView;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.ShadowJpegCamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowJpegCamera.class)
public class TCameraTest {
    /**
     * A fresh directory for each test, removed afterwards, so saved photos and file counts never
     * carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;
    private TCamera component;
    private TextureView view;
    /**
     * Each entry is the event type, a space, then the params map's toString, the form
     * firesTheSupportedSizes compares.
     */
    private final List<String> events = new ArrayList<>();
    private final List<JSONObject> results = new ArrayList<>();

    @Before
    public void createOnPage() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UniSDKInstance instance = new UniSDKInstance(activity) {
            @Override
            public void fireEvent(String type, Map<String, Object> params) {
                events.add(type + " " + params);
            }
        };
        component = new TCamera(instance, new AbsVContainer(), new AbsComponentData());
        view = component.createView();
    }

    private Camera camera() {
        // Reflection on the private field; it reads null once CloseCamera has run.
        return ReflectionHelpers.getField(component, "mCamera");
    }

    /**
     * The cast expects every callback result to be a JSONObject; any other type fails the test
     * with a ClassCastException.
     */
    private final UniJSCallback keep = result -> results.add((JSONObject) result);

    private static JSONObject options(String json) {
        return JSON.parseObject(json);
    }

    private static String size(Camera.Size size) {
        return size.width + "x" + size.height;
    }

    @Test
    public void showsThePreview() {
        assertTrue(view instanceof MyTextureView);
        // The view ignores background drawables: after one is set, getBackground still returns
        // null.
        view.setBackgroundDrawable(new ColorDrawable());
        assertNull(view.getBackground());
        Camera camera = camera();
        ShadowCamera shadow = shadowOf(camera);
        // Camera 0 is already open after createView alone, before any surface exists, with 800x600
        // picture and preview sizes and a display orientation of 90.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals("800x600", size(camera.getParameters().getPictureSize()));
        assertEquals("800x600", size(camera.getParameters().getPreviewSize()));
        assertEquals(90, shadow.getDisplayOrientation());

        SurfaceTexture surface = new SurfaceTexture(0);
        // The preview runs once the surface is available, and destroying the surface both stops
        // the preview and releases the camera.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 1080, 1920);
        assertTrue(shadow.isPreviewing());
        view.getSurfaceTextureListener().onSurfaceTextureDestroyed(surface);
        assertFalse(shadow.isPreviewing());
        assertTrue(shadow.isReleased());
    }

    @Test
    @Config(qualifiers = "land")
    public void fitsThePreviewToAWideScreen() {
        // the 800x600 preview on a 470x320 screen
        assertEquals("470x320", activity.getWindowManager().getDefaultDisplay().getWidth() + "x"
                + activity.getWindowManager().getDefaultDisplay().getHeight());
        // getTransform(null) copies the view's transform into a new Matrix, whose nine values are
        // then read out.
        float[] values = new float[9];
        view.getTransform(null).getValues(values);
        // The turned preview is 600x800, a ratio of 0.75, and 470 / 0.75 ≈ 626.67; the x scale is
        // that over 320, about 1.958, and the x offset (320 − 626.67) / 2 ≈ −153.3 centres the
        // overflow.
        assertEquals(470 / 0.75f / 320, values[Matrix.MSCALE_X], 0.001f);
        assertEquals((320 - 470 / 0.75f) / 2, values[Matrix.MTRANS_X], 0.001f);
    }

    @Test
    public void closesAndOpensTheCamera() throws IOException {
        Camera first = camera();
        // CloseCamera releases the camera and clears the field; openCamera then creates a
        // different Camera that previews with no further surface callback.
        component.CloseCamera(options("{}"), keep);
        assertTrue(shadowOf(first).isReleased());
        assertNull(camera());
        component.openCamera(options("{}"), keep);
        assertNotSame(first, camera());
        assertTrue(shadowOf(camera()).isPreviewing());
    }

    @Test
    public void firesTheSupportedSizes() {
        component.getPreviewSize();
        component.getPreSize();
        component.getPictureSize();
        // The two preview sizes in list order, each serialised with height before width; the
        // picture list adds 800x600 after them.
        String sizes = "{\"height\":240,\"width\":320},{\"height\":480,\"width\":640}";
        // getPreSize fires the same event name as getPreviewSize, but as a single detail entry
        // holding a JSON string. Inside it, detail is the very object at previewSizes[1], so
        // fastjson writes it as a $ref back to that element.
        assertEquals(List.of(
                "getPreviewSizeCallback {previewSizes=[" + sizes + "], detail={\"height\":480,\"width\":640}}",
                "getPreviewSizeCallback {detail={\"previewSizes\":[" + sizes + "],\"detail\":{\"$ref\":\"$.previewSizes[1]\"}}}",
                "getPictureSizeCallback {detail=[" + sizes + ",{\"height\":600,\"width\":800}]}"), events);
    }

    @Test
    public void setsTheSizes() {
        // Fetched once before any change and read again after each call.
        Camera.Parameters parameters = camera().getParameters();
        component.setPictureSize(options("{pictureWidth: 640, pictureheight: 480}"), keep);
        assertEquals("640x480", size(parameters.getPictureSize()));
        // setPreSize changes only the preview, leaving the picture at 640x480.
        component.setPreSize(options("{previewWidth: 320, previewheight: 240}"), keep);
        assertEquals("320x240", size(parameters.getPreviewSize()));
        assertEquals("640x480", size(parameters.getPictureSize()));
        component.setPreviewSize(options("{previewWidth: 640, previewheight: 480}"), keep);
        assertEquals("640x480", size(parameters.getPreviewSize()));
        assertEquals("640x480", size(parameters.getPictureSize()));
        // previewWidth 0 leaves the preview at 640x480 while the picture follows the request to
        // 320x240.
        component.setCameraParams(options("{pictureWidth: 320, pictureheight: 240, previewWidth: 0}"), keep);
        assertEquals("320x240", size(parameters.getPictureSize()));
        assertEquals("640x480", size(parameters.getPreviewSize()));
    }

    @Test
    public void switchesTheFlash() {
        component.openFlash(options("{flashMode: 0}"), keep);
        // flashMode 0 turns on the torch and 1 turns the flash off, and each reports a success
        // result.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
        component.openFlash(options("{flashMode: 1}"), keep);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());
        assertEquals("[{\"msg\":\"打开成功\",\"code\":\"success\"}, {\"msg\":\"关闭成功\",\"code\":\"success\"}]",
                results.toString());
    }

    private JSONObject takePhoto(int cutMode, int width, int height, String calledBack, String saved)
            throws IOException {
        // The options name a photos subfolder that does not exist in the fresh folder beforehand.
        String path = new File(folder.getRoot(), "photos").getPath();
        component.takePhoto(options("{path: '" + path + "', type: 'jpg', enableShutterSound: false,"
                + " cutMode: " + cutMode + ", width: " + width + ", height: " + height + "}"), keep);
        // The first result is expected as soon as takePhoto returns, since ShadowJpegCamera hands
        // over the JPEG within takePicture; with no result, remove throws.
        JSONObject result = results.remove(0);
        assertEquals(calledBack, result.getIntValue("width") + "x" + result.getIntValue("height"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without building a bitmap, which is
        // enough to check the saved size.
        bounds.inJustDecodeBounds = true;
        byte[] photo = Files.readAllBytes(Paths.get(result.getString("path")));
        BitmapFactory.decodeByteArray(photo, 0, photo.length, bounds);
        assertEquals(saved, bounds.outWidth + "x" + bounds.outHeight);
        return result;
    }

    /**
     * The requested 300x360 is a 5:6 ratio; the frame keeps its 600 height and is cut to 600 × 6/5
     * = 720 wide, then turned to 600x720, both reported and saved.
     */
    @Test
    public void takesACroppedPhoto() throws IOException {
        // the 800x600 frame, cropped to 720x600 and turned by 90 degrees
        JSONObject result = takePhoto(1, 300, 360, "600x720", "600x720");
        // The saved name is digits followed by the extension taken from type.
        assertTrue(new File(result.getString("path")).getName().matches("\\d+\\.jpg"));
    }

    /**
     * With cutMode 1, both 700x300 and 300x500 keep the whole frame in the callback and in the
     * file.
     */
    @Test
    public void photoKeepsTheWholeImageOrTheGivenSize() throws IOException {
        // the whole 800x600 frame, turned by 90 degrees
        takePhoto(1, 700, 300, "600x800", "600x800");
        takePhoto(1, 300, 500, "600x800", "600x800");
        // With cutMode 0, the callback reports the requested 300x400 while the file still holds
        // the full turned 600x800 frame.
        takePhoto(0, 300, 400, "300x400", "600x800");
    }

    @Test
    public void nothingHappensAfterTheCameraIsClosed() {
        // Once the camera is closed, surface callbacks and every flash, size and parameter call
        // fire no events.
        component.CloseCamera(options("{}"), keep);
        SurfaceTexture surface = new SurfaceTexture(0);
        component.onSurfaceTextureAvailable(surface, 1080, 1920);
        component.onSurfaceTextureDestroyed(surface);
        component.openFlash(options("{flashMode: 0}"), keep);
        component.getPreviewSize();
        component.getPreSize();
        component.getPictureSize();
        component.setPreviewSize(options("{previewWidth: 640, previewheight: 480}"), keep);
        component.setPreSize(options("{previewWidth: 640, previewheight: 480}"), keep);
        component.setPictureSize(options("{pictureWidth: 640, pictureheight: 480}"), keep);
        component.setCameraParams(options("{pictureWidth: 640, pictureheight: 480}"), keep);
        assertTrue(events.isEmpty());
        // The path is the temporary root itself; it must stay empty, and no result may arrive.
        component.takePhoto(options("{path: '" + folder.getRoot() + "', type: 'jpg', enableShutterSound: false}"), keep);
        assertTrue(results.isEmpty());
        assertEquals(0, folder.getRoot().list().length);
    }

    @Test
    public void showsAndHidesTheStatusBar() {
        // show false sets FLAG_FULLSCREEN on the window and show true clears it.
        component.showStatusBar(options("{show: false}"), keep);
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        component.showStatusBar(options("{show: true}"), keep);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void setsTheCameraUpAgainWhenItsServerDies() {
        Camera camera = camera();
        Camera.Parameters parameters = camera.getParameters();
        // Makes continuous-picture a supported focus mode, so the last check can see it chosen
        // after recovery.
        shadowOf(parameters).setSupportedFocusModes("auto", Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        component.setPictureSize(options("{pictureWidth: 320, pictureheight: 240}"), keep);
        // Reflection fetches the error callback the component registered on the Camera, so the
        // test can raise a server-died error directly.
        Camera.ErrorCallback errorCallback = ReflectionHelpers.getField(camera, "mErrorCallback");
        errorCallback.onError(Camera.CAMERA_ERROR_SERVER_DIED, camera);
        // After the error the picture size is back at 800x600, undoing the 320x240 set earlier,
        // and the focus mode is continuous picture.
        assertEquals("800x600", size(parameters.getPictureSize()));
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, camera.getParameters().getFocusMode());
    }
}
