package com.brinofen.phone.mms.model;

import android.net.Uri;
import android.text.TextUtils;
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
    private Uri mSmilPart;

    public SlideshowModel(PduPersister persister, long messageId) {
        mPersister = persister;
        mMessageId = messageId;
    }

    public long getMessageId() {
        return mMessageId;
    }

    public void addImage(Uri partUri) {
        mImages.add(partUri);
        // the SMIL lists the images, so it is written again
        mTextStored = false;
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
     * and the SMIL that lays the images and the text out on one slide, so that the stored message
     * holds all of its content before it is sent. False when a part could not be stored.
     */
    public boolean prepareForSend() {
        if (mTextStored) {
            return true;
        }
        try {
            if (mTextPart != null) {
                mPersister.deletePart(mTextPart);
                mTextPart = null;
            }
            if (mSmilPart != null) {
                mPersister.deletePart(mSmilPart);
                mSmilPart = null;
            }
            if (mText != null && mText.length() > 0) {
                mTextPart = mPersister.persistPart(part("text/plain", "text_0.txt",
                        mText.toString().getBytes("UTF-8")), mMessageId);
            }
            StringBuilder smil = new StringBuilder("<smil><head><layout><root-layout/>"
                    + "<region id=\"Image\" top=\"0\" left=\"0\" height=\"80%\" width=\"100%\" fit=\"meet\"/>"
                    + "<region id=\"Text\" top=\"80%\" left=\"0\" height=\"20%\" width=\"100%\" fit=\"meet\"/>"
                    + "</layout></head><body><par dur=\"5000ms\">");
            for (PduPart stored : mPersister.loadParts(mMessageId)) {
                String type = stored.getContentType();
                String src = TextUtils.htmlEncode(String.valueOf(stored.getContentLocation()));
                if (type != null && type.startsWith("image/")) {
                    smil.append("<img src=\"").append(src).append("\" region=\"Image\"/>");
                } else if ("text/plain".equals(type)) {
                    smil.append("<text src=\"").append(src).append("\" region=\"Text\"/>");
                }
            }
            smil.append("</par></body></smil>");
            mSmilPart = mPersister.persistPart(part("application/smil", "smil.xml",
                    smil.toString().getBytes("UTF-8")), mMessageId);
            mTextStored = true;
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "prepareForSend", e);
        } catch (MmsException e) {
            Log.e(TAG, "prepareForSend", e);
        }
        return mTextStored;
    }

    private static PduPart part(String contentType, String name, byte[] data) {
        PduPart part = new PduPart();
        part.setContentType(contentType);
        part.setName(name);
        part.setContentLocation(name);
        part.setData(data);
        return part;
    }
}
