package com.brinofen.phone.mms.pdu;

/**
 * The headers of a multimedia message to send: its recipients, subject and date.
 */
public class SendReq {
    private String[] mTo;
    private String mSubject;
    private long mDate;

    public SendReq() {
        mDate = System.currentTimeMillis() / 1000L;
    }

    public String[] getTo() {
        return mTo;
    }

    public void setTo(String[] to) {
        mTo = to;
    }

    public String getSubject() {
        return mSubject;
    }

    public void setSubject(String subject) {
        mSubject = subject;
    }

    public long getDate() {
        return mDate;
    }

    public void setDate(long date) {
        mDate = date;
    }
}
