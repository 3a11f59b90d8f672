/*
 * Feeds a ListView on the batch-delete screen: each row shows a MessageRecord's image, its extra
 * text as title, its sender as subtitle and a check box. The check state comes from a
 * position-keyed map supplied by the caller. Images come from the activity's controller cache,
 * keyed by the record's timestamp; on a miss a placeholder is shown and the controller is asked to
 * load the bitmap for the activity's circle id. Rows are recycled through ItemViewHolder tags.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinofen.phone.PhoneApplication;
import com.brinofen.phone.R;
import com.brinofen.phone.activity.CircleMemberBatchDelActivity;

import java.util.HashMap;
import java.util.List;

public class CircleMemberAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	// 默认头像
	private Bitmap placeholderBitmap;
	
	// 定义一个List对象，用来存储数据源
	private List items;
	// 定义一个全局的 Map 对象
	private HashMap checkedStates;
	final CircleMemberBatchDelActivity activity;
	
	public CircleMemberAdapter(CircleMemberBatchDelActivity circleMemberBatchDelActivity, Context conText, List items, HashMap checkedStates) {
		this.activity = circleMemberBatchDelActivity;
		inflater = LayoutInflater.from(conText);
		
		// Fetched once here and reused for every row whose image is not cached yet.
		placeholderBitmap = PhoneApplication.getInstance().getBitmap(
				"icon_single_photo");

		this.items = items;
		this.checkedStates = checkedStates;
	}

	/**
	 * 返回要绘制到ListVIew的项的总数量
	 */
	public int getCount() {
		return items.size();
	}

	/**
	 * 返回当前项对应的数据
	 */
	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * 根据ListView中得项的位置知己获取应该绘制的View对象
	 * 
	 * @param position
	 *            当前项的位置
	 * @param convertView
	 *            缓存对象
	 * @param parent
	 *            绘制到的容器ListView
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ItemViewHolder holder = null;
		// Views are inflated and looked up only for a new row; a recycled row already carries its
		// holder as its tag.
		if (v == null) {
			v = inflater.inflate(R.layout.free_points_list_item, null);
			holder = new ItemViewHolder(this);
			holder.icon = (ImageView) v.findViewById(R.id.points_item_icon);
			holder.title = (TextView) v.findViewById(R.id.points_item_title);
			holder.subtitle = (TextView) v
					.findViewById(R.id.points_item_subtitle);
			holder.checkBox = (CheckBox) v.findViewById(R.id.cb_points);
			v.setTag(holder);
		} else {
			holder = (ItemViewHolder) v.getTag();
		}

		// 获得当前项对应的数据
		MessageRecord item = (MessageRecord) items.get(position);
		// A miss shows the placeholder and starts loadBitmap; a hit looks the cache up a second
		// time to set the image.
		if (CircleMemberBatchDelActivity.getController(this.activity).getBitmap(item.getTimestamp()) == null) {
			holder.icon.setImageBitmap(placeholderBitmap);
			CircleMemberBatchDelActivity.getController(this.activity).loadBitmap(CircleMemberBatchDelActivity.getCircleId(this.activity),
					item);
		} else {
			holder.icon.setImageBitmap(CircleMemberBatchDelActivity.getController(this.activity).getBitmap(
					item.getTimestamp()));
		}
		holder.title.setText(item.getExtra());
		holder.subtitle.setText(item.getSender());

		// The box is set on every bind, checked or not, because a recycled row may still show the
		// previous row's tick. get(position) boxes to Integer, so keys must be Integer positions;
		// a missing entry counts as unchecked.
		if (checkedStates.get(position) != null
				&& (Boolean) (checkedStates.get(position)) == true)
			holder.checkBox.setChecked(true);
		else
			holder.checkBox.setChecked(false);
		return v;
	}
}
