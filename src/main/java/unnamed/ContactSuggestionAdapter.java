/*
 * Cursor adapter that suggests contact phone entries as the user types. runQueryOnBackgroundThread
 * queries the contacts phone filter URI with the typed text, most contacted first, then by display
 * name and type. bindView shows the display name and number of each row. convertToString turns a
 * chosen row into a formatted name-and-address text that carries annotation spans for the name,
 * contact id and number.
 */
package unnamed;

import com.brinofen.phone.R;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;
import android.text.Annotation;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.brinofen.phone.mms.ArrayListCursor;

import java.util.ArrayList;
import java.util.List;

public class ContactSuggestionAdapter extends ResourceCursorAdapter {

    private final ContentResolver resolver;
    /**
     * Column order fixes the indexes read in bindView and convertToString: 1 is contact_id, 3 is
     * data1 (the number), 5 is display_name; reordering these breaks both methods.
     */
    private final static String[] PROJECTION = new String[] {
            "_id",
            "contact_id",
            "data2",
            "data1",
            "data3",
            "display_name"
    };

    public List items = new ArrayList();

    public ContactSuggestionAdapter(Context context) {
        super(context, R.layout.contacts_and_num_list_item, null, false);
        resolver = context.getContentResolver();
    }

    /**
     * Accepts text made only of digits, ASCII letters, space and - ( ) . + # *; for example
     * "555-ABC" passes and "a@b" fails, and an empty string passes because the loop never runs.
     */
    private boolean isPhoneNumber(CharSequence cs) {
        final int len = cs.length();

        for (int i = 0; i < len; i++) {
            final char c = cs.charAt(i);
            if (!((c >= '0') && (c <= '9')) && (c != ' ') && (c != '-')
                    && (c != '(') && (c != ')') && (c != '.') && (c != '+')
                    && (c != '#') && (c != '*') && !((c >= 'A') && (c <= 'Z'))
                    && !((c >= 'a') && (c <= 'z'))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        final TextView text1 = (TextView) view.findViewById(R.id.text1);
        final TextView text2 = (TextView) view.findViewById(R.id.text2);

        text1.setText(cursor.getString(5)); // display_name
        text2.setText(cursor.getString(3)); // data1
    }

    @Override
    public final CharSequence convertToString(Cursor cursor) {
        // A row without a number converts to an empty string, so no annotations are attached.
        String number = cursor.getString(3);
        if (number == null) {
            return "";
        }
        number = number.trim();

        String name = cursor.getString(5);
        if (name == null) {
            name = "";
        } else {
            // Commas in the name become spaces before formatting, so "Smith, Ann" is passed as
            // "Smith Ann" and "A,B" as "A B".
            name = name.replace(", ", " ").replace(",", " ");
        }

        String nameAddr = Recipient.formatAddress(name, number);
        SpannableString out = new SpannableString(nameAddr);

        int len = out.length();
        // The name annotation falls back to the number when the contact has no name, so readers
        // always find a "name" value.
        if (!TextUtils.isEmpty(name)) {
            // Every span covers the whole text from 0 to its length, so any reader can fetch all
            // three annotations with a single full-range getSpans call.
            out.setSpan(new Annotation("name", name), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            out.setSpan(new Annotation("name", number), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // contact_id is read as a string and may be null for rows without a contact.
        String person_id = cursor.getString(1);
        out.setSpan(new Annotation("person_id", person_id), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        out.setSpan(new Annotation("number", number), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return out;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        String phone = null;
        String normalizedNumber = "";
        if (constraint != null) {
            phone = constraint.toString();
            if (isPhoneNumber(phone)) {
                String temp = PhoneNumberUtils.convertKeypadLettersToDigits(phone);
                if (temp.equals(phone)) {
                    phone = temp;
                }
                Logger.e("phone : " + normalizedNumber);
            }
        }

        // The typed text is URL-encoded and appended as the filter segment of the phone filter
        // URI.
        Uri uri = Uri.withAppendedPath(
                Phone.CONTENT_FILTER_URI,
                Uri.encode(phone));

        final Cursor cursor = resolver.query(
                uri,
                PROJECTION, null, null,
                Phone.TIMES_CONTACTED + " DESC," +
                Phone.DISPLAY_NAME + "," +
                Phone.TYPE
        );

        // normalizedNumber is always empty, so no extra row is prepended
        if (normalizedNumber.length() > 0) {
            ArrayList<Object> rowValues = new ArrayList<Object>();

            rowValues.add(-1);
            rowValues.add(-1L);
            rowValues.add(0);
            rowValues.add("");
            rowValues.add("\u00A0");
            rowValues.add(phone);

            ArrayList<ArrayList> values = new ArrayList<ArrayList>();
            values.add(rowValues);

            final ArrayListCursor column = new ArrayListCursor(PROJECTION, values);

            return new MergeCursor(new Cursor[] {column, cursor});
        }
        return cursor;
    }
}
