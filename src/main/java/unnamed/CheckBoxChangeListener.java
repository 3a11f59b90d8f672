/*
 * Forwards each check-box state change to BaseActivity's static handler, adding the stored
 * activity and a tag fixed at construction that travels with every change.
 */
package unnamed;

import android.widget.CompoundButton;

import com.brinofen.phone.activity.BaseActivity;

public final class CheckBoxChangeListener
  implements CompoundButton.OnCheckedChangeListener
{
  final BaseActivity activity;
  final String tag;
  
  public CheckBoxChangeListener(BaseActivity activity, String tag)
  {
    this.activity = activity;
    this.tag = tag;
  }
  
  public void onCheckedChanged(CompoundButton key, boolean isChecked) {
    BaseActivity.handleOnCheckBoxEvent(this.activity, key, isChecked, this.tag);
  }
}
