/*
 * Runs a compose screen that sends either a carrier SMS/MMS (smsMode true) or an app-side free
 * message (smsMode false) that AccountDataDao stores and doSendSmsByService sends. onCreate builds
 * the views and the recipients editor, then initialize creates an empty MessageSender and
 * parseIntent picks the mode, recipients and body from the intent's action and extras. The send
 * button goes through onSendClicked, which checks the recipients, to sendMessage, which ends by
 * opening the thread's detail screen and finishing. The recipient picker and batch sending hand
 * contact lists over through a PhoneApplication extra stored under the ACTION_SELECT_SMS_RECEIVER
 * string, and drafts are saved on the back key and in onStop. Public static methods at the end
 * read and write private fields and call private methods for other classes.
 */
package com.brinofen.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinofen.phone.PhoneApplication;
import com.brinofen.phone.R;
import com.brinofen.phone.mms.telephony.Telephony;
import com.brinofen.phone.views.AttachmentEditor;
import com.brinofen.phone.views.ImageAttachmentView;
import com.brinofen.phone.views.RecipientsEditor;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import unnamed.PduPartListener;
import unnamed.CallbackListener;
import unnamed.DataInit;
import unnamed.BaseException;
import unnamed.ContactDao;
import unnamed.RetryException;
import unnamed.EditSmsFocusListener;
import unnamed.EditSmsHandler;
import unnamed.MessageEntry;
import unnamed.NetworkUtils;
import unnamed.AddressValidator;
import unnamed.Contact;
import unnamed.Logger;
import unnamed.EditSmsItemClickListener;
import unnamed.ChangeRecipientDialogListener;
import unnamed.AccountDataDao;
import unnamed.DialogBuilder;
import unnamed.Document;
import unnamed.SmsFocusChangeListener;
import unnamed.EditSmsItemClickListener2;
import unnamed.ContactRecord3;
import unnamed.ImageResizeCallback;
import unnamed.SmsThreadManager;
import unnamed.BehaviourRecord;
import unnamed.ListItem;
import unnamed.ServerRequests;
import unnamed.SmsTextWatcher;
import unnamed.AppConfig;
import unnamed.FinishActivityRunnable;
import unnamed.SimpleListAdapter2;
import unnamed.PhoneNumberChecker;
import unnamed.CircleList;
import unnamed.RecipientList;
import unnamed.StringUtils;
import unnamed.ContactSuggestionAdapter;
import unnamed.EditSmsErrorRunnable;
import unnamed.EditSmsFlagRunnable;
import unnamed.EditSmsLoadRunnable;
import unnamed.EditSmsHandler2;
import unnamed.EditSmsDialogClickListener;
import unnamed.AppStorageUtils;
import unnamed.MessageSender;

