/*
 * Pins down how PictureSizeFilter ranks a camera's supported sizes against a 1080x1920 surface:
 * picture sizes by how they fit that maximum, and preview sizes by how they match a chosen picture
 * size. The helpers build Camera.Size lists from flat width, height pairs and format the winner as
 * "WxH". Each test therefore reads as a list of candidates and the expected pick.
 */
package com.example.camera_module;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PictureSizeFilterTest {
    /**
     * Camera.Size is an inner class, so building sizes needs a Camera instance; this one serves
     * only as that outer object.
     */
    private final Camera camera = Camera.open();
    private final PictureSizeFilter filter = new PictureSizeFilter();

    private List<Camera.Size> sizes(int... widthsAndHeights) {
        List<Camera.Size> sizes = new ArrayList<>();
        // Steps by two, pairing each width with the height after it; an odd count of arguments
        // would throw on the last width.
        for (int i = 0; i < widthsAndHeights.length; i += 2) {
            sizes.add(camera.new Size(widthsAndHeights[i], widthsAndHeights[i + 1]));
        }
        return sizes;
    }

    private String picture(int... widthsAndHeights) {
        Camera.Size size = filter.findOptimalPicSize(sizes(widthsAndHeights), 1080, 1920);
        return size.width + "x" + size.height;
    }

    private String preview(Camera.Size picture, int... widthsAndHeights) {
        Camera.Size size = filter.findOptimalPreSize(sizes(widthsAndHeights), picture, 1080, 1920);
        return size.width + "x" + size.height;
    }

    @Test
    public void picturesWithinTheMaximumComeFirst() {
        // Widths are measured against 1920 and heights against 1080: 1280x720 fits both, while
        // 1920x1100 fits only its width, so 1280x720 wins.
        assertEquals("1280x720", picture(1920, 1100, 1280, 720));
        // else those with one side within, else all
        assertEquals("1280x2000", picture(1940, 1100, 1280, 2000));
        // Neither 4000x3000 nor 1940x1100 fits on either side, so all candidates compete and
        // 1940x1100, the nearer to the maximum, wins.
        assertEquals("1940x1100", picture(4000, 3000, 1940, 1100));
    }

    @Test
    public void pictureTieBreaks() {
        // nearest side to the maximum, then the other side, then the ratio nearest the surface's
        assertEquals("1920x1080", picture(1280, 720, 1920, 720, 1920, 1080));
        // Both sizes have one side exactly on the maximum (1920 and 1080), and both other sides
        // are 180 short, so the ratio decides: 1920/900 ≈ 2.13 against 1740/1080 ≈ 1.61, with the
        // surface at 1920/1080 ≈ 1.78, so 1740x1080 is nearer.
        assertEquals("1740x1080", picture(1920, 900, 1740, 1080));
    }

    @Test
    public void previewTieBreaks() {
        // The picture's ratio is 4:3, with an area of 480000.
        Camera.Size picture = camera.new Size(800, 600);
        // nearest ratio, then area nearest the picture, then nearest the maximum area
        assertEquals("640x480", preview(picture, 1280, 720, 1024, 768, 640, 480));
        // Both sizes are 4:3, and their areas, 19200 and 940800, are each 460800 from the
        // picture's area; the tie goes to 1120x840, nearer the maximum area of 2073600.
        assertEquals("1120x840", preview(picture, 160, 120, 1120, 840));
    }

    @Test
    public void noSizesGiveNull() {
        Camera.Size picture = camera.new Size(800, 600);
        // Null and empty lists give null rather than throwing, for both kinds of size.
        assertNull(filter.findOptimalPicSize(null, 1080, 1920));
        assertNull(filter.findOptimalPicSize(Collections.emptyList(), 1080, 1920));
        assertNull(filter.findOptimalPreSize(null, picture, 1080, 1920));
        assertNull(filter.findOptimalPreSize(Collections.emptyList(), picture, 1080, 1920));
    }
}
