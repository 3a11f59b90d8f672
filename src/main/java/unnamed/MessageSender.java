package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Telephony.Sms;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.brinofen.phone.mms.ContentType;
import com.brinofen.phone.mms.MmsConfig;
import com.brinofen.phone.mms.MmsException;
import com.brinofen.phone.mms.MmsTransport;
import com.brinofen.phone.mms.model.ImageModel;
import com.brinofen.phone.mms.model.SlideshowModel;
import com.brinofen.phone.mms.pdu.PduPart;
import com.brinofen.phone.mms.pdu.PduPersister;
import com.brinofen.phone.mms.pdu.SendReq;
import com.brinofen.phone.mms.telephony.Telephony;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The message being composed on a device (SMS/MMS) screen: its text, its image attachment (kept
 * as an MMS draft in the store), its recipients and conversation. It saves itself as a draft and
 * sends itself, and tells the screen through CallbackListener: onStart2 the attachment changed,
 * onDelay(threadId) the thread of the sent message, onResult(sent) whether it was handed to the
 * network, onStop2 the message was sent, onPause2 it could not be sent now.
 */
public class MessageSender {
    public static final int TEXT = 0;
    public static final int IMAGE = 1;

    public static final int OK = 0;
    public static final int UNKNOWN_ERROR = -1;
    public static final int MESSAGE_SIZE_EXCEEDED = -2;
    public static final int UNSUPPORTED_TYPE = -3;
    public static final int IMAGE_TOO_LARGE = -4;

    final Context context;
    final ContentResolver resolver;
    final CallbackListener listener;
    private final PduPersister persister;

    private DataInit conversation;
    private CharSequence text = "";
    private String sendingText;
    private SendReq sendingReq;
    private Uri messageUri;
    private SlideshowModel slideshow;
    private List<String> workingRecipients;
    private boolean hasEmail;
    private boolean discarded;

    /** The stored MMS being sent, and its thread. */
    Uri sentUri;
    long threadId;

    private MessageSender(Activity activity, CallbackListener listener) {
        this.context = activity;
        this.resolver = activity.getContentResolver();
        this.listener = listener;
        this.persister = PduPersister.getPduPersister(activity);
    }

    public static <A extends Activity & CallbackListener> MessageSender createEmpty(A activity) {
        return new MessageSender(activity, activity);
    }

    /** What the screen's handler runs when the attachment editor asks to send. */
    public static void send(Activity activity, MessageSender sender) {
        sender.send();
    }

    public void setConversation(DataInit conversation) {
        this.conversation = conversation;
    }

    public void setText(CharSequence text) {
        this.text = (text == null ? "" : text);
    }

    public CharSequence getText() {
        return text;
    }

    /** The attachment: its stored image parts; null without an MMS draft. */
    public SlideshowModel getSlideshow() {
        return slideshow;
    }

    public boolean hasAttachment() {
        return slideshow != null && !slideshow.getImages().isEmpty();
    }

    /**
     * An MMS is needed for an attachment, and for an email recipient when there is no email
     * gateway.
     */
    public boolean requiresMms() {
        return hasAttachment() || (hasEmail && MmsConfig.getEmailGateway() == null);
    }

    public boolean isDiscarded() {
        return discarded;
    }

    public boolean isWorthSaving() {
        return !TextUtils.isEmpty(text) || hasAttachment();
    }

    public void setWorkingRecipients(List numbers) {
        workingRecipients = numbers;
    }

    public void setHasEmail(boolean hasEmail, boolean notify) {
        this.hasEmail = hasEmail;
    }

    /**
     * The uri of the MMS draft that holds the attachment; with create, the draft is stored first
     * when there is none.
     */
    public Uri getMessageUri(boolean create) {
        if (messageUri == null && create) {
            long tid = (conversation == null ? 0 : conversation.getThreadId());
            messageUri = persistMessage(persister, makeSendReq(), tid);
            if (messageUri != null) {
                slideshow = new SlideshowModel(persister, ContentUris.parseId(messageUri));
            }
        }
        return messageUri;
    }

    /**
     * TEXT removes the attachment. IMAGE adds the image (append) or puts it in place of the
     * attachment. Returns OK or the reason it cannot: IMAGE_TOO_LARGE and MESSAGE_SIZE_EXCEEDED
     * ask the screen to resize the image first.
     */
    public int setAttachment(int type, Uri uri, boolean append) {
        int result = OK;
        if (type == TEXT) {
            removeAttachment();
        } else if (type == IMAGE) {
            result = addImage(uri, append);
        } else {
            result = UNSUPPORTED_TYPE;
        }
        if (result == OK) {
            listener.onStart2();
        }
        return result;
    }

