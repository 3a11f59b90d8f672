/*
 * List adapter showing the names of NamedCounter items, one text row each, and treating a null
 * list as empty. setItems either adopts a list or refills the existing one, then refreshes the
 * view.
 */
package unnamed;

import com.brinofen.phone.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Collection;
import java.util.List;

public class SimpleListAdapter extends BaseAdapter
{
  private LayoutInflater inflater;
  private Context context;
  private List<NamedCounter> items;

  public SimpleListAdapter(Context context, List items)
  {
    this.context = context;
    this.items = (List<NamedCounter>) items;
    this.inflater = LayoutInflater.from(this.context);
  }

  /**
   * The first non-null list is adopted as it is, so later calls clear and refill that same
   * caller-owned list; a null argument clears the current list and then drops it.
   */
  public void setItems(List objects) {
    if (this.items == null) {
      this.items = (List<NamedCounter>)objects;
    }
    else {
      this.items.clear();
      if (objects == null)
        this.items = null;
      else {
        this.items.addAll((Collection<? extends NamedCounter>)objects);
      }
    }
    notifyDataSetChanged();
  }

  public int getCount() {
    // A null list reports zero rows, so the list view shows nothing instead of failing.
    return this.items == null ? 0 : this.items.size();
  }

  public Object getItem(int position) {
    return this.items == null ? null : this.items.get(position);
  }

  public long getItemId(int i) {
    return i;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    TextViewHolder holder = null;
    View view = convertView;
    if (view == null) {
      view = this.inflater.inflate(R.layout.simple_expandable_list_item, null);
      holder = new TextViewHolder(view);
      view.setTag(holder);
    } else {
      holder = (TextViewHolder)view.getTag();
    }

    TextView textView = holder.getTextView();
    NamedCounter item = (NamedCounter)getItem(position);
    // A null entry leaves the row's earlier text in place, which on a recycled view is another
    // item's name.
    if (item != null) {
      textView.setText(item.getName());
    }
    return view;
  }
}
