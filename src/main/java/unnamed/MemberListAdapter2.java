/*
 * List adapter over MessageRecord items that builds two kinds of rows. Records whose code is "-1"
 * become a single status-text row. All other records become invite rows with a name, a detail
 * line, an avatar, an action button and a status label. The visibility of the button and the label
 * depends on the logged-in user from AppConfig and on the record's read flag and sender. Pressing
 * the action button records a statistics event and sends the button's tagged record through
 * SendMessageTask.
 */
package unnamed;

import com.brinofen.phone.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class MemberListAdapter2 extends ProgressAdapter implements View.OnClickListener {

	private List items;
	private LayoutInflater inflater;
	private ImageCache photoCache;
	String selfNumber;
	
	public MemberListAdapter2(Context context, List items, String selfNumber, ImageCache photoCache) {
		super(context);
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.selfNumber = selfNumber;
		this.photoCache = photoCache;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Every item must be a MessageRecord, or this cast fails.
		MessageRecord message = (MessageRecord) getItem(position);
		
		View view = null;
		ItemViewHolder2 holder = null;
		TextView stateView = null;
		TextView nameView = null;
		TextView detailView = null;
		ImageView avatarView = null;
		Button actionButton = null;
		TextView timeView = null;

		// Status rows are inflated fresh each time and get no tag, so the reuse branch below never
		// reuses them; getCode must not return null here. For example, extra "Group" with sender
		// "123" shows "Group(123)".
		if (message.getCode().equals("-1")) {
			view = inflater.inflate(R.layout.list_item_circle_activity, null);
			stateView = (TextView) view.findViewById(R.id.TextViewCircleListSTate);
			String name = message.getExtra();
			if(message.getSender() != null){
				name = name + "(" + message.getSender() + ")";
			}
			stateView.setText(name);
		} else {
						
			// Only a convertView that carries a holder is reused; a status row passed back has no
			// tag, so a new invite_item view is inflated instead.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ItemViewHolder2) convertView.getTag();
				view = convertView;
			} else {
				view = inflater.inflate(R.layout.invite_item, null);
				holder = new ItemViewHolder2(view);
				view.setTag(holder);
			}
	
			nameView = holder.getNameView();
			detailView = holder.getDetailView();
			avatarView = holder.getAvatarView();
			actionButton = holder.getActionButton();
			timeView = holder.getTimeView();

			// The adapter itself handles the click; the record is set as the button's tag below,
			// so onClick can tell which row was pressed.
			actionButton.setOnClickListener(this);

			if (nameView != null) {
				if(message.getExtra() != null){
					nameView.setText(message.getExtra());
				}
				else {
					nameView.setText("匿名");
				}
			}
	
			if (detailView != null) {
				if(message.getSender() != null){
					detailView.setText(message.getSender());
				} else {
					detailView.setText("");
				}
			}
			
			if (avatarView != null) {
				// Avatars are looked up in photoCache by the record's timestamp; on a miss, the
				// default single-photo icon is shown.
				if(photoCache.getBitmap(message.getTimestamp()) != null){
					avatarView.setImageBitmap(photoCache.getBitmap(message.getTimestamp()));
				}
				else {
					avatarView.setImageBitmap(AppConfig.getBitmap("icon_single_photo"));
				}
			}
			
			if (actionButton != null) {
				
				actionButton.setTag(message);
				
				// With no user logged in, the button is hidden; otherwise it shows only for an
				// unread record whose sender is not the current user's id.
				if (AppConfig.getUserInfo() == null) {
					actionButton.setVisibility(View.GONE);
				}
				else {
					// 自己不显示加好友按钮
					if (!message.isRead() && message.getSender() != null && !message.getSender().equals(AppConfig.getUserInfo().getUserId()))
						actionButton.setVisibility(View.VISIBLE);
					else {
						actionButton.setVisibility(View.GONE);
					}
				}
			}
	
	
			if (timeView != null) {
				if (AppConfig.getUserInfo() == null){
					timeView.setVisibility(View.GONE);
				} else {
					// 已是好友且不是自己时显示已是好友字样
					if (message.isRead() && message.getSender() != null && !message.getSender().equals(AppConfig.getUserInfo().getUserId())) {
						// The label shows for a read record whose sender is not null and is not
						// the current user. For such a sender, exactly one of the button and the
						// label is visible.
						timeView.setVisibility(View.VISIBLE);
					} else
						timeView.setVisibility(View.GONE);
				}
			}
		}
		
		return view;
	}

	@Override
	public void onClick(View v) {
		
		// The event is recorded before the null check, so it is logged even when v is null.
		StatisticsHelper.recordEvent(context, "Ciraddlink");
		
		if (v != null) {
			MessageRecord message = (MessageRecord) v.getTag();
			// The tag was set in getView; a tag that is not a MessageRecord would make this cast
			// fail.
			new SendMessageTask(this).execute(message);
		}
	}
}
