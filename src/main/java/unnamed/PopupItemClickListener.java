/*
 * Item click handler for a ListDialogBuilder's list: reads the adapter's Integer item at the
 * clicked position, reports the position and that index to the builder's listener, then dismisses
 * the builder's dialog.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class PopupItemClickListener
  implements AdapterView.OnItemClickListener
{
  final ListDialogBuilder popup;

  PopupItemClickListener(ListDialogBuilder popup)
  {
    this.popup = popup;
  }

  public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
  {
    // Without an adapter nothing happens, not even dismissal.
    if (popup.adapter != null)
    {
      if (popup.listener != null) {
        int index = ((Integer)popup.adapter.getItem(pos)).intValue();
        popup.listener.onListItemClick(popup.listView, view, pos, index);
      }

      if (popup.dialog != null)
        popup.dialog.dismiss();
    }
  }
}
