package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A drop-down list of text items under a title button. It opens when its items are set and
 * closes on a touch outside it or through dismiss().
 */
public class PickerHost {

	/** Told the position of a picked item. */
	public interface OnItemSelectedListener {
		void onItemSelected(int position);
	}

	Context context;
	PopupWindow dialog;
	OnItemSelectedListener listener;

	private Button anchor;
	private ListView listView;
	private StringArrayAdapter adapter;

	public PickerHost(Button anchor) {
		this.anchor = anchor;
		this.context = anchor.getContext();
		listView = new ListView(context);
		adapter = new StringArrayAdapter(this, null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemSelectListener(this));
		dialog = new PopupWindow(listView, context.getResources().getDisplayMetrics().widthPixels / 2,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		dialog.setBackgroundDrawable(new ColorDrawable(0xfff5f5f5));
		dialog.setOutsideTouchable(true);
		dialog.setTouchInterceptor(new DismissOnTouchListener(this));
	}

	public void setItems(String[] items) {
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
		if (!dialog.isShowing()) {
			dialog.showAsDropDown(anchor);
		}
	}

	public ListView getListView() {
		return listView;
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
