/*
 * Screen that creates a new contact or edits an existing one. The intent action selects one of
 * four modes. onCreate loads the contact either from ContactDao by id or from a serialized extra,
 * then builds one editable row per item in a scrolling container. Each row's view tag is a random
 * UUID, and that UUID keys the item's entry in one of the ContactEditState maps. The row's label
 * and minus icon carry an integer type tag, 0 to 8, which selects the label list and the map to
 * use. A photo can come from the camera (capture, media scan, crop) or from the gallery. Either
 * way it ends as PNG bytes in the registry. Saving is done by SaveContactTask, and discarding asks
 * for confirmation when there is input. Static accessors let the helper listener and task classes,
 * which are built with this activity, reach its private state.
 */
package com.brinofen.phone.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinofen.phone.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import unnamed.BaseException;
import unnamed.Document;
import unnamed.ContactDao;
import unnamed.MessageEntry;
import unnamed.Contact2;
import unnamed.AppLog;
import unnamed.SmsMessage2;
import unnamed.MessageInfo;
import unnamed.AccountDataDao;
import unnamed.DatePickerFocusListener;
import unnamed.CancelListener;
import unnamed.ContactEditorOwner;
import unnamed.DiscardConfirmListener;
import unnamed.MultiChoiceListener;
import unnamed.GroupSelectionListener;
import unnamed.NamedItem;
import unnamed.NamedEntry;
import unnamed.SaveContactTask;
import unnamed.GroupInfo;
import unnamed.NamedCallRecord;
import unnamed.EditContactDialogListener;
import unnamed.PhoneNumberChecker;
import unnamed.TextRecord2;
import unnamed.DateFormatter;
import unnamed.AppStorageUtils;
import unnamed.ContactEditState;
import unnamed.NamedRecord;
import unnamed.ContactRecord;

/**
 * 创建新联系人，或者编辑已存在的联系人。
 */
