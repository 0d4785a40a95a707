/*
 * Picks a picture size and then a preview size from the lists a legacy Camera reports, measuring
 * each size against a fixed width/height limit pair that defaults to 1080 by 1920.
 * findOptimalPicSize first narrows the list with filterSize. It then ranks sizes by their distance
 * from the limits and breaks ties by aspect ratio against the surface. findOptimalPreSize ranks
 * preview sizes by aspect ratio against the chosen picture size, then by area. Both limits are
 * final, so one instance answers the same way for the same input.
 */
package com.example.camera_module;

import android.hardware.Camera;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class PictureSizeFilter implements SizeFilter {

    public static final int DEF_MAX_WIDTH = 1080;
    /**
     * Float arithmetic gives 1080 * 16 / 9 = 1920 exactly, so the default limits form a 9:16 pair.
     */
    public static final int DEF_MAX_HEIGHT
            = (int) ((float) DEF_MAX_WIDTH * 16 / 9);

    /**
     * Compared against a size's height, while maxHeight is compared against its width; the code
     * pairs them that way throughout.
     */
    private final int maxWidth;
    private final int maxHeight;

    public PictureSizeFilter() {
        this(DEF_MAX_WIDTH, DEF_MAX_HEIGHT);
    }

    public PictureSizeFilter(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Nullable
    @Override
    public Camera.Size findOptimalPicSize(@Nullable List<Camera.Size> pictureSizeList,
                                          int surfaceHeight, int surfaceWidth) {

        List<Camera.Size> filterSizes = filterSize(pictureSizeList);
        if (filterSizes == null || filterSizes.isEmpty()) {
            return null;
        }

        // 屏幕比例
        final float surfaceScale = (float) surfaceWidth / surfaceHeight;

        // 最佳图片
        Camera.Size picSize = null;
        float refScale = Float.MAX_VALUE;
        // Best-so-far scores, compared in this order: sizeRegionMin holds the smaller of the two
        // limit distances, sizeRegionMax the larger, and refScale the aspect-ratio gap.
        int sizeRegionMin = Integer.MAX_VALUE;
        int sizeRegionMax = Integer.MAX_VALUE;
        for (Camera.Size size : filterSizes) {

            // 尺寸比例
            float sizeScale = (float) size.width / size.height;
            float scaleDifferent = Math.abs(sizeScale - surfaceScale);

            // 以maxWidth、maxHeight限宽限高
            int heightDifferent = Math.abs(maxWidth - size.height);
            int widthDifferent = Math.abs(maxHeight - size.width);

            // 固定小的区间
            int sizeRegionReal;
            // Swap so heightDifferent holds the smaller distance; e.g. 1280x720 against the
            // 1920/1080 limits gives 640 and 360, so 360 is the one ranked first.
            if (heightDifferent > widthDifferent) {
                sizeRegionReal = widthDifferent;
                widthDifferent = heightDifferent;
                heightDifferent = sizeRegionReal;
            }

            // A smaller short distance wins outright; on an equal short distance the smaller long
            // distance wins; only when both match does the closer aspect ratio decide, and a full
            // tie keeps the earlier size.
            if (heightDifferent < sizeRegionMin) {
                refScale = scaleDifferent;
                sizeRegionMin = heightDifferent;
                sizeRegionMax = widthDifferent;
                picSize = size;
            } else if (heightDifferent != sizeRegionMin) {
                continue;
            } else if (widthDifferent < sizeRegionMax) {
                refScale = scaleDifferent;
                sizeRegionMax = widthDifferent;
                picSize = size;
            } else if (widthDifferent != sizeRegionMax) {
                continue;
            } else if (scaleDifferent < refScale) {
                refScale = scaleDifferent;
                sizeRegionMax = widthDifferent;
                picSize = size;
            }
        }
        return picSize;
    }

    @Nullable
    @Override
    public Camera.Size findOptimalPreSize(@Nullable List<Camera.Size> previewSizeList,
                                          @NonNull Camera.Size picSize,
                                          int surfaceHeight, int surfaceWidth) {
        if (previewSizeList == null || previewSizeList.isEmpty()) {
            return null;
        }

        final float picScale = (float) picSize.width / picSize.height;
        // Areas for the tie-breaks below; with the default limits maxArea is 1080 * 1920 =
        // 2,073,600.
        final long picArea = picSize.width * picSize.height;
        final long maxArea = maxWidth * maxHeight;

        // 最佳预览图
        Camera.Size suitableSize = null;
        float refScale = Float.MAX_VALUE;
        long sizeMin = Long.MAX_VALUE;
        long sizeMax = Long.MAX_VALUE;
        for (Camera.Size size : previewSizeList) {
            // 尺寸比例
            float sizeScale = (float) size.width / size.height;
            float scaleDifferent = Math.abs(sizeScale - picScale);
            // 尺寸面积
            long sizeArea = size.width * size.height;
            // The closest aspect ratio to the picture wins first; e.g. for a 1920x1080 picture
            // (1.78), 1280x720 and 1920x1080 tie on ratio, and 1920x1080 then wins with an area
            // difference of 0.
            if (scaleDifferent < refScale) {
                refScale = scaleDifferent;
                sizeMin = Math.abs(picArea - sizeArea);
                sizeMax = Math.abs(maxArea - sizeArea);
                suitableSize = size;
            } else if (scaleDifferent != refScale) {
                continue;
            } else {
                // 比例相同时，选择面积更接近图片的
                long areaDifferent = Math.abs(picArea - sizeArea);
                if (areaDifferent < sizeMin) {
                    sizeMin = areaDifferent;
                    sizeMax = Math.abs(maxArea - sizeArea);
                    suitableSize = size;
                } else if (areaDifferent != sizeMin) {
                    continue;
                } else {
                    // 再选择面积更接近最大面积的
                    long areaSmaller = Math.abs(maxArea - sizeArea);
                    if (areaSmaller < sizeMax) {
                        sizeMax = areaSmaller;
                        suitableSize = size;
                    }
                }
            }
        }
        return suitableSize;
    }

    @Nullable
    private List<Camera.Size> filterSize(@Nullable List<Camera.Size> sizeList) {
        if (sizeList == null || sizeList.isEmpty()) {
            return null;
        }
        // Sizes inside both limits go to lessThanList, sizes inside just one go to moreThanList,
        // and sizes beyond both are dropped; e.g. with the 1920/1080 limits, 1920x1440 fits only
        // the width bound.
        List<Camera.Size> lessThanList = new ArrayList<>();
        List<Camera.Size> moreThanList = new ArrayList<>();
        for (Camera.Size size : sizeList) {
            if (size.width <= maxHeight && size.height <= maxWidth) {
                lessThanList.add(size);
            } else if (size.width <= maxHeight || size.height <= maxWidth) {
                moreThanList.add(size);
            }
        }
        if (!lessThanList.isEmpty()) {
            return lessThanList;
        }
        if (!moreThanList.isEmpty()) {
            return moreThanList;
        }
        // Every size exceeds both limits, so the full input list is kept rather than returning
        // nothing.
        return sizeList;
    }
}