public class EditSmsActivity extends BaseActivity implements TextWatcher,
        View.OnClickListener, TextView.OnEditorActionListener, CallbackListener {
    /**
     * Request codes for startActivityForResult. onActivityResult checks resultCode only for the
     * camera code; for the other codes it only needs non-null data.
     */
    private static final int REQUEST_CODE_ADD_IMAGE = 10;
    private static final int REQUEST_CODE_TAKE_PICTURE = 11;
    private static final int REQUEST_SELECT_RECIPIENT = 12;
    /**
     * Extra key for a single phone number, or in the invite action for a serializable list of
     * contacts.
     */
    private static final String KEY_PHONE_NUMBER = "phoneNumber";
    private static final String KEY_SMS_LIST_ITEM = "smsListItem";
    /**
     * Array copy of the editor's recipient numbers, refilled by snapshotRecipients and sendMms;
     * sendMessage and the back-key draft read it.
     */
    private String[] addresses;
    private List recipientNumbers;
    /**
     * Starts as text taken from the intent in parseIntent and is replaced by the input's text in
     * snapshotRecipients before each send.
     */
    private String messageBody;
    /**
     * Stays -1 until ensureThreadId resolves it from the recipients; any value above zero is kept
     * and not looked up again.
     */
    private long threadId;
    /**
     * Chooses the carrier path (true) or the networked free-message path (false); it sets the
     * hints, the send branch, the attach button and the initial counter text.
     */
    private boolean smsMode;
    private LinearLayout toolbar;
    /**
     * Set by startActivityForResult for non-negative request codes and cleared in
     * onActivityResult; saveDraft counts it as a reason to keep the draft.
     */
    private boolean awaitingResult;
    private AttachmentEditor attachmentEditor;
    private ImageAttachmentView imageAttachment;
    private EditText messageInput;
    /**
     * Contacts to prefill from the intent; parseIntent creates the list when it needs to add to it
     * and hands it to the recipients editor.
     */
    private ArrayList receivers;
    /**
     * Contacts built by buildRecipientList for numbers not in the contact cache; onActivityResult
     * adds the picker's result to them and puts the combined list in the editor.
     */
    private ArrayList newRecipients;
    private ListView messageList;
    private RecipientsEditor recipientsEditor;
    private SimpleListAdapter2 recipientAdapter;
    /**
     * Upper bound shown as the denominator in updateCounterText; the initializer sets it to 500
     * and setMaxLength can change it.
     */
    private int maxLength;
    private boolean landscape;
    private Button sendButton;
    private Button cameraButton;
    private Button galleryButton;
    private ImageView attachButton;
    private boolean keyboardHidden;
    private LinearLayout attachmentPanel;
    private ContactSuggestionAdapter suggestionAdapter;
    /**
     * Session contact lookup from PhoneApplication, searched by number through findByName;
     * buildRecipientList fetches it again if it is null.
     */
    private CircleList contactCache;
    private ViewStub headerStub;
    private TextView counterView;
    private MessageSender workingMessage;
    /**
     * Copy of the body text set through setBodyText; its length decides whether either counter
     * method shows the counter, so it must be set before they run.
     */
    private CharSequence bodyText;
    private long draftTime;
    /**
     * Set to true by exitThen when the message is worth keeping; onStop and saveDraft write a
     * draft only while it is true.
     */
    private boolean draftDirty;
    private TextView infoView;
    private Intent incomingIntent;
    private boolean batchMode;
    /**
     * Rows of the recipient dialog, each a map with "contactName", "contactphone" and "isSelect";
     * handleDialogOkEvent reads them by the same row index as the adapter's check states.
     */
    private List contactEntries;
    /**
     * 13 for the introduce action, 14 for the invite action and 15 for a SEND intent carrying
     * "sms"; exitThen skips all draft handling for these three values.
     */
    private int launchMode;
    private Message pendingMessage;
    private DataInit conversation;
    private ImageButton clearRecipientButton;
    /**
     * Handler given to the attachment editor and to the image resize call, so their results come
     * back through EditSmsHandler.
     */
    private final Handler workHandler = new EditSmsHandler(this);
    /**
     * Final field that is assigned in the instance initializer below, where the EditSmsHandler2
     * that takes this activity is created.
     */
    private final Handler updateHandler;
    private final TextWatcher bodyWatcher = new SmsTextWatcher(this);
    private ImageButton addRecipientButton;
    /**
     * Callback handed to AddressValidator.resizeImage when an attached image has to be shrunk.
     */
    private final PduPartListener pduPartListener = new ImageResizeCallback(
            this);

    {
        // Runs before any constructor body: smsMode starts true, threadId starts at -1 so
        // ensureThreadId looks it up, and maxLength starts at 500.
        smsMode = true;
        threadId = -1;
        incomingIntent = null;
        pendingMessage = null;
        contactEntries = null;
        maxLength = 500;
        updateHandler = new EditSmsHandler2(this);
    }

    /**
     * Copies the numbers into a HashSet so duplicates count once, then lets Telephony.Threads find
     * or create the thread for that set; for example ["111", "111", "222"] becomes the two-number
     * set {"111", "222"}. Every element must be a String.
     */
    private static long resolveThreadId(final Context context,
            final List paramList) {
        HashSet localHashSet = new HashSet();
        Iterator localIterator = paramList.iterator();
        while (true) {
            if (!localIterator.hasNext())
                return Telephony.Threads.getOrCreateThreadId(context, localHashSet);
            String str = (String) localIterator.next();
            localHashSet.add(str);
        }
    }

    /**
     * Joins the first entry's content of each contact with a trailing ";", so contacts with
     * entries "111" and "222" give "111;222;". A null list gives "", and every contact needs at
     * least one entry.
     */
    private String joinAddresses(final ArrayList paramArrayList) {
        String str = "";
        if (paramArrayList != null) {
            StringBuilder localStringBuilder = new StringBuilder();
            Iterator localIterator = paramArrayList.iterator();
            while (localIterator.hasNext()) {
                Contact localContact = (Contact) localIterator.next();
                localStringBuilder.append(
                        localContact.getEntries().get(0).getContent())
                        .append(";");
            }
            str = localStringBuilder.toString();
        }
        return str;
    }

    private void addImage(final Uri paramUri, final boolean paramBoolean) {
        // The attachment panel is hidden before the image is handed to the working message.
        attachmentPanel.setVisibility(8);
        // The result code decides what happens next: -4 and -2 send the image to be resized in the
        // background, and any other code goes to showStatusToast, which stays silent for 0.
        int setAttachmentMessageType = workingMessage.setAttachment(1, paramUri,
                paramBoolean);
        switch (setAttachmentMessageType) {
        case -4:
        case -2:
            Logger.debug("addImage: resize image " + paramUri);
            AddressValidator.resizeImage(this, paramUri,
                    workHandler, pduPartListener, paramBoolean);
            break;
        default:
            showStatusToast(setAttachmentMessageType, 2131427724);
        }
    }

    /**
     * Order matters: workingMessage must exist before parseIntent calls setText on it, parseIntent
     * builds the conversation that is then handed to workingMessage, and restoreBodyText then
     * copies that text into the input field.
     */
    private void initialize(final Bundle paramBundle) {
        workingMessage = MessageSender.createEmpty(this);
        incomingIntent = getIntent();
        parseIntent();
        workingMessage.setConversation(conversation);
        restoreBodyText();
        Configuration localConfiguration = getResources().getConfiguration();
        keyboardHidden = (localConfiguration.keyboardHidden == 1);
        landscape = (localConfiguration.orientation == 2);
        setInputEnabled(keyboardHidden);
    }

    /**
     * A zero status means success and shows nothing. Any other status posts an
     * EditSmsErrorRunnable to the UI thread, so this may be called from a worker thread.
     */
    private void showStatusToast(final int paramInt1, final int paramInt2) {
        if (paramInt1 != 0)
            runOnUiThread(new EditSmsErrorRunnable(this, paramInt2, paramInt1));
    }

    /**
     * Runs only when the message does not need MMS or the third argument is larger than the
     * fourth. SmsMessage.calculateLength returns the part count at index 0 and the code units left
     * at index 2, so one part with 150 left shows "150" and three parts with 40 left show "40 /
     * 3". The counter is hidden for MMS or when bodyText is empty.
     */
    private void updateCharCounter(final CharSequence paramCharSequence,
            final int paramInt1, final int paramInt2, final int paramInt3) {
        MessageSender localWorkingMessage = workingMessage;
        if ((!localWorkingMessage.requiresMms())
                || (paramInt2 > paramInt3)) {
            int[] arrayOfInt = SmsMessage.calculateLength(paramCharSequence,
                    false);
            int i = arrayOfInt[0];
            int j = arrayOfInt[2];
            if (!localWorkingMessage.requiresMms() && bodyText.length() > 0) {
                String str = String.valueOf(j);
                if (i > 1)
                    str = j + " / " + i;
                counterView.setText(str);
                counterView.setVisibility(0);
            } else {
                counterView.setVisibility(8);
            }
        }
    }

    private void exitThen(final Runnable paramRunnable) {
        // The three launch modes set in parseIntent clear draftDirty and exit at once, so invite
        // and introduce screens never keep a draft.
        switch (launchMode) {
        case 14:
        case 15:
        case 13:
            draftDirty = false;
            paramRunnable.run();
            break;
        default:
            if (!workingMessage.isWorthSaving()) {
                paramRunnable.run();
                Logger.debug("exit.run()");
            } else {
                // When the editor is shown with no valid recipient in SMS mode, a discard dialog
                // is shown and the runnable is not run here; otherwise draftDirty is set before
                // exiting so onStop saves the draft.
                if ((isRecipientsEditorVisible())
                        && (!recipientsEditor.hasValidRecipient(workingMessage.requiresMms()))
                        && (smsMode)) {
                    AddressValidator.confirmDiscard(this,
                            new EditSmsDialogClickListener(this));
                } else {
                    draftDirty = true;
                    paramRunnable.run();
                }
            }
        }

    }

    private void startToolbarAnimation(final int paramInt) {
        Animation localAnimation = AnimationUtils.loadAnimation(this, paramInt);
        toolbar.startAnimation(localAnimation);
    }

    /**
     * Opens the thread view through its intent action with the thread id and the current mode,
     * then finishes so the composer is not left on the back stack.
     */
    private void openSmsDetail(final long threadId) {
        Intent sessionViewIntent = new Intent(
                "com.brinofen.phone.intent.BrinofenIntent.ACTION_SMS_DETAIL_VIEW");
        sessionViewIntent.putExtra("sessionId", threadId);
        sessionViewIntent.putExtra("showSmsFlag", smsMode);
        startActivity(sessionViewIntent);
        finish();
    }

    /**
     * true makes both editors focusable in touch mode and sets the hint for the current mode;
     * false makes them unfocusable and shows a third hint. recipientsEditor may still be null, so
     * it is checked each time.
     */
    private void setInputEnabled(final boolean enabled) {
        if (enabled) {
            if (recipientsEditor != null) {
                recipientsEditor.setFocusableInTouchMode(enabled);
            }
            messageInput.setFocusableInTouchMode(enabled);
            if (smsMode) {
                messageInput.setHint(R.string.hint_edit_sms);
            } else {
                messageInput.setHint(R.string.hint_edit_sms1);
            }
        } else {
            if (recipientsEditor != null) {
                recipientsEditor.setFocusable(enabled);
            }
            messageInput.setFocusable(enabled);
            messageInput.setHint(R.string.hint_edit_sms0);
        }
    }

    /**
     * SMS mode sends an attachment as MMS through sendMms, or sends plain text part by part
     * through SmsManager once a SIM is ready. Free mode needs a non-blank body, a proxy connection
     * and few enough recipients, and then stores and sends through the app's service. Both text
     * paths end in openSmsDetail, which finishes the activity.
     */
    private void sendMessage(boolean confirmed) {
        // Fills recipientNumbers, addresses and messageBody from the views; every check below
        // reads these copies.
        snapshotRecipients();

        if (recipientNumbers.isEmpty()) {
            showToast(getText(R.string.toast_msg_reciever_hint));
        } else {
            // 发送短信
            if (smsMode) {
                if (workingMessage != null
                        && workingMessage.hasAttachment()) {
                    sendMms();
                } else {
                    // In SMS mode only an exactly empty body is refused, while the free branch
                    // below trims it first, so a body of only spaces is still sent here.
                    if ("".equals(messageBody)) {
                        showToast(getText(R.string.plase_edit_send_content));
                        return;
                    }
                    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                    // 只有当卡为SIM_STATE_READY的时候，有卡
                    if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                        Logger.debug(recipientsEditor.getRecipients().toString());
                        SmsManager smsmgr = SmsManager.getDefault();
                        // One thread id is resolved for the whole recipient set before the loop,
                        // so every address is stored into that same thread.
                        threadId = ensureThreadId();
                        ArrayList<String> messages;
                        int count;
                        // Each address is stored locally once and then sent as every divided part.
                        // Addresses that are neither well-formed SMS numbers nor email addresses
                        // are skipped without a toast. A RetryException from the insert skips
                        // sending to that address only, with a failed-send toast.
                        for (int i = 0; i < addresses.length; i++) {
                            // The split depends only on the body, so each pass yields the same
                            // parts; a zero part count stops the whole send after a toast, even
                            // when earlier addresses were already sent.
                            messages = smsmgr.divideMessage(messageBody);
                            if ((count = messages.size()) != 0) {
                                String address = addresses[i];
                                if (PhoneNumberUtils.isWellFormedSmsAddress(address) || Telephony.Mms.isEmailAddress(address)) {
                                    try {
                                        // The message is stored locally before the parts go out,
                                        // so a RetryException here means nothing is sent to that
                                        // address.
                                        SmsThreadManager.getInstance().saveSentMessage(address, messageBody, threadId);
                                        for (int j = 0; j < count; j++) {
                                            // Null sent and delivery intents mean no per-part
                                            // result comes back to this screen.
                                            smsmgr.sendTextMessage(address, null,
                                                    messages.get(j), null, null);
                                        }

                                    } catch (RetryException e) {
                                        e.printStackTrace();
                                        showSendResultToast(false);
                                    }
                                }

                            } else {
                                showToast("SmsMessageSender.sendMessage: divideMessage returned empty messages. Original message is \""
                                        + messageBody + "\"");
                                return;
                            }

                        }
                        // Only invite and introduce launches are recorded, and the intent must
                        // carry an action because getAction is compared directly.
                        if (incomingIntent != null) {
                            if (incomingIntent.getAction().equals("com.brinofen.phone.intent.BrinofenIntent.ACTION_INVITED_SMS")
                                    || incomingIntent
                                    .getAction()
                                    .equals("com.brinofen.phone.intent.BrinofenIntent.ACTION_INTRODUCE_SMS")) {
                                try {
                                    BehaviourRecord behaviourRecord = getUserActionEntry();
                                    StringBuffer receivers = new StringBuffer();
                                    if (addresses != null) {
                                        for (String record : addresses) {
                                            receivers.append(record);
                                            receivers.append(";");
                                        }
                                        // Drops the trailing separator, so ["111", "222"] gives
                                        // "111;222"; addresses is not empty here because an empty
                                        // recipient list returned earlier.
                                        receivers.deleteCharAt(receivers.length() - 1);
                                    }
                                    behaviourRecord.cellNumber = receivers.toString();
                                    makeUserActionRecord(9, behaviourRecord);

                                } catch (Exception e) {
                                    Logger.error(e.toString());
                                }
                                // When AppConfig.showPhotos is set, the stored account string is
                                // read and, unless its character at index 9 is '1', key "9" is
                                // uploaded with value "1".
                                if (AppConfig.showPhotos) {
                                    try {
                                        String userStatus = AccountDataDao.getInstance()
                                                .getAccountData(AppConfig.getUserInfo().getAccountId());
                                        if (userStatus != null && '1' != userStatus.toCharArray()[9]) {
                                            ServerRequests.getInstance().uploadPrivilegeInfo(this,
                                                    new String[]{String.valueOf(9)}, new String[]{String.valueOf('1')});
                                        }
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        openSmsDetail(threadId);
                    } else {
                        showToast(getString(R.string.no_sim_ready_message));
                    }
                }

            } else {
                // Free messages need a proxy connection, a non-blank body and no more addresses
                // than AppConfig.getSimIndex() returns.
                if ("".equals(messageBody.trim())) {
                    showToast(R.string.plase_edit_send_content);
                } else {
                    if (NetworkUtils.isProxyConnected()) {
                        Logger.info("freeNum=="
                                + AccountDataDao.getInstance().getUserRegField(
                                "FREESMSNUM"));
                        if (addresses.length <= AppConfig.getSimIndex()) {
                            // Stores one outgoing row per address with type 2 and returns their
                            // ids; on null the screen stays open without a toast.
                            List lstids = AccountDataDao.getInstance()
                                    .insertOutgoingSms(addresses,
                                            messageBody,
                                            2);
                            if (lstids != null) {
                                // The thread is taken from the first stored id, and all ids are
                                // joined for the service request so it can refer back to the
                                // stored rows.
                                long currentThreadId = AccountDataDao.getInstance()
                                        .getThreadIdOfSms(
                                                (Long) lstids.get(0));
                                doSendSmsByService(addresses,
                                        StringUtils.joinIds(lstids),
                                        messageBody);

                                openSmsDetail(currentThreadId);
                            }
                        } else {
                            showToast(R.string.plase_enter_less_recipients);
                        }
                    } else {
                        showToast(R.string.free_message_need_network);
                    }
                }
            }
        }
    }

    private void showSendResultToast(boolean toggle) {
        showToast(toggle ? R.string.toast_send_success
                : R.string.toast_send_fail);
    }

    private void restoreBodyText() {
        // setTextKeepState keeps the cursor and selection when text is restored; without stored
        // text the field is emptied.
        CharSequence sequence = workingMessage.getText();
        if (sequence != null)
            messageInput.setTextKeepState(sequence);
        else
            messageInput.setText("");
    }

    /**
     * Within the SEND action only the first matching extra is used, in this order: "sms",
     * "showSmsFlag", "content", phoneNumber, smsListItem, "isSmsBatch". The "sms" priority 0
     * (reply) selects SMS mode to its sender, 2 (forward) free mode with its text. Any other
     * priority leaves smsMode unchanged.
     */
    private void parseIntent() {
        ArrayList arraySms = null;
        Contact contact = null;
        String phoneNumber = null;

        // The intent must carry an action because each branch compares getAction() directly.
        if (incomingIntent.getAction().equals(
                "com.brinofen.phone.intent.BrinofenIntent.SEND")) {
            if (incomingIntent.getSerializableExtra("sms") != null) {
                launchMode = 15;
                // For this record getName10 supplies the reply number and getNumber the forwarded
                // body, picked by priority.
                ContactRecord3 smsContent = (ContactRecord3) incomingIntent.getSerializableExtra("sms");
                int type = smsContent.getPriority();
                if (type == 0) {
                    smsMode = true;
                    phoneNumber = smsContent.getName10();
                } else if (type == 2) {
                    smsMode = false;
                    messageBody = smsContent.getNumber() == null ? "" : smsContent.getNumber();
                }
            } else if (incomingIntent.hasExtra("showSmsFlag")) {
                smsMode = incomingIntent.getBooleanExtra("showSmsFlag", true);
                if (incomingIntent.getStringExtra(KEY_PHONE_NUMBER) != null) {
                    phoneNumber = incomingIntent
                            .getStringExtra(KEY_PHONE_NUMBER);
                    Logger.debug("phoneNumber :" + phoneNumber);
                }
            } else if (incomingIntent.getStringExtra("content") != null) {
                messageBody = incomingIntent.getStringExtra("content") == null ? ""
                        : incomingIntent.getStringExtra("content");
            } else if ((incomingIntent.getStringExtra(KEY_PHONE_NUMBER) != null)) {
                phoneNumber = incomingIntent.getStringExtra(KEY_PHONE_NUMBER);
            } else if (incomingIntent.getSerializableExtra(KEY_SMS_LIST_ITEM) != null) {
                ListItem listItem = (ListItem) incomingIntent.getSerializableExtra(KEY_SMS_LIST_ITEM);
                // Opening a stored item first deletes its stored copy, carrier messages through
                // SmsThreadManager for channel 0 and drafts through AccountDataDao for channel 2,
                // then loads its snippet as the body, so it is gone until saved again.
                if (listItem.getChannelType() == 0) {
                    smsMode = true;
                    try {
                        SmsThreadManager.getInstance().deleteThreadMessages(listItem.getThreadId());
                    } catch (RetryException e) {
                        e.printStackTrace();
                    }
                } else if (2 == listItem.getChannelType()) {
                    smsMode = false;
                    AccountDataDao.getInstance().deleteDraftsInThread(listItem.getThreadId());
                }

                messageBody = listItem.getSnippet();
            } else if (incomingIntent.hasExtra("isSmsBatch")) {
                // The batch flag alone does nothing here; the recipients are read from the shared
                // PhoneApplication extra further down.
                batchMode = incomingIntent.getBooleanExtra("isSmsBatch", false);
            }

        } else if (incomingIntent.getAction().equals(
                "com.brinofen.phone.intent.BrinofenIntent.ACTION_INTRODUCE_SMS")) {
            launchMode = 13;
            smsMode = true;
            prepareIntroText();
        } else if (incomingIntent
                .getAction()
                .equals("com.brinofen.phone.intent.BrinofenIntent.ACTION_INVITED_SMS")) {
            launchMode = 14;
            // The invite list is put in the editor at once, and again below once any phone number
            // has been added.
            if (incomingIntent.getSerializableExtra(KEY_PHONE_NUMBER) != null) {
                smsMode = true;
                receivers = ((ArrayList) incomingIntent
                        .getSerializableExtra(KEY_PHONE_NUMBER));
            }
            prepareIntroText();
            // recipientsEditor already exists because onCreate calls setupRecipientsEditor before
            // initialize.
            if (receivers != null)
                recipientsEditor.setRecipients(receivers);
        }

        // A single number becomes a Contact named from the cache when it is found there, otherwise
        // named by the number itself, with one type-0 entry.
        if (phoneNumber != null) {
            Logger.debug("receive phone :" + phoneNumber);

            if (contactCache != null && contactCache.findByName(phoneNumber) != null) {
                contact = new Contact();
                contact.setName(contactCache.findByName(phoneNumber).getName());
                contact.addEntry(new MessageEntry(0, phoneNumber));

            }

            if (contact == null) {
                contact = new Contact();

                contact.setName(phoneNumber);

                MessageEntry entry = new MessageEntry(0, phoneNumber);
                contact.addEntry(entry);
            }
            // receivers may already hold the invited contacts, so the number is added to that list
            // rather than replacing it.
            if (receivers == null)
                receivers = new ArrayList();
            receivers.add(contact);
        } else if (batchMode) {
            // The batch list is read and then removed from the application, so a later read of the
            // same key does not reuse it.
            arraySms = (ArrayList) PhoneApplication.getInstance().getExtra(
                    "com.brinofen.phone.intent.BrinofenIntent.ACTION_SELECT_SMS_RECEIVER");
            PhoneApplication.getInstance().removeExtra(
                    "com.brinofen.phone.intent.BrinofenIntent.ACTION_SELECT_SMS_RECEIVER");

            if (arraySms != null) {
                if (receivers == null)
                    receivers = new ArrayList();

                receivers.addAll(arraySms);
            }
        }

        if (receivers != null && !receivers.isEmpty())
            recipientsEditor.setRecipients(receivers);

        // When receivers is null, joinAddresses returns "" and the conversation is built from an
        // empty address string.
        conversation = DataInit.obtain(this,
                RecipientList.fromSemicolonString(joinAddresses(receivers),
                        false, true), false);
        if (!smsMode) {
            hideAttachButton();
        }
        workingMessage.setText(messageBody);
        // The starting counter text differs by mode; the free-mode text matches the default
        // maxLength.
        if (smsMode) {
            messageInput.setHint(R.string.hint_edit_sms);
            counterView.setText("160");
        } else {
            messageInput.setHint(R.string.hint_edit_sms1);
            sendButton.setBackgroundResource(R.drawable.btn_free_fare);
            counterView.setText("500");
        }

    }

    // True when no recipients are entered yet or any of them is a special number.
    private boolean hasSpecialRecipient() {
        // Without a conversation the result is false even when the editor is empty.
        if (conversation == null)
            return false;

        List recipientList = recipientsEditor.getRecipients();
        if ((recipientList != null) && (recipientList.size() != 0)) {
            Iterator<String> recipientNumbers = recipientList.iterator();

            for (String recipientNumber; recipientNumbers.hasNext(); ) {
                recipientNumber = recipientNumbers.next();
                // The loop stops at the first number AccountDataDao reports a contact state for.
                if (AccountDataDao.getInstance().hasContactState(recipientNumber)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    private void prepareIntroText() {
        // The user's own introduction text is used first, and the string resource only when that
        // is missing or blank.
        if (AppConfig.getUserInfo() != null)
            messageBody = AppConfig.getUserInfo().getIntroduceContent();
        if (StringUtils.isBlank(messageBody))
            messageBody = getText(R.string.accept_introduce_sms_content)
                    .toString();
        getWindow().setSoftInputMode(20);
        hideAttachButton();
    }

    /**
     * Hides both the attach button and the second attach image, and stops the button from taking
     * clicks.
     */
    private void hideAttachButton() {
        attachButton.setClickable(false);
        attachButton.setVisibility(8);
        ((ImageView) findViewById(R.id.sms_recipient_send_attach)).setVisibility(8);
    }

    /**
     * Looks up the views and wires their listeners; it must run before parseIntent, which writes
     * to messageInput, counterView, sendButton and attachButton. A ViewStub is replaced when
     * inflated, so each stub is found and inflated only once.
     */
    private void bindViews() {

        headerStub = ((ViewStub) findViewById(R.id.header_view_stub));
        if (headerStub != null)
            headerStub.inflate();

        messageList = ((ListView) findViewById(R.id.edit_sms_list));
        messageList.setDivider(null);
        attachButton = ((ImageView) findViewById(R.id.sms_attach_button));
        attachButton.setOnClickListener(this);

        messageInput = ((EditText) findViewById(R.id.embedded_text_editor));
        messageInput.setOnEditorActionListener(this);
        messageInput.addTextChangedListener(bodyWatcher);

        sendButton = ((Button) findViewById(R.id.sms_send_button));
        sendButton.setOnClickListener(this);
        attachmentEditor = ((AttachmentEditor) findViewById(R.id.attachment_editor));
        attachmentEditor.setHandler(workHandler);

        counterView = ((TextView) findViewById(R.id.sms_char_counter));
        ViewStub attachmentPanelStub = (ViewStub) findViewById(R.id.header_view_stub2);
        if (attachmentPanelStub != null) {
            attachmentPanelStub.inflate();
        }
        toolbar = ((LinearLayout) findViewById(R.id.message_region_toolbar));
        infoView = ((TextView) findViewById(R.id.toolbar_show_info));
        messageInput.setOnFocusChangeListener(new EditSmsFocusListener(this));

    }

    /**
     * Does nothing if the editor is already visible. The first call inflates its stub; later calls
     * find the existing editor and show it again. The drop-down spans the display width, and the
     * activity's own afterTextChanged watches the editor for duplicates and the clear button.
     */
    private void setupRecipientsEditor() {
        if (isRecipientsEditorVisible()) {
            return;
        }
        ViewStub stub = (ViewStub) findViewById(R.id.header_view_stub1);
        if (stub != null) {
            stub.inflate();
            recipientsEditor = ((RecipientsEditor) findViewById(R.id.recipients_editor));

        } else {
            recipientsEditor = ((RecipientsEditor) findViewById(R.id.recipients_editor));
            recipientsEditor.setVisibility(View.VISIBLE);
        }
        addRecipientButton = ((ImageButton) findViewById(R.id.add_recipient_button));
        addRecipientButton.setOnClickListener(this);
        clearRecipientButton = (ImageButton) findViewById(R.id.clear_recipient_button);
        clearRecipientButton.setVisibility(View.INVISIBLE);
        clearRecipientButton.setOnClickListener(this);
        recipientsEditor.setDropDownBackgroundDrawable(getResources()
                .getDrawable(R.drawable.menu_dropdown_panel_holo_light));
        recipientsEditor.setDropDownWidth(getWindowManager()
                .getDefaultDisplay().getWidth());
        recipientsEditor.setDropDownVerticalOffset(11);
        recipientsEditor.setHint(R.string.hint_edit_recipient);
        recipientsEditor.addTextChangedListener(this);
        suggestionAdapter = new ContactSuggestionAdapter(this);
        recipientsEditor.setAdapter(suggestionAdapter);
        recipientsEditor.requestFocus();
        recipientsEditor.setOnItemClickListener(new EditSmsItemClickListener2(
                this));
        recipientsEditor.setOnFocusChangeListener(new SmsFocusChangeListener(
                this));

    }

    /**
     * The recipients editor gets focus only when it is visible, empty and the body does not
     * already have focus; otherwise the body gets focus.
     */
    private void focusFirstEmptyField() {
        if (isRecipientsEditorVisible()
                && TextUtils.isEmpty(recipientsEditor.getText())
                && !messageInput.isFocused()) {
            recipientsEditor.requestFocus();
        } else {
            messageInput.requestFocus();
        }
    }

    private boolean isRecipientsEditorVisible() {
        return (recipientsEditor != null)
                && (recipientsEditor.getVisibility() == View.VISIBLE);
    }

    /**
     * Splits the editor's numbers into contacts found in the cache, which are returned with their
     * id and cached name, and unknown numbers, which go into newRecipients named by the number.
     * For example, with "111" cached and "999" not, the result is [111] and newRecipients becomes
     * [999]. newRecipients is cleared first, and the result is null when there is no editor.
     */
    private ArrayList buildRecipientList() {
        ArrayList entityContacts = null;
        if (newRecipients == null) {
            newRecipients = new ArrayList();
        } else {
            newRecipients.clear();
        }
        if (recipientsEditor != null) {
            entityContacts = new ArrayList();
            List recipientNumbers = recipientsEditor.getRecipients();
            for (Iterator iterator = recipientNumbers.iterator(); iterator.hasNext();) {
                String phoneNumber = (String) iterator.next();
                Contact contactInfo = null;
                Contact entityContact = null;
                if (contactCache == null) {
                    contactCache = PhoneApplication.getInstance().getSession();
                }
                if (null != contactCache) {
                    contactInfo = contactCache.findByName(phoneNumber);
                }
                if (null != contactInfo) {
                    entityContact = new Contact();
                    entityContact.setId(contactInfo.getId());
                    entityContact.setName(contactInfo.getName());
                    entityContact.addEntry(new MessageEntry(0, phoneNumber));
                    entityContacts.add(entityContact);
                } else {
                    entityContact = new Contact();
                    entityContact.addEntry(new MessageEntry(0, phoneNumber));
                    entityContact.setName(phoneNumber);
                    newRecipients.add(entityContact);
                }
            }
        }
        return entityContacts;
    }

    /**
     * Must run before any send logic reads addresses or messageBody, since both are copied from
     * the views here.
     */
    private void snapshotRecipients() {
        recipientNumbers = recipientsEditor.getRecipients();
        addresses = (String[]) recipientNumbers
                .toArray(new String[recipientNumbers.size()]);
        messageBody = messageInput.getText().toString();

    }

    private void onSendClicked() {
        // The requiresMms flag is passed to all recipient checks, so validity depends on whether
        // the message needs MMS.
        boolean isSms = workingMessage.requiresMms();
        if (recipientsEditor.hasInvalidRecipient(isSms)) {

            // A mix of valid and invalid recipients gets a confirm dialog tagged
            // "invalidRecipientMessage", whose OK sends anyway; no valid recipient gets
            // "cannotSend", whose OK only refocuses the editor.
            if (recipientsEditor.hasValidRecipient(isSms)) {
                String confirmMessage = "invalidRecipientMessage";
                CharSequence title = getResources().getText(
                        R.string.sms_confirm);
                CharSequence recipient = recipientsEditor.getInvalidRecipients(isSms);
                CharSequence formatString = getString(
                        R.string.recipient_not_surported, recipient);
                showMessage(confirmMessage, 2130837798, formatString,
                        title, getText(R.string.init_exited),
                        getText(R.string.cancle_delete));
            } else {
                showMessage(
                        "cannotSend",
                        2130837798,
                        getText(R.string.recipient_not_fit),
                        getText(R.string.reenter_recipient),
                        getText(R.string.ok),
                        null);
            }

        } else {
                try {
                    // Exceptions from sendMessage are caught here, logged and reported as a failed send.
                    sendMessage(true);
                } catch (Exception e) {
                    Logger.error(e.toString());
                    showSendResultToast(false);
                }
        }
    }

    private void clearImage() {
        imageAttachment.setImage(null, null);
        imageAttachment.setVisibility(8);
    }

    /**
     * Refreshes addresses from the editor before the working message sends itself; messageBody is
     * left unchanged.
     */
    private void sendMms() {
        recipientNumbers = recipientsEditor.getRecipients();
        addresses = (String[]) recipientNumbers
                .toArray(new String[recipientNumbers.size()]);
        workingMessage.send();
    }

    /**
     * The panel is null until the attach button is first pressed.
     */
    private boolean isAttachmentPanelShown() {
        return (attachmentPanel != null)
                && (attachmentPanel.getVisibility() == View.VISIBLE);
    }

    /**
     * Shows the input length against maxLength, for example 42 characters with a maximum of 500
     * gives "42/500". Visibility follows bodyText, while the count comes from the live input.
     */
    private void updateCounterText() {
        if (bodyText.length() > 0) {
            counterView.setVisibility(View.VISIBLE);
            counterView.setText(messageInput.getText().length() + "/"
                    + maxLength);
        } else {
            counterView.setVisibility(View.GONE);
        }
    }

    /**
     * Synchronized so concurrent callers look up the thread only once. Only a value of zero or
     * below triggers a lookup, and an exception leaves the previous value, so the result can still
     * be -1.
     */
    public synchronized long ensureThreadId() {
        if (threadId <= 0) {
            try {
                threadId = resolveThreadId(this, recipientsEditor.getRecipients());
            } catch (Exception e) {
            }
        }
        return threadId;
    }

    /**
     * A discarded message is left alone and a message with an attachment is discarded rather than
     * saved. Otherwise a message worth saving, or one with a pending activity result, is saved
     * with a toast only while draftDirty is true, and anything else is discarded.
     */
    private void saveDraft() {
        if (workingMessage.isDiscarded()) {
            return;
        }
        if (workingMessage.hasAttachment()) {
            workingMessage.discard();
        } else if ((awaitingResult) || (workingMessage.isWorthSaving())) {
            Logger.debug("saveDraft: call WorkingMessage.saveDraft");
            if (draftDirty) {
                workingMessage.saveDraft();
                Toast.makeText(this, R.string.toast_draft_save_success,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Logger.debug("saveDraft: not worth saving, discard WorkingMessage and bail");
            workingMessage.discard();
        }
    }

    @Override
    protected void handleDialogCancelEvent() {
        super.handleDialogCancelEvent();
        if (isRecipientsEditorVisible()) {
            recipientsEditor.requestFocus();
        }
    }

    @Override
    public void handleDialogOkEvent(String paramString) {
        super.handleDialogOkEvent(paramString);
        if ("invalidRecipientMessage".equals(paramString)) {
            sendMessage(true);
        } else if ("cannotSend".equals(paramString)) {
            if (isRecipientsEditorVisible()) {
                recipientsEditor.requestFocus();
            }
        } else if ("changeRecient".equals(paramString)) {
            // Rebuilds the recipients from the rows still checked, using the number as the name
            // for rows with the placeholder name. With three rows and one unchecked, two contacts
            // remain and replace the editor's content; none checked clears it; all checked leaves
            // it unchanged.
            ArrayList entityContacts = new ArrayList();
            if (recipientAdapter != null) {
                HashMap selectedMap = recipientAdapter.getCheckedStates();
                // Check states are looked up by the boxed row index, so the map must be keyed 0 to
                // n-1 in the same order as contactEntries.
                for (int i = 0; (selectedMap != null) && (i < selectedMap.size()); i++) {
                    if (((Boolean) selectedMap.get(i)).booleanValue()) {
                        Contact entityContact = new Contact();
                        String name = (String) ((HashMap) contactEntries.get(i))
                                .get("contactName");
                        String phoneNumber = (String) ((HashMap) contactEntries
                                .get(i)).get("contactphone");
                        if ("(未知)".equals(name)) {
                            entityContact.setName(phoneNumber);
                        } else {
                            entityContact.setName(name);
                        }
                        entityContact.addEntry(new MessageEntry(0, phoneNumber));
                        entityContacts.add(entityContact);
                    }
                }
            }
            if (entityContacts.isEmpty()) {
                recipientsEditor.getEditableText().clear();
            } else if (contactEntries.size() != entityContacts.size()) {
                recipientsEditor.setRecipients(entityContacts);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("onActivityResult: requestCode=" + requestCode
                + ", resultCode=" + resultCode + ", data=" + data);
        // Cleared whatever the result so saveDraft no longer treats this screen as waiting.
        awaitingResult = false;
        if (workingMessage.hasDraftPlaceholder()) {
            workingMessage.removeDraftPlaceholder();
        }
        // The camera writes to the file passed as EXTRA_OUTPUT and may return no data, so only its
        // result code is checked; the other requests need data and ignore the result code.
        if (requestCode != REQUEST_CODE_TAKE_PICTURE) {

            if (data == null) {
                return;
            }
        } else {
            if (resultCode != RESULT_OK) {
                Logger.debug("onActivityResult: bail due to resultCode="
                        + resultCode);
                return;
            }
        }
        switch (requestCode) {
            case REQUEST_CODE_ADD_IMAGE:
                addImage(data.getData(), false);
                break;
            case REQUEST_CODE_TAKE_PICTURE:
                // The photo is read from the same temporary file that was passed to the camera in
                // onClick.
                File photoFile = AppStorageUtils.getTempPhotoFile();
                if (photoFile == null) {
                    showToast(R.string.failed_to_add_image);
                    break;
                }
                addImage(Uri.fromFile(photoFile), false);
                break;
            case REQUEST_SELECT_RECIPIENT:

                // Re-enables the button that onClick disabled before opening the picker.
                addRecipientButton.setEnabled(true);
                ArrayList arrayList = null;
                arrayList = (ArrayList) PhoneApplication.getInstance()
                        .getExtra("com.brinofen.phone.intent.BrinofenIntent.ACTION_SELECT_SMS_RECEIVER");
                PhoneApplication.getInstance()
                        .removeExtra("com.brinofen.phone.intent.BrinofenIntent.ACTION_SELECT_SMS_RECEIVER");
                recipientsEditor.getEditableText().clear();

                // The picked list must not be null. It is appended to the unknown numbers kept by
                // buildRecipientList: with [999] kept and the picker returning [111, 222], the
                // editor gets [999, 111, 222].
                if (newRecipients != null && !arrayList.isEmpty()) {
                    newRecipients.addAll(arrayList);
                }

                if (newRecipients != null && !newRecipients.isEmpty()) {
                    recipientsEditor.setRecipients(newRecipients);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void afterTextChanged(Editable s) { // 添加，修改按钮状态
        if (recipientsEditor.getText().length() > 0) {
            clearRecipientButton.setVisibility(View.VISIBLE);
        } else {
            clearRecipientButton.setVisibility(View.INVISIBLE);

        }

        String temp = recipientsEditor.getText().toString();
        // Detects a duplicate by comparing the last recipient with all earlier ones; "111, 222,
        // 111" gives [111, 222, 111], so the last token is deleted and a toast is shown.
        String[] receivers = temp.split(", ");
        if (receivers.length >= 2) {
            List receiversList = recipientsEditor.getRecipients();
            List deletedList = receiversList.subList(0,
                    receiversList.size() - 1);
            if (deletedList.contains(receiversList.get(receiversList.size() - 1))) {
                temp.substring(0, temp.length());
                recipientsEditor.getTokenizer().deleteLastToken();

                showToast(R.string.same_recipient_error);
            }

        }

        // Moves the cursor to the end, then passes the current recipients and the e-mail flag to
        // the working message.
        recipientsEditor.setSelection(recipientsEditor.getText().length());
        this.workingMessage.setWorkingRecipients(recipientsEditor.getRecipients());
        workingMessage.setHasEmail(recipientsEditor.hasEmailAddress(), true);

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sms_attach_button: {
                // Ignored while an attachment is present, so only one image can be added.
                if (workingMessage != null && workingMessage.hasAttachment()) {
                    break;
                }
                ViewStub showstub =
                        (ViewStub) findViewById(R.id.header_view_stub_parent);
                // The stub is found only on the first press. Its panel is set hidden and then
                // toggled below, so the first press shows it and later presses switch it on and
                // off.
                if (showstub != null) {
                    attachmentPanel = (LinearLayout) showstub.inflate();
                    galleryButton = (Button) findViewById(R.id.attach_image);
                    cameraButton = (Button) findViewById(R.id.attach_photo);
                    galleryButton.setOnClickListener(this);
                    cameraButton.setOnClickListener(this);
                    attachmentPanel = (LinearLayout) findViewById(R.id.attachment_container_frame);
                    attachmentPanel.setVisibility(View.GONE);
                }
                if (!isAttachmentPanelShown()) {
                    attachmentPanel.setVisibility(View.VISIBLE);
                } else {
                    attachmentPanel.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.sms_send_button:
                onSendClicked();
                break;
            case R.id.attachment_remove:
                clearImage();
                break;
            case R.id.add_recipient_button: {
                // In free mode the known contacts may not exceed AppConfig.getSimIndex();
                // otherwise they are handed to the picker through the shared extra and the button
                // stays disabled until onActivityResult or onResume.
                ArrayList recipientList = buildRecipientList();
                if ((!smsMode) && (recipientList != null)
                        && (recipientList.size() > AppConfig
                                .getSimIndex())) {
                    showToast(R.string.plase_enter_less_recipients);
                    break;
                }
                addRecipientButton.setEnabled(false);
                recipientsEditor.requestFocus();
                Intent intent = new Intent();
                intent.setAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_SELECT_SMS_RECEIVER");
                intent.putExtra("showSmsFlag", smsMode);
                PhoneApplication.getInstance().putExtra(
                        "com.brinofen.phone.intent.BrinofenIntent.ACTION_SELECT_SMS_RECEIVER",
                        recipientList);
                startActivityForResult(intent, REQUEST_SELECT_RECIPIENT);
                break;
            }
            case R.id.clear_recipient_button:
                // The clear button opens the recipient selection dialog rather than clearing the
                // field.
                showAccountSelectDialog();
                break;
            case R.id.attach_image: {
                AddressValidator.selectImage(this, REQUEST_CODE_ADD_IMAGE);
                break;
            }
            case R.id.attach_photo: {
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // If no temporary file is available, the camera starts without an output location,
                // and onActivityResult looks up the temporary file again.
                File file = AppStorageUtils.getTempPhotoFile();
                if (file != null) {
                    Uri imageUri = Uri.fromFile(file);
                    if (imageUri != null) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    }
                }
                startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Name lookup order is the contact cache, then ContactDao for numbers PhoneNumberChecker
     * accepts, then "(未知)". A BaseException falls back to the number itself. Every row starts
     * checked. The adapter is reused and its check states are reset.
     */
    private void showAccountSelectDialog() {
        Logger.debug("showSmsAccountSelectDialog---->");
        // Rebuilt on every call from the editor's current recipients.
        contactEntries = new ArrayList();
        List<String> accounts = recipientsEditor.getRecipients();
        for (String number : accounts) {
            String contactName = null;
            HashMap mHashMap = new HashMap();
            Contact contact = null;
            if ((contactCache != null) && (!contactCache.isEmpty())) {
                contact = contactCache.findByName(number);
                if (contact != null) {
                    contactName = contact.getName();
                }
            }
            if (contactName == null) {
                try {
                    contactName = PhoneNumberChecker.isValid(number) ? ContactDao.getInstance()
                                .findNameByNumber(number) : null;
                    if (contactName == null) {
                        contactName = "(未知)";
                    }
                } catch (BaseException e) {
                    contactName = number;
                    e.printStackTrace();
                }
            }
            Logger.debug("[EditSmsActivity]this sms receive recipient is "
                    + number);

            mHashMap.put("contactName", contactName);
            mHashMap.put("contactphone", number);
            mHashMap.put("isSelect", true);
            contactEntries.add(mHashMap);
        }

        if (recipientAdapter == null) {
            recipientAdapter = new SimpleListAdapter2(this, contactEntries,
                    R.layout.list_contact_checkbox, new String[] {
                        "contactName", "contactphone", "isSelect" },
                    new int[] { R.id.tv_contact_item_name,
                            R.id.tv_contact_item_phone,
                            R.id.cb_contact_item_check });
        } else {
            // The adapter is reused, so the new rows and their reset check states replace the old
            // ones.
            recipientAdapter.setItems(contactEntries);
            recipientAdapter.initCheckedStates();
        }
        DialogBuilder dialogBuilder = new DialogBuilder(this);
        dialogBuilder.clearIcon(2130837798);
        dialogBuilder.setPositiveButton(2131427372,
                new ChangeRecipientDialogListener(this));
        // With eight or more rows the dialog is sized to the display minus fixed margins, so a 480
        // by 800 display gives 400 by 520.
        if (contactEntries.size() >= 8) {
            Display display = getWindowManager().getDefaultDisplay();
            dialogBuilder.setWidth(display.getWidth() - 80);
            dialogBuilder.setHeight(display.getHeight() - 280);
        }
        View contentView = getLayoutInflater().inflate(
                R.layout.price_select_dialog_list, null);
        ListView listView = (ListView) contentView.findViewById(R.id.header);
        listView.setAdapter(recipientAdapter);
        listView.setOnItemClickListener(new EditSmsItemClickListener(this));
        dialogBuilder.setView(contentView);
        dialogBuilder.setTitle("收信人");
        dialogBuilder.create().show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.debug("onConfigurationChanged: " + newConfig);
        // The attachment editor is redrawn only when the orientation flips; input enabling is
        // applied again after every change.
        keyboardHidden = (newConfig.keyboardHidden == 1);
        boolean isLandscape = (newConfig.orientation == 2);
        if (landscape != isLandscape) {
            landscape = isLandscape;
            this.attachmentEditor.update(workingMessage);
        }
        setInputEnabled(keyboardHidden);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Negative request codes do not mark the screen as waiting for a result.
        if (requestCode >= 0) {
            this.awaitingResult = true;
        }
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // contactCache is read before the views are bound, and the views and recipients editor
        // must exist before initialize reads the intent into them.
        setContentView(R.layout.edit_sms);
        contactCache = PhoneApplication.getInstance().getSession();
        getWindow().setSoftInputMode(18);
        bindViews();
        setupRecipientsEditor();
        initialize(savedInstanceState);

        Logger.debug(PhoneApplication.getInstance().getRunningInfo());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The watcher is removed before the editor reference is dropped, because the call needs
        // the editor.
        recipientsEditor.removeTextChangedListener(this);
        if (contactEntries != null) {
            contactEntries = null;
        }
        if (recipientsEditor != null) {
            recipientsEditor = null;
        }
        if (recipientAdapter != null) {
            recipientAdapter.release();
            recipientAdapter = null;
        }
        if (newRecipients != null) {
            newRecipients = null;
        }
        if (contactCache != null) {
            contactCache = null;
        }
        if (suggestionAdapter != null) {
            suggestionAdapter = null;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves the editor action to the default handling.
        return false;
    }

    @Override
    public void onError(String key, Exception e) {
        // Only this exact key shows the exception's own message; every other key goes to the base
        // class.
        if ("500025".equals(key)) {
            showMessage(e.getMessage());
        } else
            super.onError(key, e);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                String tmp = "";
                // On back in free mode a non-blank body replaces the thread's drafts and is saved
                // only with zero or one recipient, using "" as the address when there is none;
                // with two recipients the old drafts are deleted and no draft is saved. Errors are
                // printed and the screen still exits.
                if (!smsMode) {
                    Logger.debug("save draf for free message .");
                    try {
                        snapshotRecipients();
                        if (messageBody != null
                                && !"".equals(messageBody.trim())) {
                            AccountDataDao.getInstance().deleteDraftsInThread(threadId);
                            if (addresses.length <= 1) {
                                if (addresses.length == 1) {
                                    tmp = addresses[0];
                                }
                                if (AccountDataDao.getInstance().saveSmsMessage(0L, tmp,
                                        messageBody, draftTime)) {
                                    showToast(R.string.toast_draft_save_success);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Back is always consumed here, and exitThen decides whether the activity finishes
                // now or after the discard dialog.
                exitThen(new FinishActivityRunnable(this));
                result = true;
                break;
            }
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onResume() {
        // Re-enables the add button here as well, so it is usable again when returning to the
        // screen.
        this.addRecipientButton.setEnabled(true);
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        focusFirstEmptyField();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only SMS mode saves a draft here; free-mode drafts are written by the back-key handler.
        conversation.setActive(false);
        Logger.debug("[EditSmsActivity - onStop] save draft.");
        if ((draftDirty) && (smsMode)) {
            saveDraft();
        }
    }

    @Override
    protected void onUpdateUI(Document paramDocument) {
    }

    @Override
    public void onResult(boolean paramBoolean) {
        // Posts the flag to the UI thread, so the callback may arrive on any thread.
        runOnUiThread(new EditSmsFlagRunnable(this, paramBoolean));
    }

    @Override
    public void onDelay(long paramLong) {
        // Treats the value as a thread id and opens that thread, which also finishes this screen.
        openSmsDetail(paramLong);
    }

    @Override
    public void onProgress(int paramInt) {
    }

    @Override
    public void onStart2() {
        // The counter is hidden while an attachment is present and shown otherwise, before
        // EditSmsLoadRunnable runs on the UI thread.
        if (workingMessage.hasAttachment()) {
            counterView.setVisibility(View.GONE);
        } else {
            counterView.setVisibility(View.VISIBLE);
        }
        runOnUiThread(new EditSmsLoadRunnable(this));
    }

    /**
     * Sets visibility first, then plays the given animation resource on the toolbar.
     */
    public void setToolbarVisibility(int visibility, int anim) {
        toolbar.setVisibility(visibility);
        startToolbarAnimation(anim);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onPause2() {
        showToast(R.string.read_next_attachment);
    }

    @Override
    public void onStop2() {
    }

    /**
     * Writes the private field and returns the value written, so a caller can use the assignment
     * inside an expression.
     */
    public static int setMaxLength(final EditSmsActivity paramEditSmsActivity, final int paramInt) {
        paramEditSmsActivity.maxLength = paramInt;
        return paramInt;
    }

    /**
     * Sets the text length source that both counter methods read to decide visibility.
     */
    public static CharSequence setBodyText(final EditSmsActivity paramEditSmsActivity, final CharSequence paramCharSequence) {
        paramEditSmsActivity.bodyText = paramCharSequence;
        return paramCharSequence;
    }

    /**
     * Stores a Message in the field that getPendingMessage returns.
     */
    public static Message setPendingMessage(final EditSmsActivity paramEditSmsActivity,
                                                    final Message paramMessage) {
        paramEditSmsActivity.pendingMessage = paramMessage;
        return paramMessage;
    }

    public static MessageSender getWorkingMessage(final EditSmsActivity paramEditSmsActivity) {
        return paramEditSmsActivity.workingMessage;
    }

    /**
     * Lets other classes post a status toast; a zero status still shows nothing.
     */
    public static void postStatusToast(final EditSmsActivity paramEditSmsActivity, final int paramInt1,
                                       final int paramInt2) {
        paramEditSmsActivity.showStatusToast(paramInt1, paramInt2);
    }

    /**
     * Lets the text watcher refresh the SMS counter with the same four arguments it received.
     */
    public static void refreshCharCounter(final EditSmsActivity paramEditSmsActivity,
                                          final CharSequence paramCharSequence, final int paramInt1,
                                          final int paramInt2, final int paramInt3) {
        paramEditSmsActivity.updateCharCounter(paramCharSequence, paramInt1, paramInt2, paramInt3);
    }

    public static void showSendResult(final EditSmsActivity paramEditSmsActivity, final boolean paramBoolean) {
        paramEditSmsActivity.showSendResultToast(paramBoolean);
    }

    public static boolean isSmsMode(final EditSmsActivity paramEditSmsActivity) {
        return paramEditSmsActivity.smsMode;
    }

    public static LinearLayout getToolbarView(final EditSmsActivity paramEditSmsActivity) {
        return paramEditSmsActivity.toolbar;
    }

    public static Message getPendingMessage(final EditSmsActivity paramEditSmsActivity) {
        return paramEditSmsActivity.pendingMessage;
    }

    public static Handler getUpdateHandler(final EditSmsActivity paramEditSmsActivity) {
        return paramEditSmsActivity.updateHandler;
    }

    public static TextView getInfoView(final EditSmsActivity paramEditSmsActivity) {
        return paramEditSmsActivity.infoView;
    }

    /**
     * Exposes the special-number check, including its true result for an empty editor.
     */
    public static boolean checkSpecialRecipient(final EditSmsActivity paramEditSmsActivity) {
        return paramEditSmsActivity.hasSpecialRecipient();
    }

    public static RecipientsEditor getRecipientsEditor(final EditSmsActivity paramEditSmsActivity) {
        return paramEditSmsActivity.recipientsEditor;
    }

    /**
     * Calling this also clears and refills newRecipients as a side effect.
     */
    public static ArrayList collectRecipients(final EditSmsActivity paramEditSmsActivity) {
        return paramEditSmsActivity.buildRecipientList();
    }

    public static ArrayList getNewRecipients(final EditSmsActivity paramEditSmsActivity) {
        return paramEditSmsActivity.newRecipients;
    }

    public static SimpleListAdapter2 getRecipientAdapter(final EditSmsActivity paramEditSmsActivity) {
        return paramEditSmsActivity.recipientAdapter;
    }

    public static CharSequence getBodyText(final EditSmsActivity paramEditSmsActivity) {
        return paramEditSmsActivity.bodyText;
    }

    public static int getMaxLength(final EditSmsActivity paramEditSmsActivity) {
        return paramEditSmsActivity.maxLength;
    }

    /**
     * Refreshes the "count/max" counter used for the length display.
     */
    public static void refreshCounterText(final EditSmsActivity paramEditSmsActivity) {
        paramEditSmsActivity.updateCounterText();
    }

    public static AttachmentEditor getAttachmentEditor(final EditSmsActivity paramEditSmsActivity) {
        return paramEditSmsActivity.attachmentEditor;
    }

}
