package com.brinofen.phone.mms;

import java.util.ArrayList;

/**
 * The MIME types of the MMS content.
 */
public class ContentType {
    public static final String IMAGE_UNSPECIFIED = "image/*";
    public static final String IMAGE_JPEG = "image/jpeg";
    public static final String IMAGE_JPG = "image/jpg";
    public static final String IMAGE_GIF = "image/gif";
    public static final String IMAGE_WBMP = "image/vnd.wap.wbmp";
    public static final String IMAGE_PNG = "image/png";
    public static final String IMAGE_X_MS_BMP = "image/x-ms-bmp";

    private static final ArrayList<String> sSupportedImageTypes = new ArrayList<String>();

    static {
        sSupportedImageTypes.add(IMAGE_JPEG);
        sSupportedImageTypes.add(IMAGE_GIF);
        sSupportedImageTypes.add(IMAGE_WBMP);
        sSupportedImageTypes.add(IMAGE_PNG);
        sSupportedImageTypes.add(IMAGE_JPG);
        sSupportedImageTypes.add(IMAGE_X_MS_BMP);
    }

    private ContentType() {
    }

    public static boolean isSupportedImageType(String contentType) {
        return contentType != null && sSupportedImageTypes.contains(contentType);
    }

    public static ArrayList<String> getImageTypes() {
        return new ArrayList<String>(sSupportedImageTypes);
    }
}
