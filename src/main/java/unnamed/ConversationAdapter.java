package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Conversation list adapter. Avatars come from ContactPhotoLoader, which reports changes back to
 * this adapter through DataChangeNotifier.
 */
public class ConversationAdapter extends ArrayAdapter {
    private LayoutInflater inflater;

    private ContactPhotoLoader imageLoader;

    public ConversationAdapter(Context context, List items) {
        super(context, 0, items);
        inflater = LayoutInflater.from(context);
        imageLoader = new ContactPhotoLoader(context, new DataChangeNotifier(this));
    }

    /**
     * Empties the photo cache but keeps the loader, unlike clear().
     */
    public void clearCache() {
        if (imageLoader != null) {
            imageLoader.clearCache();
        }
    }

    /**
     * Drops the loader and inflater, releases every ExtendedMessage, then empties the list.
     * getView needs the inflater, so no new rows can be built after this.
     */
    @Override
    public void clear() {
        if (imageLoader != null) {
            imageLoader.clearCache();
            imageLoader = null;
        }
        inflater = null;
        for (int i = 0; i < getCount(); i++) {
            ExtendedMessage item = (ExtendedMessage) getItem(i);
            if (item != null) {
                item.release();
            }
        }
        super.clear();
        System.gc();
        System.gc();
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        MessageViewHolder viewHolder = null;
        View view = convertView;
        // When a view is recycled, the holder stored in its tag is reused.
        if (convertView == null) {
            view = inflater.inflate(2130903163, null);
            viewHolder = new MessageViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (MessageViewHolder) convertView.getTag();
        }
        ExtendedMessage msg = (ExtendedMessage) getItem(position);

        ImageView photoView = viewHolder.getAvatarView();
        TextView titleView = viewHolder.getTitleView();
        TextView timeView = viewHolder.getTimeView();
        TextView contentView = viewHolder.getContentView();
        TextView countView = viewHolder.getCountView();
        ImageView ivNotify = viewHolder.getUnreadIcon();
        ImageView ivAttachment = viewHolder.getAttachmentIcon();
        ImageView ivSign = viewHolder.getSignIcon();
        // The sign icon shows only for a non-null sign other than "0".
        String sign = msg.getSignStatus();
        if (sign == null) {
            ivSign.setVisibility(View.GONE);
        } else {
            if (sign.equals("0")) {
                ivSign.setVisibility(View.GONE);
            } else {
                ivSign.setVisibility(View.VISIBLE);
            }
        }

        if (photoView != null) {
            // For chat type 0, the contact photo is used if cached. Otherwise a default icon shows
            // while loadPhoto fetches it. Other types get the multi icon.
            if (msg.getKind() == 0) {
                // 查找出人员
                Contact contact = AppConfig.getContact(msg.getAddress());
                if (contact != null
                        && imageLoader.getCachedBitmap(Long.valueOf(contact
                        .getPhotoId())) != null) {
                    photoView.setImageBitmap(imageLoader.getCachedBitmap(Long
                            .valueOf(contact.getPhotoId())));
                } else {
                    photoView.setImageBitmap(AppConfig
                            .getBitmap("icon_single_photo"));
                    imageLoader.loadPhoto(contact);
                }
            } else {
                photoView.setImageBitmap(AppConfig.getBitmap("icon_multi_photo"));
            }
        }
        // The title falls back from display name to address, then to a string resource when both
        // are null or empty.
        if (titleView != null) {
            if (msg.getDisplayName() != null && !msg.getDisplayName().equals("")) {
                titleView.setText(msg.getDisplayName());
            } else if (msg.getAddress() != null && !msg.getAddress().equals("")) {
                titleView.setText(msg.getAddress());
            } else {
                titleView.setText(AppConfig.getResourceString(2131427508));
            }
        }
        if (contentView != null && msg.getSnippet() != null) {
            // Box type 3 gets the [草稿] prefix.
            if (msg.getBoxType() == 3) {
                contentView.setText("[草稿]" + msg.getSnippet());
            } else {
                contentView.setText(msg.getSnippet());
            }
        }
        // A time of 0 leaves the recycled view's previous text in place.
        if (timeView != null && msg.getTime() != 0) {

            timeView.setText(DateFormatter.format(msg.getTime(), 0));
        }
        if (countView != null) {
            // The unread icon follows the count view's visibility.
            if (msg.getUnreadCount() > 0) {
                countView.setVisibility(View.VISIBLE);
                ivNotify.setVisibility(View.VISIBLE);
                countView.setText("" + msg.getUnreadCount());
            } else {
                countView.setVisibility(View.GONE);
                ivNotify.setVisibility(View.GONE);
            }
        }
        if (ivAttachment != null) {
            // The attachment icon shows for any status except 2.
            if (msg.getChannelType() != 2) {
                ivAttachment.setVisibility(View.VISIBLE);
            } else {
                ivAttachment.setVisibility(View.GONE);
            }
        }
        return view;
    }
}
