/*
 * Adapter for the Q&A screen that reads its entries from the activity on each call. It builds or
 * reuses a row that holds a view holder and writes each entry's question and answer into it.
 */
package unnamed;

import com.brinofen.phone.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinofen.phone.activity.QAndAActivity;

public class QuestionAdapter
	extends BaseAdapter {
	
	final QAndAActivity activity;

	/**
	 * The public constructor takes an ActivityTag it never uses and then calls this one.
	 */
	private QuestionAdapter(final QAndAActivity activity) {
		this.activity = activity;
	}
	
	public QuestionAdapter(QAndAActivity activity, ActivityTag tag) {
		this(activity);
	}

	@Override
	public int getCount() {
		// Count and items are read live from the activity, so changes to its list show on the next
		// refresh without copying.
		return QAndAActivity.getItems(activity).size();
	}

	@Override
	public Object getItem(final int position) {
		return QAndAActivity.getItems(activity).get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row;
		QAndAViewHolder holder;
		if (convertView == null) {
			row = LayoutInflater.from(activity).inflate(
					R.layout.qanda_list_item, null);
			// The holder's title and content fields carry the question and answer views of this
			// layout.
			holder = new QAndAViewHolder(this.activity);
			// The question goes into the qanda_content view and the answer into
			// qanda_item_title_icon.
			holder.titleView = (TextView) row.findViewById(R.id.qanda_content);
			holder.contentView = (TextView) row
					.findViewById(R.id.qanda_item_title_icon);
			row.setTag(holder);
		} else {
			row = convertView;
			holder = (QAndAViewHolder) row.getTag();
		}
		final QAndAEntry question = QAndAActivity.getItems(activity)
				.get(position);
		holder.titleView.setText(question.getQuestion());
		holder.contentView.setText(question.getAnswer());

		return row;
	}
}
