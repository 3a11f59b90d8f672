package com.brinofen.phone.mms.model;

import com.brinofen.phone.mms.ContentRestrictionException;

/**
 * The limits that media put into a multimedia message must keep.
 */
public interface ContentRestriction {
    void checkImageContentType(String contentType) throws ContentRestrictionException;

    void checkResolution(int width, int height) throws ContentRestrictionException;
}
