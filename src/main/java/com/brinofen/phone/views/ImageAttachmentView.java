package com.brinofen.phone.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Shows an image attachment by name and bitmap; a null bitmap clears it.
 */
public class ImageAttachmentView extends LinearLayout {
    private final ImageView image;

    public ImageAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setImage(String name, Bitmap bitmap) {
        image.setContentDescription(name);
        image.setImageBitmap(bitmap);
    }
}
