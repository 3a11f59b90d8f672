package com.brinofen.phone.mms.pdu;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Encodes an M-Send.req (OMA MMS encapsulation 1.2, WSP binary headers) with its parts as a
 * multipart/mixed body, the form SmsManager.sendMultimediaMessage sends.
 */
public final class PduComposer {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final int MESSAGE_TYPE = 0x8C;
    private static final int MESSAGE_TYPE_SEND_REQ = 0x80;
    private static final int TRANSACTION_ID = 0x98;
    private static final int MMS_VERSION = 0x8D;
    private static final int MMS_VERSION_1_2 = 0x92;
    private static final int DATE = 0x85;
    private static final int FROM = 0x89;
    private static final int FROM_INSERT_ADDRESS_TOKEN = 0x81;
    private static final int TO = 0x97;
    private static final int SUBJECT = 0x96;
    private static final int CONTENT_TYPE = 0x84;
    /** application/vnd.wap.multipart.mixed, well-known 0x23. */
    private static final int MULTIPART_MIXED = 0xA3;
    /** The part header Content-Location. */
    private static final int CONTENT_LOCATION = 0x8E;
    /** The content-type parameter Charset, and UTF-8 (106). */
    private static final int PARAM_CHARSET = 0x81;
    private static final int CHARSET_UTF8 = 0xEA;
    private static final int QUOTE = 0x7F;

    private PduComposer() {
    }

    public static byte[] compose(SendReq req, String transactionId, List<PduPart> parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(MESSAGE_TYPE);
        out.write(MESSAGE_TYPE_SEND_REQ);
        out.write(TRANSACTION_ID);
        writeText(out, transactionId);
        out.write(MMS_VERSION);
        out.write(MMS_VERSION_1_2);
        out.write(DATE);
        writeLongInteger(out, req.getDate());
        out.write(FROM);
        out.write(1);
        out.write(FROM_INSERT_ADDRESS_TOKEN);
        if (req.getTo() != null) {
            for (String to : req.getTo()) {
                out.write(TO);
                writeText(out, to.indexOf('@') >= 0 ? to : to + "/TYPE=PLMN");
            }
        }
        if (req.getSubject() != null && req.getSubject().length() > 0) {
            out.write(SUBJECT);
            writeText(out, req.getSubject());
        }
        out.write(CONTENT_TYPE);
        out.write(MULTIPART_MIXED);

        writeUintvar(out, parts.size());
        for (PduPart part : parts) {
            ByteArrayOutputStream headers = new ByteArrayOutputStream();
            writeContentType(headers, part.getContentType());
            String location = part.getContentLocation() != null ? part.getContentLocation() : part.getName();
            if (location != null) {
                headers.write(CONTENT_LOCATION);
                writeText(headers, location);
            }
            byte[] data = part.getData() == null ? new byte[0] : part.getData();
            writeUintvar(out, headers.size());
            writeUintvar(out, data.length);
            byte[] headerBytes = headers.toByteArray();
            out.write(headerBytes, 0, headerBytes.length);
            out.write(data, 0, data.length);
        }
        return out.toByteArray();
    }

    /** A text part carries the UTF-8 charset; other parts name their media type only. */
    private static void writeContentType(ByteArrayOutputStream out, String contentType) {
        String type = contentType == null ? "application/octet-stream" : contentType;
        if (type.startsWith("text/")) {
            byte[] media = type.getBytes(UTF_8);
            writeValueLength(out, media.length + 1 + 2);
            out.write(media, 0, media.length);
            out.write(0);
            out.write(PARAM_CHARSET);
            out.write(CHARSET_UTF8);
        } else {
            writeText(out, type);
        }
    }

    private static void writeText(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(UTF_8);
        if (bytes.length > 0 && (bytes[0] & 0xFF) > 0x7F) {
            out.write(QUOTE);
        }
        out.write(bytes, 0, bytes.length);
        out.write(0);
    }

    private static void writeValueLength(ByteArrayOutputStream out, int length) {
        if (length < 31) {
            out.write(length);
        } else {
            out.write(31);
            writeUintvar(out, length);
        }
    }

    private static void writeLongInteger(ByteArrayOutputStream out, long value) {
        int size = 0;
        for (long v = value; v != 0 && size < 8; v >>>= 8) {
            size++;
        }
        if (size == 0) {
            size = 1;
        }
        out.write(size);
        for (int i = size - 1; i >= 0; i--) {
            out.write((int) ((value >>> (8 * i)) & 0xFF));
        }
    }

    private static void writeUintvar(ByteArrayOutputStream out, long value) {
        int shift = 0;
        while ((value >>> (shift + 7)) != 0) {
            shift += 7;
        }
        while (shift > 0) {
            out.write((int) (((value >>> shift) & 0x7F) | 0x80));
            shift -= 7;
        }
        out.write((int) (value & 0x7F));
    }
}
