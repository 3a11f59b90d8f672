package unnamed;

import com.brinofen.phone.mms.pdu.PduPart;

/**
 * Hands the resized part to the owner's listener, with the owner's replace mode, when the task
 * runs on the handler's thread.
 */
final class PduPartSaveTask implements Runnable {
    final UriImageLoader owner;
    final PduPart         part;
    
    PduPartSaveTask(UriImageLoader owner, PduPart part) {
        this.owner = owner;
        this.part = part;
    }
    
    @Override
    public void run() {
        owner.listener.onPart(part, owner.mIsReplaceMode);
    }
}
