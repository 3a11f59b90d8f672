/*
 * Shows the signed-in user's own contact card and offers editing and sign-out. onCreate loads the
 * label arrays and the card, taking it from the launching intent or from the account store by the
 * configured phone number. It then calls refreshPersonalInfo, which fills the header and has
 * populateSections rebuild the detail sections. The edit title action opens an editor for result,
 * and a successful return reloads the card and rebuilds every view. Sign-out uses operation id
 * 101013 throughout: the confirm dialog, the unregister request sent from its OK handler, and the
 * server reply handled in onUpdateUI.
 */
package com.brinofen.phone.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinofen.phone.PhoneApplication;
import com.brinofen.phone.R;

import java.util.ArrayList;

import unnamed.ActiveActionResult;
import unnamed.AccountDataDao;
import unnamed.AppConfig;
import unnamed.CallItem;
import unnamed.ContactRecord;
import unnamed.DateFormatter;
import unnamed.DestroySdkTask;
import unnamed.Document;
import unnamed.IndexedItem;
import unnamed.MessageEntry;
import unnamed.NamedCallRecord;
import unnamed.NamedEntry;
import unnamed.NamedItem;
import unnamed.ServerRequests;
import unnamed.SmsMessage2;
import unnamed.StatisticsHelper;
import unnamed.StringUtils;
import unnamed.TextRecord2;

