/*
 * Drives one TCamera through a page's lifetime and prints each call's name, its callback results
 * and the events it fires, without asserting anything. The page instance's fireEvent override
 * prints the events, and a single print callback serves every method. The surface is made
 * available first; sizes are then read and set, the flash is switched, two photos are taken, the
 * status bar is hidden and shown, and the camera is closed last.
 */
package com.example.camera_module;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

import standin.ShadowJpegCamera;

/** A page with a <t-camera> tag, as the uni-app runtime runs it: mvn -q test -Dtest=TCameraExample */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowJpegCamera.class)
public class TCameraExample {

    @Test
    public void page() throws Exception {
        // setup() takes the Activity through create, start and resume, so the window whose flags
        // showStatusBar changes exists.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UniSDKInstance instance = new UniSDKInstance(activity) {
            @Override
            public void fireEvent(String type, Map<String, Object> params) {
                System.out.println("  event " + type + ": " + params);
            }
        };
        TCamera camera = new TCamera(instance, new AbsVContainer(), new AbsComponentData());
        TextureView view = camera.createView();
        // Calls the listener that createView installed directly, as the view system would once a
        // 1080x1920 surface exists.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
        UniJSCallback print = result -> System.out.println("  callback: " + result);

        System.out.println("openCamera");
        camera.openCamera(JSON.parseObject("{}"), print);
        System.out.println("getPreviewSize");
        camera.getPreviewSize();
        System.out.println("getPreSize");
        camera.getPreSize();
        System.out.println("getPictureSize");
        camera.getPictureSize();
        System.out.println("setPictureSize 640x480");
        // Keys are unquoted and the heights are spelled with a lowercase h, the spelling
        // TCameraTest shows taking effect; fastjson's parseObject accepts the unquoted keys.
        camera.setPictureSize(JSON.parseObject("{pictureWidth: 640, pictureheight: 480}"), print);
        System.out.println("setPreSize 320x240");
        camera.setPreSize(JSON.parseObject("{previewWidth: 320, previewheight: 240}"), print);
        System.out.println("setPreviewSize 640x480");
        camera.setPreviewSize(JSON.parseObject("{previewWidth: 640, previewheight: 480}"), print);
        System.out.println("setCameraParams picture 800x600");
        camera.setCameraParams(JSON.parseObject("{pictureWidth: 800, pictureheight: 600}"), print);
        System.out.println("openFlash 0, 1");
        camera.openFlash(JSON.parseObject("{flashMode: 0}"), print);
        camera.openFlash(JSON.parseObject("{flashMode: 1}"), print);
        System.out.println("takePhoto cutMode 1, 0");
        // Options shared by both photos; each call appends its cutMode value and the closing
        // brace. The path is relative, so photos land under target/photos of the working
        // directory.
        String photo = "{path: 'target/photos', type: 'jpg', width: 300, height: 300, enableShutterSound: false, cutMode: ";
        camera.takePhoto(JSON.parseObject(photo + "1}"), print);
        camera.takePhoto(JSON.parseObject(photo + "0}"), print);
        System.out.println("showStatusBar false, true");
        camera.showStatusBar(JSON.parseObject("{show: false}"), print);
        // TCameraTest expects FLAG_FULLSCREEN to be set after show false and cleared after show
        // true.
        System.out.println("  fullscreen: " + fullscreen(activity));
        camera.showStatusBar(JSON.parseObject("{show: true}"), print);
        System.out.println("  fullscreen: " + fullscreen(activity));
        System.out.println("CloseCamera");
        // Comes last, since TCameraTest shows that after CloseCamera the other methods fire no
        // events and give no results.
        camera.CloseCamera(JSON.parseObject("{}"), print);
    }

    private static boolean fullscreen(Activity activity) {
        // Masks the window's layout flags down to the fullscreen bit.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }
}