    private int addImage(Uri uri, boolean append) {
        if (uri == null) {
            return UNKNOWN_ERROR;
        }
        if (ImageModel.isMmsUri(uri)) {
            // a part already stored under the draft (a resized image)
            if (!openDraft(append)) {
                return UNKNOWN_ERROR;
            }
            slideshow.addImage(uri);
            return OK;
        }
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        byte[] data;
        String contentType;
        InputStream input = null;
        try {
            input = resolver.openInputStream(uri);
            BitmapFactory.decodeStream(input, null, opt);
            // a file (the camera's picture) has no type in the resolver; its image tells it
            contentType = resolver.getType(uri);
            if (contentType == null) {
                contentType = opt.outMimeType;
            }
            if (!ContentType.isSupportedImageType(contentType)) {
                return UNSUPPORTED_TYPE;
            }
            if (opt.outWidth > MmsConfig.getMaxImageWidth() || opt.outHeight > MmsConfig.getMaxImageHeight()) {
                return IMAGE_TOO_LARGE;
            }
            data = readAll(uri);
        } catch (IOException e) {
            Logger.error("[MessageSender] cannot read " + uri + ": " + e);
            return UNKNOWN_ERROR;
        } finally {
            closeQuietly(input);
        }
        if (data.length > MmsConfig.getMaxMessageSize()) {
            return MESSAGE_SIZE_EXCEEDED;
        }
        if (!openDraft(append)) {
            return UNKNOWN_ERROR;
        }
        PduPart part = new PduPart();
        part.setData(data);
        part.setContentType(contentType);
        String name = uri.getLastPathSegment();
        part.setName(name);
        part.setContentLocation(name);
        try {
            slideshow.addImage(persister.persistPart(part, ContentUris.parseId(messageUri)));
        } catch (MmsException e) {
            Logger.error("[MessageSender] cannot store the image: " + e);
            return UNKNOWN_ERROR;
        }
        return OK;
    }

    /** The MMS draft that takes the image, stored when there is none; without append it drops the images it had. */
    private boolean openDraft(boolean append) {
        if (getMessageUri(true) == null) {
            return false;
        }
        if (!append) {
            slideshow.getImages().clear();
        }
        return true;
    }

    private byte[] readAll(Uri uri) throws IOException {
        InputStream input = resolver.openInputStream(uri);
        if (input == null) {
            throw new IOException("cannot open " + uri);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            closeQuietly(input);
        }
    }

