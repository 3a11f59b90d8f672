package com.brinofen.phone.mms.model;

import android.net.Uri;

/**
 * An image of a multimedia message.
 */
public class ImageModel {

    private ImageModel() {
    }

    /** True for a uri of the device's MMS store (content://mms/...). */
    public static boolean isMmsUri(Uri uri) {
        String authority = uri.getAuthority();
        return authority != null && authority.startsWith("mms");
    }
}
