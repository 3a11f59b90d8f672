/*
 * List adapter for ContactActivity's contact list; count, items and selection maps are read from
 * the activity on every call, so the adapter keeps no copy of its own. getView reuses a
 * ListItemHolder per row and fills it in steps. These are the title colour from the sort letter,
 * the check box for the multi-select modes, and title, subtitle and number text, either with
 * MatchInfo highlights or from the best plain number. Then come mode-5 group details, the avatar
 * from the shared photo loader, a delete icon for favourites and a SIM badge. The constructor
 * installs that photo loader on the activity, with a refresh callback that points back to this
 * adapter.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinofen.phone.activity.ContactActivity;

import java.util.List;

public class ContactAdapter extends BaseAdapter {
    final ContactActivity activity;
    private Bitmap defaultPhoto;
    /**
     * One builder shared by every row; it is cleared before each use, so spans from a previous row
     * never carry over.
     */
    private SpannableStringBuilder builder = new SpannableStringBuilder();

    public ContactAdapter(ContactActivity activity) {
        this.activity = activity;
        this.defaultPhoto = AppConfig.getBitmap("icon_single_photo");
        ContactActivity.setContactLoader(this.activity, new ContactPhotoLoader(activity, new ContactRefreshCallback(this, activity)));
    }

    @Override
    public int getCount() {
        return ContactActivity.getAllContacts(activity).size();
    }

    @Override
    public Object getItem(int position) {
        return ContactActivity.getAllContacts(activity).get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ListItemHolder holder;
        // A recycled view without a holder tag is treated like a fresh one and inflated again.
        if (convertView == null || convertView.getTag() == null) {
            convertView = activity.getLayoutInflater().inflate(2130903148, null);
            holder = new ListItemHolder(this);
            holder.avatarView = (ImageView) convertView.findViewById(2131624448);
            holder.badgeView = (ImageView) convertView.findViewById(2131624464);
            // This default badge image is replaced by a resource image whenever the badge is shown
            // further down.
            holder.badgeView.setImageBitmap(AppConfig.getBitmap("icon_x_sign"));
            holder.titleView = (TextView) convertView.findViewById(2131624296);
            holder.subtitleView = (TextView) convertView.findViewById(2131624441);
            holder.detailView = (TextView) convertView.findViewById(2131624450);
            holder.deleteView = (ImageView) convertView.findViewById(2131624467);
            holder.checkBox = (CheckBox) convertView.findViewById(2131624468);
            convertView.setTag(holder);
        } else {
            holder = (ListItemHolder) convertView.getTag();
        }

        final Contact contact = (Contact) ContactActivity.getAllContacts(activity).get(position);
        String contactName = contact.getName();

        String sortKey = contact.getSortLetter();
        // An empty sort letter picks one colour list; null or any other letter picks the second.
        if (sortKey != null) {
            Logger.debug(sortKey);

            if ("".equals(sortKey)) {
                holder.titleView.setTextColor(activity.getResources().getColorStateList(2131230798));
            } else {
                holder.titleView.setTextColor(activity.getResources().getColorStateList(2131230794));
            }
        } else {
            holder.titleView.setTextColor(activity.getResources().getColorStateList(2131230794));
        }

        final List<MessageEntry> numbers = contact.getPhoneNumbers();

        // Modes 3, 6 and 7 tick by raw contact id in the selected-group map; a missing entry reads
        // as unticked. Visibility 0 is View.VISIBLE.
        if (3 == ContactActivity.getMode
                (activity) || 6 == ContactActivity.getMode
                (activity) || 7 == ContactActivity.getMode(activity)) {
            holder.checkBox.setVisibility(0);

            boolean selected = ContactActivity.getSelectedGroupIds(activity).get(contact.getRawContactId()) == null ? false : (Boolean) ContactActivity.getSelectedGroupIds(activity).get(contact.getRawContactId());
            holder.checkBox.setChecked(selected);
        } else if (2 == ContactActivity.getMode(activity) || 8 == ContactActivity.getMode(activity)) {
            holder.checkBox.setVisibility(0);
            String key = contact.getRawContactId() + " " + numbers.get(0).getContent();
            boolean selected = ContactActivity.getSelectedSmsKeys(activity).get(key) == null ? false : (Boolean) ContactActivity.getSelectedSmsKeys(activity).get(key);
            holder.checkBox.setChecked(selected);
        }

        String token = null;
        // Badges need showPhotos on and the contact's SIM slot set to "1" or "2"; token stays null
        // unless a chosen number supplies one.
        boolean showBadgeView = AppConfig.showPhotos &&
                ("1".equals(contact.getSimSlot()) || "2".equals(contact.getSimSlot()));

        if (ContactActivity.isContactsSelectionLocked(activity)) {
            // With this flag on, each row takes the MatchInfo stored at the same position in the
            // activity's extras list, so both lists must line up.
            MatchInfo matchInfo = (MatchInfo) ContactActivity.getContactExtras(activity).get(position);
            builder.clear();
            if (contactName != null && contactName.trim().length() > 0) {
                final List<TextRange> textRanges = matchInfo.ranges;
                // With match ranges the title stays plain at 120 px wide and the ranges colour the
                // detail text shown as subtitle, so each range indexes into getDetail, not the
                // name.
                if (textRanges != null && textRanges.size() > 0) {
                    holder.titleView.setText(contactName);
                    holder.titleView.setMaxWidth(120);
                    builder.append(contact.getDetail());
                    for (TextRange r : textRanges) {
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.BLUE);
                        builder.setSpan(span, r.start, r.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.subtitleView.setText(builder);
                    holder.subtitleView.setVisibility(0);
                } else {
                    // Without ranges the title widens to 1000 when getLastMode exceeds 320, else
                    // 200, and the subtitle is filled but hidden; visibility 4 is View.INVISIBLE,
                    // which keeps its space. A nameEnd of 0 or more colours the name from
                    // nameStart to nameEnd.
                    if (ContactActivity.getLastMode(activity) > 320) {
                        holder.titleView.setMaxWidth(1000);
                    } else {
                        holder.titleView.setMaxWidth(200);
                    }
                    holder.subtitleView.setText(contact.getDetail());
                    if (matchInfo.nameEnd >= 0) {
                        builder.append(contactName);
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.BLUE);
                        builder.setSpan(span, matchInfo.nameStart, matchInfo.nameEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.titleView.setText(builder);
                    } else {
                        holder.titleView.setText(contactName);
                    }
                    holder.subtitleView.setVisibility(4);
                }
            }
            if (numbers != null && numbers.size() > 0) {
                // The matched number sits at matchInfo.index and its token decides the badge;
                // numberStart to numberEnd colours the matched digits.
                final MessageEntry entry = numbers.get(matchInfo.index);
                String number = entry.getContent();
                token = entry.getToken();
                if(matchInfo.numberEnd >= 0){
                    builder.clear();
                    builder.append(number);
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.BLUE);
                    builder.setSpan(span, matchInfo.numberStart, matchInfo.numberEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.detailView.setText(builder);
                } else {
                    holder.detailView.setText(number);
                }
                // A contact whose name is null or only spaces shows its number as title instead.
                if (contactName == null || contactName.trim().length() == 0) {
                    holder.titleView.setText(number);
                }
            } else {
                holder.detailView.setText("");
                if (contactName == null || contactName.trim().length() == 0) {
                    holder.titleView.setText("");
                }
            }
        } else {
            holder.titleView.setMaxWidth(1000);

            if (contactName != null && contactName.trim().length() > 0) {
                holder.subtitleView.setVisibility(4);
                holder.titleView.setText(contactName);
            }
            if (numbers != null && numbers.size() > 0) {
                // Prefer a SIM-tagged number when badges are shown, otherwise the first valid phone number.
                String number = numbers.get(0).getContent();
                // The start value is the first entry's content, kept when no entry qualifies. With
                // badges on, only an entry whose sender is "1" or "2" is taken, along with its
                // token; otherwise the first entry PhoneNumberChecker accepts is taken and token
                // stays null. E.g. entries (sender "0", "111") and (sender "2", "222") with badges
                // give "222".
                for (final MessageEntry entry : numbers) {
                    if (entry != null && entry.getContent() != null && entry.getContent().length() > 0) {
                        if (showBadgeView) {
                            if (!"1".equals(entry.getSender()) && !"2".equals(entry.getSender())) {
                                continue;
                            }
                            number = entry.getContent();
                            token = entry.getToken();
                            break;
                        } else if (!PhoneNumberChecker.isPhoneNumber(entry.getContent())) {
                            continue;
                        } else {
                            number = entry.getContent();
                            break;
                        }
                    }
                }
                if (!StringUtils.isEmpty(number)) {
                    holder.detailView.setText(number);
                    if (contactName == null || contactName.trim().length() == 0) {
                        holder.titleView.setText(number);
                    }
                }
            } else {
                holder.detailView.setText("");
                if (contactName == null || contactName.trim().length() == 0) {
                    holder.titleView.setText("");
                }
            }
        }
        // Mode 5 overrides the detail line by group: id -1 shows the first email, id -2 the first
        // address with its label; these lists must hold at least one entry.
        if (ContactActivity.getMode(activity) == 5) {
            if (-1L == ContactActivity.getCurrentGroup(activity).getId()) {
                holder.detailView.setText(contact.getEmails().get(0).getText());
            } else if (-2L == ContactActivity.getCurrentGroup(activity).getId()) {
                final SmsMessage2 address = (SmsMessage2) contact.getAddresses().get(0);
                final int labelIndex = address.getType();
                String detail = "";
                // The address type picks the label: above the section count only the text is
                // shown; -1 or exactly the count uses the custom label when it is non-empty; any
                // other value indexes the section strings. E.g. with 3 sections, type 1 gives
                // "sections[1]: text" and type 3 goes to the custom label.
                if (labelIndex > ContactActivity.getSectionStrings(activity).length) {
                    detail = detail + address.getText();
                } else if (labelIndex == -1 || labelIndex >= ContactActivity.getSectionStrings(activity).length) {
                    if (address.getLabel() == null || address.getLabel().length() == 0) {
                        detail = detail + address.getText();
                    } else {
                        detail = address.getLabel() + ": " + address.getText();
                    }
                } else {
                    detail = ContactActivity.getSectionStrings(activity)[labelIndex] + ": " + address.getText();
                }
                holder.detailView.setText(detail);
            }
        }

        // Cached photos are keyed by raw contact id. Without one, the default photo shows now and
        // a load is queued only when the contact has a non-zero photo id or hasPhoto "1".
        if (ContactActivity.getContactLoader(activity).getCachedBitmap(contact.getRawContactId()) != null) {
            holder.avatarView.setImageBitmap(ContactActivity.getContactLoader(activity).getCachedBitmap(contact.getRawContactId()));
        } else {
            holder.avatarView.setImageBitmap(defaultPhoto);
            if (contact.getPhotoId() != 0L || "1".equals(contact.getHasPhoto())) {
                ContactActivity.getContactLoader(activity).loadPhoto(contact);
            }
        }
        // The delete icon appears only for favourites on the contacts tab in mode 1, with
        // showPhotos on and the selection flag off; its tag carries the position and clicks go to
        // the activity. Visibility 8 is View.GONE.
        if (AppConfig.showPhotos && ContactActivity.getMode(activity) == 1
                && contact.isFavorite()
                && !ContactActivity.isContactsSelectionLocked(activity)
                && ContactActivity.isContactsTabSelected(activity)
                ) {
            holder.deleteView.setVisibility(0);
            holder.deleteView.setTag(position);
            holder.deleteView.setOnClickListener(activity);
        } else {
            holder.deleteView.setVisibility(8);
        }
        // Token "1" picks one badge image and any other non-empty token the other; without a badge
        // the view goes invisible but keeps its space.
        if (showBadgeView && !StringUtils.isEmpty(token)) {
            holder.badgeView.setVisibility(0);
            if ("1".equals(token)) {
                holder.badgeView.setImageResource(2130837819);
            } else {
                holder.badgeView.setImageResource(2130837820);
            }
        } else {
            holder.badgeView.setVisibility(4);
        }

        return convertView;
    }

}
