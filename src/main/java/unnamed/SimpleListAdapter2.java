/*
 * List adapter whose items are maps: each row shows the values under the first two from keys in a
 * title and subtitle view, plus a check box whose state is read from checkedStates by position.
 * Rows reuse an inflated layout through a TitleViewHolder kept as the view tag. checkedStates
 * starts with every position checked and is reachable through a public field and getter.
 */
package unnamed;

import com.brinofen.phone.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class SimpleListAdapter2 extends BaseAdapter {

	private Context context = null;

	private LayoutInflater inflater = null;

	private List items = null;

	private String[] fromKeys = null;

	private int[] toIds = null;

	private TitleViewHolder viewHolder;

	public HashMap checkedStates;

	public SimpleListAdapter2(Context context, List items, int resource,
			String[] from, int[] to) {
		this.context = context;
		this.items = items;
		// Copies of the caller's arrays; getView reads fromKeys[0] and [1], so from needs at least
		// two keys.
		this.fromKeys = new String[from.length];
		this.toIds = new int[to.length];
		System.arraycopy(from, 0, this.fromKeys, 0, from.length);
		System.arraycopy(to, 0, this.toIds, 0, to.length);

		inflater = LayoutInflater.from(this.context);

		initCheckedStates();
	}

	/**
	 * Keys are Integer positions 0 to size-1, all true; call again after the item count changes,
	 * since getView unboxes the entry for every position it draws.
	 */
	public void initCheckedStates() {
		if (checkedStates != null)
			checkedStates.clear();
		else
			checkedStates = new HashMap();
		for (int i = 0; i < items.size(); i++) {
			checkedStates.put(i, true);
		}
	}

	public void setItems(List items) {
		// Empties the previous list in place when it is not the new one, which also empties it for
		// any other holder; checked states are not rebuilt here.
		if (this.items != null && this.items != items)
			this.items.clear();
		this.items = items;
	}

	public HashMap getCheckedStates() {
		return checkedStates;
	}

	/**
	 * Empties the item list in place and drops context, inflater and states; getCount needs items,
	 * so the adapter must not be drawn afterwards.
	 */
	public void release() {
		this.context = null;
		this.inflater = null;

		if (this.items != null) {
			this.items.clear();
			this.items = null;
		}

		if (this.checkedStates != null) {
			this.checkedStates.clear();
			this.checkedStates = null;
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View retView = null;
		if (convertView != null) {
			retView = convertView;
			viewHolder = (TitleViewHolder) retView.getTag();
		} else {
			retView = inflater.inflate(R.layout.at_list_item, null);
			viewHolder = new TitleViewHolder(retView);
			retView.setTag(viewHolder);
		}

		TextView nameView = viewHolder.getTitleView();
		TextView telView = viewHolder.getSubtitleView();
		CheckBox checkBox = viewHolder.getCheckBox();

		HashMap item = (HashMap) items.get(position);
		// A null item leaves a reused row showing its previous text.
		if (item != null) {
			nameView.setText((String) item.get(fromKeys[0]));

			telView.setText((String) item.get(fromKeys[1]));
		}

		checkBox.setChecked((Boolean) checkedStates.get(position));

		return retView;
	}

}
