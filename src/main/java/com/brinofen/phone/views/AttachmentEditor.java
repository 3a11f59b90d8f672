package com.brinofen.phone.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinofen.phone.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import unnamed.MessageSender;

/**
 * Shows the image attached to the message being composed, with a button that sends the message
 * (handler message 9) and one that removes the attachment (handler message 10).
 */
public class AttachmentEditor extends LinearLayout {
    public static final int MSG_SEND_SLIDESHOW = 9;
    public static final int MSG_REMOVE_ATTACHMENT = 10;

    private static final int THUMBNAIL_SIZE = 120;

    private Handler handler;
    private ImageView thumbnail;

    public AttachmentEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** Shows the attachment of the message, or hides the editor when it has none. */
    public void update(MessageSender message) {
        if (message == null || !message.hasAttachment()) {
            hideSlideView();
            return;
        }
        if (thumbnail == null) {
            createViews();
        }
        ArrayList<Uri> images = message.getSlideshow().getImages();
        thumbnail.setImageBitmap(loadThumbnail(images.get(images.size() - 1)));
        setVisibility(View.VISIBLE);
    }

    public void hideSlideView() {
        setVisibility(View.GONE);
    }

    private void createViews() {
        setOrientation(HORIZONTAL);
        thumbnail = new ImageView(getContext());
        addView(thumbnail, new LayoutParams(THUMBNAIL_SIZE, THUMBNAIL_SIZE));
        Button send = new Button(getContext());
        send.setText(R.string.attachment_send);
        send.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                post(MSG_SEND_SLIDESHOW);
            }
        });
        addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        Button remove = new Button(getContext());
        remove.setText(R.string.attachment_remove);
        remove.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                post(MSG_REMOVE_ATTACHMENT);
            }
        });
        addView(remove, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private void post(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    private Bitmap loadThumbnail(Uri uri) {
        InputStream input = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            input = getContext().getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(input, null, opt);
            input.close();
            int sample = 1;
            while (opt.outWidth / sample > THUMBNAIL_SIZE * 2 || opt.outHeight / sample > THUMBNAIL_SIZE * 2) {
                sample *= 2;
            }
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = sample;
            input = getContext().getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(input, null, decode);
        } catch (IOException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    // read already
                }
            }
        }
    }
}
