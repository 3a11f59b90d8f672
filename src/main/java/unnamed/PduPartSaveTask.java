package unnamed;

import com.brinofen.phone.mms.pdu.PduPart;

/**
 * Reads the owner's saveTarget when the task runs, not when it is created.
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
        owner.partSaver.save(part, owner.saveTarget);
    }
}
