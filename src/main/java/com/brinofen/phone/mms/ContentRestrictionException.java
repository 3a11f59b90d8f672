package com.brinofen.phone.mms;

/**
 * A media item breaks a restriction of the MMS content (type, size or resolution).
 */
public class ContentRestrictionException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ContentRestrictionException(String message) {
        super(message);
    }
}
