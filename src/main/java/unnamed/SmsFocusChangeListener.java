/*
 * When the recipients editor loses focus, moves what was typed there into the activity's
 * new-recipient list and shows that whole list in the editor again.
 */
package unnamed;

import android.view.View;

import com.brinofen.phone.activity.EditSmsActivity;

import java.util.ArrayList;

public final class SmsFocusChangeListener
  implements View.OnFocusChangeListener
{
  final EditSmsActivity activity;
  
  public SmsFocusChangeListener(EditSmsActivity activity)
  {
    this.activity = activity;
  }
  
  public void onFocusChange(View v, boolean hasFocus) {
    if (!hasFocus) {
      ArrayList recipientList = EditSmsActivity.collectRecipients(this.activity);
      EditSmsActivity.getRecipientsEditor(this.activity).getEditableText().clear();
      // No new-recipient list is created here, so when it is null the recipients collected above
      // are lost once the editor has been cleared.
      if ((EditSmsActivity.getNewRecipients(this.activity) != null) && (!recipientList.isEmpty())) {
        EditSmsActivity.getNewRecipients(this.activity).addAll(recipientList);
      }
      // The editor is refilled only when the list has entries; otherwise it stays empty.
      if ((EditSmsActivity.getNewRecipients(this.activity) != null) && (!EditSmsActivity.getNewRecipients(this.activity).isEmpty())) {
        EditSmsActivity.getRecipientsEditor(this.activity).setRecipients(EditSmsActivity.getNewRecipients(this.activity));
      }
    }
  }
}
