package com.brinofen.phone.mms.model;

import com.brinofen.phone.mms.ContentRestrictionException;
import com.brinofen.phone.mms.ContentType;
import com.brinofen.phone.mms.MmsConfig;

/**
 * Gives the restriction of the carrier, built from MmsConfig.
 */
public class ContentRestrictionFactory {
    private static ContentRestriction sContentRestriction;

    private ContentRestrictionFactory() {
    }

    public static ContentRestriction getContentRestriction() {
        if (sContentRestriction == null) {
            sContentRestriction = new CarrierContentRestriction();
        }
        return sContentRestriction;
    }

    private static final class CarrierContentRestriction implements ContentRestriction {
        public void checkImageContentType(String contentType) throws ContentRestrictionException {
            if (contentType == null) {
                throw new ContentRestrictionException("Null content type to be check");
            }
            if (!ContentType.isSupportedImageType(contentType)) {
                throw new ContentRestrictionException("Unsupported image content type : " + contentType);
            }
        }

        public void checkResolution(int width, int height) throws ContentRestrictionException {
            if (width > MmsConfig.getMaxImageWidth() || height > MmsConfig.getMaxImageHeight()) {
                throw new ContentRestrictionException("content resolution exceeds restriction.");
            }
        }
    }
}
