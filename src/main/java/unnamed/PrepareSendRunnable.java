package unnamed;

import android.net.Uri;

import com.brinofen.phone.mms.model.SlideshowModel;
import com.brinofen.phone.mms.pdu.PduPersister;
import com.brinofen.phone.mms.pdu.SendReq;

/**
 * Holds the arguments for a deferred slideshow send.
 */
final class PrepareSendRunnable implements Runnable {

    final MessageSender owner;
    final SlideshowModel model;
    final DataInit progress;
    final Uri uri;
    final PduPersister persister;
    final SendReq request;

    PrepareSendRunnable(MessageSender owner,
                        SlideshowModel model,
                        DataInit progress,
                        Uri uri,
                        PduPersister persister,
                        SendReq request) {
        this.owner = owner;
        this.model = model;
        this.progress = progress;
        this.uri = uri;
        this.persister = persister;
        this.request = request;
    }

    @Override
    public void run() {
        // The model must be prepared for sending before sendSlideshow receives it. Both steps run
        // in this order on whichever thread runs this runnable; a model whose parts could not be
        // stored is not sent.
        if (!model.prepareForSend()) {
            owner.listener.onResult(false);
            return;
        }
        owner.sendSlideshow(progress, uri, persister, model, request);
    }
}
