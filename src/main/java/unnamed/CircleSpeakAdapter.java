/*
 * Feeds a list view with one header row for a circle, followed by one row per message. Messages
 * arrive through setMessages, which puts later batches in front, and appendMessages, which adds to
 * the end. Both mark the adapter as loaded and refresh the view. getView binds each message row
 * from ItemData fields. Avatars come from the photo cache and message pictures from the image
 * loader, with default images while those are missing. Click listeners on the header and avatar
 * receive this adapter, and openCircle starts an activity for result that carries the current
 * circle info.
 */
package unnamed;

import com.brinofen.phone.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinofen.phone.PhoneApplication;

import java.util.List;

public class CircleSpeakAdapter
	extends BaseAdapter {
	Context context;
	ContactInfo circleInfo;
	private List messages;
	private PhotoCache imageCache;
	private CircleImageLoader bitmapCache;
	private LayoutInflater inflater;
	private int maxPicHeight;
	/**
	 * Stays false until the first setMessages or appendMessages call. getView uses it so the "no
	 * messages" hint is not shown before any data has arrived.
	 */
	private boolean loaded = false;

	public CircleSpeakAdapter(final Context context,
			final ContactInfo circleInfo, final ListView listView,
			final PhotoCache dataCache, final CircleImageLoader bitmapCache) {
		loaded = false;
		this.context = context;
		this.circleInfo = circleInfo;
		this.imageCache = dataCache;
		this.bitmapCache = bitmapCache;
		this.inflater = LayoutInflater.from(this.context);
		// Full scaled screen width less 140 dp in pixels. Placeholder pictures use it as their
		// minimum height, so the empty picture area keeps about the size a real picture would
		// take.
		maxPicHeight = DensityUtil.scaledWidth(context, 1.0f)
				- DensityUtil.dipToPx(context, 140.0f);
	}

	/**
	 * Sets the placeholder background and minimum height only when the application can supply the
	 * default bitmap. Otherwise the view is left as it is.
	 */
	private void applyDefaultPic(ImageView imageView) {
		Bitmap bitmap = PhoneApplication.getInstance().getBitmap(
				"icon_speak_pic_default");
		if (bitmap != null) {
			imageView.setMinimumHeight(maxPicHeight);
			imageView.setBackgroundResource(R.drawable.icon_speak_pic_default);
		}
	}

	/**
	 * The context must be an Activity or the cast throws. The type argument doubles as the request
	 * code, and the current circleInfo travels as the "circleInfo" extra.
	 */
	final void openCircle(final String action, final int type) {
		final Intent intent = new Intent();
		intent.setFlags(67108864);
		intent.setAction(action);
		intent.putExtra("circleInfo", this.circleInfo);
		((Activity) this.context).startActivityForResult(intent, type);
	}

	public List getMessages() {
		return this.messages;
	}

	/**
	 * The first call adopts the given list itself rather than copying it. Later calls insert the
	 * new batch at index 0, so newer batches sit above older ones. A null batch after the first
	 * call returns without refreshing, though loaded is already set.
	 */
	public void setMessages(final List circleMessages) {
		loaded = true;
		if (this.messages == null) {
			this.messages = circleMessages;
		} else {
			if (circleMessages == null) {
				return;
			}
			this.messages.addAll(0, circleMessages);
		}
		super.notifyDataSetChanged();
	}

	public void setCircleInfo(final ContactInfo circleInfo) {
		this.circleInfo = circleInfo;
	}

	/**
	 * Releases each message and drops the list, so the next set or append adopts a fresh list. No
	 * refresh is triggered here.
	 */
	public void clearMessages() {
		if (this.messages != null) {
			StringUtils.releaseAll(this.messages);
			this.messages.clear();
			this.messages = null;
		}
	}

	/**
	 * Mirrors setMessages but adds at the end, and it refreshes even when the batch is null.
	 */
	public void appendMessages(final List circleSpeakList) {
		loaded = true;
		if (this.messages == null) {
			this.messages = circleSpeakList;
		} else if (circleSpeakList != null) {
			this.messages.addAll(circleSpeakList);
		}
		super.notifyDataSetChanged();
	}

	// position 0 is the circle header row
	@Override
	public int getCount() {
		// Three messages give a count of four. A null or empty list still gives one, so the header
		// always shows.
		return (this.messages == null || this.messages.isEmpty()) ? 1
				: (this.messages.size() + 1);
	}

	@Override
	public Object getItem(final int position) {
		// Row positions are shifted by one for the header. Position 2 returns messages[1].
		// Position 0, and any position past the list size, yields null.
		Object message;
		if (position == 0) {
			message = null;
		} else if (this.messages == null || this.messages.isEmpty()
				|| position > this.messages.size()) {
			message = null;
		} else {
			Logger.log("[CricleSpeakListAdapter] mCircleMsgs size "
					+ this.messages.size() + "  ,position " + position);
			message = this.messages.get(position - 1);
		}
		return message;
	}

	@Override
	public long getItemId(final int position) {
		// Both branches come to the position itself. Position 0 gives 0 either way, so the id
		// always equals the position.
		int id;
		if (this.messages == null || position != 0) {
			id = position;
		} else {
			id = 0;
		}
		return id;
	}

	@Override
	public View getView(final int position, final View convertView,
			final android.view.ViewGroup parent) {
		View row;
		if (position == 0) {
			// The header is inflated fresh on every call and never taken from convertView. This
			// keeps a recycled message row from being used as the header.
			row = this.inflater.inflate(R.layout.circle_detail_info, null);
			row.findViewById(R.id.circle_info_header)
					.setOnClickListener(new CircleMembersClickListener(
							this));
			row.findViewById(R.id.circle_info_header2)
					.setOnClickListener(new CircleDetailClickListener(this));
			// The hint needs both an empty list and a completed load, so an empty circle shows it
			// but a list that is still loading does not.
			if ((this.messages == null || this.messages.isEmpty())
					&& (loaded)) {
				row.findViewById(R.id.circle_info_none_hint).setVisibility(
						View.VISIBLE);
			} else {
				row.findViewById(R.id.circle_info_none_hint).setVisibility(
						View.GONE);
			}
		} else {
			DetailViewHolder holder;
			ItemData message;
			ImageView avatar;
			TextView name;
			TextView message_speak;
			TextView channel;
			TextView message_content;
			ImageView time;
			LinearLayout layout;
			// A recycled view that contains the header id is a header, so it cannot serve as a
			// message row and a new row is inflated instead.
			if (convertView == null
					|| convertView.findViewById(R.id.circle_info_header) != null) {
				row = this.inflater.inflate(R.layout.contacts_info_item,
						null);
				holder = new DetailViewHolder(row);
				row.setTag(holder);
			} else {
				row = convertView;
				holder = (DetailViewHolder) convertView.getTag();
			}
			message = (ItemData) this.getItem(position);
			avatar = holder.getAvatar();
			name = holder.getName();
			message_speak = holder.getSummary();
			channel = holder.getDetail();
			message_content = holder.getStatus();
			time = holder.getBadge();
			layout = holder.getContainer();
			if (message != null) {
				Bitmap value;
				String mid;
				String picName;
				// With no extra path, the single-photo default icon is used.
				if (message.getExtra() == null
						|| TextUtils.isEmpty(message.getExtra())
						|| TextUtils.isEmpty(message.getExtra())) {
					value = AppConfig.getBitmap("icon_single_photo");
					avatar.setImageBitmap(value);
				} else {
					// the cache key is the file name without extension
					final int nameStart = message.getExtra().lastIndexOf("/") + 1;
					int nameEnd = message.getExtra().lastIndexOf(".");
					if (nameEnd < nameStart) {
						nameEnd = message.getExtra().length();
					}
					mid = message.getExtra().substring(nameStart, nameEnd);
					// An extra such as "pics/u/42.png" gives the key "42". Without a dot after its
					// last slash, the whole last segment is the key. Clearing the image first drops
					// a reused row's old avatar.
					avatar.setImageBitmap(null);
					value = null;
					// The cached bitmap is used only if it exists and has not been recycled.
					// Drawing a recycled bitmap would fail, so such entries fall back to the
					// default icon.
					if (imageCache.getBitmap(mid) != null
							&& !imageCache.getBitmap(mid).isRecycled()) {
						value = imageCache.getBitmap(mid);
						avatar.setImageBitmap(value);
					} else {
						avatar.setImageBitmap(AppConfig
								.getBitmap("icon_single_photo"));
					}
				}
				avatar.setOnClickListener(new CircleMemberClickListener2(
						this, message));
				// An empty tag shows a fixed placeholder name instead of a blank.
				if (message.getTag() == null
						|| TextUtils.isEmpty(message.getTag())
						|| TextUtils.isEmpty(message.getTag())) {
					name.setText("\u533f\u540d");
				} else {
					name.setText(message.getTag());
				}
				message_speak.setText(message.getArea());
				// The number field holds the time value passed to DateFormatter. An empty value
				// clears the label so a reused row doesn't keep old text.
				if (message.getNumber() == null
						|| TextUtils.isEmpty(message.getNumber())) {
					channel.setText("");
				} else {
					channel.setText(DateFormatter.format(message.getNumber()));
				}
				final String content = message.getCompany();
				if (content != null && !TextUtils.isEmpty(content)) {
					message_content.setText(content);
					message_content.setVisibility(View.VISIBLE);
				} else {
					message_content.setText("");
					message_content.setVisibility(View.GONE);
				}
				// The picture source is the sign, or the address when the sign is null. If both
				// are empty, the picture container is hidden.
				mid = message.getSign();
				if (mid == null) {
					mid = message.getAddress();
				}
				if (mid != null && !TextUtils.isEmpty(mid)) {
					// Keys are "speakPic_" plus the hash of the source, so the same source always
					// maps to the same cache entry.
					picName = "speakPic_" + StringUtils.hash(mid);
					layout.setVisibility(View.VISIBLE);
					time.setImageBitmap(null);
					// A cached, unrecycled picture is tagged with its key and gets the loader's
					// target size as minimum height. Its placeholder background is cleared so only
					// the real picture shows.
					if (bitmapCache != null
							&& null != bitmapCache.getCachedBitmap(picName)
							&& !bitmapCache.getCachedBitmap(picName)
									.isRecycled()) {
						time.setTag(picName);
						time.setMinimumHeight(bitmapCache
								.getTargetSize(picName));
						time.setBackgroundResource(0);
						Bitmap bitmap = bitmapCache.getCachedBitmap(picName);
						time.setImageBitmap(bitmap);
					} else {
						applyDefaultPic(time);
						time.setTag(null);
						// Only the row at position 1 asks the loader to fetch pictures, and only
						// when external storage is mounted. Rows further down wait on the cache.
						if (position == 1 && bitmapCache != null
								&& AppStorageUtils.isExternalStorageMounted()) {
							bitmapCache.addTask(this.circleInfo.getGroupId(), message,
									true);
						}
					}
				} else {
					layout.setVisibility(View.GONE);
				}
			}
		}
		return row;
	}
}
