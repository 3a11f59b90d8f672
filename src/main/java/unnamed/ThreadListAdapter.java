/*
 * List adapter that renders ContactInfo entries into recycled rows of contact_item_layout through
 * CallLogViewHolder. Each row shows the display name, an unseen marker, a count badge and two
 * formatted strings. It also shows a photo from the shared BitmapLoader cache, or a default icon
 * when the cache has none. release empties the list, drops the inflater and clears the bitmap
 * cache.
 */
package unnamed;

import com.brinofen.phone.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ThreadListAdapter extends BaseAdapter {
	private List items;

	private BitmapLoader imageCache;

	private LayoutInflater inflater;

	private String countFormat;

	private String timeFormat;

	public ThreadListAdapter(Context context, List items, BitmapLoader sBitmapCache) {
		// The list is stored as passed, so release empties the caller's list too.
		this.items = items;
		inflater = LayoutInflater.from(context);
		countFormat = context.getString(R.string.amount_sms);
		timeFormat = context.getString(R.string.last_contact_time);
		this.imageCache = sBitmapCache;
	}

	public void release() {
		if (items != null) {
			items.clear();
			items = null;
		}
		if (inflater != null) {
			inflater = null;
		}
		if (imageCache != null) {
			imageCache.clearCache();
			imageCache = null;
		}
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View currentView = null;
		CallLogViewHolder holder = null;

		// A new row is inflated and tagged with its holder only when no view is recycled. A
		// recycled view must carry a CallLogViewHolder tag from an earlier call.
		if (convertView == null) {
			currentView = inflater.inflate(R.layout.contact_item_layout, null);
			holder = new CallLogViewHolder(currentView);
			currentView.setTag(holder);
		} else {
			currentView = convertView;
			holder = (CallLogViewHolder) currentView.getTag();
		}
		TextView contentView = holder.getContentView();
		TextView subtitleView = holder.getSubtitleView();
		TextView nameView = holder.getNameView();
		ImageView iconView = holder.getIconView();
		ImageView statusView = holder.getStatusView();
		TextView timeView = holder.getTimeView();

		ContactInfo contactInfo = (ContactInfo) items.get(position);
		if (contentView != null) {
			contentView.setText(contactInfo.getDisplayName());
		}
		// Flags equal to 1 mark the entry unseen: the marker is shown, and the count badge is
		// hidden whatever the count.
		boolean isUnSeen = contactInfo.getFlags() == 1 ? true : false;
		if (isUnSeen) {
			statusView.setVisibility(View.VISIBLE);
		} else {
			statusView.setVisibility(View.INVISIBLE);
		}
		String count = contactInfo.getRingtone();
		int countNum = 0;
		try {
			// The count comes from getRingtone as text. Null or non-numeric text is logged and
			// counts as 0, which hides the badge.
			countNum = Integer.valueOf(count);
		} catch (Exception e) {
			AppLog.e(e.toString());
		}
		if (countNum > 0 && !isUnSeen) {
			timeView.setVisibility(View.VISIBLE);
			// Counts above 100 show "99+", as for "150"; counts from 1 to 100 show the stored
			// text, as for "7".
			if (countNum > 100) {
				timeView.setText("99+");
			} else {
				timeView.setText(count);
			}
		} else {
			timeView.setVisibility(View.INVISIBLE);
		}
		if (subtitleView != null) {
			// The subtitle uses the last name when present, otherwise the first name, both through
			// the same format string.
			if (contactInfo.getLastName() != null) {
				subtitleView.setText(String.format(countFormat, contactInfo.getLastName()));
			} else {
				subtitleView.setText(String.format(countFormat, contactInfo.getFirstName()));
			}
		}
		if (nameView != null) {
			nameView.setText(String.format(timeFormat, contactInfo.getSortKey()));
		}
		if (iconView != null) {
			// Photos are looked up by the contact's email address as the cache key.
			if(imageCache.getBitmap(contactInfo.getEmailAddress()) != null){
				iconView.setImageBitmap(imageCache.getBitmap(contactInfo.getEmailAddress()));
			}else{
				iconView.setImageBitmap(AppConfig.getBitmap("icon_single_photo"));
			}
		}
		return currentView;
	}
}