public class AccountSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Card being displayed. It comes from the intent or the account store, is replaced after a
     * successful edit, and has clear() called on it in onDestroy.
     */
    private CallItem personalCard;
    private LinearLayout container;
    private LayoutInflater inflater;
    private String defaultName;
    /**
     * Label arrays filled in onCreate and looked up by an entry's type. Each section below turns a
     * type into an index its own way, so the arrays must be loaded before refreshPersonalInfo
     * first runs.
     */
    private String[] firstLabels;
    private String[] secondLabels;
    private String[] thirdLabels;
    private String[] fourthLabels;
    private String[] fifthLabels;
    private String[] sixthLabels;
    private Resources resources;
    /**
     * True only when the launching intent's which_view extra is exactly "1". Both the title back
     * action and the back key then open SwitchActivity before finishing.
     */
    private boolean returnToSwitch;

    /**
     * Inflates one label/value row. A null or empty label falls back to the tip_field_max_char
     * string, so rows built from an entry's own empty label still show text. The value is set as
     * given, even when null.
     */
    private RelativeLayout createItemView(String label, String value) {
        RelativeLayout vg = (RelativeLayout) inflater.inflate(R.layout.detail_item, null);
        TextView labelText = (TextView) vg.findViewById(R.id.dialer_detail_item_title);
        labelText.setText(StringUtils.isEmpty(label) ? getString(R.string.tip_field_max_char) : label);
        TextView valueText = (TextView) vg.findViewById(R.id.dialer_detail_item_phone_email);
        valueText.setText(value);
        return vg;
    }

    /**
     * Fills the header and then the sections. It reads personalCard directly, so the field must be
     * non-null; onCreate finishes the activity instead of calling this when no card exists.
     */
    private void refreshPersonalInfo() {
        TextView name = (TextView) findViewById(R.id.dialer_personal_name);
        String fullName = personalCard.getDisplayName();

        if (!StringUtils.isEmpty(fullName)) {
            name.setText(fullName);
        } else {
            name.setText(defaultName);
        }
        TextView phone = (TextView) findViewById(R.id.dialer_personal_phone_number);
        // The number shown comes from AppConfig, not from the card. When it is null, the view
        // keeps whatever text the layout gave it.
        String phoneStr = AppConfig.getInstance().getPhoneNumber();

        if (phoneStr != null) {
            phone.setText(phoneStr);
        }
        LinearLayout detail = (LinearLayout) findViewById(R.id.dialer_person_detail_top);
        IndexedItem br = personalCard.getBackgroundInfo();

        // A card without background info uses index 1.
        if (br != null) {
            setBackGroundForPersonal(br.getIndex(), detail);
        } else {
            setBackGroundForPersonal(1, detail);
        }
        loadAvatar();
        populateSections(personalCard);
    }

    /**
     * Removes all existing views first, so repeated calls after an edit replace the sections
     * instead of stacking them. Every row goes into one inflated layout with three sections:
     * phones, emails and IMs in the first; dates, group, related contacts and special dates in the
     * second; signatures in the third.
     */
    private void populateSections(CallItem personalCard) {
        container.removeAllViews();

        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.personal_detail_item, null);
        LinearLayout phoneSec = (LinearLayout) ll.findViewById(R.id.dialer_detail_item_section_phone);
        LinearLayout smsSec = (LinearLayout) ll.findViewById(R.id.dialer_detail_item_section_mms);
        LinearLayout webSec = (LinearLayout) ll.findViewById(R.id.dialer_detail_item_section_web_details);

        // -----------------------------------------------------------------------------------------------
        // Build section: Calling
        // -----------------------------------------------------------------------------------------------
        ArrayList<MessageEntry> phoneNumbers = new ArrayList<MessageEntry>();

        // Copies into a fresh list so the card's own phone list is never changed here.
        if (personalCard.getPhones() != null && personalCard.getPhones().size() > 0) {
            phoneNumbers.addAll(personalCard.getPhones());
        }

        if (phoneNumbers != null && phoneNumbers.size() > 0) {
            ll.setVisibility(View.VISIBLE);
            final int size = phoneNumbers.size();

            for (int i = 0; i < size; i++) {
                final MessageEntry phone = phoneNumbers.get(i);
                String number = phone.getNumber();

                // The user's own configured number is skipped, since the header already shows it.
                // A null number is still listed.
                if ((number == null) || (!number.equals(AppConfig.getInstance().getPhoneNumber()))) {
                    RelativeLayout itemView;
                    int type = phone.getType();

                    // Type 0 uses the entry's own label, and types 1 to length-1 use
                    // firstLabels[type - 1]. Anything at or beyond the array length gets
                    // defaultName. For example, with five labels, type 2 shows firstLabels[1] and
                    // type 5 shows defaultName.
                    if (type >= firstLabels.length) {
                        itemView = createItemView(defaultName, number);
                    } else {
                        if (type == 0) {
                            itemView = createItemView(phone.getLabel(), number);
                        } else {
                            itemView = createItemView(firstLabels[type - 1], number);
                        }
                    }
                    TextView phoneView = (TextView) itemView.findViewById(R.id.dialer_detail_item_phone_email);
                    // The number rides on the value view's tag; onClick reads it back and starts a
                    // call. Only phone rows get this listener.
                    phoneView.setOnClickListener(this);
                    phoneView.setTag(number);
                    phoneSec.addView(itemView);
                }
            }
        }
        // -----------------------------------------------------------------------------------------------
        // Build section: Emails
        // -----------------------------------------------------------------------------------------------
        ArrayList<TextRecord2> mEmails = personalCard.getEmails();

        if (mEmails != null && mEmails.size() > 0) {
            ll.setVisibility(View.VISIBLE);

            // Emails are placed in the phone section and use the same type-to-label rule as
            // phones, with secondLabels.
            for (TextRecord2 email : mEmails) {
                int type = email.getType();
                RelativeLayout itemView;

                if (type >= secondLabels.length) {
                    itemView = createItemView(defaultName, email.getValue());
                } else {
                    if (type != 0) {
                        itemView = createItemView(secondLabels[type - 1], email.getValue());
                    } else {
                        itemView = createItemView(email.getLabel(), email.getValue());
                    }
                }
                phoneSec.addView(itemView);
            }
        }
        // -----------------------------------------------------------------------------------------------
        // Build section: Instant Message
        // -----------------------------------------------------------------------------------------------
        ArrayList<SmsMessage2> msgs = personalCard.getInstantMessages();

        if (msgs != null && msgs.size() > 0) {
            ll.setVisibility(View.VISIBLE);

            for (SmsMessage2 msg : msgs) {
                int type = msg.getType();
                RelativeLayout itemView;
                // Unlike the other sections, IM types index thirdLabels from zero. Type -1 or a
                // type equal to the length uses the entry's own label, and a type above the length
                // uses defaultName. With four labels, type 0 shows thirdLabels[0], type 4 the own
                // label, and type 5 defaultName.
                if (type > thirdLabels.length) {
                    itemView = createItemView(defaultName, msg.getValue());
                } else if (type == -1 || type >= thirdLabels.length) {
                    itemView = createItemView(msg.getLabel(), msg.getValue());
                } else {
                    itemView = createItemView(thirdLabels[type], msg.getValue());
                }
                phoneSec.addView(itemView);
            }
        }
        // -----------------------------------------------------------------------------------------------
        // Build section: Date
        // -----------------------------------------------------------------------------------------------
        ArrayList<NamedItem> ds = personalCard.getDates();

        if (ds != null && ds.size() > 0) {
            ll.setVisibility(View.VISIBLE);

            for (NamedItem d : ds) {
                int type = d.getType();
                RelativeLayout itemView = null;

                // Types at or beyond the array length get defaultName, and type 0 gets the entry's
                // own label. Values pass through DateFormatter before display.
                if (type >= fourthLabels.length) {
                    itemView = createItemView(defaultName, DateFormatter.format(d.getValue()));
                } else if (type == 0 || type >= fourthLabels.length) {
                    itemView = createItemView(d.getLabel(), DateFormatter.format(d.getValue()));
                } else {
                    // Among the in-range non-zero types only 3 yields a row, labelled
                    // fourthLabels[2]. Every other type leaves itemView null, and no row is added.
                    switch (type) {
                    case 3:
                        itemView = createItemView(fourthLabels[type - 1], DateFormatter.format(d.getValue()));
                        break;
                    default:
                        break;
                    }

                }
                if (itemView != null) {
                    smsSec.addView(itemView);
                }
            }
        }
        // -----------------------------------------------------------------------------------------------
        // Build section: Group
        // -----------------------------------------------------------------------------------------------
        String group = personalCard.getGroup();

        // The group is a single string shown as one row under the menu_settings_call_content1
        // label. A null or empty group adds nothing.
        if (group != null && group.length() > 0) {
            ll.setVisibility(View.VISIBLE);
            RelativeLayout itemView = createItemView(getString(R.string.menu_settings_call_content1), group);
            smsSec.addView(itemView);
        }
        // -----------------------------------------------------------------------------------------------
        // Build section: RelateContact
        // -----------------------------------------------------------------------------------------------
        ArrayList<ContactRecord> cfs = personalCard.getRelatedContacts();

        // Related contacts also go into the second section, with each record's name as the row
        // value.
        if (cfs != null && cfs.size() > 0) {
            ll.setVisibility(View.VISIBLE);

            for (ContactRecord cf : cfs) {
                int type = cf.getType();
                RelativeLayout itemView;
                // Same type-to-label mapping as phones, using fifthLabels (the editor's address
                // labels); the value shown is the address.
                if (type >= fifthLabels.length) {
                    itemView = createItemView(defaultName, cf.getName());
                } else if (type == 0 || type >= fifthLabels.length) {
                    itemView = createItemView(cf.getLabel(), cf.getName());
                } else {
                    itemView = createItemView(fifthLabels[type - 1], cf.getName());
                }
                smsSec.addView(itemView);
            }
        }
        // -----------------------------------------------------------------------------------------------
        // Build section: SpecialDate
        // -----------------------------------------------------------------------------------------------
        ArrayList<NamedCallRecord> specialDates = personalCard.getSpecialDates();

        if (specialDates != null && specialDates.size() > 0) {
            ll.setVisibility(View.VISIBLE);
            for (NamedCallRecord specialDate : specialDates) {
                int type = specialDate.getType();
                RelativeLayout itemView;
                // Type 0 or any type above the array length uses the entry's own label. Types 1
                // through the length use sixthLabels[type - 1], so a type equal to the length
                // still picks the last label.
                if (type == 0 || type > sixthLabels.length) {
                    // The value is prefix, a space, then value, with nulls turned into empty
                    // strings. A null prefix with value "x" therefore displays " x".
                    itemView = createItemView(specialDate.getLabel(), (specialDate.getPrefix() == null ? "" : specialDate.getPrefix()) + " "
                            + (specialDate.getValue() == null ? "" : specialDate.getValue()));
                } else {
                    itemView = createItemView(sixthLabels[type - 1], (specialDate.getPrefix() == null ? ""
                            : specialDate.getPrefix())
                            + " " + (specialDate.getValue() == null ? "" : specialDate.getValue()));
                }
                smsSec.addView(itemView);
            }
        }

        // -----------------------------------------------------------------------------------------------
        // Build section: Signature
        // -----------------------------------------------------------------------------------------------
        ArrayList<NamedEntry> sig = personalCard.getSignatures();

        if (sig != null && sig.size() > 0) {
            // Signatures with a null or empty value are skipped entirely. The outer layout is made
            // visible only once a non-empty one is found.
            loop: for (NamedEntry se : sig) {
                if (se.getValue() == null || se.getValue().length() == 0) {
                    continue loop;
                } else {
                    ll.setVisibility(View.VISIBLE);
                    RelativeLayout rl = createItemView(getString(
                            R.string.menu_settings_call_content2), se.getValue());
                    webSec.addView(rl);
                }
            }
        }
        // -----------------------------------------------------------------------------------------------
        // Now, decides which sections can be shown or hidden
        // -----------------------------------------------------------------------------------------------
        if (phoneSec.getChildCount() > 0) {
            phoneSec.setVisibility(View.VISIBLE);
            // The last row's divider is hidden so no separator line hangs below the final entry of
            // a section.
            View last = phoneSec.getChildAt(phoneSec.getChildCount() - 1);
            last.findViewById(R.id.dialer_detail_item_divider).setVisibility(View.GONE);
            ll.findViewById(R.id.dialer_detail_item_title_phone).setVisibility(View.VISIBLE);
        } else {
            phoneSec.setVisibility(View.GONE);
            ll.findViewById(R.id.dialer_detail_item_title_phone).setVisibility(View.GONE);
        }

        if (smsSec.getChildCount() > 0) {
            smsSec.setVisibility(View.VISIBLE);
            View last = smsSec.getChildAt(smsSec.getChildCount() - 1);
            last.findViewById(R.id.dialer_detail_item_divider).setVisibility(View.GONE);
            ll.findViewById(R.id.dialer_detail_item_title_mms).setVisibility(View.VISIBLE);
        } else {
            smsSec.setVisibility(View.GONE);
            ll.findViewById(R.id.dialer_detail_item_title_mms).setVisibility(View.GONE);
        }

        if (webSec.getChildCount() > 0) {
            webSec.setVisibility(View.VISIBLE);
            View last = webSec.getChildAt(webSec.getChildCount() - 1);
            last.findViewById(R.id.dialer_detail_item_divider).setVisibility(View.GONE);
            ll.findViewById(R.id.dialer_detail_item_title_web_details).setVisibility(View.VISIBLE);

        } else {
            webSec.setVisibility(View.GONE);
            ll.findViewById(R.id.dialer_detail_item_title_web_details).setVisibility(View.GONE);
        }

        if (ll != null) {
            container.addView(ll);
        }
    }

    /**
     * Only replaces the image when the card has photo bytes; otherwise the layout's default stays.
     * Bytes BitmapFactory cannot decode yield a null bitmap, which clears the image.
     */
    private void loadAvatar() {
        ImageView avatar = (ImageView) findViewById(R.id.dialer_personal_avatar);
        byte[] photoBytes = personalCard.getPhoto();

        if (photoBytes != null) {
            avatar.setImageBitmap(BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length));
        }
    }

    @Override
    protected void handleDialogOkEvent(String operationId) {
        // Only the sign-out confirmation (id 101013) acts here. Unregistering needs the stored
        // auth info, and nothing is sent when the application holds none.
        if ("101013".equals(operationId)) {
            ActiveActionResult hs = PhoneApplication.getInstance().getAuthInfo();

            if (hs != null) {
                ServerRequests.getInstance().unregister(this, hs.getAuthCode());
            }
        }
    }

    @Override
    protected void handleTitleAction(int actionId) {
        switch (actionId) {
        // Action 1 is the back button set up in onCreate. It behaves the same as the back key in
        // onKeyDown.
        case 1:
            if (returnToSwitch) {
                startAction(SwitchActivity.class);
            }
            finish();
            break;

        case 2:
            Intent launcher = new Intent();
            launcher.setAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_PERSONAL_DETAIL_EDIT");
            // The card travels as an extra under personal_card, the same key onCreate reads with
            // getSerializableExtra.
            launcher.putExtra("personal_card", personalCard);
            // Request code 10001 is the one onActivityResult checks before reloading.
            startActivityForResult(launcher, 10001);
            break;

        default:
            super.handleTitleAction(actionId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. A cancelled edit leaves the shown card untouched and skips the
        // super call as well.
        if (resultCode == -1) {
            if (requestCode == 10001) {
                if (personalCard == null) {
                    personalCard = new CallItem();
                }
                // The card is reread from the account store by the configured phone number, so
                // changes saved by the editor are picked up. refreshPersonalInfo then rebuilds
                // every row.
                personalCard = AccountDataDao.getInstance().getAccount(AppConfig.getInstance().getPhoneNumber());
                refreshPersonalInfo();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The row value views share one id across all phone rows, so the number is taken from each
        // view's tag rather than from the id.
        if (R.id.dialer_detail_item_phone_email == id) {
            String phone = (String) v.getTag();

            if (phone != null) {
                startCalling(phone);
            }
        } else if (R.id.dialer_setting_switch_account_button == id) {
        	// Sign-out is a two-step flow: a statistics event and a confirm dialog tagged 101013.
        	// The actual request happens in handleDialogOkEvent once the user confirms.
        	StatisticsHelper.recordEvent(this, "Signout");
            showMessage("101013", R.drawable.icon,
                    getString(R.string.log_out_title), getString(R.string.log_out_msg), getString(R.string.ok),
                    getString(R.string.cancel));
        } else if (R.id.dialer_top_nav_button2 == id) {
        	sendSmsByActivity(true);
        } else if (R.id.dialer_top_nav_button3 == id) {
        	sendSmsByActivity(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout, inflater, container and label arrays must all be set before
        // refreshPersonalInfo runs at the end, since populateSections uses each of them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialer_setting_account_main);
        handleTitleDisplay(null, R.drawable.top_return_button_bg,
                getString(R.string.menu_settings_account_detail), getString(R.string.edit), R.drawable.top_edit_button_bg);
        resources = getResources();
        inflater = getLayoutInflater();
        container = (LinearLayout) findViewById(R.id.dialer_account_manage_detail_container);
        firstLabels = resources.getStringArray(R.array.detail_entry_labels_phone);
        secondLabels = resources.getStringArray(R.array.detail_entry_labels_email);
        thirdLabels = resources.getStringArray(R.array.detail_entry_labels_im);
        fourthLabels = resources.getStringArray(R.array.detail_entry_labels_dateType);
        fifthLabels = resources.getStringArray(R.array.industry);
        sixthLabels = resources.getStringArray(R.array.detail_entry_labels_date);
        defaultName = getString(R.string.default_contact_name);
        // Only the switch-account button gets its listener here; phone rows get theirs while
        // populateSections builds them.
        findViewById(R.id.dialer_setting_switch_account_button).setOnClickListener(this);
        Intent launcher = getIntent();
        
        // Both the card and the which_view flag are read only when the intent carries extras;
        // otherwise returnToSwitch stays false.
        if ((launcher != null) && (launcher.getExtras() != null)) {
            personalCard = (CallItem) launcher.getSerializableExtra("personal_card");
            returnToSwitch = "1".equals(launcher.getStringExtra("which_view"));
        }
        
        // Without a card in the intent, the stored account for the configured phone number is
        // used.
        if (personalCard == null) {
            personalCard = AccountDataDao.getInstance().getAccount(AppConfig.getInstance().getPhoneNumber());
        }
        
        // With no card from either source the activity just closes, since every refresh step
        // dereferences personalCard.
        if (personalCard == null) {
            finish();
        } else {
            refreshPersonalInfo();
        }
    }

    protected void onDestroy() {
        // Drops the views, arrays and card so the destroyed activity holds nothing further. The
        // label arrays are passed to releaseStringArray one by one.
        super.onDestroy();
        inflater = null;
        container = null;

        if (personalCard != null) {
            personalCard.clear();
            personalCard = null;
        }
        releaseStringArray(firstLabels);
        releaseStringArray(secondLabels);
        releaseStringArray(thirdLabels);
        releaseStringArray(fourthLabels);
        releaseStringArray(fifthLabels);
        releaseStringArray(sixthLabels);
        defaultName = null;
        resources = null;
    }

    @Override
    public void onError(String operationId, Exception error) {
        // Operation 600001 failing sends the user to AuthCodeActivity. Every other error goes to
        // the base handling.
        if ("600001".equals(operationId)) {
            startAction(AuthCodeActivity.class);
        } else {
            super.onError(operationId, error);
        }
    }

    @Override
    public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
        boolean isKeyHandled = false;

            // Only the first back event (repeat count 0) is consumed, and it mirrors title action
            // 1. Held-key repeats and other keys go to the superclass.
            if (pKeyCode == KeyEvent.KEYCODE_BACK && pEvent.getRepeatCount() == 0) {
                if (returnToSwitch) {
                    startAction(SwitchActivity.class);
                }
                finish();
                isKeyHandled = true;
            } else {
                isKeyHandled = super.onKeyDown(pKeyCode, pEvent);
            }
        return isKeyHandled;
    }

    @Override
    protected void onUpdateUI(final Document it) {
        // A 600001 reply is treated as an ActiveActionResult. A 101013 reply means sign-out
        // finished: a notification is cancelled, a toast shown, and DestroySdkTask posted to the
        // handler.
        if ("600001".equals(it.getOperationId())) {
            handleActiveAction((ActiveActionResult) it);
        } else if (it.getOperationId().equals("101013")) {
            cancelNotification(2131427333);
            showToast(R.string.logout_success_msg);
            getHandler().post(new DestroySdkTask(this));
        }
    }
}
