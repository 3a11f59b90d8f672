/*
 * Shows one circle member's detail page. onCreate loads the label arrays, reads a serialized
 * MessageRecord and the circle id, and reloads the full DataRecord from AccountDataDao by the
 * record's sender. bindMember then fills the header, title buttons and avatar background, and
 * fillSections builds labelled rows under three section titles. Tapping a row's value calls the
 * number stored in its tag. The edit action opens an edit screen for a result, and a successful
 * return reloads and rebinds the member. The destroyed flag and static accessors expose state to
 * helper tasks such as the avatar loader.
 */
package com.brinofen.phone.activity;

import com.brinofen.phone.R;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.sql.SQLException;
import java.util.ArrayList;

import unnamed.AccountDataDao;
import unnamed.AppConfig;
import unnamed.CircleMemberAvatarTask;
import unnamed.ContactRecord;
import unnamed.DataRecord;
import unnamed.DateFormatter;
import unnamed.Document;
import unnamed.Logger;
import unnamed.MessageEntry;
import unnamed.MessageRecord;
import unnamed.NamedCallRecord;
import unnamed.NamedEntry;
import unnamed.NamedItem;
import unnamed.SaveCircleMemberTask;
import unnamed.SmsChoiceListener;
import unnamed.SmsMessage2;
import unnamed.StringUtils;
import unnamed.TextRecord2;

public class CircleMemberDetailActivity extends BaseActivity implements View.OnClickListener {

    private LayoutInflater inflater;

    private LinearLayout container;

    private DataRecord member;

    private String[] relationLabels;

    private String[] phoneLabels;

    private String[] addressLabels;

    private String[] emailLabels;

    private String[] imLabels;

    private String[] nameLabels;

    private String unknownLabel;

    private Resources resourcesCache;

    private String circleId;

    private ImageView avatarView;
    
    /**
     * Holds the bind-account row from the latest fillSections call; it stays null when the member
     * has no token.
     */
    private RelativeLayout mainRow = null;

    /**
     * Exposed through wasDestroyed so helper tasks can check whether the screen is already gone.
     */
    private boolean destroyed = false;

    /**
     * Inflates one unattached label/value row, and the caller adds it to a layout. An empty or
     * null label is replaced by a placeholder string.
     */
    private RelativeLayout createRow(String label, String value) {
        RelativeLayout row = (RelativeLayout) inflater.inflate(R.layout.personal_data_info_subview, null);
        // label
        TextView labelView = (TextView) row.findViewById(R.id.summari_lable);
        labelView.setText(StringUtils.isEmpty(label) ? getString(R.string.circle_member_if_blank_toast) : label);
        // value
        TextView valueView = (TextView) row.findViewById(R.id.summari_value);
        valueView.setText(value);
        return row;
    }

