package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Message rows with avatars from a ContactPhotoLoader, which is given a notifier wrapping this
 * adapter.
 */
public class ItemListAdapter extends ArrayAdapter {
	private LayoutInflater inflater;
	private ContactPhotoLoader imageLoader;

	public ItemListAdapter(Context context, List list) {
		super(context, 0, list);
		inflater = LayoutInflater.from(context);
		imageLoader = new ContactPhotoLoader(context,
				new AdapterNotifier(this));
	}

	public void recycleImages() {
		if (imageLoader != null)
			imageLoader.clearCache();
	}

	/**
	 * Afterwards the inflater and loader are null, so the adapter cannot build new rows.
	 */
	@Override
	public void clear() {
		if (imageLoader != null) {
			imageLoader.clearCache();
			imageLoader = null;
		}
		inflater = null;
		// Items are released before super.clear(), because after it getCount() is 0.
		for (int i = 0; i < getCount(); i++) {
			ListItem listitem = (ListItem) getItem(i);
			if (listitem != null)
				listitem.release();
		}

		super.clear();

		System.gc();
		System.gc();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewgroup) {
		ListItem item = (ListItem) getItem(position);
		MessageViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(2130903163, null);
			holder = new MessageViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}
		ImageView avatarImg = holder.getAvatarView(); // 头像
		TextView titleTxt = holder.getTitleView(); // 显示名称
		TextView timeTxt = holder.getTimeView(); // 时间
		TextView txt = holder.getContentView(); // 内容
		TextView countTxt = holder.getCountView(); // 区分已读未读的数量
		ImageView unreadImg = holder.getUnreadIcon(); // 区分已读未读的图标
		ImageView attachImg = holder.getAttachmentIcon(); // 附件图标
		ImageView signImg = holder.getSignIcon(); // 签名图标

		// The signature icon shows for any status other than null or "0".
		String signStatus = item.getSignStatus(); // 获取item的签名状态
		if (signStatus == null) {
			signImg.setVisibility(View.GONE);
		} else if (signStatus.equals("0")) {
			signImg.setVisibility(View.GONE);
		} else {
			signImg.setVisibility(View.VISIBLE);
		}

		if (avatarImg != null) {
			String list[] = null;
			if (item.getRecipients() != null) {
                // The photo list is space-separated. With photo type 1 and two or more entries,
                // for example "a b", the multi-photo icon is shown.
                list = item.getRecipients().split(" ");
            }

			if (item.getKind() == 1 && list != null && list.length > 1) {
				avatarImg.setImageBitmap(AppConfig.getBitmap("icon_multi_photo"));
			} else {
				try {
					Contact contact = AppConfig.getContact(item.getAddress());
					Bitmap bitmap = null;
					// Bitmaps are cached by contact id. A missing or recycled one shows the
					// placeholder and requests a load.
					if (contact != null)
						bitmap = imageLoader
								.getCachedBitmap(Long.valueOf(contact
										.getContactId()));
					if (bitmap != null && !bitmap.isRecycled())
						avatarImg.setImageBitmap(bitmap);
					else {
						avatarImg.setImageBitmap(AppConfig
								.getBitmap("icon_single_photo"));
						imageLoader.loadPhoto(contact);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (titleTxt != null) {
			// The title falls back from display name to phone number to a fixed resource string.
			if (item.getDisplayName() != null
					&& !item.getDisplayName().equals(""))
				titleTxt.setText(item.getDisplayName());
			else if (item.getAddress() != null && !item.getAddress().equals(""))
				titleTxt.setText(item.getAddress());
			else {
				titleTxt.setText(AppConfig.getResourceString(2131427508));
			}
		}
		if (txt != null && item.getSnippet() != null) {
			// Item type 3 gets a fixed bracketed prefix before the snippet.
			if (item.getBoxType() == 3) {
				txt.setText("[\u8349\u7a3f]" + item.getSnippet());
			} else {
				txt.setText(item.getSnippet());
			}
		}
		// A time of 0 leaves the time field untouched.
		if (timeTxt != null && item.getTime() != 0L) {
			timeTxt.setText(DateFormatter.format(item.getTime(),
					0));
		}
		if (countTxt != null)
			if (item.getUnreadCount() > 0) {
				countTxt.setVisibility(View.VISIBLE);
				unreadImg.setVisibility(View.VISIBLE);
				countTxt.setText((new StringBuilder()).append(
						item.getUnreadCount()).toString());
			} else {
				countTxt.setVisibility(View.GONE);
				unreadImg.setVisibility(View.GONE);
			}
		if (attachImg != null) {
			// Any non-zero mark shows the attachment icon.
			if (item.getMark() != 0)
				attachImg.setVisibility(View.VISIBLE);
			else
				attachImg.setVisibility(View.GONE);
		}
		return convertView;
	}
}