public class EditContactActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * 从拍照中返回的图片
     */
    private final static int REQUEST_CAPTURE_IMAGE = 3023;
    /**
     * 从图库中返回的图片
     */
    private final static int REQUEST_PICK_IMAGE = 3021;

    // 操作模式
    private final static int MODE_EDIT = 1;
    /**
     * onCreate maps each accepted intent action to one of these values. Any other action leaves
     * mode at its default of 0, which no case of the mode switch handles.
     */
    private final static int MODE_INSERT = 2;
    private final static int MODE_INSERT_TO_CONTACT = 3;
    private final static int MODE_MERGE_CONTACT = 4;

    private LayoutInflater inflater; // 布局解析器
    private LinearLayout rowContainer; // 动态添加Row的容器
    private String customType; // 自定义类型的字符串表示“自定义”
    private String[] attrTypes; // 编辑联系人，新添加属性支持的类型
    /**
     * Label arrays are indexed in two ways. Name, phone, address, IM and date items use type - 1,
     * so type 0 means "use the item's own title". emailTypes is indexed by the type itself, and -1
     * means "use the title".
     */
    private String[] nameTypes; // 姓名支持的所有的类型
    private String[] phoneTypes; // 手机支持的所有的类型
    private String[] emailTypes; // 邮箱支持的所有的类型
    private String[] addressTypes; // 地址支持的所有的类型
    private String[] imTypes; // 即时通讯支持的所有的类型
    private String[] dateTypes; // 日期支持的所有的类型
    /**
     * onCreate loads this from the same string-array resource as imTypes. It is offered only for
     * rows whose label tag is 7.
     */
    private String[] websiteTypes; // 网站主页支持的类型
    private String[] groupTypes; // 分组支持的所有的类型
    /**
     * One instance is shared by the add-attribute dialog and every label-type dialog. Before a
     * label dialog opens, onClick stores the clicked row in currentRow.
     */
    private EditContactDialogListener dialogListener;
    /**
     * 当前子行
     */
    private LinearLayout currentRow;
    /**
     * 保存联系人  按钮  btn_save
     */
    private Button saveButton;
    /**
     * 放弃编辑  按钮  btn_discard
     */
    private Button discardButton;
    /**
     * 添加群组和 头像提示 标题区域
     */
    private RelativeLayout headerLayout;

    /**
     * 输入联系人姓名
     */
    private EditText nameEditText;
    /**
     * 修改当前联系人，或者创建新联系人，或者从临时名片夹中创建新联系人
     */
    private Contact2 contact;
    /**
     * 编辑中的联系项缓存
     */
    private ContactEditState registry;
    /**
     * 操作(修改，插入，插入到已有联系人，合并)
     */
    private int mode;
    /**
     * capturePhoto sets this before the camera starts, and the REQUEST_CAPTURE_IMAGE result reads
     * it back, because the image is written to this file rather than returned in the intent.
     */
    private File captureFile; // 表示从拍照中返回的图片

    /**
     * Returns the row it stored, so a caller can assign and use the value in one expression.
     */
    public static LinearLayout setCurrentRow(EditContactActivity activity, LinearLayout row) {
        activity.currentRow = row;
        return row;
    }

    /**
     * Returns the contact it stored, in the same way as setCurrentRow.
     */
    public static Contact2 setContact(EditContactActivity activity, Contact2 contact) {
        activity.contact = contact;
        return contact;
    }

    /**
     * Null until a mode branch in onCreate creates the state, and null again after onDestroy.
     */
    public static ContactEditState getRegistry(EditContactActivity activity) {
        return activity.registry;
    }

    public static LinearLayout getCurrentRow(EditContactActivity activity) {
        return activity.currentRow;
    }

    public static String[] getNameTypes(EditContactActivity activity) {
        return activity.nameTypes;
    }

    public static String[] getPhoneTypes(EditContactActivity activity) {
        return activity.phoneTypes;
    }

    public static String[] getAddressTypes(EditContactActivity activity) {
        return activity.addressTypes;
    }

    public static String[] getEmailTypes(EditContactActivity activity) {
        return activity.emailTypes;
    }

    public static String[] getImTypes(EditContactActivity activity) {
        return activity.imTypes;
    }

    public static String[] getDateTypes(EditContactActivity activity) {
        return activity.dateTypes;
    }

    public static LayoutInflater getInflater(EditContactActivity activity) {
        return activity.inflater;
    }

    public static LinearLayout getRowContainer(EditContactActivity activity) {
        return activity.rowContainer;
    }

    public static EditText getNameEditText(EditContactActivity activity) {
        return activity.nameEditText;
    }

    public static Contact2 getContact(EditContactActivity activity) {
        return activity.contact;
    }

    /**
     * Returns 0 when onCreate did not recognise the intent action.
     */
    public static int getMode(EditContactActivity activity) {
        return activity.mode;
    }

    /**
     * The crop is square (aspect 1:1) and 155 by 155 pixels. With return-data true, the cropped
     * bitmap comes back in the result's "data" extra, which the REQUEST_PICK_IMAGE branch of
     * onActivityResult reads.
     */
    private Intent createCropIntent(Uri uri) {
        // 裁剪图片动作
        Intent intent = new Intent("com.android.camera.action.CROP");
        // 裁剪的图片uri和图片类型
        intent.setDataAndType(uri, "image/*");
        // crop:可以发送裁剪消息
        intent.putExtra("crop", "true");
        // 裁剪的x比例
        intent.putExtra("aspectX", 1);
        // 裁剪的y比例
        intent.putExtra("aspectY", 1);
        // 输出图片的宽度
        intent.putExtra("outputX", 155);
        // 输出图片的高度
        intent.putExtra("outputY", 155);
        // 返回裁剪后的数据
        intent.putExtra("return-data", true);
        return intent;
    }

    /**
     * EXTRA_OUTPUT makes the camera write the photo into the given file, so the result is picked
     * up from captureFile, not from the returned intent.
     */
    private Intent createCaptureIntent(File file) {
        // 调用照相机
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE", null);
        // 拍照的图片保存地址
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }

    /**
     * Looks up the name field again and shows the display name, using "" when it is null, before
     * populateFields adds the item rows. contact and registry must both be set before this call.
     */
    private void fillFields() {
        nameEditText = (EditText) findViewById(R.id.contact_edit_name);
        nameEditText.setText((contact.getDisplayName() == null ? "" : contact.getDisplayName()));

        populateFields(contact);
    }

    /**
     * 根据联系人数据对象，填充页面字段
     * 
     * @param contact 联系人数据对象
     */
    private void populateFields(Contact2 contact) {
        /*
         * 首先显示图像
         */
        byte[] binPhoto = contact.getPhoto();
        // A stored photo is decoded and shown, and its bytes are also put into the registry. This
        // way, saving without picking a new image keeps them.
        if (binPhoto != null) {
            Bitmap bmp = BitmapFactory.decodeByteArray(binPhoto, 0,
                    binPhoto.length);
            ImageView imageView = (ImageView) headerLayout.findViewById(R.id.iv_person);
            imageView.setBackgroundDrawable(new BitmapDrawable(bmp));
            ContactEditState.setPhotoData(registry, binPhoto);
        }

        /*
         * 显示姓名，手机，邮箱，地址，即时通讯，日期，群组
         */
        String uuid;
        // Set when an entry from getIms has type 4. Only then is the blank type-4 row from
        // addDefaultEmailRow skipped.
        boolean isNoteExist = false;

        // Items from getPhones become row type 0. The name map is created only when missing, so in
        // MODE_INSERT_TO_CONTACT these entries are added beside the number that was inserted
        // first.
        ArrayList<MessageEntry> names = contact.getPhones();
        if (names != null && names.size() > 0) {
            if (ContactEditState.getNameIndex(registry) == null) {
                ContactEditState.setNameIndex(registry,
                        new HashMap<String, MessageEntry>());
            }
            for (MessageEntry member : names) {
                int type = member.getType();
                uuid = UUID.randomUUID().toString(); // 即时生成唯一id
                String value = member.getContent();
                // Worked example with three labels in nameTypes: type 1 shows nameTypes[0], type 3
                // shows nameTypes[2], type 4 or more shows customType, and type 0 shows the item's
                // title or "".
                if (type > nameTypes.length) { // 自定义
                    addRow(customType, value, 0, uuid);
                } else {
                    if (type != 0) {
                        addRow(nameTypes[type - 1], value, 0, uuid);
                    } else {
                        addRow(member.getTitle() == null ? "" : member.getTitle(), value, 0, uuid);
                    }
                }
                // The same UUID is the row's view tag. The minus-icon handler in onClick uses it
                // to remove this exact entry.
                ContactEditState.getNameIndex(registry).put(uuid, member);

                // 没有头像时，尝试用号码对应的帐号头像
                if (binPhoto == null) {
                    // When the contact has no stored photo, each valid number is looked up in
                    // AccountDataDao. This only changes the image view, not the registry's photo
                    // bytes, and a later matching number replaces an earlier one's image.
                    if (PhoneNumberChecker.isValid(value)) {
                        MessageInfo cs = AccountDataDao.getInstance()
                                .getContactStateByPhone(value);
                        if (cs != null) {
                            String accountFlag = cs.getAddress();
                            // The account photo is fetched only when getAddress() is exactly the
                            // string "1". A null value does not match.
                            if ("1".equals(accountFlag)) {
                                // 显示头像
                                Bitmap bmp = AccountDataDao.getInstance()
                                        .getAccountPhoto(value);
                                if (bmp != null) {
                                    ImageView imageView = (ImageView) headerLayout
                                            .findViewById(R.id.iv_person);
                                    imageView.setBackgroundDrawable(new BitmapDrawable(
                                            bmp));
                                }
                            }
                        }
                    }

                }

            }
        } else {
            // A blank default name row is added only when no name map exists yet. In
            // MODE_INSERT_TO_CONTACT the map already holds the inserted number, so no extra blank
            // row appears.
            if (ContactEditState.getNameIndex(registry) == null) {
                addDefaultNameRow();
            }
        }

        // Items from getEmails become row type 1 and use the same 1-based label rule as names.
        ArrayList<TextRecord2> phones = contact.getEmails();
        if (phones != null && phones.size() > 0) {
            if (ContactEditState.getPhoneIndex(registry) == null) {
                ContactEditState.setPhoneIndex(registry,
                        new HashMap<String, TextRecord2>());
            }
            for (TextRecord2 phone : phones) {
                int type = phone.getType();
                uuid = UUID.randomUUID().toString(); // 即时生成唯一id
                String value = phone.getText();
                if (type > phoneTypes.length) { // 自定义
                    addRow(customType, value, 1, uuid);
                } else {
                    if (type != 0) {
                        addRow(phoneTypes[type - 1], value, 1, uuid);
                    } else {
                        addRow(phone.getTitle() == null ? "" : phone.getTitle(), value, 1, uuid);
                    }
                }
                ContactEditState.getPhoneIndex(registry).put(uuid, phone);
            }
        } else {
            // Unlike names, the default phone row is added whenever the list is empty.
            // addDefaultPhoneRow replaces any phone map that already exists.
            addDefaultPhoneRow();
        }

        // Items from getIms become row type 2 and use 0-based labels. Type -1 shows the title,
        // types 0 to length-1 show emailTypes[type], and length or more shows customType. For
        // example, type 4 shows emailTypes[4].
        ArrayList<SmsMessage2> emails = contact.getIms();
        if (emails != null && emails.size() > 0) {
            if (ContactEditState.getNoteIndex(registry) == null) {
                ContactEditState.setNoteIndex(registry,
                        new HashMap<String, SmsMessage2>());
            }
            for (SmsMessage2 email : emails) {
                int type = email.getType();
                uuid = UUID.randomUUID().toString(); // 即时生成唯一id
                String value = email.getText();
                if (type >= emailTypes.length) { // 自定义
                    addRow(customType, value, 2, uuid);
                } else {
                    if (type != -1) {
                        if (type == 4) {
                            isNoteExist = true;
                        }
                        addRow(emailTypes[type], value, 2, uuid);
                    } else {
                        addRow(email.getTitle() == null ? "" : email.getTitle(), value, 2, uuid);
                    }
                }
                ContactEditState.getNoteIndex(registry).put(uuid, email);
            }
        }

        // The blank type-4 row is appended even when other getIms entries exist. A contact with
        // only a type-0 entry ends up with that row plus an empty emailTypes[4] row.
        if (!isNoteExist) {
            addDefaultEmailRow();
        }

        // Type 0 uses the title and type n uses addressTypes[n-1]. A type equal to the array
        // length counts as custom here. With five labels, types 1 to 4 show addressTypes[0..3] and
        // type 5 shows customType.
        ArrayList<ContactRecord> addresses = contact.getAddresses();
        if (addresses != null && addresses.size() > 0) {
            if (ContactEditState.getAddressIndex(registry) == null) {
                ContactEditState.setAddressIndex(registry,
                        new HashMap<String, ContactRecord>());
            }
            for (ContactRecord address : addresses) {
                int type = address.getType();
                uuid = UUID.randomUUID().toString(); // 即时生成唯一id
                String value = address.getPhoneNumber();
                if (type >= addressTypes.length) { // 自定义
                    addRow(customType, value, 3, uuid);
                } else {
                    if (type != 0) {
                        addRow(addressTypes[type - 1], value, 3, uuid);
                    } else {
                        addRow(address.getTitle() == null ? "" : address.getTitle(), value, 3, uuid);
                    }
                }
                ContactEditState.getAddressIndex(registry).put(uuid, address);
            }
        }

        // Items from getOrganizations become two-field rows, with the number in the first field
        // and the nickname in the second. They use the same "> length" custom rule as names.
        ArrayList<NamedCallRecord> ims = contact.getOrganizations();
        if (ims != null && ims.size() > 0) {
            if (ContactEditState.getImIndex(registry) == null) {
                ContactEditState.setImIndex(registry,
                        new HashMap<String, NamedCallRecord>());
            }
            for (NamedCallRecord im : ims) {
                int type = im.getType();
                uuid = UUID.randomUUID().toString(); // 即时生成唯一id
                String value = im.getNumber();
                String name = im.getNickname();
                if (type > imTypes.length) { // 自定义
                    addDoubleRow(customType, value, name, 4, uuid);
                } else {
                    if (type != 0) {
                        addDoubleRow(imTypes[type - 1], value, name, 4, uuid);
                    } else {
                        addDoubleRow(im.getTitle() == null ? "" : im.getTitle(), value, name, 4,
                                uuid);
                    }
                }
                ContactEditState.getImIndex(registry).put(uuid, im);
            }
        }

        // 显示日期
        ArrayList<NamedItem> orgs = contact.getEvents();
        if (orgs != null && orgs.size() > 0) {
            if (ContactEditState.getOrgIndex(registry) == null) {
                ContactEditState.setOrgIndex(registry,
                        new HashMap<String, NamedItem>());
            }
            for (NamedItem date : orgs) {
                int type = date.getType();
                uuid = UUID.randomUUID().toString(); // 即时生成唯一id
                String value = DateFormatter.formatEventDate(date.getName());
                if (type >= dateTypes.length) { // 自定义
                    addRow(customType, value, 5, uuid);
                } else {
                    if (type != 0) {
                        addRow(dateTypes[type - 1], value, 5, uuid);
                    } else {
                        addRow(date.getTitle() == null ? "" : date.getTitle(), value, 5, uuid);
                    }
                }
                ContactEditState.getOrgIndex(registry).put(uuid, date);
            }
        } else {
            addDefaultDateRow();
        }

        // This value becomes a type 8 row with a null UUID. It is kept only through setLookupKey
        // and has no map entry, so the minus icon on that row removes just the view.
        String lookupKey = contact.getWebsite();
        if (lookupKey != null && lookupKey.length() > 0) {
            addRow(getString(R.string.lookup_key), lookupKey, 8, null);
            ContactEditState.setLookupKey(registry, lookupKey);
        }
        // The note map is always replaced here rather than reused. Every entry is labelled with
        // email_hint and becomes row type 6, which hides the row's separator.
        ArrayList<NamedEntry> emailArray = contact.getNotes();
        if (emailArray != null && emailArray.size() > 0) {
            ContactEditState.setEmailIndex(registry,
                    new HashMap<String, NamedEntry>());
            for (NamedEntry em : emailArray) {
                uuid = UUID.randomUUID().toString(); // 即时生成唯一id
                addRow(getString(R.string.email_hint), em.getName(), 6, uuid);
                ContactEditState.getEmailIndex(registry).put(uuid, em);
            }
        }

        // Each record's getName() is used as a group id. Group names found through ContactDao are
        // joined for the header text.
        ArrayList<NamedRecord> list = contact.getGroups();
        if (list != null && list.size() > 0) {
            if (ContactEditState.getContacts(registry) == null) {
                ContactEditState.setContacts(registry,
                        new ArrayList<NamedRecord>());
            }
            LinearLayout contactsLayout = (LinearLayout) findViewById(R.id.contacts);
            TextView groupInfoTextView = (TextView) contactsLayout.findViewById(R.id.tv_group);
            StringBuilder sb = new StringBuilder();
            for (NamedRecord item : list) {
                String groupId = item.getName();
                try {
                    GroupInfo groupInfo = ContactDao.getInstance().getGroupById(groupId);
                    if (groupInfo != null) {
                        sb.append(groupInfo.getName()).append(", ");
                    }
                    // An item stays in the registry even when no group with its id is found. Only
                    // a BaseException drops it.
                    ContactEditState.getContacts(registry).add(item);
                } catch (BaseException e) {
                    e.printStackTrace();
                }
            }
            // The text is built with a trailing ", ". For example, "Family, Work, " becomes
            // "Family, Work" after the last two characters are deleted.
            if (sb.length() > 0) {
                // 去掉末尾的", "
                sb.deleteCharAt(sb.length() - 1);
                sb.deleteCharAt(sb.length() - 1);
                groupInfoTextView.setText(sb.toString());
            }
        }
    }

    /**
     * 用限定的类型填充单行字段
     * 
     * @param label 标签名称(LABEL)
     * @param info 数据库已有联系人数据的信息
     * @param type 分组中的类型 0-姓名 1-手机号 2-邮箱 3-地址 4-即时通讯 5-日期 6-空的邮箱
     * @param uuid 联系项的唯一标识
     */
    private void addRow(String label, String info, int type, String uuid) {
        // 添加一行
        LinearLayout row = (LinearLayout) inflater.inflate(R.layout.contact_normal_row,
                null);
        TextView labelTextview = (TextView) row.findViewById(R.id.contact_label);
        labelTextview.setText(label);
        labelTextview.setOnClickListener(this);

        // The same type is stored on the label and, further down, on the minus icon. onClick reads
        // it to pick the label list or the map to remove from.
        labelTextview.setTag(type);
        EditText info_et = (EditText) row.findViewById(R.id.contact_info);
        // Row type 0 opens a phone-style keyboard.
        if (type == 0) {
            info_et.setInputType(InputType.TYPE_CLASS_PHONE);
        }

        // Date rows cannot take focus or typed input. A click goes to ContactEditorOwner and a
        // focus change goes to DatePickerFocusListener, and both get this field so they can write
        // the chosen date into it.
        if (5 == type) {
            // 日期类型
            info_et = (EditText) row.findViewById(R.id.contact_info);
            info_et.setHint("请选择");
            info_et.clearFocus();
            info_et.setFocusable(false);
            info_et.setFocusableInTouchMode(false);
            info_et.setOnClickListener(new ContactEditorOwner(this, info_et));
            info_et.setOnFocusChangeListener(new DatePickerFocusListener(this,
                    info_et));
        }

        info_et.setText(info);
        // Rows are appended at the end, so they appear in the order addRow is called. The UUID tag
        // is set before any click handler can read it.
        rowContainer.addView(row); // 添加滚动区域
        row.setTag(uuid);

        ImageView minus = (ImageView) row.findViewById(R.id.contact_minus);
        minus.setOnClickListener(this);
        minus.setTag(type);
        // For type 6 and type 7 rows, the vertical separator is hidden but keeps its space.
        if (6 == type || 7 == type) {
            row.findViewById(R.id.vert_sep_view).setVisibility(
                    LinearLayout.INVISIBLE);
        }
    }

    /**
     * 用限定的类型填充双行字段
     * 
     * @param label 标签名称(LABEL)
     * @param number 数据库已有联系人数据的信息
     * @param appType 应用程序名称
     * @param type 分组中的类型 0-姓名 1-手机号 2-邮箱 3-地址 4-即时通讯 5-日期
     * @param uuid 联系项的唯一标识
     */
    private void addDoubleRow(String label, String number, String appType,
            int type, String uuid) {
        // Unlike addRow, this sets no input type, adds no date handling and does not hide the
        // separator. The second field, im_protocol, holds the nickname.
        LinearLayout row = (LinearLayout) inflater.inflate(
                R.layout.contact_normal_double_row, null);
        TextView labelTextview = (TextView) row.findViewById(R.id.contact_label);
        labelTextview.setText(label);
        labelTextview.setOnClickListener(this);
        labelTextview.setTag(type);

        EditText info_et = (EditText) row.findViewById(R.id.contact_info);
        info_et.setText(number);

        EditText im_et = (EditText) row.findViewById(R.id.im_protocol);
        im_et.setText(appType);

        rowContainer.addView(row); // 添加滚动区域
        row.setTag(uuid);

        ImageView minus = (ImageView) row.findViewById(R.id.contact_minus);
        minus.setOnClickListener(this);
        minus.setTag(type);
    }

    /**
     * 显示放弃编辑确认对话框
     */
    private void showDiscardDialog() {
        // OK goes to DiscardConfirmListener. Cancel has no listener and only closes the dialog.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(R.string.discard_confirm_title);
        alert.setMessage(R.string.discard_confirm_info);
        alert.setPositiveButton(R.string.ok,
                new DiscardConfirmListener(this));
        alert.setNegativeButton(R.string.cancel, null);

        alert.create().show();
    }

    /**
     * 显示从标签选择对话框
     */
    private void showSelectGroupDialog() {
        // Opened by clicks on the header area (R.id.btn_select_group), and lists the groupTypes
        // labels.
        showListSelectedDialog(R.string.select_group, groupTypes);
    }


    /**
     * 更新媒体库，以便 图库 APP 更新， 方便图片显示
     * 
     * @param file
     */
    private void scanAndCrop(File file) {
        // The media scan is given a null MIME type and no callback, so the crop starts at once
        // without waiting for the scan. Its result comes back under REQUEST_PICK_IMAGE. Any
        // exception is logged and no crop starts.
        try {
            // 更新媒体库，以便 图库 APP 更新， 方便图片显示
            MediaScannerConnection.scanFile(
                    EditContactActivity.this,
                    new String[] { file.getAbsolutePath() },
                    new String[] { null }, null);
            // 启动图片剪裁程序，并设置回调函数，剪裁完毕后调用
            startActivityForResult(createCropIntent(Uri.fromFile(file)),
                    REQUEST_PICK_IMAGE);
        } catch (Exception e) {
            AppLog.c(e.toString());
        }
    }

    /**
     * 检测在新添加的联系人是否输入过数据
     */
    private boolean hasInput() {
        // When a contact was loaded (edit, insert-to-contact and merge modes), this is always
        // true. For a new contact it is true only if the name or any row's contact_info field
        // holds text after trimming.
        boolean hasInput = false;
        int count = 0;

        if (contact != null) {
            hasInput = true;
        } else {
            hasInput = nameEditText.getText().toString().trim().length() > 0; // 如果大于0有输入
            // 获取容器中所有的字段，看用户是否添加过数据
            count = rowContainer.getChildCount();
            // The loop ends at the first non-blank row. Both row layouts contain a contact_info
            // field, so the lookup works for single and double rows.
            for (int i = 0; i < count && !hasInput; i++) {
                LinearLayout row = (LinearLayout) rowContainer.getChildAt(i);
                EditText number_et = (EditText) row
                        .findViewById(R.id.contact_info);
                int len = number_et.getText().toString().trim().length();
                if (len > 0) {
                    hasInput = true;
                }
            }
        }

        return hasInput;
    }

    /**
     * 姓名数据项的初始化
     */
    private void addDefaultNameRow() {
        String uuid;
        MessageEntry n;

        uuid = UUID.randomUUID().toString();
        // Label index 1 goes with MessageEntry type 2 because of the type - 1 rule. A fresh map
        // replaces any existing name map.
        addRow(nameTypes[1], "", 0, uuid);
        n = new MessageEntry(2, "");
        ContactEditState.setNameIndex(registry, new HashMap<String, MessageEntry>());
        ContactEditState.getNameIndex(registry).put(uuid, n);
    }

    /**
     * 电话数据项的初始化
     */
    private void addDefaultPhoneRow() {
        String uuid;
        TextRecord2 p;

        uuid = UUID.randomUUID().toString();
        // phoneTypes[0] goes with TextRecord2 type 1 (type - 1 = 0). A fresh map replaces any
        // existing phone map.
        addRow(phoneTypes[0], "", 1, uuid);
        p = new TextRecord2(1, "");
        ContactEditState.setPhoneIndex(registry, new HashMap<String, TextRecord2>());
        ContactEditState.getPhoneIndex(registry).put(uuid, p);
    }

    private void addDefaultEmailRow() {
        String uuid;
        SmsMessage2 e;

        uuid = UUID.randomUUID().toString();
        // emailTypes is 0-based, so label index 4 goes with SmsMessage2 type 4. The note map is
        // reused when present, so this blank row joins any entries already there.
        addRow(emailTypes[4], "", 2, uuid); // 邮箱
        e = new SmsMessage2(4, "");
        if (ContactEditState.getNoteIndex(registry) == null) {
            ContactEditState.setNoteIndex(registry,
                    new HashMap<String, SmsMessage2>());
        }
        ContactEditState.getNoteIndex(registry).put(uuid, e);
    }

    /**
     * 添加默认的日期数据项
     */
    private void addDefaultDateRow() {
        String uuid;
        NamedItem o;

        uuid = UUID.randomUUID().toString();
        // dateTypes[2] goes with NamedItem type 3 (type - 1 = 2). A fresh map replaces any
        // existing date map.
        addRow(dateTypes[2], "", 5, uuid);
        o = new NamedItem(3, "");

        ContactEditState.setOrgIndex(registry,
                new HashMap<String, NamedItem>());
        ContactEditState.getOrgIndex(registry).put(uuid, o);
    }

    private void capturePhoto() {
        try {
            // 拍照和剪切的图片保存位置
            File dir = new File(AppStorageUtils.dcimDir);
            // mkdirs returns false when the directory already exists, and in that case every file
            // in it is deleted before the new capture. Any exception is logged, and the camera is
            // then not started.
            if (!dir.mkdirs()) { // 如果本地已经存在对应目录，清空其中的文件
                File[] files = dir.listFiles();
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
            }
            // 创建保存拍照后的图片文件
            captureFile = new File(dir, generatePhotoFileName());
            // The file name is a timestamp plus ".jpg". The result code sends the camera's answer
            // to the capture branch of onActivityResult.
            startActivityForResult(createCaptureIntent(captureFile),
                    REQUEST_CAPTURE_IMAGE);
        } catch (Exception e) {
            AppLog.e(e.toString());
        }
    }

    /**
     * 生成图片名称
     * 
     * @return
     */
    private String generatePhotoFileName() {
        // Uses DateFormatter.getTimestamp() plus ".jpg".
        return DateFormatter.getTimestamp() + ".jpg";
    }

    private void pickImageFromGallery() {
        try {
            // The gallery result shares REQUEST_PICK_IMAGE with the crop result, so both are read
            // from the "data" extra.
            startActivityForResult(createPickImageIntent(), REQUEST_PICK_IMAGE);
        } catch (Exception e) {
            AppLog.c(e.toString());
        }
    }

    private Intent createPickImageIntent() {
        // 选择图片的动作
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        // Asks for the same 1:1, 155 by 155 crop with return-data as createCropIntent, so a picked
        // image arrives as a bitmap in the "data" extra.
        intent.setType("image/*");
        // crop:可以发送裁剪消息
        intent.putExtra("crop", "true");
        // 裁剪的x比例
        intent.putExtra("aspectX", 1);
        // 裁剪的y比例
        intent.putExtra("aspectY", 1);
        // 输出图片的宽度
        intent.putExtra("outputX", 155);
        // 输出图片的高度
        intent.putExtra("outputY", 155);
        // 返回裁剪后的数据
        intent.putExtra("return-data", true);
        return intent;
    }

    /**
     * 显示添加属性的类型 对话框
     * 
     * @param view
     */
    public void addAttr(View view) {
        // The chosen index from attrTypes is handled by the shared dialogListener.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.add_title));
        alert.setItems(attrTypes, dialogListener);
        alert.create().show();
    }

    @Override
    protected void onUpdateUI(Document response) {
    }

    /**
     * 处理列表事件 【选择照片 | 拍摄照片 | 取消】
     */
    @Override
    protected void handleOnClickItemEvent(AdapterView parent, View view,
            int position, long id) {

        // The superclass handler runs first. Both photo actions then need mounted external
        // storage; otherwise a toast is shown and nothing starts.
        super.handleOnClickItemEvent(parent, view, position, id);

        if (!AppStorageUtils.isExternalStorageMounted()) {
            showToast(getString(R.string.sdcard_not_mounted));
            return;
        }

        // 0 takes a photo, 1 picks from the gallery, and 2 does nothing, which serves as cancel.
        switch (position) {
        case 0:
            capturePhoto();
            break;
        case 1:
            pickImageFromGallery();
            break;
        case 2:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any cancelled or failed result is ignored. A pick or crop result with no intent also
        // returns here, before data is dereferenced.
        if (resultCode != RESULT_OK
                || (requestCode == REQUEST_PICK_IMAGE && data == null)) {
            return;
        }
        switch (requestCode) {
        // The camera result starts a crop whose result comes back as REQUEST_PICK_IMAGE, so the
        // full path is capture, then crop, then the pick branch.
        case REQUEST_CAPTURE_IMAGE:
            // 只有相机才能调用这个回调函数
            scanAndCrop(captureFile);
            break;
        case REQUEST_PICK_IMAGE:
            // 调用剪裁后的图片时，返回的结果
            Bitmap bitmap = data.getParcelableExtra("data");
            // A null bitmap means the result had no "data" extra. A toast is shown and the current
            // photo is left unchanged.
            if (bitmap == null) {
                showToast(R.string.pick_image_return_null);
                break;
            }
            // The bitmap is scaled to 96 by 96, whatever size the crop returned, before display
            // and storage.
            bitmap = Bitmap.createScaledBitmap(bitmap, 96, 96, true);
            ImageView imageView = (ImageView) headerLayout
                    .findViewById(R.id.iv_person);
            imageView
                    .setBackgroundDrawable(new BitmapDrawable(bitmap));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG bytes of the scaled bitmap replace any photo bytes already in the registry,
            // including ones loaded from the contact.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] binPhoto = baos.toByteArray();
            ContactEditState.setPhotoData(registry, binPhoto);
            break;
        }
    }

    @Override
    public void onClick(View v) {
        LinearLayout row;
        int tag = 0;
        switch (v.getId()) {
        // 确认保存按钮点击事件
        case R.id.btn_save:
            // The trimmed name must not be empty. Otherwise a toast is shown and SaveContactTask
            // does not run.
            String name = nameEditText.getText().toString().trim();
            if (name == null || name.length() == 0) {
                showToast(getString(R.string.is_first_name_empty));
            } else {
            	// The task is given this activity and reads the edit state through the static
            	// accessors.
            	new SaveContactTask(this).execute();
            }
            break;
        case R.id.btn_discard:
            // With no input there is nothing to lose, so the screen closes without asking.
            if (hasInput()) { // 检测是否需要弹出 放弃联系人 对话框
                showDiscardDialog();
            } else {
                finish();
            }
            break;
        case R.id.btn_select_group:
            showSelectGroupDialog();
            break;
        // 1. 调用多选对话框选择群组 2. 更新临时保存群组成员变量
        case R.id.contacts:
            // Group choices come from the registry's list first. The contact's own groups are read
            // only when the registry has no list, and a new contact gets an empty list so nothing
            // starts checked.
            try {
                List<GroupInfo> groups = ContactDao.getInstance().getGroups();
                ArrayList<NamedRecord> existFieldItems = null;
                // For a new contact, an empty group list is created the first time the dialog
                // opens, so no group starts checked until some are chosen.
                if (contact == null && ContactEditState.getContacts(registry) == null) {
                	ContactEditState.setContacts(registry, new ArrayList<NamedRecord>());
                }
                // The registry list takes precedence, and contact.getGroups() is read only when the
                // registry has none.
                if (ContactEditState.getContacts(registry) != null) {
                    existFieldItems = ContactEditState.getContacts(registry);
                } else {
                    if (contact.getGroups() != null) {
                        existFieldItems = contact.getGroups(); 
                    }
                }
                // With no groups defined, a toast is shown and no dialog opens.
                int groupSize = groups.size();
                if(groups.size() == 0){
                    showToast(getString(R.string.group_is_not_exist));
                    return;
                }
                String items[] = new String[groupSize];
                boolean[] selected = new boolean[groupSize];
                // A group is checked when any existing record's getName() equals its id as a
                // string. For example, group id 7 is checked by a record named "7".
                for (int i = 0; i < groupSize; i++) {
                    GroupInfo group = groups.get(i);
                    long id = group.getId();
                    items[i] = group.getName();
                    if (existFieldItems != null) {
                        for (NamedRecord fieldItem : existFieldItems) {
                            // Group ids are compared as strings against NamedRecord.getName().
                            if (fieldItem.getName().equals(String.valueOf(id))) {
                                selected[i] = true;
                            }
                        }
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.choose_group));
                // The same selected array is handed to both listeners, and the positive one also
                // gets the full groups list in the same order as items.
                builder.setMultiChoiceItems(items, selected, new MultiChoiceListener(this, selected));
                builder.setPositiveButton(getString(R.string.ok), new GroupSelectionListener(this, selected, groups));
                builder.setNegativeButton(getString(R.string.cancel), null);
                builder.create().show();

            } catch (BaseException e) {
                e.printStackTrace();
            }
            break;
        case R.id.contact_label:
            // The tag is the row type set in addRow or addDoubleRow, and it chooses which label
            // list the dialog offers.
            tag = (Integer) v.getTag();
            // 对话框选择
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);

            dialog.setTitle(getString(R.string.add_title));
            // The label's grandparent is taken as the row. It is stored in currentRow so the
            // shared dialogListener has the row the choice applies to.
            row = (LinearLayout) v.getParent().getParent();
            currentRow = row;
            switch (tag) {
            case 0: // 姓名
                dialog.setItems(nameTypes, dialogListener);
                break;
            case 1: // 手机
                dialog.setItems(phoneTypes, dialogListener);
                break;
            case 2: // 邮箱
                dialog.setItems(emailTypes, dialogListener);
                break;
            case 3: // 地址
                dialog.setItems(addressTypes, dialogListener);
                break;
            case 4: // 即时通讯
                dialog.setItems(imTypes, dialogListener);
                break;
            case 5: // 日期
                dialog.setItems(dateTypes, dialogListener);
                break;
            case 6: // 空的邮箱
                // Row type 6 offers only the single email_hint label.
                dialog.setItems(new String[] { getString(R.string.email_hint) }, dialogListener);
                break;
            case 7: // 网站主页
                dialog.setItems(websiteTypes, dialogListener);
                break;
            // Type 8, the lookup-key row, sets no items, so its dialog shows just the title.
            default:
                break;
            }
            // CancelListener is given this activity and runs when the label dialog is dismissed
            // without a choice.
            dialog.setOnCancelListener(new CancelListener(this));
            dialog.create().show();
            break;
        case R.id.contact_minus:
            // The minus icon's tag is the row type, and the row's own tag is the UUID that keys
            // its map entry.
            tag = (Integer) v.getTag();
            row = (LinearLayout) v.getParent().getParent();
            String uuid = (String) row.getTag();
            LinearLayout parent = (LinearLayout) row.getParent();
            // The view is removed first. The matching map entry is then dropped, so the row and
            // its registry entry leave together.
            parent.removeView(row);
            switch (tag) {
            case 0: // 姓名
                ContactEditState.getNameIndex(registry).remove(uuid);
                break;
            case 1: // 手机
                ContactEditState.getPhoneIndex(registry).remove(uuid);
                break;
            case 2: // 邮箱
                ContactEditState.getNoteIndex(registry).remove(uuid);
                break;
            case 3: // 地址
                ContactEditState.getAddressIndex(registry).remove(uuid);
                break;
            case 4: // 即时通讯
                ContactEditState.getImIndex(registry).remove(uuid);
                break;
            case 5: // 日期
                ContactEditState.getOrgIndex(registry).remove(uuid);
                break;
            case 6: // 空的邮箱
                ContactEditState.getEmailIndex(registry).remove(uuid);
                break;
            // Type 8 rows (and any other type) have no map entry, so only the view is removed.
            default:
                break;
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_edit_begin);
        inflater = getLayoutInflater();

        rowContainer = (LinearLayout) findViewById(R.id.ll_scroll);
        nameEditText = (EditText) findViewById(R.id.contact_edit_name);
        // The header is the view with id btn_select_group. Its clicks reach the btn_select_group
        // case of onClick.
        headerLayout = (RelativeLayout) findViewById(R.id.btn_select_group);

        headerLayout.setOnClickListener(this);

        customType = getString(R.string.custom_type);
        attrTypes = getStringArray(R.array.edit_contact_dialog_string_array);
        nameTypes = getStringArray(R.array.contact_name_dialog_string_array);
        phoneTypes = getStringArray(R.array.contact_phone_number_dialog_string_array);
        emailTypes = getStringArray(R.array.contact_email_dialog_string_array);
        addressTypes = getStringArray(R.array.contact_remark_dialog_string_array);
        imTypes = getStringArray(R.array.contact_im_dialog_string_array);
        dateTypes = getStringArray(R.array.contact_date_dialog_string_array);
        // Both websiteTypes and imTypes read the contact_im_dialog_string_array resource.
        websiteTypes = getStringArray(R.array.contact_im_dialog_string_array);
        groupTypes = getStringArray(R.array.contact_group_dialog_string_array);

        // Created once per activity and shared by every selection dialog.
        dialogListener = new EditContactDialogListener(this, null);
        saveButton = (Button) findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);
        discardButton = (Button) findViewById(R.id.btn_discard);
        discardButton.setOnClickListener(this);
        
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.contacts);
        linearLayout.setOnClickListener(this);

        // 默认隐藏键盘
        getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Intent intent = getIntent();
        if (intent != null) {
            // Only these four exact action strings set a mode. A null action closes the screen at
            // once.
            String action = intent.getAction();
            if (action != null) {
                if ("com.brinofen.phone.intent.BrinofenIntent.EDIT".equals(action)) {
                    mode = MODE_EDIT;
                } else if ("com.brinofen.phone.intent.BrinofenIntent.INSERT".equals(action)) {
                    mode = MODE_INSERT;
                } else if ("com.brinofen.phone.intent.BrinofenIntent.ACTION_INSERT_TO_CONTACT".equals(action)) {
                    mode = MODE_INSERT_TO_CONTACT;
                } else if("com.brinofen.phone.intent.BrinofenIntent.ACTION_CUSTOM_MERGE_CONTACTS".equals(action)) {
                    mode = MODE_MERGE_CONTACT;
                }
                Bundle extras;
                // Each case that builds rows creates the registry first, because the row-building
                // helpers write into its maps.
                switch (mode) {
                case MODE_EDIT:
                    extras = intent.getExtras();
                    if (extras != null) {
                        // Without rawContactId the default of -1 leaves the switch. Nothing is
                        // loaded and the screen is not closed.
                        long contactId = extras.getLong("rawContactId", -1L);
                        if (contactId == -1L) {
                            break;
                        }
                        try {
                            contact = ContactDao.getInstance().getContact(contactId);
                        } catch (BaseException e1) {
                            e1.printStackTrace();
                            // finish() does not return from onCreate, so the null check below is
                            // what keeps fillFields from running after a failed load.
                            finish();
                        }
                        if (contact == null) {
                            finish();
                            break;
                        }
                        handleTitleDisplay(getString(R.string.title_edit_contact), -1);
                        // The registry must exist before fillFields, which stores each item under
                        // its row UUID.
                        registry = new ContactEditState(this, null);
                        fillFields();
                    }
                    break;
                case MODE_INSERT:// 从通话记录插入联系人
                    extras = intent.getExtras();
                    String phoneNumber = "";
                    if (extras != null) {
                        // A missing extra or key leaves the name row empty rather than null.
                        phoneNumber = extras.getString("phoneNumber");
                    }
                    if (phoneNumber == null) {
                        phoneNumber = "";
                    }
                    handleTitleDisplay(getString(R.string.title_add_contact), -1);
                    registry = new ContactEditState(this, null);
                    String uuid;
                    MessageEntry n_item;
                    TextRecord2 p;
                    uuid = UUID.randomUUID().toString();
                    // The incoming number goes into a type-0 row with MessageEntry type 2,
                    // labelled nameTypes[1] by the type - 1 rule. A blank phone row, the default
                    // type-4 row and the default date row follow.
                    addRow(nameTypes[1], phoneNumber, 0, uuid);
                    n_item = new MessageEntry(2, phoneNumber);
                    ContactEditState.setNameIndex(registry,
                            new HashMap<String, MessageEntry>());
                    ContactEditState.getNameIndex(registry).put(uuid, n_item);
                    uuid = UUID.randomUUID().toString();
                    addRow(phoneTypes[0], "", 1, uuid);
                    p = new TextRecord2(1, "");
                    ContactEditState.setPhoneIndex(registry,
                            new HashMap<String, TextRecord2>());
                    ContactEditState.getPhoneIndex(registry).put(uuid, p);
                    addDefaultEmailRow();// 邮箱
                    addDefaultDateRow();// 日期
                    break;
                case MODE_INSERT_TO_CONTACT:
                    extras = intent.getExtras();
                    String number = "";
                    long account_id = -1L;
                    if (extras != null) {
                        number = extras.getString("phoneNumber");
                        account_id = extras.getLong("rawContactId", -1L);
                    }
                    // Both the number and the contact id are required; without either the screen
                    // closes.
                    if (number == null || account_id == -1L) {
                        finish();
                        break;
                    }
                    try {
                        contact = ContactDao.getInstance().getContact(account_id);
                    } catch (BaseException e1) {
                        e1.printStackTrace();
                        finish();
                    }
                    if (contact == null) {
                        finish();
                        break;
                    }
                    handleTitleDisplay(getString(R.string.title_edit_contact), -1);
                    uuid = UUID.randomUUID().toString();
                    // addRow does not touch the registry, so this row can be added before the
                    // registry exists. fillFields then appends the contact's own rows after it
                    // into the same name map.
                    addRow(nameTypes[1], number, 0, uuid);
                    registry = new ContactEditState(this, null);
                    n_item = new MessageEntry(2, number);
                    ContactEditState.setNameIndex(registry,
                            new HashMap<String, MessageEntry>());
                    ContactEditState.getNameIndex(registry).put(uuid, n_item);
                    fillFields();
                    break;
                case MODE_MERGE_CONTACT:
                    extras = intent.getExtras();
                    if (extras != null) {
                        // The serialized contact is read from an extra whose key is the merge
                        // action string.
                        contact = (Contact2) extras.getSerializable("com.brinofen.phone.intent.BrinofenIntent.ACTION_CUSTOM_MERGE_CONTACTS");
                        if (contact == null) {
                            finish();
                            break;
                        }
                        handleTitleDisplay(getString(R.string.title_edit_contact), -1);
                        registry = new ContactEditState(this, null);
                        fillFields();
                    } else {
                        finish();
                    }
                    break;
                }
            } else {
                // An intent with no action closes the screen.
                finish();
            }
        } else {
            // A missing intent also closes the screen.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The loaded contact is released and the registry is cleared. View and array references
        // are then dropped, and releaseStringArray is called on each label array.
        super.onDestroy();
        if (contact != null) {
            contact.release();
            contact = null;
        }
        if (registry != null) {
            registry.clear();
            registry = null;
        }
        inflater = null;
        rowContainer = null;
        customType = null;
        releaseStringArray(attrTypes);
        releaseStringArray(nameTypes);
        releaseStringArray(phoneTypes);
        releaseStringArray(emailTypes);
        releaseStringArray(addressTypes);
        releaseStringArray(imTypes);
        releaseStringArray(dateTypes);
        releaseStringArray(websiteTypes);
        releaseStringArray(groupTypes);
        dialogListener = null;
        currentRow = null;
        saveButton = null;
        discardButton = null;
        headerLayout = null;
        nameEditText = null;
        captureFile = null;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when there is input, in which case the discard dialog opens
        // instead. Otherwise default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean hasInput = hasInput();
            if (hasInput) {
                showDiscardDialog();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
