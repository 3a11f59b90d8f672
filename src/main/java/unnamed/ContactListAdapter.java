/*
 * Feeds the contact list from ContactActivity's group list, building one row per Contact and
 * reusing rows through a RowViewHolder kept in the view tag. The constructor installs a
 * ContactPhotoLoader on the activity, and getView then reads cached photos from it and asks it to
 * load missing ones. getView has two branches. When isGroupsSelectionLocked is true, it uses the
 * MatchInfo at the same position in getGroupExtras to colour the matched ranges in the name,
 * search text and number. Otherwise it shows the plain name and status, with a text colour chosen
 * from the contact's flags.
 */
package unnamed;

import com.brinofen.phone.R;

import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinofen.phone.activity.ContactActivity;

import java.util.Iterator;
import java.util.List;

public class ContactListAdapter extends BaseAdapter {
	final ContactActivity activity;
	/**
	 * One builder is shared by every row that gets highlighting, so each use clears it before
	 * appending new text.
	 */
	private SpannableStringBuilder text;
	private Bitmap placeholder;

	public ContactListAdapter(ContactActivity contactactivity) {
		text = new SpannableStringBuilder();
		// Shown in the icon view until the loader has a cached bitmap for the contact.
		placeholder = AppConfig.getBitmap("icon_single_photo");
		activity = contactactivity;
		// This must run before the first getView, because getView reads the loader back through
		// getGroupLoader.
		com.brinofen.phone.activity.ContactActivity.setGroupLoader(contactactivity,
			   new ContactPhotoLoader(contactactivity, new ContactDataListener(this, contactactivity)));
	}

	public int getCount() {
		return com.brinofen.phone.activity.ContactActivity.getAllGroups(activity).size();
	}

	public Object getItem(int i) {
		return com.brinofen.phone.activity.ContactActivity.getAllGroups(activity).get(i);
	}

	/**
	 * The id is just the position, so ids are not stable across list changes.
	 */
	public long getItemId(int i) {
		return (long) i;
	}

