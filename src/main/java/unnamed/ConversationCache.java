/*
 * Keeps one process-wide set of DataInit conversations, looked up by thread id or by recipient
 * list. Every method but getInstance locks the single instance, so lookups, inserts, pruning and
 * dumps do not interleave across threads. Lookups scan linearly and return the first match or
 * null. put rejects a conversation already present, and retainThreadIds drops any whose thread id
 * is not in a given set. Debug lines are written only when the Mms:threadcache tag is loggable at
 * VERBOSE (level 2).
 */
package unnamed;

import android.util.Log;

import com.brinofen.phone.mms.LogTag;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class ConversationCache {
    /**
     * Created eagerly, so getInstance never returns null and the lock object exists from class
     * load.
     */
    private static ConversationCache instance = new ConversationCache();
    /**
     * Membership relies on DataInit's equals and hashCode; 10 is only the starting capacity.
     */
    private final HashSet conversations = new HashSet(10);

    private ConversationCache() {
    }

    static DataInit findByThreadId(long threadId) {
        synchronized (instance) {
            if (Log.isLoggable("Mms:threadcache", 2)) {
                LogTag.debug(
                        (new StringBuilder()).append("Conversation get with threadId: ").append(threadId).toString());
            }
            // If several entries share a thread id, whichever the hash set iterates first is
            // returned.
            for (Iterator iterator = instance.conversations.iterator(); iterator.hasNext();) {
                DataInit conv = (DataInit) iterator.next();
                if (conv.getThreadId() == threadId) {
                    return conv;
                }
            }

            return null;
        }
    }

    static DataInit findByContacts(RecipientList recipients) {
        synchronized (instance) {
            if (Log.isLoggable("Mms:threadcache", 2)) {
                LogTag.debug((new StringBuilder()).append("Conversation get with ContactList: ").append(recipients)
                        .toString());
            }
            for (Iterator iterator = instance.conversations.iterator(); iterator.hasNext();) {
                DataInit conv = (DataInit) iterator.next();
                // Matching uses RecipientList's equals, so the result depends on how that class
                // defines equality.
                if (conv.getRecipients().equals(recipients)) {
                    return conv;
                }
            }

            return null;
        }
    }

    static ConversationCache getInstance() {
        return instance;
    }

    static void put(DataInit conv) {
        synchronized (instance) {
            if (Log.isLoggable("Mms:threadcache", 2)) {
                LogTag.debug((new StringBuilder())
                        .append("Conversation.Cache.put: conv= ").append(conv)
                        .append(", hash: ").append(conv.hashCode())
                        .toString());
            }
            // contains uses DataInit's equality, so putting the same or an equal conversation
            // twice throws IllegalStateException.
            if (instance.conversations.contains(conv)) {
                throw new IllegalStateException((new StringBuilder()).append("cache already contains ").append(conv)
                        .append(" threadId: ").append(conv.threadId).toString());
            }
            instance.conversations.add(conv);
        }
    }

    static void retainThreadIds(Set threadIds) {
        synchronized (instance) {
            for (Iterator iterator = instance.conversations.iterator(); iterator.hasNext();) {
                DataInit conv = (DataInit) iterator.next();
                // The id is boxed to Long before the check, so the set must hold Long values; with
                // {5L}, only conversations on thread 5 stay.
                if (!threadIds.contains(Long.valueOf(conv.getThreadId()))) {
                    // Removing through the iterator keeps the loop valid while the set shrinks.
                    iterator.remove();
                }
            }

        }
    }

    /**
     * Unlike the other methods, dump logs every entry without checking the log level.
     */
    static void dump() {
        synchronized (instance) {
            LogTag.debug("Conversation dumpCache: ");
            Iterator iterator = instance.conversations.iterator();

            for (; iterator.hasNext();) {
                DataInit conv = (DataInit) iterator.next();
                LogTag.debug((new StringBuilder()).append("   conv: ")
                        .append(conv.toString()).append(" hash: ").append(conv.hashCode()).toString());
            }

        }
    }

}
