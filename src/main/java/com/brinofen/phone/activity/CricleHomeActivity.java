/*
 * Shows one circle's message list. It reads the circle passed in the launching intent, fills the
 * title and header from it and from local database records, then asks ServerRequests for messages.
 * Results come back through onUpdateUI, which replaces, appends to or trims the adapter's message
 * list depending on the result's name; failures come back through onError. When scrolling stops,
 * pictures and avatars for the visible rows are preloaded, and reaching the bottom asks for older
 * messages, while pulling down asks for newer ones. onCreate must call initViews before
 * initCircle, because initCircle and the list setup use the views it finds.
 */
package com.brinofen.phone.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinofen.phone.R;
import com.brinofen.phone.views.RotateView;
import com.brinofen.phone.views.XPullDownView;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;

import unnamed.CallItem;
import unnamed.CircleCache;
import unnamed.CircleHomeCleanupTask;
import unnamed.CircleHomeHandler;
import unnamed.CircleImageLoader;
import unnamed.CircleInputClickListener;
import unnamed.CircleItemClickListener;
import unnamed.CircleLoadMoreCallback;
import unnamed.CircleSpeakAdapter;
import unnamed.ContactInfo;
import unnamed.Document;
import unnamed.ImageLoadListener;
import unnamed.ItemData;
import unnamed.Logger;
import unnamed.PhotoCache;
import unnamed.PullDownListener;
import unnamed.PullDownRefreshTask;
import unnamed.RefreshCallback;
import unnamed.ServerRequests;
import unnamed.AccountDataDao;
import unnamed.AppConfig;
import unnamed.AppStorageUtils;
import unnamed.BitmapUtil2;
import unnamed.StringUtils;

public class CricleHomeActivity extends BaseActivity implements OnClickListener, OnScrollListener, ImageLoadListener, RefreshCallback {
    /**
     * Banner that shows the new-message count or the back-to-top hint. showSpeakTips queues a
     * handler message whose what is this view's id.
     */
    private TextView msgCounterTips;
    private LinearLayout loadingLayout;
    private ImageView backgroundImage;

    /**
     * Built when the field is initialised, with this activity, so it exists before onCreate; it
     * receives the delayed tips message.
     */
    private Handler messageHandler = new CircleHomeHandler(this);
    /**
     * Shared avatar loader from CircleImageLoader.getInstance. Its listener is set to this
     * activity in onResume and cleared in onPause and onDestroy.
     */
    private CircleImageLoader speakPicCache;
    /**
     * Per-activity loader for message pictures. Its cache key is the picture path's file name
     * without the extension.
     */
    private PhotoCache imageLoader;
    /**
     * Loaded again from the database on start and in every onResume. The add button saves the
     * circle id it holds.
     */
    private CircleCache circleCache;

    private ContactInfo circleInfo;
    /**
     * The list from the most recent result. Each result may replace it, so after appends it can
     * hold fewer items than the adapter shows.
     */
    private ArrayList speakList;
    private CircleSpeakAdapter adapter;

    /**
     * The row the context menu last opened on. It feeds isOwnCircle and is the item removed when a
     * delete succeeds.
     */
    private ItemData selectedItem;

    /**
     * True from sending a delete until its result or error; showConnectionProgress forwards
     * progress only while it is set.
     */
    private boolean contextActionPending;
    /**
     * Returned by isLoadingMore. True lets the next bottom-of-list request go out, and it is
     * cleared just before that request is sent.
     */
    private boolean refreshing = false;

    private LinearLayout headerBackground;

    private ListView listView;
    /**
     * Kept so that onActivityResult can redraw the same title after the circle is reloaded.
     */
    private int titleResId;
    /**
     * Holds the last values from onScroll, which is only recorded there; cacheListItems and
     * onScrollStateChanged read it later.
     */
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;
    /**
     * Starts at "0" for the first request. A load-more overwrites it with the last row's number.
     */
    private String lastTime = "0";
    /**
     * The pending hide message, kept so a newer tip can cancel an earlier one.
     */
    private Message tipsMessage;
    private LinearLayout footerView;
    private XPullDownView pullDownView;
    private PullDownListener pullDownListener = new CircleLoadMoreCallback(this);
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

    private void showTipAnimation(int tipsAnimation) {
        Animation anim = AnimationUtils.loadAnimation(this, tipsAnimation);
        msgCounterTips.startAnimation(anim);
    }