	public View getView(int i, View view, ViewGroup parent) {
		RowViewHolder holder;
		
		// A recycled view without a tag is inflated again, so every row that reaches the binding
		// code has a holder.
		if (view == null || view.getTag() == null) {
			view = activity.getLayoutInflater().inflate(R.layout.contact_item, null);
			holder = new RowViewHolder(this);
			holder.iconView = (ImageView) view.findViewById(R.id.iv_icon);
			holder.photoView = (ImageView) view.findViewById(R.id.iv_customer);
			// This default image is replaced later with a1 or a2, or the view is hidden, depending
			// on the sign type.
			holder.photoView.setImageBitmap(AppConfig.getBitmap("icon_x_sign"));
			holder.nameView = (TextView) view.findViewById(R.id.name);
			holder.phoneView = (TextView) view.findViewById(R.id.type);
			holder.checkView = (ImageView) view.findViewById(R.id.photoswitch);
			holder.statusView = (TextView) view.findViewById(R.id.status);
			view.setTag(holder);
		} else {
			holder = (RowViewHolder) view.getTag();
		}

		Contact contact = (Contact) com.brinofen.phone.activity.ContactActivity.getAllGroups(activity).get(i);
		String name = contact.getName();
		List entries = contact.getEntries();
		if (com.brinofen.phone.activity.ContactActivity.isGroupsSelectionLocked(activity)) {
			// The extras list must have a MatchInfo for every group position, because it is
			// indexed with the same i as getAllGroups.
			MatchInfo matchinfo = (MatchInfo) com.brinofen.phone.activity.ContactActivity.getGroupExtras(activity).get(i);
			
			text.clear();
			if (name != null && name.trim().length() > 0) {
				List rangelist = matchinfo.ranges;
				// If ranges exist, the name is shown plain and capped at 120, and the search text
				// is shown with each range coloured. For example, range (0,3) colours characters 0
				// to 2.
				if (rangelist != null && rangelist.size() > 0) {
					holder.nameView.setText(name);
					holder.nameView.setMaxWidth(120);
					
					text.append(contact.getSearchText());
					for (Iterator iterator = rangelist.iterator(); iterator.hasNext();)
					{
						TextRange textrange = (TextRange) iterator.next();
						text.setSpan(new ForegroundColorSpan(-16776961), textrange.start, textrange.end, 33);
					}

					holder.phoneView.setText(text);
					holder.phoneView.setVisibility(View.VISIBLE);
				} else {
					// Without ranges, the name width depends on getLastMode: above 320 it is 1000,
					// otherwise 200. The phone line is then hidden.
					if (com.brinofen.phone.activity.ContactActivity.getLastMode(activity) > 320)
						holder.nameView.setMaxWidth(1000);
					else
						holder.nameView.setMaxWidth(200);
					
					holder.phoneView.setText(contact.getSearchText());
					// A negative nameEnd means the name had no match, so it is shown unstyled.
					if (matchinfo.nameEnd >= 0) {
						text.append(name);
						text.setSpan(new ForegroundColorSpan(-16776961), matchinfo.nameStart, matchinfo.nameEnd, 33);
						
						holder.nameView.setText(text);
					} else {
						holder.nameView.setText(name);
					}
					
					holder.phoneView.setVisibility(View.INVISIBLE);
				}
			}
			
			if (entries != null && entries.size() > 0) {
				// entryIndex chooses which entry's content is shown, so it must be a valid index
				// into entries.
				String s = ((MessageEntry) entries.get(matchinfo.entryIndex)).getContent();
				if (matchinfo.numberEnd >= 0) {
					// The builder is cleared again because it may still hold the highlighted name
					// just handed to nameView.
					text.clear();
					text.append(s);
					text.setSpan(new ForegroundColorSpan(-16776961), matchinfo.numberStart, matchinfo.numberEnd, 33);
					
					holder.statusView.setText(text);
				} else {
					holder.statusView.setText(contact.getStatus());
				}
				
				// A contact with no name shows the content of its matched entry in the name slot.
				if (name == null || name.trim().length() == 0)
					holder.nameView.setText(s);
			} else {
				holder.statusView.setText(contact.getStatus());
				if (name == null || name.trim().length() == 0)
					holder.nameView.setText("(未知)");
			}
		} else {
			holder.nameView.setMaxWidth(1000);
			String flags;
			
			flags = contact.getFlags();
			if (flags != null) {
				// Only an exact match on this flags string picks the lock colour selector; any
				// other value, or null, uses the normal contact selector.
				if ("1110111111".equals(flags))
					holder.nameView.setTextColor(activity.getResources().getColorStateList(R.color.lock_font_color_selector));
				else
					holder.nameView.setTextColor(activity.getResources().getColorStateList(R.color.contacty_font_color_selector));
			} else {
				holder.nameView.setTextColor(activity.getResources().getColorStateList(R.color.contacty_font_color_selector));
			}
			
			// With a non-empty name the phone line is hidden. An empty name is filled in below
			// from the first entry or the placeholder.
			if (name != null && name.trim().length() > 0) {
				holder.phoneView.setVisibility(View.INVISIBLE);
				holder.nameView.setText(name);
			}
			
			if (entries != null && entries.size() > 0) {
				// A null status is replaced by the empty-status string resource only when the
				// contact has entries.
				if (contact.getStatus() != null) {
					holder.statusView.setText(contact.getStatus());
				} else {
					holder.statusView.setText(R.string.contact_activity_status_empty);
				}
				
				if (name == null || name.trim().length() == 0)
					holder.nameView.setText(((MessageEntry) entries.get(0)).getContent());
			} else {
				holder.statusView.setText(contact.getStatus());
				if (name == null || name.trim().length() == 0)
					holder.nameView.setText("(未知)");
			}
		}

		// Photos are cached by raw contact id, boxed as a Long; a cache hit is used directly and
		// no load is requested.
		if(com.brinofen.phone.activity.ContactActivity.getGroupLoader(activity).getCachedBitmap(Long.valueOf(contact.getRawContactId())) != null) {
			holder.iconView.setImageBitmap(com.brinofen.phone.activity.ContactActivity.getGroupLoader(activity).getCachedBitmap(Long.valueOf(contact.getRawContactId())));
		} else {
			holder.iconView.setImageBitmap(placeholder);
			// A load is requested only when the contact has a nonzero photo id or photo flag "1";
			// otherwise the placeholder stays.
			if (contact.getPhotoId() != 0L || "1".equals(contact.getPhotoFlag())) {
				com.brinofen.phone.activity.ContactActivity.getGroupLoader(activity).loadPhoto(contact);
			}
		}
		
		// The check icon appears only when photos are enabled, mode is 1, the contact is
		// selectable and contact selection is unlocked. Its position tag lets the activity's click
		// handler find the row.
		if(AppConfig.showPhotos && com.brinofen.phone.activity.ContactActivity.getMode(activity) == 1 && contact.isSelectable() && !com.brinofen.phone.activity.ContactActivity.isContactsSelectionLocked(activity)) {
			holder.checkView.setVisibility(View.VISIBLE);
			holder.checkView.setTag(Integer.valueOf(i));
			holder.checkView.setOnClickListener(activity);
		} else {
			holder.checkView.setVisibility(View.GONE);
		}
		
		// Sign type 1 or 2 shows the sign image: a1 when the sign state is "1", otherwise a2. Any
		// other type hides it but keeps its layout space.
		if ("1".equals(contact.getSignType()) || "2".equals(contact.getSignType())) {
			holder.photoView.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty((CharSequence) contact.getSignState()) && contact.getSignState().equals("1")) {
				holder.photoView.setImageResource(R.drawable.a1);
			} else {
				holder.photoView.setImageResource(R.drawable.a2);
			}
		} else {
			holder.photoView.setVisibility(View.INVISIBLE);
		}
		return view;
	}
}
