/*
 * A multi-recipient text field. A RecipientTokenizer is created in the constructor and installed
 * as the field's tokenizer; every counting and validity query re-parses the text through its
 * parseRecipients. Contacts inserted with setRecipients become chips, whose text comes from
 * Recipient.formatAddress and which carry an Annotation with key "number". The static helpers read
 * that annotation back, or fall back to the raw text. Validity depends on the isMms flag passed
 * in: MMS accepts only email addresses, while SMS also accepts well-formed phone numbers.
 * Autocomplete filters only while the cursor is at the end, and Delete first selects back to the
 * start of the last token.
 */
package com.brinofen.phone.views;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.Annotation;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.MultiAutoCompleteTextView;

import com.brinofen.phone.mms.MmsConfig;
import com.brinofen.phone.mms.telephony.Telephony;

import java.util.ArrayList;
import java.util.List;

import unnamed.AddressValidator;
import unnamed.Contact;
import unnamed.Recipient;
import unnamed.RecipientTokenizer;
import unnamed.RecipientsTextWatcher;
import unnamed.TokenMovementMethod;

public class RecipientsEditor extends MultiAutoCompleteTextView {
    private int lastTouchOffset = -1;
    /**
     * Read and written only through the static getSeparator and setSeparator, which take the
     * editor as an argument.
     */
    private char mSeparator = ','; // default to comma

    private final RecipientTokenizer mTokenizer;

    public RecipientsEditor(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.autoCompleteTextViewStyle);

        // The tokenizer is given this editor twice, once as the view and once as a further
        // argument, together with the context; the same instance serves both autocomplete and
        // parsing.
        mTokenizer = new RecipientTokenizer(this, context, this);
        setTokenizer(mTokenizer);
        // Show a Next action on the soft keyboard
        setImeOptions(EditorInfo.IME_ACTION_NEXT);

