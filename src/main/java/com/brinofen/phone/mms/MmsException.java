package com.brinofen.phone.mms;

/**
 * A message could not be stored in or read from the MMS store.
 */
public class MmsException extends Exception {
    private static final long serialVersionUID = 1L;

    public MmsException(String message) {
        super(message);
    }

    public MmsException(Throwable cause) {
        super(cause);
    }
}
