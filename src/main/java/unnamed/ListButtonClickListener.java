/*
 * Turns a list-item click into the activity's list-button dialog callback, passing along the
 * dialog title and the item array captured at construction with the list view, clicked view,
 * position and index it receives.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;

import com.brinofen.phone.activity.BaseActivity;

public final class ListButtonClickListener
  implements OnListItemClickListener
{
  final BaseActivity activity;
  final String title;
  final String[] items;
  
  public ListButtonClickListener(BaseActivity activity, String title, String[] items)
  {
    this.activity = activity;
    this.title = title;
    this.items = items;
  }
  
  public void onListItemClick(ListView listview, View view, int which, int index) {
    this.activity.onListButtonDialogClick(this.title, listview, view, which, index, this.items);
  }
}