        addTextChangedListener(new RecipientsTextWatcher(this));
    }

    public static char getSeparator(RecipientsEditor editor) {
        return editor.mSeparator;
    }

    /**
     * Returns the value it stored, so a caller can use the assignment in an expression.
     */
    public static char setSeparator(RecipientsEditor editor, char c) {
        editor.mSeparator = c;
        return c;
    }

    /**
     * Converts view coordinates into text coordinates by removing the left compound padding and
     * the top extended padding and adding the scroll. For example, x 50 with padding 10 and no
     * scroll looks up x 40. Returns -1 before a layout exists.
     */
    private int offsetForPosition(int x, int y) {
        x -= getCompoundPaddingLeft();
        y -= getExtendedPaddingTop();
        x += getScrollX();
        y += getScrollY();

        Layout layout = getLayout();
        if (layout == null) return -1;
        int line = layout.getLineForVertical(y);

        int offset = layout.getOffsetForHorizontal(line, x);

        return offset;
    }

    /**
     * The annotation spans the whole formatted text and is exclusive at both ends, so typing next
     * to a chip does not extend it. Empty formatted text gets no span.
     */
    static public CharSequence createChip(String name, String number) {
        final String recipient = Recipient.formatAddress(name, number);

        final SpannableString chipText = new SpannableString(recipient);
        int len = chipText.length();
        if (len != 0) {
            chipText.setSpan(new Annotation("number", number),
                    0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return chipText;
    }

    

    /**
     * Returns the "number" annotation value found in the range if it is non-empty; otherwise
     * returns the plain characters between start and end.
     */
    static public String getRecipientNumber(
            Spanned sp, int start, int end, Context context) {
        return getNumberText(sp, start, end, context);
    }

    static private String getAnnotatedText(String key, Spanned sp,
            int start, int end, Context context) {
        // get the annotations within the range
        Annotation[] a = sp.getSpans(start, end, Annotation.class);

        // The first annotation with a matching key wins; an empty value counts as absent and
        // triggers the fallback.
        String value = findAnnotationValue(a, key);
        // fall back to the plain text when there is no annotation
        return TextUtils.isEmpty(value) ? TextUtils.substring(sp, start, end) : value;
    }

    static private String getNumberText(
            Spanned sp, int start, int end, Context context) {
        String number = getAnnotatedText("number", sp, start, end, context);
        return number;
    }

    /**
     * Returns "" when no annotation has the key, which getAnnotatedText treats the same as an
     * empty value.
     */
    static private String findAnnotationValue(Annotation[] a, String key) {
        String result = "";
        for (int i = 0; i < a.length; i++) {
            if (a[i].getKey().equals(key)) {
                result = a[i].getValue();
                break;
            }
        }
        return result;
    }

    /**
     * Returns the end of the first annotation that getSpans reports for the range, or 0 when there
     * is none, not the range end.
     */
    static public int getRecipientEnd(
            Spanned sp, int start, int end, Context context) {
        return findSpanEnd(sp, start, end, context);
    }

    static private int findSpanEnd(
            Spanned sp, int start, int end, Context context) {
        // get the annotations within the range
        Annotation[] a = sp.getSpans(start, end, Annotation.class);

        int spanEnd = 0;
        if (a.length > 0) {
            spanEnd = sp.getSpanEnd(a[0]);
        }

        return spanEnd;
    }

    /**
     * Parses the whole text again on every call.
     */
    public int getRecipientCount() {
        return mTokenizer.parseRecipients().size();
    }

    private boolean isValidRecipient(String address, boolean isMms) {
        if (isMms) {
            return AddressValidator.isValidEmail(address);
        } else {
            return PhoneNumberUtils.isWellFormedSmsAddress(address)
                || Telephony.Mms.isEmailAddress(address);
        }
    }

    // Return true if there is one or more valid recipients, using the definition of valid
    // recipient in isValidRecipient.
    public boolean hasValidRecipient(boolean isMms) {
        // Stops at the first valid entry; an empty text gives false.
        for (String item : (List<String>) mTokenizer.parseRecipients()) {
            if (isValidRecipient(item, isMms)) {
                return true;
            }
        }
        return false;
    }

    
    /**
     * Each Contact becomes one chip built from its name and the content of its first entry only.
     * Chips are joined by ", " and one more ", " is appended, so two contacts give "A, B, " and an
     * empty list gives ", ".
     */
    public void setRecipients(ArrayList list)
    {
    	 SpannableStringBuilder ssb = new SpannableStringBuilder();
         
         for(Contact  contact: (ArrayList<Contact>) list){
        	 if (ssb.length() != 0) {
                 ssb.append(", ");
             }
             ssb.append(createChip(contact.getName(), contact.getEntries().get(0).getContent()));
        }
         ssb.append(", ");
         // Replaces any existing text rather than appending to it.
         setText(ssb);
    }
 

    public List getRecipients()
    {
    	return mTokenizer.parseRecipients();
    }
    
    /*
     * Return true if there is one or more invalid recipients, using the definition of valid
     * recipient in isValidRecipient.
     */
    public boolean hasInvalidRecipient(boolean isMms) {
        for (String item : (List<String>) mTokenizer.parseRecipients()) {
            if (!isValidRecipient(item, isMms)) {
                // With an email gateway configured, an entry that fails isValidRecipient is still
                // accepted if AddressValidator.isValidAddress passes it. getInvalidRecipients has
                // no such check, so it can list entries that this method accepts.
                if (MmsConfig.getEmailGateway() != null) {
                    if (!AddressValidator.isValidAddress(item)) {
                        return true;
                    }
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    // Return a comma separated list of invalid recipients.
    public String getInvalidRecipients(boolean isMms) {
        // Produces an empty string when every entry is valid.
        StringBuilder sb = new StringBuilder();
        for (String item : (List<String>) mTokenizer.parseRecipients()) {
            if (!isValidRecipient(item, isMms)) {
                if (sb.length() != 0) {
                    sb.append(", ");
                }
                sb.append(item);
            }
        }
        String recipients = sb.toString();

        return recipients;
    }

    // Return true if any recipient is an email address.
    public boolean hasEmailAddress() {
        // Without any '@' in the text no entry can be an email address, so the parse is skipped.
        if (TextUtils.indexOf(getText(), '@') == -1) {
            return false;
        }
        for (String item : (List<String>) mTokenizer.parseRecipients()) {
            if (Telephony.Mms.isEmailAddress(item)) {
                return true;
            }
        }

        return false;
    }

    public RecipientTokenizer getTokenizer() {
        return mTokenizer;
    }

    /**
     * Only filter while the cursor is at the end of the text.
     */
    @Override
    public boolean enoughToFilter() {
        if (!super.enoughToFilter()) {
            return false;
        }

        // The cursor must be at the very end, so editing an earlier recipient never opens
        // suggestions.
        return getSelectionEnd() == getText().length();
    }

    
    private TokenMovementMethod movementMethod;
    @Override
    protected MovementMethod getDefaultMovementMethod() {
        // Created lazily and cached, so the cast in onKeyDown gets the same instance that the view
        // uses.
        if (movementMethod == null) {
            movementMethod = new TokenMovementMethod(this);
        }
        return movementMethod;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_DEL: {
        	TokenMovementMethod movementMethod = (TokenMovementMethod) getDefaultMovementMethod();
        	movementMethod.enabled = true;
	        // Looking from two characters before the end skips the ", " that setRecipients appends
	        // after the last chip.
	        int position = mTokenizer.findTokenStart(getText(), getText().length() - 2);
	        // The selection is made only when the cursor is at the end and the last token does not
	        // start at 0, so the default delete that follows removes the whole last recipient at
	        // once.
	        if (position > 0 && getSelectionEnd() == getText().length()) {
	            // select back to the start of the last token
	            setSelection(position, getSelectionEnd());
	        }
            break;
        }

        }

        // Every key, Delete included, still goes on to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final int x = (int) event.getX();
        final int y = (int) event.getY();

        if (action == MotionEvent.ACTION_DOWN) {
            // Stores the text offset of each press, or -1 while there is no layout.
            this.lastTouchOffset = this.offsetForPosition(x, y);
        }
        return super.onTouchEvent(event);
    }

   
}
