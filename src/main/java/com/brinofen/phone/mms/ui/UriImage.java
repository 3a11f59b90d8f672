package com.brinofen.phone.mms.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.brinofen.phone.mms.ContentType;
import com.brinofen.phone.mms.pdu.PduPart;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An image given by uri, that can be scaled down and compressed into a message part.
 */
public class UriImage {
    private static final String TAG = "UriImage";
    private static final int NUMBER_OF_RESIZE_ATTEMPTS = 4;

    private final Context mContext;
    private final Uri mUri;
    private final String mSrc;
    private int mWidth;
    private int mHeight;

    public UriImage(Context context, Uri uri) {
        mContext = context;
        mUri = uri;
        String segment = uri.getLastPathSegment();
        mSrc = (segment == null ? "image" : segment.replace(' ', '_'));
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        InputStream input = null;
        try {
            input = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(input, null, opt);
            mWidth = opt.outWidth;
            mHeight = opt.outHeight;
        } catch (IOException e) {
            Log.e(TAG, "IOException caught while opening stream", e);
        } finally {
            close(input);
        }
    }

    /**
     * Scales the image into widthLimit x heightLimit and compresses it as JPEG under byteLimit
     * bytes; returns null when that fails.
     */
    public PduPart getResizedImageAsPart(int widthLimit, int heightLimit, int byteLimit) {
        byte[] data = getResizedImageData(widthLimit, heightLimit, byteLimit);
        if (data == null) {
            return null;
        }
        PduPart part = new PduPart();
        part.setData(data);
        part.setContentType(ContentType.IMAGE_JPEG);
        String name = mSrc.endsWith(".jpg") ? mSrc : mSrc + ".jpg";
        part.setContentLocation(name);
        part.setName(name);
        return part;
    }

    private byte[] getResizedImageData(int widthLimit, int heightLimit, int byteLimit) {
        if (mWidth <= 0 || mHeight <= 0) {
            return null;
        }
        int outWidth = mWidth;
        int outHeight = mHeight;
        int sampleSize = 1;
        while (outWidth / sampleSize > widthLimit || outHeight / sampleSize > heightLimit) {
            sampleSize *= 2;
        }
        ContentResolver resolver = mContext.getContentResolver();
        int quality = 80;
        for (int attempt = 0; attempt < NUMBER_OF_RESIZE_ATTEMPTS; attempt++) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            InputStream input = null;
            Bitmap b = null;
            try {
                input = resolver.openInputStream(mUri);
                b = BitmapFactory.decodeStream(input, null, options);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
                return null;
            } catch (OutOfMemoryError e) {
                Log.w(TAG, "out of memory at sample size " + sampleSize);
            } finally {
                close(input);
            }
            if (b != null) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                b.compress(Bitmap.CompressFormat.JPEG, quality, os);
                b.recycle();
                if (os.size() <= byteLimit) {
                    return os.toByteArray();
                }
            }
            sampleSize *= 2;
            quality = Math.max(50, quality - 10);
        }
        return null;
    }

    private static void close(InputStream input) {
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                Log.e(TAG, "IOException caught while closing stream", e);
            }
        }
    }
}
