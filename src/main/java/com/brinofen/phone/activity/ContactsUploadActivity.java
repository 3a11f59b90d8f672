/*
 * Drives the contacts backup and restore screen. It summarises local contact changes and the last
 * upload, and turns taps into server sync requests. A tap on the upload or restore panel opens a
 * list dialog. Picking an item either asks for confirmation first or sends the request at once,
 * depending on a per-action flag that the confirmation dialog's checkbox writes. Server results
 * come back through onUpdateUI keyed by document name, where they update the shared uploadStat
 * value and redraw the status views through updateStatusViews.
 */
package com.brinofen.phone.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinofen.phone.R;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ActiveActionResult;
import unnamed.AccountDataDao;
import unnamed.AppConfig;
import unnamed.AppStorageUtils;
import unnamed.ContactDao;
import unnamed.DateFormatter;
import unnamed.Document;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.ResultRecord;
import unnamed.ServerRequests;
import unnamed.SettingValue;
import unnamed.StatisticsHelper;
import unnamed.StringUtils;

public class ContactsUploadActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Options of the backup list dialog; only element 0 is offered when no contact cache exists,
     * so the array must hold at least one entry.
     */
    private String[] backupNames;

    /**
     * Options of the restore list dialog, used the same way as backupNames, so it also needs at
     * least one entry.
     */
    private String[] restoreNames;
    /**
     * Holds one boolean per action code; true, which is also the default when a key is unset,
     * means the confirmation dialog is shown before the request is sent.
     */
    private SharedPreferences prefs = null;

    /**
     * Last known upload summary: its int value is the uploaded count shown on screen, its label
     * starts with the upload date, and its data, when set, is an Integer[] of insert, modify and
     * delete counts. It stays null until a server result sets it.
     */
    private SettingValue uploadStat = null;

    /**
     * Rebuilds the change notice, the last upload date and both counts. It works with uploadStat
     * null: the notice row is then hidden and the uploaded count reads 0.
     */
    private void updateStatusViews() {
        LinearLayout uploadLayout = (LinearLayout) findViewById(R.id.upLayout);
        ForegroundColorSpan fcs = new ForegroundColorSpan(getResources()
                .getColor(R.color.tab_txt_selected));
        boolean modifyFlag = false;
        boolean insertFlag = false;
        boolean delFlag = false;
        int modifyCount = 0;
        int insertCount = 0;
        int delCount = 0;
        Integer[] statValues = uploadStat != null ? (Integer[]) uploadStat.getData()
                : null;
        try {
            // a value of -1 marks a kind of change that is not present
            if (statValues != null) {
                // Index 0 holds inserts, 1 modifies and 2 deletes; for example {5, -1, 2} turns on
                // the insert and delete parts and leaves modify out.
                insertFlag = statValues[0] == -1 ? false : true;
                insertCount = statValues[0];
                modifyFlag = statValues[1] == -1 ? false : true;
                modifyCount = statValues[1];
                delFlag = statValues[2] == -1 ? false : true;
                delCount = statValues[2];
            }

        } catch (Exception e) {
            // A short array or a null element throws inside the try; flags set before the failing
            // index keep their values and the rest stay false.
            Logger.error(e.toString());
        }
        // With no kind of change present, for example no data or every value -1, the whole notice
        // row is hidden.
        if (!modifyFlag && !insertFlag && !delFlag) {
            uploadLayout.setVisibility(View.GONE);
        } else {
            SpannableStringBuilder notices = new SpannableStringBuilder();
            notices.append("手机联系人：");
            // Parts are appended in the order modify, insert, delete, each followed by a
            // separator, and the closing phrase is appended last.
            if (modifyFlag) {
                notices.append("修改");
                notices.append("" + modifyCount);
                // The span starts at the current length minus the digits just appended, so only
                // the number is coloured: a 6-character prefix plus 2 characters plus "12" gives
                // length 10 and a span of 8 to 10.
                notices.setSpan(new ForegroundColorSpan(getResources()
                        .getColor(R.color.tab_txt_selected)), notices.length()
                        - ("" + modifyCount).length(), notices.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                notices.append("条，");
            }
            if (insertFlag) {
                notices.append("增加");
                notices.append("" + insertCount);
                notices.setSpan(new ForegroundColorSpan(getResources()
                        .getColor(R.color.tab_txt_selected)), notices.length()
                        - ("" + insertCount).length(), notices.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                notices.append("条，");
            }
            if (delFlag) {
                notices.append("删除");
                notices.append("" + delCount);
                notices.setSpan(new ForegroundColorSpan(getResources()
                        .getColor(R.color.tab_txt_selected)), notices.length()
                        - ("" + delCount).length(), notices.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                notices.append("条，");
            }
            notices.append("请及时备份");
            uploadLayout.setVisibility(View.VISIBLE);
            TextView contentText = (TextView) uploadLayout
                    .findViewById(R.id.up_content_text);
            contentText.setText(notices);
        }

        TextView uploadTime = (TextView) findViewById(R.id.upload_time);
        String lastDate = "";
        // Only the first 8 characters of the label reach DateFormatter.formatDate, so the label
        // must start with the date and be at least 8 characters long.
        if (uploadStat != null && uploadStat.getLabel() != null) {
            lastDate = uploadStat.getLabel().substring(0, 8);
        }
        lastDate = DateFormatter.formatDate(lastDate);
        if (StringUtils.isEmpty(lastDate))
            uploadTime.setText(getString(R.string.no_backup_time));
        else
            uploadTime.setText(lastDate);
        TextView contactCount = (TextView) findViewById(R.id.contact_count);
        TextView callCount = (TextView) findViewById(R.id.call_count);
        int localContacts = ContactDao.getInstance().countRawContacts(false);

        String stat = getString(R.string.phone_contacts_count);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(String.format(stat, localContacts));
        // Colouring the last digits assumes the phone_contacts_count format ends with the count; a
        // count of 42 colours the final two characters. The same fcs span object is attached here
        // and again to the second builder below.
        builder.setSpan(fcs,
                builder.length() - ("" + localContacts).length(),
                builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contactCount.setText(builder);

        int summaryCount = 0;
        if (uploadStat != null) {
            // The uploaded count is uploadStat's int value, which the 301010 and 301030 results
            // set in onUpdateUI.
            summaryCount = uploadStat.getIntValue();
        }
        stat = getString(R.string.uploaded_call_nums);
        builder = new SpannableStringBuilder();
        builder.append(String.format(stat, summaryCount));
        builder.setSpan(fcs,
                builder.length() - ("" + summaryCount).length(),
                builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        callCount.setText(builder);

    }

    /**
     * Runs after a confirmation dialog is accepted. Each action code maps to the same request that
     * handleOnClickItemEvent sends directly when confirmation is turned off, and unknown codes
     * send nothing.
     */
    @Override
    protected void handleDialogOkEvent(DialogInterface dialog, int which,
            String action) {
        super.handleDialogOkEvent(dialog, which, action);
        if ("301010".equals(action)) {
            ServerRequests.getInstance().requestGroupSync(this);
        } else if ("301030".equals(action)) {
            ServerRequests.getInstance().requestContactGroups(this);
        } else if ("301020".equals(action)) {
            ServerRequests.getInstance().requestContactInfo(this);
        } else if ("301040".equals(action)) {
            ServerRequests.getInstance().requestUploadSync(this);
        }

    }

    @Override
    protected void handleOnCheckBoxEvent(CompoundButton compoundButton,
            boolean value, String action) {
        // The stored flag is the inverse of the checkbox, so ticking it writes false and later
        // picks of that action skip the dialog. commit writes synchronously, so the next lookup
        // already sees the change.
        Logger.debug("handleOncheckBoxEvent" + value);
        if ("301010".equals(action)) {
            prefs.edit().putBoolean("301010", !value).commit();
        } else if ("301030".equals(action)) {
            prefs.edit().putBoolean("301030", !value).commit();
        } else if ("301020".equals(action)) {
            prefs.edit().putBoolean("301020", !value).commit();
        } else if ("301040".equals(action)) {
            prefs.edit().putBoolean("301040", !value).commit();
        }

    }

    @Override
    protected void handleOnClickItemEvent(AdapterView parent, View view,
            int position, long id) {
        // Picks in the two list dialogs are told apart by the parent's tag compared with two
        // string resources. Positions other than 0 and 1, or any other tag, do nothing.
        super.handleOnClickItemEvent(parent, view, position, id);

        if (parent.getTag().equals(getString(R.string.dialog_card_duplication))) {
            switch (position) {
            case 0:
                // Because unset flags default to true, the confirmation dialog appears the first
                // time each action is chosen.
                if (prefs.getBoolean("301010", true)) {
                    showSelectedCheckDialog(R.string.dialog_card_duplication,
                            R.string.dialog_card_duplication_msg,
                            "301010");
                } else {
                    ServerRequests.getInstance().requestGroupSync(this);
                }
                break;
            case 1:
                if (prefs.getBoolean("301030", true)) {
                    showSelectedCheckDialog(R.string.merge_group_facts,
                            R.string.merge_group_facts_msg,
                            "301030");
                } else {
                    ServerRequests.getInstance().requestContactGroups(this);
                }
                break;
            }
        } else if (parent
                .getTag()
                .equals(getString(R.string.dialog_upload_contacts_merge_title))) {
            switch (position) {
            case 0:
                if (prefs.getBoolean("301020", true)) {
                    showSelectedCheckDialog(
                            R.string.dialog_upload_contacts_merge_title,
                            R.string.dialog_upload_contacts_merge_msg,
                            "301020");
                } else {
                    ServerRequests.getInstance().requestContactInfo(this);
                }
                break;
            case 1:
                if (prefs.getBoolean("301040", true)) {
                    showSelectedCheckDialog(
                            R.string.dialog_upload_contacts_merge_upload_title,
                            R.string.dialog_upload_contacts_merge_upload_msg,
                            "301040");
                } else {
                    ServerRequests.getInstance().requestUploadSync(this);
                }
                break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        // A true return from showCheckAuthDialog ends the click before any statistics, checks or
        // dialogs.
        if (showCheckAuthDialog()) {
            return;
        }
        switch (v.getId()) {
        case R.id.uploadLinear:
            StatisticsHelper.recordEvent(this, "Backup");
            if (AppConfig.showPhotos) {
                makeUserActionRecord(6);
            }
            // Backup needs local contacts and a proxy connection; the restore branch below checks
            // only the connection.
            if (!ContactDao.getInstance().hasContacts()) {
                showToast(getText(R.string.no_contacts));
            } else if (!NetworkUtils.isProxyConnected()) {
                showToast(getString(R.string.activity_noti_msg_network_error));
            } else {
                // Without a contact cache the list shrinks to its first option and uses a
                // different dialog title.
                if (AppStorageUtils.contactCacheExists()) {
                    showListSelectedDialog(R.string.dialog_backup_contacts,
                            backupNames);
                } else {
                    showListSelectedDialog(
                            R.string.dialog_clear_contacts_and_backup_contacts,
                            new String[] { backupNames[0] });
                }
            }
            break;
        case R.id.downloadLinear:
            StatisticsHelper.recordEvent(this, "Restore");
            if (AppConfig.showPhotos) {
                makeUserActionRecord(7);
            }
            if (!NetworkUtils.isProxyConnected()) {
                showToast(getString(R.string.activity_noti_msg_network_error));
            } else {
                if (AppStorageUtils.contactCacheExists()) {
                    showListSelectedDialog(R.string.dialog_backup_contacts,
                            restoreNames);
                } else {
                    showListSelectedDialog(
                            R.string.dialog_clear_contacts_and_restore_contacts,
                            new String[] { restoreNames[0] });
                }
            }
            break;
        case R.id.upload_log:
            StatisticsHelper.recordEvent(this, "Viewbr");
            ArrayList logs = AccountDataDao.getInstance()
                    .getBackupLogs();
            // A null or empty log list shows a toast instead of opening the log viewer.
            if (logs == null || logs.isEmpty()) {
                showToast(getText(R.string.no_backup_log));
            } else
                startAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_VIEW_BACKUP_LOG");
            break;
        default:
            Logger.debug("no mathc viewid during the uplaod contacts");
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The panels and option arrays are set up first. Then the status is drawn once with
        // uploadStat still null, and requestPrivilegeSync is called; later results arrive through
        // onUpdateUI.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_contacts);
        
        handleTitleDisplay(null, R.drawable.bg_back_selector,
                getString(R.string.phone_icon_update), null, -1);

        LinearLayout uploadLinear = (LinearLayout) findViewById(R.id.uploadLinear);
        LinearLayout downloadLinear = (LinearLayout) findViewById(R.id.downloadLinear);
        LinearLayout log = (LinearLayout) findViewById(R.id.upload_log);
        log.setOnClickListener(this);

        uploadLinear.setOnClickListener(this);
        downloadLinear.setOnClickListener(this);

        backupNames = getStringArray(R.array.list_backup_options);
        restoreNames = getStringArray(R.array.list_restore_options);

        uploadLinear.setOnClickListener(this);
        downloadLinear.setOnClickListener(this);

        // The same preference file holds the per-action confirmation flags that
        // handleOnClickItemEvent reads and handleOnCheckBoxEvent writes.
        prefs = getSharedPreferences("auth_preference",
                Context.MODE_PRIVATE);

        registerReceiver(new String[] { "com.brinofen.phone.intent.BrinofenIntent.ACCOUT_INIT_CONTACTS" });

        updateStatusViews();
        ServerRequests.getInstance().requestPrivilegeSync(this);
    }

    @Override
    protected void onDestroy() {
        // Releases both option arrays and the upload summary, and nulls uploadStat.
        super.onDestroy();
        this.releaseStringArray(backupNames);
        this.releaseStringArray(restoreNames);
        if (uploadStat != null) {
            uploadStat.release();
            uploadStat = null;
        }
    }

    @Override
    public void onError(String errCode, Exception excp) {
        // Code 600001 opens AuthCodeActivity instead of the default error handling.
        if ("600001".equals(errCode)) {
            startAction(AuthCodeActivity.class);
        } else {
            super.onError(errCode, excp);
        }
    }

    @Override
    protected void onUpdateUI(Document document) {
        // Documents 301022 and 301031 carry data to send back to the server. Both recheck the
        // network first and drop the data with a toast when there is no connection.
        if ("301022".equals(document.getName())) {
            if (!NetworkUtils.isProxyConnected()) {
                showToast(getString(R.string.activity_noti_msg_network_error));
            } else {
                ArrayList infos = (ArrayList) document
                        .getData();
                ServerRequests.getInstance().uploadContacts(this, infos);
            }
        } else if ("301010".equals(document.getName())) {
            // The current time is stored under lastest_upload_time before the log is shown.
            AccountDataDao.getInstance().setSettingValue(
                    "lastest_upload_time",
                    DateFormatter.formatNow(DateFormatter.datePattern));
            ResultRecord logRecord0 = (ResultRecord) document.getData();
            if (logRecord0 != null) {
                showBackupLog("301010", getText(R.string.backup_cards),
                        logRecord0);
            }
            if (uploadStat == null) {
                uploadStat = new SettingValue();
            }
            // "" + getTotal() is never empty, so this block runs whenever the record is non-null.
            if (logRecord0 != null
                    && !StringUtils
                            .isEmpty("" + logRecord0.getTotal())) {
                // This result replaces the uploaded count with the record total and clears the
                // change counts, so the change notice is hidden on the redraw.
                uploadStat.setValue(logRecord0.getTotal() + "");
                uploadStat.setData(null);
                String date = DateFormatter.getNowString();
                uploadStat.setLabel(date);
            }
            updateStatusViews();
        } else if ("301031".equals(document.getName())) {
            if (!NetworkUtils.isProxyConnected()) {
                showToast(getString(R.string.activity_noti_msg_network_error));
            } else {
                HashMap similarContacts = (HashMap) document
                        .getData();
                // A null or empty map shows the no_contacts message and sends nothing.
                if (similarContacts == null || similarContacts.size() == 0) {
                    showMessage(getString(R.string.no_contacts));
                    return;
                }
                ServerRequests.getInstance().uploadContactChanges(this,
                        similarContacts);
            }
        } else if ("301030".equals(document.getName())) {
            AccountDataDao.getInstance().setSettingValue(
                    "lastest_upload_time",
                    DateFormatter.formatNow(DateFormatter.datePattern));
            ResultRecord logRecord = (ResultRecord) document.getData();
            if (logRecord != null) {
                showBackupLog("301030", getText(R.string.backup_cards),
                        logRecord);
            }
            if (uploadStat == null) {
                uploadStat = new SettingValue();
            }
            if (logRecord != null
                    && !StringUtils
                            .isEmpty("" + logRecord.getTotal())) {
                // This result adds the successful entries to the running count: 120 already
                // uploaded plus a total of 30 minus 2 failed gives 152.
                uploadStat
                        .setValue((uploadStat.getIntValue()
                                + logRecord.getTotal() - logRecord.getFailed())
                                + "");
                uploadStat.setData(null);
                String date = DateFormatter.getNowString();
                uploadStat.setLabel(date);
            }
            updateStatusViews();
        } else if ("301020".equals(document.getName())) {
            // Restore results only show their log and redraw; uploadStat keeps its current value.
            ResultRecord logRecord1 = (ResultRecord) document.getData();
            if (logRecord1 != null) {
                showBackupLog("301020", getText(R.string.restore_cards),
                        logRecord1);
            }
            updateStatusViews();
        } else if ("301040".equals(document.getName())) {
            ResultRecord logRecord2 = (ResultRecord) document.getData();
            if (logRecord2 != null) {
                showBackupLog("301040", getText(R.string.restore_cards),
                        logRecord2);
            }
            updateStatusViews();
        } else if ("600001".equals(document.getName())) {
            handleActiveAction((ActiveActionResult) document);
        } else if ("301043".equals(document.getName())) {
            // A 301043 document is itself the summary and replaces uploadStat as a whole.
            uploadStat = (SettingValue) document;
            updateStatusViews();
        }
    }

    @Override
    protected void releaseUIUpdated(Document document) {

    }

}
