/*
 * Handles a pick in the activity's list-select dialog by closing and forgetting that dialog, then
 * passing the click to BaseActivity's static item handler.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.brinofen.phone.activity.BaseActivity;

public final class ListSelectItemListener
  implements AdapterView.OnItemClickListener
{
  final BaseActivity activity;
  
  public ListSelectItemListener(BaseActivity activity)
  {
    this.activity = activity;
  }
  
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.activity.mListSelectDialog.cancel();
    this.activity.mListSelectDialog.dismiss();
    // The field is cleared before the handler runs, so the handler already sees no open
    // list-select dialog.
    this.activity.mListSelectDialog = null;
    BaseActivity.handleOnClickItemEvent(this.activity, parent, view, position, id);
  }
}
