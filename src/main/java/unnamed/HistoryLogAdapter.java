/*
 * Shows history log entries in a list, newest first. Each entry is a HashMap read by fixed keys
 * for time, method, state and operation text. The method string chooses an upload or download
 * label.
 */
package unnamed;

import com.brinofen.phone.R;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class HistoryLogAdapter extends BaseAdapter {

	private ArrayList logs;
	private Context context;
	private LayoutInflater inflater;

	public HistoryLogAdapter(Context context, ArrayList logs) {
		this.logs = logs;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return logs.size();
	}

	// newest entries first
	@Override
	public Object getItem(int position) {
		// Reads the list from the end. With three logs, position 0 returns index 2 and position 2
		// returns index 0.
		return logs.get(logs.size() - position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Each entry is expected to be a HashMap. A null entry leaves the reused row showing
		// whatever it held before.
		HashMap map = (HashMap) getItem(position);
		View row;
		ContactViewHolder holder;
		if (convertView == null) {
			row = inflater.inflate(R.layout.history_log_item, null);
			holder = new ContactViewHolder(row);
			row.setTag(holder);

		} else {
			row = convertView;
			holder = (ContactViewHolder) row.getTag();
		}

		TextView t1 = holder.getNameView();
		TextView t2 = holder.getNumberView();
		TextView t3 = holder.getAvatarView();
		TextView t5 = holder.getStateView();
		TextView bg = holder.getBadgeView();

		if (map != null) {
			t1.setText((String) map.get("log_Time"));
			String account = (String) map.get("log_Method");
			t2.setText(account);

			Resources res = context.getResources();
			// The method text is compared against the localised upload and download strings. Any
			// other value clears the label so a recycled row doesn't keep the previous one.
			if (res.getString(R.string.upload).equals(account)) {
				bg.setText(R.string.history_upload);
			} else if( res.getString(R.string.download).equals(account)) {
				bg.setText(R.string.history_download);
			} else {
				bg.setText("");
			}
			ColorStateList color = res.getColorStateList(R.color.red_c);
			if (color != null) {
				t3.setTextColor(color);
			}
			t3.setText((String) map.get("log_State"));

			// The operation text is stored as a Spanned, so the cast needs styled text rather than
			// a plain String.
			t5.setText((Spanned) map.get("log_Client_Operation"));
		}
		return row;
	}
}
