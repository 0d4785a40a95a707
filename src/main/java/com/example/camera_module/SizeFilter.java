package com.example.camera_module;

import android.hardware.Camera;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Strategy for choosing camera sizes. Both methods take the surface height before the width, and
 * callers must keep that order.
 */
public interface SizeFilter {

    /**
     * @param pictureSizeList 可选图片尺寸
     * @param surfaceHeight   surface高度
     * @param surfaceWidth    surface宽度
     * @return 返回 Size 对象。可为空，但不能保证拍照功能
     */
    @Nullable
    Camera.Size findOptimalPicSize(@Nullable List<Camera.Size> pictureSizeList,
                                   int surfaceHeight, int surfaceWidth);

    /**
     * @param previewSizeList 可选预览尺寸
     * @param surfaceHeight   surface高度
     * @param surfaceWidth    surface宽度
     * @param picSize         图片尺寸
     * @return 返回 Size 对象。可为空，但不能保证拍照功能
     */
    @Nullable
    Camera.Size findOptimalPreSize(@Nullable List<Camera.Size> previewSizeList,
                                   @NonNull Camera.Size picSize,
                                   int surfaceHeight, int surfaceWidth);

}
