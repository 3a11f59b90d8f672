package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.brinofen.phone.mms.telephony.Telephony;

import java.util.Arrays;
import java.util.HashSet;

/**
 * A conversation of the device's message store: its thread id and its recipients. Conversations
 * are kept in ConversationCache, one per thread.
 */
public class DataInit {
    private static final Uri ALL_THREADS_URI =
            Uri.parse("content://mms-sms/conversations?simple=true");
    private static final String[] ALL_THREADS_PROJECTION = { "_id", "recipient_ids" };

    private final Context context;
    long threadId;
    private RecipientList recipients;
    private boolean done;
    private boolean active;

    private DataInit(Context context, long threadId, boolean allowQuery) {
        this.context = context;
        this.threadId = threadId;
        this.recipients = (allowQuery && threadId > 0) ? loadRecipients(threadId) : new RecipientList();
    }

    private DataInit(Context context, RecipientList recipients) {
        this.context = context;
        this.recipients = recipients;
    }

    /**
     * The conversation of the thread, from the cache or read from the store.
     */
    public static DataInit create(Context context, long threadId, boolean allowQuery) {
        DataInit conv = ConversationCache.findByThreadId(threadId);
        if (conv != null) {
            return conv;
        }
        conv = new DataInit(context, threadId, allowQuery);
        cache(conv);
        return conv;
    }

    /**
     * The conversation with these recipients; its thread is created in the store when none exists.
     */
    public static DataInit obtain(Context context, RecipientList recipients, boolean allowQuery) {
        if (recipients.size() < 1) {
            return new DataInit(context, 0, false);
        }
        DataInit conv = ConversationCache.findByContacts(recipients);
        if (conv != null) {
            return conv;
        }
        long threadId = Telephony.Threads.getOrCreateThreadId(context,
                new HashSet<String>(Arrays.asList(recipients.getAddresses())));
        conv = ConversationCache.findByThreadId(threadId);
        if (conv != null) {
            return conv;
        }
        conv = new DataInit(context, recipients);
        conv.threadId = threadId;
        cache(conv);
        return conv;
    }

    /** The cache holds one conversation per recipient set. */
    private static void cache(DataInit conv) {
        if (conv.threadId > 0 && conv.recipients.size() > 0
                && ConversationCache.findByContacts(conv.recipients) == null) {
            ConversationCache.put(conv);
        }
    }

    /**
     * Fills the cache with every thread of the store and drops the threads that are gone.
     */
    public static void init(Context context) {
        HashSet<Long> threadIds = new HashSet<Long>();
        Cursor c = null;
        try {
            c = context.getContentResolver().query(ALL_THREADS_URI, ALL_THREADS_PROJECTION,
                    null, null, null);
            if (c != null) {
                while (c.moveToNext()) {
                    long threadId = c.getLong(0);
                    threadIds.add(threadId);
                    if (ConversationCache.findByThreadId(threadId) == null) {
                        DataInit conv = new DataInit(context, threadId, false);
                        conv.recipients = recipientsOf(c.getString(1));
                        cache(conv);
                    }
                }
            }
        } catch (RuntimeException e) {
            Logger.error("[DataInit] cannot read the threads: " + e);
            return;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        ConversationCache.retainThreadIds(threadIds);
    }

    private RecipientList loadRecipients(long threadId) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(ALL_THREADS_URI, ALL_THREADS_PROJECTION,
                    "_id=?", new String[] { String.valueOf(threadId) }, null);
            if (c != null && c.moveToFirst()) {
                return recipientsOf(c.getString(1));
            }
        } catch (RuntimeException e) {
            Logger.error("[DataInit] cannot read thread " + threadId + ": " + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return new RecipientList();
    }

    /** The recipients of space separated canonical address ids. */
    private static RecipientList recipientsOf(String recipientIds) {
        if (TextUtils.isEmpty(recipientIds)) {
            return new RecipientList();
        }
        String numbers = null;
        try {
            numbers = SmsThreadManager.getInstance().resolveAddresses(recipientIds);
        } catch (RetryException e) {
            Logger.error("[DataInit] cannot resolve " + recipientIds + ": " + e);
        }
        if (numbers == null) {
            return new RecipientList();
        }
        return RecipientList.fromIterable(Arrays.asList(numbers.split(",")), false);
    }

    public long getThreadId() {
        return threadId;
    }

    public RecipientList getRecipients() {
        return recipients;
    }

    public void setRecipients(RecipientList recipients) {
        this.recipients = recipients;
        threadId = 0;
    }

    /**
     * The thread id, after creating the thread in the store when it has none yet.
     */
    public synchronized long prepare() {
        if (threadId <= 0 && recipients.size() > 0) {
            threadId = Telephony.Threads.getOrCreateThreadId(context,
                    new HashSet<String>(Arrays.asList(recipients.getAddresses())));
        }
        return threadId;
    }

    /** Marks that a message of this conversation has been handed to sending. */
    public void setDone(boolean done) {
        this.done = done;
    }

    /** Marks whether a screen shows this conversation now. */
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DataInit)) {
            return false;
        }
        return recipients.equals(((DataInit) obj).recipients);
    }

    @Override
    public int hashCode() {
        return recipients.hashCode();
    }

    @Override
    public String toString() {
        return "[" + recipients.joinAddresses() + "] (tid " + threadId + ")";
    }
}
