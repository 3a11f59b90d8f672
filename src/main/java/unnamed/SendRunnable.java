package unnamed;

import com.brinofen.phone.mms.pdu.PduPersister;
import com.brinofen.phone.mms.pdu.SendReq;

final class SendRunnable implements Runnable {

    final MessageSender owner;
    final DataInit progress;
    final PduPersister persister;
    final SendReq request;

    SendRunnable(MessageSender owner, DataInit progress, PduPersister persister, SendReq request) {
        this.owner = owner;
        this.progress = progress;
        this.persister = persister;
        this.request = request;
    }

    @Override
    public void run() {
        // Prepare (a new conversation gets its thread, which the message is filed under) and mark
        // done before the message is persisted or sent.
        owner.threadId = progress.prepare();
        progress.setDone(true);

        // The first run persists the message and keeps its uri. Later runs update that same uri
        // and add no new row.
        if (owner.sentUri == null) {
            owner.sentUri = MessageSender.persistMessage(persister, request, owner.threadId);
        } else {
            MessageSender.updateMessage(owner.sentUri, persister, owner.threadId, request);
        }

        owner.sendMessageInner(progress);
    }
}
