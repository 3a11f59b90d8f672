package com.brinofen.phone.mms.drm;

import android.content.Context;

import java.io.File;

/**
 * DRM attachments are written to a temporary folder while they are shown; cleanupStorage()
 * deletes what is left there.
 */
public class DrmUtils {
    private static final String DRM_TEMP_DIR = "drm";

    private DrmUtils() {
    }

    public static void cleanupStorage(Context context) {
        File dir = new File(context.getCacheDir(), DRM_TEMP_DIR);
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }
}
