/*
 * Splits the recipients editor's text into tokens separated by commas or semicolons, for
 * autocomplete in a MultiAutoCompleteTextView. parseRecipients walks the text view's contents and
 * asks RecipientsEditor for each token's number and end position. findTokenStart and findTokenEnd
 * locate the token around a cursor, and terminateToken appends the editor's separator.
 * deleteLastToken removes the final token using findTokenStart.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

import com.brinofen.phone.views.RecipientsEditor;

import java.util.ArrayList;
import java.util.List;

public class RecipientTokenizer implements MultiAutoCompleteTextView.Tokenizer {
    final RecipientsEditor editor;
    private final MultiAutoCompleteTextView textView;
    private final Context context;

    public RecipientTokenizer(RecipientsEditor editor, Context context, MultiAutoCompleteTextView textView) {
        this.editor = editor;
        this.textView = textView;
        this.context = context;
    }

    public void deleteLastToken() {
        // The cursor is the last index, so empty text gives -1 and nothing is deleted. A token
        // starting at 0 is also kept, because start must be positive.
        int start = findTokenStart(editor.getEditableText(), editor.getText().length() - 1);
        if (start > 0) {
            editor.getEditableText().delete(start, editor.getText().length());
        }
    }

    public List parseRecipients() {
        Spanned cs = this.textView.getText();
        int textLength = cs.length();
        List recipients = new ArrayList();
        int routingCall = 0;
        int endOfLastChar = 0;
        // Runs one step past the end so the final token, which has no trailing separator, is still
        // emitted when routingCall equals textLength.
        while (routingCall < textLength + 1) {
            if (routingCall != textLength) {
                char ch = cs.charAt(routingCall);
                if (ch != ',' && ch != ';') {
                    routingCall++;
                    continue;
                }
            }
            // Trace for "a, b": the comma at 1 emits range 0 to 1, the space is skipped so the
            // next token starts at 3, and the end at 4 emits 3 to 4. Adjacent separators give an
            // empty range and emit nothing.
            if (routingCall > endOfLastChar) {
                recipients.add(RecipientsEditor.getRecipientNumber(cs, endOfLastChar, routingCall, this.context));
                int newLocation = RecipientsEditor.getRecipientEnd(cs, endOfLastChar, routingCall, this.context);
                // getRecipientEnd may move the scan forward past this separator, but never
                // backward.
                if (newLocation > routingCall) {
                    routingCall = newLocation;
                }
            }
            routingCall++;
            // Spaces after a separator are kept out of the next token.
            while (routingCall < textLength && cs.charAt(routingCall) == ' ') {
                routingCall++;
            }
            endOfLastChar = routingCall;
        }
        return recipients;
    }

    public int findTokenEnd(CharSequence text, int cursor) {
        int c = text.length();
        while (cursor < c) {
            char ch = text.charAt(cursor);
            if (ch == ',' || ch == ';')
                return cursor;
            cursor++;
        }
        return c;
    }

    /**
     * Example: text "a, bc" with cursor 5 stops after the comma at 2, then skips the space and
     * returns 3.
     */
    public int findTokenStart(CharSequence text, int cursor) {
        int start;
        for (start = cursor; start > 0; start--) {
            char ch = text.charAt(start - 1);
            if (ch == ',' || ch == ';') {
                break;
            }
        }
        while (start < cursor && text.charAt(start) == ' ') {
            start++;
        }
        return start;
    }

    public CharSequence terminateToken(CharSequence text) {
        int i = text.length();
        // Trailing spaces are ignored only for this check, so "a; " is returned unchanged.
        while ((i > 0) && (text.charAt(i - 1) == ' ')) {
            i--;
        }
        if (i > 0) {
            char ch = text.charAt(i - 1);
            if ((ch == ',') || (ch == ';')) {
                return text;
            }
        }
        String code = RecipientsEditor.getSeparator(editor) + " ";
        CharSequence term1 = text + code;
        CharSequence term = term1;
        if ((text instanceof Spanned)) {
            // For Spanned input, the original spans are copied onto the new string so they survive
            // the appended separator.
            SpannableString term2 = new SpannableString(text + code);
            TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, term2, 0);
            term = term2;
        }
        return term;
    }
}
