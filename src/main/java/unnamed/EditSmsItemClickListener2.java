/*
 * Item click listener for the SMS editor that checks the input method mode of the recipients
 * editor and, when that mode equals 1, whether the input method manager is in full-screen mode.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.brinofen.phone.activity.EditSmsActivity;

public final class EditSmsItemClickListener2 implements AdapterView.OnItemClickListener {
    final EditSmsActivity activity;
    
	public EditSmsItemClickListener2(EditSmsActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (EditSmsActivity.getRecipientsEditor(this.activity).getInputMethodMode() == 0x1) {
            InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getSystemService can return null, so the manager is checked before isFullscreenMode
            // is called.
            if (imm != null && !imm.isFullscreenMode()) {
            }
        }
    }
}
