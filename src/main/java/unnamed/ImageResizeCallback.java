/*
 * Receives a resized image part for EditSmsActivity's working message, stores it as a part of that
 * message and attaches it. It then posts a status toast with the resulting code.
 */
package unnamed;

import com.brinofen.phone.R;

import android.content.ContentUris;
import android.net.Uri;

import com.brinofen.phone.activity.EditSmsActivity;
import com.brinofen.phone.mms.MmsException;
import com.brinofen.phone.mms.pdu.PduPart;
import com.brinofen.phone.mms.pdu.PduPersister;

public final class ImageResizeCallback implements PduPartListener {
    final EditSmsActivity activity;

    public ImageResizeCallback(final EditSmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPart(PduPart part, final boolean append) {
        // A null part posts result -1 without touching the message.
        if (part == null) {
            EditSmsActivity.postStatusToast(this.activity, -1, R.string.uploading);
            return;
        }
        int res = 0;
        PduPersister persister = PduPersister.getPduPersister(this.activity);
        // The part is saved under the numeric id at the end of this URI, which ContentUris.parseId
        // extracts.
        Uri uri = EditSmsActivity.getWorkingMessage(this.activity).getMessageUri(true);
        try {
            Uri appendMedia = persister.persistPart(part, ContentUris.parseId(uri));
            res = EditSmsActivity.getWorkingMessage(this.activity).setAttachment(1, appendMedia, append);
            Logger.debug("ResizeImageResultCallback: dataUri=" + appendMedia);
        } catch (MmsException e) {
            res = -1;
        }
        EditSmsActivity.postStatusToast(this.activity, res, R.string.uploading);
    }
}
