package com.brinofen.phone.mms.telephony;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Patterns;

import java.util.Set;

/**
 * The parts of the device's SMS/MMS store that the messaging screens use, over
 * android.provider.Telephony.
 */
public final class Telephony {

    private Telephony() {
    }

    public static final class Threads {
        private Threads() {
        }

        public static long getOrCreateThreadId(Context context, Set<String> recipients) {
            return android.provider.Telephony.Threads.getOrCreateThreadId(context, recipients);
        }
    }

    public static final class Mms {
        private Mms() {
        }

        /** True when the address (its part inside "<...>" if any) is an email address. */
        public static boolean isEmailAddress(String address) {
            if (address == null || address.length() == 0) {
                return false;
            }
            int start = address.indexOf('<');
            int end = address.lastIndexOf('>');
            String addrSpec = (start >= 0 && end > start) ? address.substring(start + 1, end) : address;
            return Patterns.EMAIL_ADDRESS.matcher(addrSpec.trim()).matches();
        }

        public static final class Draft {
            private Draft() {
            }

            public static final Uri CONTENT_URI = android.provider.Telephony.Mms.Draft.CONTENT_URI;
        }
    }

    public static final class Sms {
        private Sms() {
        }

        private static Uri addMessageToUri(ContentResolver resolver, Uri uri, String address,
                String body, String subject, Long date, boolean read) {
            ContentValues values = new ContentValues(6);
            values.put(android.provider.Telephony.Sms.ADDRESS, address);
            if (date != null) {
                values.put(android.provider.Telephony.Sms.DATE, date);
            }
            values.put(android.provider.Telephony.Sms.READ, read ? 1 : 0);
            values.put(android.provider.Telephony.Sms.SUBJECT, subject);
            values.put(android.provider.Telephony.Sms.BODY, body);
            return resolver.insert(uri, values);
        }

        public static final class Sent {
            private Sent() {
            }

            public static final Uri CONTENT_URI = android.provider.Telephony.Sms.Sent.CONTENT_URI;

            public static Uri addMessage(ContentResolver resolver, String address, String body,
                    String subject, Long date) {
                return addMessageToUri(resolver, CONTENT_URI, address, body, subject, date, true);
            }
        }

        public static final class Inbox {
            private Inbox() {
            }

            public static final Uri CONTENT_URI = android.provider.Telephony.Sms.Inbox.CONTENT_URI;

            public static Uri addMessage(ContentResolver resolver, String address, String body,
                    String subject, Long date, boolean read) {
                return addMessageToUri(resolver, CONTENT_URI, address, body, subject, date, read);
            }
        }

        public static final class Conversations {
            private Conversations() {
            }

            public static final Uri CONTENT_URI = android.provider.Telephony.Sms.Conversations.CONTENT_URI;
        }
    }
}
