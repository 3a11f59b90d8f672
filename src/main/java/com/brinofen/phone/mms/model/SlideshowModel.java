package com.brinofen.phone.mms.model;

import android.net.Uri;
import android.util.Log;

import com.brinofen.phone.mms.MmsException;
import com.brinofen.phone.mms.pdu.PduPart;
import com.brinofen.phone.mms.pdu.PduPersister;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * The content of a multimedia message being composed: its text and the stored image parts.
 */
public class SlideshowModel {
    private static final String TAG = "SlideshowModel";

    private final PduPersister mPersister;
    private final long mMessageId;
    private final ArrayList<Uri> mImages = new ArrayList<Uri>();
    private CharSequence mText;
    private boolean mTextStored;
    private Uri mTextPart;

    public SlideshowModel(PduPersister persister, long messageId) {
        mPersister = persister;
        mMessageId = messageId;
    }

    public long getMessageId() {
        return mMessageId;
    }

    public void addImage(Uri partUri) {
        mImages.add(partUri);
    }

    public ArrayList<Uri> getImages() {
        return mImages;
    }

    public void setText(CharSequence text) {
        String now = (text == null ? null : text.toString());
        String before = (mText == null ? null : mText.toString());
        if (now == null ? before != null : !now.equals(before)) {
            mTextStored = false;
        }
        mText = now;
    }

    /**
     * Stores the text as the text/plain part of the message (in place of a text stored before),
     * so that the stored message holds all of its content before it is sent.
     */
    public void prepareForSend() {
        if (mTextStored) {
            return;
        }
        if (mTextPart != null) {
            mPersister.deletePart(mTextPart);
            mTextPart = null;
        }
        if (mText == null || mText.length() == 0) {
            mTextStored = true;
            return;
        }
        PduPart part = new PduPart();
        part.setContentType("text/plain");
        part.setName("text_0.txt");
        part.setContentLocation("text_0.txt");
        try {
            part.setData(mText.toString().getBytes("UTF-8"));
            mTextPart = mPersister.persistPart(part, mMessageId);
            mTextStored = true;
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "prepareForSend", e);
        } catch (MmsException e) {
            Log.e(TAG, "prepareForSend", e);
        }
    }
}
