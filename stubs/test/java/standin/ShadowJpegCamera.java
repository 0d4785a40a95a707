// Stand-in for the device camera on Robolectric: its ShadowCamera, whose takePicture hands the
// JPEG callback a real JPEG frame of the camera's current picture size instead of an empty array.
package standin;

import android.graphics.Bitmap;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

@Implements(Camera.class)
public class ShadowJpegCamera extends ShadowCamera {
    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        super.takePicture(shutter, raw, null);
        if (jpeg == null) {
            return;
        }
        Camera.Size size = getParameters().getPictureSize();
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, 90, frame);
        // Calls back within takePicture, whereas a device camera calls back later, asynchronously.
        jpeg.onPictureTaken(frame.toByteArray(), camera);
    }
}