    /**
     * Throws when the intent brings no circle or the circle has an empty display name, so the
     * screen never runs without one. A null, blank or "0" account type sends requestCircleMessages
     * from lastTime "0" with flag false. Any other account type sends updateCircleMessageList from
     * the circle's stored last time. Both requests ask for 10 items.
     */
    private void initCircle(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent.hasExtra("circleInfo")) {
            Bundle bundle = intent.getExtras();

            if (bundle != null) {
                circleInfo = (ContactInfo) bundle.get("circleInfo");
            }
        }

        if (circleInfo == null || circleInfo.getDisplayName() == null || TextUtils.isEmpty(circleInfo.getDisplayName())) {
            throw new IllegalStateException("Invalid circle entity information: " + circleInfo);
        }

        // The title resource is picked before handleTitleDisplay and kept for later redraws.
        if (isOwnCircle()) {
            titleResId = R.string.title_own_circle;
        } else {
            titleResId = R.string.title_circle;
        }
        handleTitleDisplay(getString(R.string.back), R.drawable.bg_btn_back, circleInfo.getDisplayName(), getString(titleResId), R.drawable.bg_btn_back);

        // The background image is the signed-in account's photo, decoded from its stored bytes; it
        // is skipped when there is no user or no photo.
        if (AppConfig.getUserInfo() != null) {
            CallItem userItem = AccountDataDao.getInstance().getAccount(
                    AppConfig.getUserInfo().getPhoneNumber());
            if (userItem != null && userItem.getPhotoData() != null) {
                Drawable drawable = BitmapUtil2.bytesToDrawable(userItem.getPhotoData());
                backgroundImage.setImageDrawable(drawable);
            }
        }

        // Database state is loaded before the list is built and before the network request, whose
        // result may arrive later through onUpdateUI.
        loadCircleFromDb();
        initListView();

        Logger.info("cirlce id : " + circleInfo.getGroupId() + " , and circle name :" + circleInfo.getDisplayName());

