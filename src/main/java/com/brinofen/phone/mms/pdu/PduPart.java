package com.brinofen.phone.mms.pdu;

/**
 * One part of a multimedia message: its content type, name and data.
 */
public class PduPart {
    private byte[] mData;
    private String mContentType;
    private String mName;
    private String mContentLocation;

    public PduPart() {
    }

    public byte[] getData() {
        return mData;
    }

    public void setData(byte[] data) {
        mData = data;
    }

    public String getContentType() {
        return mContentType;
    }

    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getContentLocation() {
        return mContentLocation;
    }

    public void setContentLocation(String contentLocation) {
        mContentLocation = contentLocation;
    }
}
