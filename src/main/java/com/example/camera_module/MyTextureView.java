/*
 * A TextureView whose three constructors pass straight to the platform ones and whose
 * setBackgroundDrawable override does nothing, so any background drawable given to it is dropped.
 */
package com.example.camera_module;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.TextureView;

public class MyTextureView extends TextureView {
    public MyTextureView(Context context) {
        super(context);
    }

    public MyTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // 忽略背景设置
    }
}