        String accountType = circleInfo.getAccountType();
        if (accountType == null || TextUtils.isEmpty(accountType.trim()) || "0".equals(accountType.trim())) {
            ServerRequests.getInstance().requestCircleMessages(this, circleInfo.getGroupId(),
                    circleInfo.getSourceId(), lastTime, false, 10);
        } else {
            ServerRequests.getInstance().updateCircleMessageList(this, circleInfo.getGroupId(),
                    circleInfo.getSourceId(), circleInfo.getLastTime(), 10);
        }
    }

    /**
     * Passes the circle under the same "circleInfo" key that initCircle reads. The request code
     * sends the result to the matching branch of onActivityResult.
     */
    private void startCircleAction(String action, int requestCode) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(action);
        intent.putExtra("circleInfo", circleInfo);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Removing the earlier message first stops an old 2500 ms timer from cutting a new tip short.
     * Throws if initViews has not yet found the banner.
     */
    private void showSpeakTips(boolean isUpdate, String newMessageCount) {
        if (tipsMessage != null)
            messageHandler.removeMessages(tipsMessage.what);
        if (msgCounterTips != null) {
            showMsgTips(View.VISIBLE, R.anim.msg_hide, isUpdate, newMessageCount);
            tipsMessage = new Message();
            tipsMessage.what = msgCounterTips.getId();
            messageHandler.sendMessageDelayed(tipsMessage, 2500);
        } else {
            throw new IllegalStateException("speak msg tips views mMsgCounterTips is : "
                    + msgCounterTips);
        }
    }

    /**
     * Accepts only whole numbers from 1 to menuIcons.length, as a 1-based index. With five icons,
     * "3" passes and selects menuIcons[2]. "0", "6" and "abc" fail, and the parse error is logged.
     */
    private boolean isValidIndex(String company) {
        try {
            int value = Integer.valueOf(company);
            if (value < 1 || value > AppConfig.menuIcons.length) {
                return false;
            }
        } catch (Exception e) {
            Logger.info(e.toString());
            return false;
        }
        return true;
    }

    /**
     * These static accessors let other classes reach the activity's private members.
     */
    public static TextView getMsgCounterTips(CricleHomeActivity activity) {
        return activity.msgCounterTips;
    }

    public static LinearLayout getLoadingLayout(CricleHomeActivity activity) {
        return activity.loadingLayout;
    }

    public static void stopListLoadingFor(CricleHomeActivity activity) {
        activity.stopListLoading();
    }

    public static CircleSpeakAdapter getAdapter(CricleHomeActivity activity) {
        return activity.adapter;
    }

    public static ContactInfo getCircleInfo(CricleHomeActivity activity) {
        return activity.circleInfo;
    }

    // preloads the images of the visible (or first) list items
    private void cacheListItems() {
        // With no scroll yet reported (first and visible both 0), it takes the first min(size, 10)
        // items: 25 items give 0..9 and 4 items give 0..3. After scrolling, with first = 8,
        // visible = 6 and 25 items, it takes indices 8..13. If the list is no longer than the
        // visible count, it takes every item from 0.
        if (speakList == null) {
            return;
        }

        int index = 0;
        int count = 10;
        int size = speakList.size();

        if (firstVisibleItem == 0 && visibleItemCount == 0) {
            count = size <= 10 ? size : 10;
        } else {
            if (size > visibleItemCount) {
                index = firstVisibleItem;
                count = Math.min(firstVisibleItem + visibleItemCount, size);
            } else {
                count = size;
            }
        }

        ItemData dataItem;
        String photoHeader;
        String nickName;
        String picName;
        for (int i = index; i < count; i++) {
            dataItem = (ItemData) speakList.get(i);
            // Stops as soon as the user is dragging, so no loads start mid-touch; a null item also
            // ends the pass.
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL || dataItem == null) {
                break;
            }

            if (dataItem.getExtra() != null && !TextUtils.isEmpty(dataItem.getExtra())) {
                // Picture key: the text after the last "/" with everything from the last "."
                // removed. For example, "a/b/img_12.jpg" becomes "img_12". A load starts only when
                // that key is not cached.
                picName = dataItem.getExtra().substring(dataItem.getExtra().lastIndexOf("/") + 1);
                if (picName.lastIndexOf(".") >= 0) {
                    picName = picName.substring(0, picName.lastIndexOf("."));
                }

                if (imageLoader.getBitmap(picName) == null) {
                    imageLoader.loadBitmap(circleInfo.getGroupId(), dataItem);
                }
            }

            // The avatar source falls back from sign to address. Its cache key is "speakPic_" plus
            // the hash of the value, as the adapter and CircleImageLoader name it.
            photoHeader = dataItem.getSign();
            if (photoHeader == null) {
                photoHeader = dataItem.getAddress();
            }

            if (photoHeader != null && !TextUtils.isEmpty(photoHeader)) {
                nickName = "speakPic_" + StringUtils.hash(photoHeader);
                if (speakPicCache.getCachedBitmap(nickName) == null) {
                    speakPicCache.addTask(circleInfo.getGroupId(), dataItem, true);
                }
            }
        }
    }

    /**
     * False when there is no signed-in user. Otherwise true when the user's phone number equals
     * the circle's first name, or the selected row's area. The result can therefore change once
     * the context menu has set selectedItem.
     */
    private boolean isOwnCircle() {
        return AppConfig.getUserInfo() != null &&
                ((circleInfo != null
                        && AppConfig.getUserInfo().getPhoneNumber().equals(circleInfo.getFirstName()))
                        || (selectedItem != null && AppConfig.getUserInfo().getPhoneNumber()
                        .equals(selectedItem.getArea())));
    }

    /**
     * An SQLException leaves circleCache as it was. When the loaded cache has a non-empty circle
     * name, release is called on it.
     */
    private void loadCircleFromDb() {
        try {
            circleCache = AccountDataDao.getInstance().loadCircleCache(
                    circleInfo.getGroupId());

            if (circleCache != null && !TextUtils.isEmpty(circleCache.getCircleName())) {
                circleCache.release();
            }
        } catch (SQLException e) {
            // ignore
        }
    }

    /**
     * Returns at once when an adapter already exists, so initCircle and onUpdateUI can both call
     * it and the list is built only once. The header is added before setAdapter, as older Android
     * requires. It takes adapter position 0 of the ListView, which is why the context menu
     * handlers subtract 1.
     */
    private void initListView() {
        if (adapter != null) {
            return;
        }

        pullDownView = (XPullDownView) findViewById(R.id.xPullDown_content);
        pullDownView.initialize(R.layout.text_arrow_header, 150);

        RotateView rotateView = (RotateView) findViewById(R.id.arrow_header);
        pullDownView.measureHeader(rotateView);

        listView = (ListView) findViewById(R.id.list);
        pullDownView.setListView(listView);
        pullDownView.setOnRefreshListener(pullDownListener);

        // add head view
        listView.addHeaderView(getLayoutInflater().inflate(R.layout.speak_header, null));

        loadCircleAvatar();
        updateHeader();

        // set the adapter
        // The activity itself is the adapter's context: the header taps start screens for a result.
        adapter = new CircleSpeakAdapter(this, circleInfo, listView,
                imageLoader,
                speakPicCache);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(this);
        listView.setItemsCanFocus(false);
        listView.setVisibility(View.VISIBLE);
        registerForContextMenu(listView);
        listView.setOnItemClickListener(new CircleItemClickListener(this));

        // footer view
        footerView = (LinearLayout) getLayoutInflater().inflate(R.layout.pulldown_footer,
                null);

        View viewText = footerView.findViewById(R.id.pulldown_footer_text);
        viewText.setVisibility(View.GONE);

        View viewLoading = footerView.findViewById(R.id.pulldown_footer_loading);
        viewLoading.setVisibility(View.VISIBLE);

        // The footer starts hidden; startListLoading shows it while older messages load.
        footerView.setVisibility(View.GONE);
        listView.addFooterView(footerView);
    }

    /**
     * Uses the circle's rights text, or the default string when that text is blank. A background
     * is set only when the circle has an email address. Company "0" uses a cached file named from
     * the sanitised address, if that file exists. Any other company uses menuIcons[company - 1],
     * or the first icon when the index is invalid. Any exception is printed, and the header keeps
     * its old background.
     */
    private void updateHeader() {
        if (circleInfo != null) {
            if (circleInfo.getRightsText() != null && !TextUtils.isEmpty(circleInfo.getRightsText().trim())) {
                ((TextView) findViewById(R.id.circle_residupdate)).setText(circleInfo.getRightsText());
            } else {
                ((TextView) findViewById(R.id.circle_residupdate)).setText(getString(R.string.circle_rights_text));
            }

            headerBackground = (LinearLayout) findViewById(R.id.headerBackground);
            String filename = null;
            try {
                if (circleInfo.getEmailAddress() != null && !TextUtils.isEmpty(circleInfo.getEmailAddress())) {
                    filename = AppStorageUtils.cacheDir + File.separator
                            + StringUtils.sanitize(circleInfo.getEmailAddress());

                    if (circleInfo.getCompany() != null && "0".equals(circleInfo.getCompany())) {
                        if (AppStorageUtils.fileExists(filename)) {
                            Drawable drawable = Drawable.createFromPath(filename);
                            headerBackground.setBackgroundDrawable(drawable);
                        }
                    } else {
                        // header background
                        Bitmap bmDraw = null;
                        if (circleInfo.getCompany() != null && isValidIndex(circleInfo.getCompany())) {
                            bmDraw = BitmapFactory.decodeResource(getResources(),
                                    AppConfig.menuIcons[Integer.valueOf(circleInfo.getCompany()) - 1]);
                        } else {
                            bmDraw = BitmapFactory.decodeResource(getResources(),
                                    AppConfig.menuIcons[0]);
                        }

                        BitmapDrawable drawableReflect = new BitmapDrawable(bmDraw);

                        headerBackground.setBackgroundDrawable(drawableReflect);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For your own circle it loads the account photo for the current mdn; otherwise it loads the
     * contact photo by group id and first name. The view shows a copy with 4-pixel rounded
     * corners, and the source bitmap is recycled right after the copy is made.
     */
    private void loadCircleAvatar() {
        Bitmap photo = null;

        if (isOwnCircle()) {
            photo = AccountDataDao.getInstance().loadAccountPhoto(
                    AccountDataDao.getInstance().getMdn());
        } else {
            try {
                photo = AccountDataDao.getInstance().loadContactPhoto(
                        circleInfo.getGroupId(), circleInfo.getFirstName());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (photo != null) {
            Bitmap bitmap = BitmapUtil2.roundCorners(photo, 4.0F);
            photo.recycle();
            ImageView photoView = (ImageView) findViewById(R.id.circle_photo);
            photoView.setImageBitmap(bitmap);
        }
    }

    private void initViews() {
        TextView txtTitle = (TextView) findViewById(R.id.textView_title);
        txtTitle.setSingleLine(true);
        // Long circle names are cut with an ellipsis on one line instead of wrapping the title
        // bar.
        txtTitle.setEllipsize(TruncateAt.valueOf("END"));

        // message counter tips text
        msgCounterTips = (TextView) findViewById(R.id.list_refresh_tips);

        loadingLayout = (LinearLayout) findViewById(R.id.layout_loading);

        backgroundImage = (ImageView) findViewById(R.id.background);

        EditText input = (EditText) findViewById(R.id.speak_input_txt);
        // The input box cannot take focus or show a cursor, so tapping it only runs
        // CircleInputClickListener.
        input.setFocusable(false);
        input.setCursorVisible(false);
        input.setOnClickListener(new CircleInputClickListener(this));

        // The bar and the add button are handled in onClick.
        findViewById(R.id.intent_bar).setOnClickListener(this);
        findViewById(R.id.circle_add_button).setOnClickListener(this);
    }

    /**
     * Shows the footer. If no loading view is found inside the list, the footer is added again;
     * otherwise that view is made visible.
     */
    private void startListLoading() {
        Logger.debug("[CircleHomeActivity - startListLoading] liststart");

        View loading = listView.findViewById(R.id.layout_loading);
        footerView.setVisibility(View.VISIBLE);

        if (loading == null && footerView != null) {
            listView.addFooterView(footerView);
        } else {
            loading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the list's loading view and hides it; it does nothing when no such view is found.
     */
    private void stopListLoading() {
        Logger.debug("[CircleHomeActivity - stopListLoading] liststop");

        View loading = listView.findViewById(R.id.layout_loading);

        if (loading != null) {
            listView.removeFooterView(loading);
            loading.setVisibility(View.GONE);
        }
    }

    /**
     * Request code 1 makes onActivityResult reload the circle and query for messages after
     * posting.
     */
    public void startSpeak() {
        Intent intent = new Intent();
        intent.setAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_CRICLE_SPEAK");
        intent.putExtra("circleInfo", circleInfo);
        startActivityForResult(intent, 1);

        // zoom transition
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }

    /**
     * Text is changed only when showing: a count puts newMessageCount into the add_more_items
     * string, and otherwise the back-to-top hint is shown. The animation runs in both cases.
     */
    public void showMsgTips(int visibility, int anim, boolean isIncrease, String newMessageCount) {
        if (visibility == View.VISIBLE) {
            if (isIncrease) {
                msgCounterTips.setText(getString(R.string.add_more_items, newMessageCount));
            } else {
                msgCounterTips.setText(getString(R.string.list_to_home));
            }
        }

        msgCounterTips.setVisibility(visibility);
        showTipAnimation(anim);
    }

    public synchronized void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    /**
     * Called when a loader finishes an image. Redrawing the adapter lets rows pick up the newly
     * cached bitmaps. refreshList goes through the same path.
     */
    @Override
    public void onImageLoaded() {
        synchronized (this) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void refreshList() {
        onImageLoaded();
    }

    public boolean isLoadingMore() {
        return refreshing;
    }

    /**
     * True while the pull-down header is out (PullDownRefreshTask then leaves the list alone).
     */
    public boolean isBeingisDragged() {
        return pullDownView != null && pullDownView.isRefreshing();
    }

    /**
     * The pull-down request starts from the circle's stored last time with flag true and asks for
     * 10 items.
     */
    @Override
    public void doRefreshPullDownListView() {
        ServerRequests.getInstance().requestCircleMessages(this, circleInfo.getGroupId(), circleInfo.getSourceId(),
                circleInfo.getLastTime(), true, 10);
    }

    @Override
    protected void handleTitleAction(int action) {
        // Action 1 leaves with RESULT_OK. Action 2 opens the modify screen (2501) for your own
        // circle, or the members view (2502) otherwise. Other actions go to the base class.
        switch (action) {
            case 1: // back
                setResult(RESULT_OK);
                finish();
                break;
            case 2:
                if (isOwnCircle()) {
                    startCircleAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_CIRCLE_INFO_MODIFY", 2501);
                } else {
                    startCircleAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_CRICLE_MEMBERS_VIEW", 2502);
                }
                break;
            default:
                super.handleTitleAction(action);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data);

        // Result 100 from a child screen also closes this one with RESULT_OK. This is checked
        // before the RESULT_OK test below, which would otherwise drop it.
        if (resultCode == 100) {
            setResult(RESULT_OK);
            finish();
            return;
        }

        if (resultCode != RESULT_OK) {
            Logger.info("onActivityResult: bail due to resultCode=" + resultCode);
            return;
        }

        if (requestCode == 1) {
            try {
                // query the latest circle info
                ContactInfo tmpCircleInfo = AccountDataDao.getInstance().loadCircleInfo(
                        circleInfo.getGroupId());
                if (tmpCircleInfo != null) {
                    circleInfo = tmpCircleInfo;
                }
                String msgItemTime = "0";

                // The query time is the number of adapter item 1 when that item is a message, and
                // "0" otherwise.
                if (adapter != null && adapter.getItem(1) instanceof ItemData) {
                    msgItemTime = ((ItemData) adapter.getItem(1)).getNumber();
                }

                ServerRequests.getInstance().queryCircleMessage(this, circleInfo.getGroupId(), msgItemTime);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // reload the circle information
        else if (requestCode == 2501 || requestCode == 2502) {
            try {
                ContactInfo tmpCircleInfo = AccountDataDao.getInstance()
                        .loadCircleInfo(circleInfo.getGroupId());
                if (tmpCircleInfo != null) {
                    circleInfo = tmpCircleInfo;
                }
                // The avatar, adapter, title and header are all refreshed from the reloaded
                // circle, because either child screen may have changed it.
                loadCircleAvatar();

                if (adapter != null) {
                    adapter.setCircleInfo(circleInfo);
                }

                handleTitleDisplay(getString(R.string.back), R.drawable.bg_btn_back,
                        circleInfo.getDisplayName(), getString(titleResId), R.drawable.bg_btn_back);
                updateHeader();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The detail screen opens only once the list has an adapter.
        switch (v.getId()) {
            case R.id.intent_bar:
                if (adapter != null) {
                    startAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_CRICLE_DETAIL_VIEW", "circleInfo",
                            circleInfo);
                }
                break;
            case R.id.circle_add_button: // the save button
                if (circleCache != null) {
                    try {
                        // A database failure shows a toast and leaves the circle unsaved.
                        AccountDataDao.getInstance().saveCircle(circleCache.getCircleId());
                    } catch (SQLException e) {
                        showToast(R.string.circle_save_failed);
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo mi;
        try {
            // Menus that don't come from an adapter view are logged and ignored.
            mi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        } catch (ClassCastException e) {
            Log.e("bad menuInfoIn--->", e.getMessage());
            return false;
        }
        // Subtracts 1 because of the header row.
        ItemData item2 = (ItemData) adapter.getItem(mi.position - 1);

        boolean result = true;
        switch (item.getItemId()) {
            case R.string.circle_delete:
                // Set before sending, so the delete's progress is shown and its result or error
                // can clear the flag. On success, onUpdateUI removes selectedItem, the row saved
                // when the menu opened.
                contextActionPending = true;

                if (circleInfo != null && item2 != null) {
                    ServerRequests.getInstance().deleteCircleMessage(this, circleInfo.getGroupId(),
                            item2.getLabel());
                } else {
                    result = false;
                }
                break;
            default:
                result = super.onContextItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before views are found, and both loaders must
        // exist before initCircle builds the adapter with them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speak_list);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        imageLoader = new PhotoCache(getApplicationContext(), this);

        speakPicCache = CircleImageLoader.getInstance(getApplicationContext());
        initViews();
        initCircle(savedInstanceState);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, final ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterView.AdapterContextMenuInfo mi;
        try {
            mi = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException e) {
            Log.e("bad menuInfoIn--->", e.getMessage());
            return;
        }

        // selectedItem is set before isOwnCircle is checked, so a row whose area matches the user
        // counts as theirs. Only owners get delete and modify items.
        selectedItem = (ItemData) adapter.getItem(mi.position - 1);
        if (isOwnCircle()) {
            menu.setHeaderTitle(R.string.circle_message);
            menu.add(0, R.string.circle_delete, 0, getString(R.string.circle_delete));
            menu.add(0, R.string.circle_modify, 0, getString(R.string.circle_modify));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list's documents and the selected row are released before the references are
        // dropped.
        releaseDocumentList(speakList);

        if (selectedItem != null) {
            selectedItem.release();
            selectedItem = null;
        }

        speakList = null;

        // release background image
        if (backgroundImage != null) {
            Drawable drawable = backgroundImage.getDrawable();

            if (drawable != null) {
                // The bitmap is detached from the view before it is recycled, so the view never
                // draws a recycled bitmap.
                Bitmap bmDraw = ((BitmapDrawable) backgroundImage.getDrawable()).getBitmap();
                backgroundImage.setImageDrawable(null);

                if (bmDraw != null) {
                    bmDraw.recycle();
                }
            }

            backgroundImage = null;
        }

        if (adapter != null) {
            adapter.clearMessages();
            adapter = null;
        }

        if (imageLoader != null) {
            imageLoader.recycle();
            imageLoader = null;
        }

        if (tipsMessage != null) {
            tipsMessage = null;
        }

        if (circleCache != null) {
            circleCache = null;
        }

        // The shared loader has its listener cleared before shutdown, so late loads can't call
        // back into this finished activity.
        if (speakPicCache != null) {
            speakPicCache.setListener((ImageLoadListener) null);
            speakPicCache.shutdown();
            speakPicCache = null;
        }

        System.gc();
    }

    @Override
    public void onError(String name, Exception e) {
        // Handles some error names specially. For "700010", the pull-down is stopped, with true
        // passed when the adapter has no messages, and then cancelled. For "700017", the pending
        // delete is cleared and a toast is shown. For "700015", load-more is enabled again so the
        // user can retry. Every error then posts CircleHomeCleanupTask and goes to the base class.
        if (name != null && "700010".equals(name)) {
            // refresh somethings
            stopPullDownListView((adapter == null || adapter.getMessages() == null || adapter
                    .getMessages().size() <= 0) ? true : false);
            pullDownView.cancelRefresh();
        } else if (name != null && "700017".equals(name)) {
            contextActionPending = false;
            showToast(getString(R.string.circle_load_messages_failed));
        } else if (name != null && "700015".equals(name)) {
            setRefreshing(true);
        }

        getHandler().post(new CircleHomeCleanupTask(this));
        super.onError(name, e);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.info("new intent ...");
    }

    @Override
    protected void onPause() {
        // The pull-down is cancelled and the listener detached, so loads finishing while paused do
        // not redraw this screen.
        if (pullDownView != null) {
            pullDownView.cancelRefresh();
        }

        if (speakPicCache != null) {
            speakPicCache.setListener((ImageLoadListener) null);
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        // The activity finishes when photos are turned off; the rest of resume still runs.
        if (!AppConfig.showPhotos) {
            finish();
        }

        if (speakPicCache != null) {
            // Clearing the listener before setting it gives the shared loader a fresh registration
            // for this activity.
            speakPicCache.setListener((ImageLoadListener) null);
            speakPicCache.setListener(this);
        }
        super.onResume();
        Logger.debug("width " + listView.getWidth());
        // Reloads the cached circle, since a child screen may have changed it.
        loadCircleFromDb();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Only records the position; loading waits for the scroll to become idle.
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Logger.info("[CircleHomeActivity] width " + listView.getWidth());

        // Stored so that an in-progress cacheListItems pass can see that a drag has begun and
        // stop.
        this.scrollState = scrollState;
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

            if (speakPicCache.isStopped()) {
                // Restarts the shared loader if it is stopped, now that the list is idle.
                speakPicCache.setStopped(false);
            }

            Logger.debug("[CircleHomeActivity] changed " + firstVisibleItem + " " + visibleItemCount + " "
                    + totalItemCount);

            ItemData dataItem;
            String photoHeader;
            String nickName;
            String picName;
            // Uses the same preload rules as cacheListItems, but over the visible adapter
            // positions rather than speakList indices.
            for (int i = firstVisibleItem; i < (firstVisibleItem + visibleItemCount); i++) {
                dataItem = (ItemData) adapter.getItem(i);

                if (scrollState == SCROLL_STATE_TOUCH_SCROLL || dataItem == null) {
                    break;
                }

                if (dataItem.getExtra() != null && !TextUtils.isEmpty(dataItem.getExtra())) {
                    picName = dataItem.getExtra().substring(
                            dataItem.getExtra().lastIndexOf("/") + 1);
                    if (picName.lastIndexOf(".") >= 0) {
                        picName = picName.substring(0, picName.lastIndexOf("."));
                    }

                    if (imageLoader.getBitmap(picName) == null) {
                        imageLoader.loadBitmap(circleInfo.getGroupId(), dataItem);
                    }
                }

                photoHeader = dataItem.getSign();

                if (photoHeader == null) {
                    photoHeader = dataItem.getAddress();
                }

                if (photoHeader != null && !TextUtils.isEmpty(photoHeader)) {
                    nickName = "speakPic_" + StringUtils.hash(photoHeader);

                    Logger.debug(dataItem.getUrl() + "  " + dataItem.getSign());

                    if (speakPicCache.getCachedBitmap(nickName) == null) {
                        speakPicCache.addTask(circleInfo.getGroupId(), dataItem, true);
                    }
                }
            }

            // The bottom is reached when first + visible equals total. For example, 15 + 6 = 21
            // items. An empty list never counts as reaching the bottom.
            if ((firstVisibleItem + visibleItemCount == totalItemCount) && (totalItemCount != 0)) {
                Logger.info("[CircleHomeActivity] load more...");
                if (isLoadingMore() && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    // Cleared before sending, so further idle events at the bottom send nothing
                    // until a result or error sets it again.
                    setRefreshing(false);

                    if (speakList != null && !speakList.isEmpty()) {
                        startListLoading();
                        String msgItemId = "";
                        // The last adapter item gives the time and id that older messages are
                        // requested from, 10 at a time.
                        ItemData msgItem = (ItemData) adapter.getItem(adapter.getCount() - 1);

                        if (msgItem != null) {
                            lastTime = msgItem.getNumber();
                            msgItemId = msgItem.getLabel();
                            Logger.debug("this msg last id " + msgItemId + "  lasttime " + lastTime);
                        }

                        ServerRequests.getInstance().recallCircleMessage(this, circleInfo.getGroupId(), msgItemId,
                                lastTime, 10);
                    }
                }
            }
        }
    }

    public void onTriggerAction() {
        // The refresh task is posted only when load-more is enabled.
        if (isLoadingMore()) {
            getHandler().post(new PullDownRefreshTask(this));
        }
    }

    @Override
    protected void onUpdateUI(Document result) throws SQLException {
        // The first result of any kind hides the full-screen loading layout.
        if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        }

        // For these names, the list is replaced and the circle is reloaded, with the old circle
        // released. A count in the result's data shows the increase tip, and a null list shows the
        // back-to-top hint. The pull-down is then ended, load-more is enabled, and pictures are
        // preloaded only for "700010".
        if ("700010".equals(result.getName())
                || "700013".equals(result.getName())
                || "700021".equals(result.getName())) {
            speakList = (ArrayList) result.getList();
            ContactInfo tmpCircleInfo = AccountDataDao.getInstance()
                    .loadCircleInfo(circleInfo.getGroupId());

            if (tmpCircleInfo != null) {
                circleInfo.release();
                circleInfo = tmpCircleInfo;
            }

            if (result.getData() != null) {
                showSpeakTips(true, (String) result.getData());
            }

            if (speakList == null) {
                showSpeakTips(false, null);
            }

            if (adapter == null) {
                initListView();
            }

            adapter.setMessages(speakList);
            stopPullDownListView(false);
            pullDownView.cancelRefresh();

            if ("700010".equals(result.getName())) {
                cacheListItems();
            }

            setRefreshing(true);
        } else if ("700012".equals(result.getName())) {
            // This name is valid only after the list exists, so it throws without an adapter. A
            // null list leaves the shown messages unchanged.
            if (adapter == null) {
                throw new IllegalStateException("CricleSpeakListAdapter is empty : " + adapter);
            }

            ContactInfo tmpCircleInfo = AccountDataDao.getInstance()
                    .loadCircleInfo(circleInfo.getGroupId());

            if (tmpCircleInfo != null) {
                circleInfo.release();
                circleInfo = tmpCircleInfo;
            }

            if (result.getData() != null) {
                showSpeakTips(true, (String) result.getData());
            }

            speakList = (ArrayList) result.getList();

            if (speakList != null) {
                adapter.setMessages(speakList);
            }
        } else if ("700015".equals(result.getName())
                || "700020".equals(result.getName())) {

            // For these names, the footer is stopped first. "700020" replaces the messages and
            // "700015" appends them. The scroll position is then restored, and the tip shows how
            // many arrived: 10 new items show "10". A null list shows the back-to-top hint and
            // leaves load-more disabled.
            stopListLoading();
            speakList = (ArrayList) result.getList();

            if (speakList != null) {
                if (adapter == null) {
                    initListView();
                }

                if ("700020".equals(result.getName())) {
                    adapter.setMessages(speakList);
                } else {
                    adapter.appendMessages(speakList);
                }

                listView.setSelection(firstVisibleItem);

                if ("700020".equals(result.getName())) {
                    cacheListItems();
                }

                setRefreshing(true);
                showSpeakTips(true, String.valueOf(speakList.size()));
            } else {
                showSpeakTips(false, null);
            }
        } else if ("700017".equals(result.getName())) {
            // The delete succeeded: the row saved when the menu opened is removed from both the
            // adapter's list and speakList.
            contextActionPending = false;

            if (selectedItem != null) {
                adapter.getMessages().remove(selectedItem);
                if (speakList != null) {
                    speakList.remove(selectedItem);
                }

                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void releaseUIUpdated(Document response) {
    }

    @Override
    public void showConnectionProgress(int progress, String errorCode) {
        // Only a pending delete shows connection progress; every other request stays silent here.
        if (!contextActionPending) {
            return;
        }

        super.showConnectionProgress(progress, errorCode);
    }
}
