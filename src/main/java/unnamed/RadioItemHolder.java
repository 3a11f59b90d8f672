/*
 * Holds one single-choice row's radio button and label, along with the adapter that owns the row.
 */
package unnamed;

import android.widget.RadioButton;
import android.widget.TextView;

/*内部类  为了提高效率  ViewHolder缓存单选条目对应的控件对象*/
class RadioItemHolder {
    public RadioButton radio;
    public TextView    text;
    
    final SelectableListAdapter2 owner;
    
    RadioItemHolder(SelectableListAdapter2 owner) {
        this.owner = owner;
    }
}
