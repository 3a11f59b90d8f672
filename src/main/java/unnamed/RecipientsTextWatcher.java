/*
 * Removes Annotation spans from text that an edit replaces in the recipients editor, and records
 * the separator the user types. beforeTextChanged stores the spans found in the replaced range in
 * a field and afterTextChanged removes them, so the two calls must come in that order for each
 * edit. onTextChanged passes a typed comma or semicolon to the editor.
 */
package unnamed;

import android.text.Annotation;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;

import com.brinofen.phone.views.RecipientsEditor;

public final class RecipientsTextWatcher implements TextWatcher {
	final RecipientsEditor editor;
	/**
	 * Holds spans only between beforeTextChanged and afterTextChanged of one edit; it is reset to
	 * null afterwards.
	 */
	private Annotation[] spans;

	public RecipientsTextWatcher(RecipientsEditor editor) {
		this.editor = editor;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// remove the spans collected before the change
		if (spans != null) {
			for (Annotation annotation : spans) {
				s.removeSpan(annotation);
			}
		}
		spans = null;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// The text is cast to Spanned, so the watched text must support spans. The range covers
		// the count characters about to be replaced.
		spans = ((Spanned) s).getSpans(start, start + count, Annotation.class);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// a single typed separator character
		if (before == 0 && count == 1) {
			// Only one inserted character with nothing replaced counts, so typing ";" records ';'
			// while pasting ",x" is ignored.
			char c = s.charAt(start);
			if (c == ',' || c == ';') {
				RecipientsEditor.setSeparator(editor, c);
			}
		}
	}
}