    @SuppressWarnings("synthetic-access")
    private void bindMember(DataRecord m) {
        // The avatar loads asynchronously and is started before the rest of the binding.
        new CircleMemberAvatarTask(this, null).execute(m);
        try {
            // The save button is hidden when a contact already exists for the member's token. A
            // lookup exception is only logged, and the button stays visible.
            if(AppConfig.getContact(m.getToken()) != null) {
                findViewById(R.id.save_contact_button).setVisibility(View.GONE);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
        // The edit button appears only for a member in state 0 or for the signed-in user's own
        // entry.
        if (m.getState() == 0|| m.getToken().equals(AppConfig.getUserInfo().getUserId())) {
            handleTitleDisplay(null, R.drawable.common_sign_head_view_problem_small, getString(R.string.circle_member_detail_title), getString(R.string.edit_title_view), R.drawable.common_btn_right);
        }else {
            handleTitleDisplay(null, R.drawable.common_sign_head_view_problem_small, getString(R.string.circle_member_detail_title), null, -1);
        }
        TextView nickView = (TextView) findViewById(R.id.tv_nick);
        String nick = m.getName();
        if (nick != null) {
            nickView.setText(nick);
        } else {
            nickView.setText(R.string.circle_member_unknown_nick);
        }
        TextView accountView = (TextView) findViewById(R.id.tv_account);
        String account = m.getToken();
        if (account != null) {
            accountView.setText(account);
        }
        TextView sumView = (TextView) findViewById(R.id.tv_summary);
        RelativeLayout avatar = (RelativeLayout) findViewById(R.id.rl_avatar);
        // State 0 gets the blank summary and background 1. State 1 shows the summary or a default
        // text and parses the background index from getUrl: "3" gives 3, while "abc" logs the
        // error and keeps 1. Any other state leaves the summary and background untouched.
        if (m.getState() == 0) {
            sumView.setText(R.string.circle_member_blank_summary);
            setBackGroundForPersonal(1, avatar);
        } else if (1 == m.getState()) {
            // summary
            if (StringUtils.isEmpty(m.getSummary())) {
                sumView.setText(getString(R.string.circle_member_filled_summary));
            } else {
                sumView.setText(m.getSummary());
            }

            // avatar background
            int index = 1;
            try {
                index = Integer.parseInt(m.getUrl());
            } catch (Exception e) {
                Logger.e(e.toString());
            }
            // set avatar background
            setBackGroundForPersonal(index, avatar);
        }

        // 填充数据
        fillSections(m);
    }

    // A single number is used directly; with several the user picks one first
    private void sendSms(boolean isSms) {
        ArrayList entries = member.getMessageEntries();
        // A null or empty number list shows a toast instead of sending.
        if (entries != null && entries.size() != 0) {
            int size = entries.size();
            if (size == 1) {
                sendSmsByActivity(((MessageEntry) entries.get(0)).getContent(), isSms);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(2131427479);
                String[] numbers = new String[size];
                for (int i = 0; i < size; i++) {
                    numbers[i] = ((MessageEntry) entries.get(i)).getContent();
                }
                // The listener receives the same numbers array shown as the dialog items, along
                // with the isSms flag.
                builder.setItems(numbers, new SmsChoiceListener(this, numbers, isSms));
                builder.setNegativeButton(2131427374, null);
                builder.create().show();
            }
        } else {
            showToast(2131427478);
        }
    }

    /**
     * Rebuilds the whole detail section. Bind account, message entries, text items and im items go
     * to infoLayout. Named items, the note, contact records and phone records go to basicLayout.
     * Named entries go to noteLayout.
     */
    private void fillSections(DataRecord m) {
        // Required because onActivityResult calls bindMember again; without it a second section
        // would be appended below the first.
        container.removeAllViews();
        LinearLayout section = (LinearLayout) inflater.inflate(R.layout.personal_info_layout, null);
        LinearLayout basicLayout = (LinearLayout) section.findViewById(R.id.basic_sub_layout);
        LinearLayout infoLayout = (LinearLayout) section.findViewById(R.id.info_sub_layout);
        LinearLayout noteLayout = (LinearLayout) section.findViewById(R.id.note_sub_layout);
        RelativeLayout row;
        String bindAccount = m.getToken();
        if (bindAccount != null && bindAccount.trim().length() > 0) {
            section.setVisibility(View.VISIBLE);
            mainRow = createRow(getString(R.string.text_weibo), bindAccount);
            TextView bindAccountView = (TextView) mainRow.findViewById(R.id.summari_value);
            bindAccountView.setOnClickListener(this);
            bindAccountView.setTag(bindAccount);
            infoLayout.addView(mainRow);
        }
        // The entries are copied into a new list so the removal below leaves the member's own list
        // unchanged.
        ArrayList excludeEntries = new ArrayList();
        if (m.getMessageEntries() != null && m.getMessageEntries().size() > 0) {
            excludeEntries.addAll(m.getMessageEntries());
        }
        // Removal relies on MessageEntry equality against a type-2 entry holding the bind account,
        // so that value is not listed twice next to mainRow.
        excludeEntries.remove(new MessageEntry(2, bindAccount));
        if (excludeEntries != null && excludeEntries.size() > 0) {
            section.setVisibility(View.VISIBLE);
            int size = excludeEntries.size();
            for (int i = 0; i < size; i++) {
                MessageEntry entry = (MessageEntry) excludeEntries.get(i);
                String text = entry.getContent();
                int label = entry.getType();
                // Type t from 1 to length-1 uses relationLabels[t-1], t ≥ length uses the unknown
                // label, and 0 uses the custom label. With 4 labels, type 2 reads index 1 and type
                // 4 shows unknown.
                if (label >= relationLabels.length) {
                    row = createRow(unknownLabel, text);
                } else if (label != 0) {
                    row = createRow(relationLabels[label - 1], text);
                } else {
                    row = createRow(entry.getCustomLabel(), text);
                }
                TextView bindAccountView = (TextView) row.findViewById(R.id.summari_value);
                // The tag carries the value, and onClick reads it back to start a call.
                bindAccountView.setOnClickListener(this);
                bindAccountView.setTag(text);
                infoLayout.addView(row);
            }
        }
        ArrayList textList = m.getTextItems();
        if (textList != null && textList.size() > 0) {
            section.setVisibility(View.VISIBLE);
            int size = textList.size();
            for (int i = 0; i < size; i++) {
                TextRecord2 text = (TextRecord2) textList.get(i);
                int label = text.getType();
                if (label >= phoneLabels.length) {
                    row = createRow(unknownLabel, text.getText());
                } else if (label != 0) {
                    row = createRow(phoneLabels[label - 1], text.getText());
                } else {
                    row = createRow(text.getCustomLabel(), text.getText());
                }
                // Text item rows get no click listener, so tapping their value does nothing.
                infoLayout.addView(row);
            }
        }
        ArrayList addressList = m.getImItems();
        if (addressList != null && addressList.size() > 0) {
            section.setVisibility(View.VISIBLE);
            int size = addressList.size();
            for (int i = 0; i < size; i++) {
                SmsMessage2 address = (SmsMessage2) addressList.get(i);
                int position = address.getType();
                // Im item types are used as zero-based indexes and -1 selects the custom label.
                // With 3 labels, type 0 reads index 0, type 2 reads index 2 and type 3 shows
                // unknown.
                if (position >= addressLabels.length) {
                    row = createRow(unknownLabel, address.getText());
                } else if (position != -1 && position < addressLabels.length) {
                    row = createRow(addressLabels[position], address.getText());
                } else {
                    row = createRow(address.getCustomLabel(), address.getText());
                }
                infoLayout.addView(row);
            }
        }
        ArrayList emailList = m.getNamedItems();
        if (emailList != null && emailList.size() > 0) {
            section.setVisibility(View.VISIBLE);
            int size = emailList.size();
            for (int i = 0; i < size; i++) {
                NamedItem email = (NamedItem) emailList.get(i);
                int position = email.getType();
                // Here a type equal to the array length still gets a label, since t from 1 to
                // length maps to emailLabels[t-1]. Every value passes through
                // DateFormatter.format.
                if (position > emailLabels.length) {
                    row = createRow(unknownLabel, DateFormatter.format(email.getName()));
                } else if (position != 0 && position <= emailLabels.length) {
                    row = createRow(emailLabels[position - 1], DateFormatter.format(email.getName()));
                } else {
                    row = createRow(email.getCustomLabel(), DateFormatter.format(email.getName()));
                }
                basicLayout.addView(row);
            }
        }
        // The note is shown under the address label string.
        String address = m.getNote();
        if (address != null && address.length() > 0) {
            section.setVisibility(View.VISIBLE);
            row = createRow(getString(R.string.circle_member_address), address);
            basicLayout.addView(row);
        }
        ArrayList namesList = m.getContactRecords();
        if (namesList != null && namesList.size() > 0) {
            section.setVisibility(View.VISIBLE);
            int size = namesList.size();
            for (int i = 0; i < size; i++) {
                ContactRecord name = (ContactRecord) namesList.get(i);
                int position = name.getType();
                // Contact records follow the same rule as message entries: 1 to length-1 indexes
                // the array, larger values are unknown and 0 is custom.
                if (position >= nameLabels.length) {
                    row = createRow(unknownLabel, name.getPhoneNumber());
                } else if (position != 0 && position < nameLabels.length) {
                    row = createRow(nameLabels[position - 1], name.getPhoneNumber());
                } else {
                    row = createRow(name.getCustomLabel(), name.getPhoneNumber());
                }
                basicLayout.addView(row);
            }
        }
        ArrayList wechatList = m.getPhoneRecords();
        if (wechatList != null && wechatList.size() > 0) {
            section.setVisibility(View.VISIBLE);
            int size = wechatList.size();
            for (int i = 0; i < size; i++) {
                NamedCallRecord wechat = (NamedCallRecord) wechatList.get(i);
                int position = wechat.getType();
                // There is no unknown branch here, so a type outside 1 to length falls back to the
                // custom label. A null nickname or number becomes empty, so null and "123" display
                // as " 123".
                if (position != 0 && position <= imLabels.length) {
                    row = createRow(imLabels[position - 1], (wechat.getNickname() == null ? "" : wechat.getNickname()) + " " + (wechat.getNumber() == null ? "" : wechat.getNumber()));
                } else {
                    row = createRow(wechat.getCustomLabel(), (wechat.getNickname() == null ? "" : wechat.getNickname()) + " " + (wechat.getNumber() == null ? "" : wechat.getNumber()));
                }
                basicLayout.addView(row);
            }
        }
        ArrayList scheduleList = m.getNamedEntries();
        if (scheduleList != null && scheduleList.size() > 0) {
            int size = scheduleList.size();
            for (int i = 0; i < size; i++) {
                NamedEntry schedule = (NamedEntry) scheduleList.get(i);
                // Entries with a null or empty name are skipped, and the section is made visible
                // only when a row is actually added.
                if (schedule.getName() == null || schedule.getName().length() == 0) {
                    continue;
                }
                section.setVisibility(View.VISIBLE);
                row = createRow(getString(R.string.circle_member_bussiness), schedule.getName());
                noteLayout.addView(row);
            }
        }
        // For each sub-layout with rows, the layout and its title are shown and the last row's
        // divider is hidden. An empty sub-layout is hidden along with its title. Each row layout
        // must therefore contain R.id.divider.
        if (infoLayout.getChildCount() > 0) {
            infoLayout.setVisibility(View.VISIBLE);
            infoLayout.getChildAt(infoLayout.getChildCount() - 1).findViewById(R.id.divider).setVisibility(View.GONE);
            section.findViewById(R.id.BasicinfoTitle).setVisibility(View.VISIBLE);
        } else {
            infoLayout.setVisibility(View.GONE);
            section.findViewById(R.id.BasicinfoTitle).setVisibility(View.GONE);
        }
        if (basicLayout.getChildCount() > 0) {
            basicLayout.setVisibility(View.VISIBLE);
            basicLayout.getChildAt(basicLayout.getChildCount() - 1).findViewById(R.id.divider).setVisibility(View.GONE);
            section.findViewById(R.id.CommunicationinfoTitle).setVisibility(View.VISIBLE);
        } else {
            basicLayout.setVisibility(View.GONE);
            section.findViewById(R.id.CommunicationinfoTitle).setVisibility(View.GONE);
        }
        if (noteLayout.getChildCount() > 0) {
            noteLayout.setVisibility(View.VISIBLE);
            noteLayout.getChildAt(noteLayout.getChildCount() - 1).findViewById(R.id.divider).setVisibility(View.GONE);
            section.findViewById(R.id.NoteinfoTitle).setVisibility(View.VISIBLE);
        } else {
            noteLayout.setVisibility(View.GONE);
            section.findViewById(R.id.NoteinfoTitle).setVisibility(View.GONE);
        }
        // The section is added in every case, even when all three sub-layouts are hidden.
        container.addView(section);
    }

    /**
     * These accessors let helper tasks read private state; getMember returns the current member
     * field, which can be null after onDestroy.
     */
    public static DataRecord getMember(CircleMemberDetailActivity activity) {
        return activity.member;
    }

    public static boolean wasDestroyed(CircleMemberDetailActivity activity) {
        return activity.destroyed;
    }

    public static String getCircleId(CircleMemberDetailActivity activity) {
        return activity.circleId;
    }

    public static Resources getResourcesCache(CircleMemberDetailActivity activity) {
        return activity.resourcesCache;
    }

    public static ImageView getAvatarView(CircleMemberDetailActivity activity) {
        return activity.avatarView;
    }

    protected void handleTitleAction(int actionId) {
        // Action 2 opens the edit screen with request code 303 and action 1 closes; any other
        // action is ignored.
        if (2 == actionId) {
            // 编辑
            Intent intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.EDIT_CRICLE_MEMBER");
            intent.putExtra("circle_member", member);
            intent.putExtra("cricleId", circleId);
            startActivityForResult(intent, 303);
        } else if (1 == actionId) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 303 with result 302 and a non-null extra reloads the member. This
        // "circle_member" extra is a String account id, unlike the serialized record read in
        // onCreate.
        if (requestCode == 303) {
            if (resultCode == 302) {
                if (data != null) {
                    String accountId = data.getStringExtra("circle_member");
                    if (accountId != null) {
                        try {
                            // When loadMember throws, the assignment never happens and the current
                            // member stays bound.
                            member = AccountDataDao.getInstance().loadMember(accountId, circleId);
                            if (member != null) {
                                Intent intent = new Intent();
                                intent.putExtra("circle_member", member.toSerializable());
                                // Result 200 hands the reloaded member back to whoever opened this
                                // screen.
                                setResult(200, intent);
                                bindMember(member);
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // super is called for every request code and result, whether or not a reload happened.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onClick(View v) {
        int viewId = v.getId();
        if (R.id.send_msm == viewId) {
        	sendSms(true);
        } else if (R.id.send_mms == viewId) {
        	// MMS sending goes through sendSms(false) only when AppConfig.showPhotos is set;
        	// otherwise the authorization dialog is shown.
        	if(AppConfig.showPhotos){
        		sendSms(false);
        	}else{
        		showCheckAuthDialog();
        	}
        } else if (R.id.save_contact_button == viewId) {
            new SaveCircleMemberTask(this).execute();
        } else if (R.id.summari_value == viewId) {
            String bindAccount = (String) v.getTag();
            if (bindAccount != null) {
                startCalling(bindAccount);
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.index_info);
        // The label arrays must be loaded before bindMember runs, because fillSections indexes
        // them.
        resourcesCache = getResources();
        inflater = getLayoutInflater();

        container = (LinearLayout) findViewById(R.id.firstmen_content);

        // label table
        relationLabels = resourcesCache.getStringArray(R.array.entry_label);
        phoneLabels = resourcesCache.getStringArray(R.array.msm_label);
        addressLabels = resourcesCache.getStringArray(R.array.address_label);
        emailLabels = resourcesCache.getStringArray(R.array.email_label);
        imLabels = resourcesCache.getStringArray(R.array.circle_member_im_table);
        nameLabels = resourcesCache.getStringArray(R.array.name_label);

        avatarView = (ImageView) findViewById(R.id.avano);
        // unknown
        unknownLabel = getString(R.string.personal_info_label_unknown);
        // The listeners are registered before the intent checks, so they stay attached even on
        // screens that finish right away.
        findViewById(R.id.send_msm).setOnClickListener(this);
        findViewById(R.id.send_mms).setOnClickListener(this);
        findViewById(R.id.save_contact_button).setOnClickListener(this);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // Only the record's sender is used, together with the circle id, to reload the full member
        // from the DAO.
        MessageRecord m = (MessageRecord) intent.getSerializableExtra("circle_member");
        if (m == null) {
            finish();
            return;
        }
        circleId = intent.getStringExtra("cricleId");
        if (circleId == null) {
            finish();
            return;
        }
        AccountDataDao dao = null;
        try {
            dao = AccountDataDao.getInstance();
            // A SQLException is only logged, leaving member null so the check below closes the
            // screen.
            member = dao.loadMember(m.getSender(), circleId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (member == null) {
            finish();
            return;
        }
        bindMember(member);

    }

    protected void onDestroy() {
        // The flag is set before super.onDestroy so helper tasks see it as early as possible.
        destroyed = true;
        super.onDestroy();
        inflater = null;
        container = null;

        if (member != null) {
            member.release();
            member = null;
        }
        // The six label arrays are handed to releaseStringArray before their references are
        // dropped.
        releaseStringArray(relationLabels);
        releaseStringArray(phoneLabels);
        releaseStringArray(addressLabels);
        releaseStringArray(emailLabels);
        releaseStringArray(imLabels);
        releaseStringArray(nameLabels);
        unknownLabel = null;
        resourcesCache = null;
    }

    /**
     * Documents pushed to this screen are ignored.
     */
    protected void onUpdateUI(Document document) {
    }
    
	@Override
	public void onError(String code, Exception exception) {
		// Error code "600001" opens AuthCodeActivity; every other code gets the default handling.
		if("600001".equals(code)){
			startAction(AuthCodeActivity.class);
		}else{
			super.onError(code, exception);
		}
	}
}