    private static void closeQuietly(InputStream input) {
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                // nothing more to read
            }
        }
    }

    private void removeAttachment() {
        if (messageUri != null) {
            asyncDelete(messageUri, null, null);
            messageUri = null;
        }
        slideshow = null;
    }

    /** Has the screen show the attachment as it is now. */
    public void refresh() {
        listener.onStart2();
    }

    /** An MMS draft row is left without an attachment. */
    public boolean hasDraftPlaceholder() {
        return messageUri != null && !hasAttachment();
    }

    public void removeDraftPlaceholder() {
        removeAttachment();
    }

    /** Drops the message and its drafts; a discarded message is neither saved nor sent. */
    public void discard() {
        if (discarded) {
            return;
        }
        discarded = true;
        removeAttachment();
        long tid = (conversation == null ? 0 : conversation.getThreadId());
        if (tid > 0) {
            asyncDelete(Sms.CONTENT_URI, Sms.THREAD_ID + "=? AND " + Sms.TYPE + "=?",
                    new String[] { String.valueOf(tid), String.valueOf(Sms.MESSAGE_TYPE_DRAFT) });
        }
    }

    /**
     * Saves the message as a draft of its conversation: an MMS updates its draft row with the
     * recipients and the text, an SMS text is written to the SMS draft box in place of the
     * former draft (an empty text only removes the former draft).
     */
    public void saveDraft() {
        if (discarded || conversation == null) {
            return;
        }
        syncWorkingRecipients();
        final DataInit conv = conversation;
        final boolean mms = requiresMms();
        final Uri mmsUri = messageUri;
        final SlideshowModel model = slideshow;
        final String body = text.toString();
        final SendReq req = makeSendReq();
        if (model != null) {
            model.setText(body);
        }
        new Thread(new Runnable() {
            public void run() {
                long tid = conv.prepare();
                if (mms && mmsUri != null) {
                    updateMessage(mmsUri, persister, tid, req);
                    model.prepareForSend();
                    return;
                }
                if (tid <= 0) {
                    return;
                }
                long kept = 0;
                if (!TextUtils.isEmpty(body)) {
                    // stored before the former draft goes, so that a thread holding only its draft stays
                    ContentValues values = new ContentValues(3);
                    values.put(Sms.THREAD_ID, tid);
                    values.put(Sms.BODY, body);
                    values.put(Sms.TYPE, Sms.MESSAGE_TYPE_DRAFT);
                    kept = ContentUris.parseId(resolver.insert(Sms.Draft.CONTENT_URI, values));
                }
                deleteSmsDraft(tid, kept);
            }
        }, "MessageSender.saveDraft").start();
    }

    /**
     * Sends the message in the background: an MMS through its stored draft, an SMS to each
     * recipient. The message is discarded afterwards.
     */
    public void send() {
        syncWorkingRecipients();
        if (conversation == null) {
            listener.onPause2();
            return;
        }
        if (requiresMms()) {
            Uri mmsUri = getMessageUri(true);
            if (mmsUri == null) {
                listener.onPause2();
                return;
            }
            slideshow.setText(text);
            new Thread(new PrepareSendRunnable(this, slideshow, conversation, mmsUri, persister,
                    makeSendReq()), "MessageSender.sendMms").start();
        } else {
            sendingText = text.toString();
            new Thread(new MessageUpdateRunnable(this, conversation,
                    conversation.getRecipients().joinAddresses()), "MessageSender.sendSms").start();
        }
        discarded = true;
    }

    private void syncWorkingRecipients() {
        if (workingRecipients != null && conversation != null) {
            conversation.setRecipients(RecipientList.fromIterable(workingRecipients, false));
            workingRecipients = null;
        }
    }

    private SendReq makeSendReq() {
        SendReq req = new SendReq();
        if (conversation != null) {
            req.setTo(conversation.getRecipients().getAddressArray(true));
        }
        return req;
    }

    /** Sends the SMS text to the semicolon separated recipients and stores it as sent. */
    void sendNewSmsOrMmsReIsGroup(long threadId, String recipients) {
        this.threadId = threadId;
        String body = sendingText;
        SmsManager manager = SmsManager.getDefault();
        ArrayList<String> parts = manager.divideMessage(body);
        if (parts.isEmpty() || TextUtils.isEmpty(recipients)) {
            listener.onPause2();
            return;
        }
        for (String address : recipients.split(";")) {
            if (TextUtils.isEmpty(address)) {
                continue;
            }
            Telephony.Sms.Sent.addMessage(resolver, address, body, null, System.currentTimeMillis());
            manager.sendMultipartTextMessage(address, null, parts, null, null);
        }
        deleteSmsDraft(threadId, 0);
        listener.onDelay(threadId);
        listener.onResult(true);
        listener.onStop2();
    }

    /** Deletes the thread's SMS drafts but the one kept (0: none kept). */
    private void deleteSmsDraft(long threadId, long kept) {
        resolver.delete(Sms.CONTENT_URI, Sms.THREAD_ID + "=? AND " + Sms.TYPE + "=? AND " + Sms._ID + "<>?",
                new String[] { String.valueOf(threadId), String.valueOf(Sms.MESSAGE_TYPE_DRAFT), String.valueOf(kept) });
    }

    /** Stores the prepared MMS under its thread and sends it. */
    void sendSlideshow(DataInit progress, Uri uri, PduPersister persister, SlideshowModel model,
            SendReq request) {
        sentUri = uri;
        sendingReq = request;
        new SendRunnable(this, progress, persister, request).run();
    }

    /**
     * Moves the stored MMS from the drafts to the outbox and hands it to the system MMS service.
     */
    void sendMessageInner(DataInit progress) {
        if (sentUri == null) {
            listener.onPause2();
            return;
        }
        try {
            sentUri = persister.move(sentUri, android.provider.Telephony.Mms.Outbox.CONTENT_URI);
            MmsTransport.send(context, sentUri, ContentUris.parseId(sentUri), sendingReq);
        } catch (MmsException e) {
            Logger.error("[MessageSender] cannot send " + sentUri + ": " + e);
            listener.onResult(false);
            return;
        }
        deleteSmsDraft(threadId, 0);
        listener.onDelay(threadId);
        listener.onResult(true);
        listener.onStop2();
    }

    /** Stores the headers as a new MMS draft of the thread; null when the store refuses it. */
    static Uri persistMessage(PduPersister persister, SendReq request, long threadId) {
        try {
            return persister.persist(request, Telephony.Mms.Draft.CONTENT_URI, threadId);
        } catch (MmsException e) {
            Logger.error("[MessageSender] cannot store the message: " + e);
            return null;
        }
    }

    static void updateMessage(Uri uri, PduPersister persister, long threadId, SendReq request) {
        persister.updateHeaders(uri, request, threadId);
    }

    private void asyncDelete(Uri uri, String where, String[] selectionArgs) {
        new Thread(new DeleteRunnable(this, uri, where, selectionArgs), "MessageSender.delete").start();
    }
}
