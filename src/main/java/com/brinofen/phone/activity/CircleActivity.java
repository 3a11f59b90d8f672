/*
 * Shows the user's circles in a pull-to-refresh list and lets them open, create, mute
 * ("prohibition") or leave circles. Requests go through ServerRequests, and results come back in
 * onUpdateUI by name. On the "700006" result the list is rebuilt in place, with circles whose
 * first name equals the current user id placed ahead of the rest. Scroll callbacks record the
 * visible range and a scrolling flag, so image loads for visible rows start only when scrolling
 * stops; BitmapLoader then calls onImageLoaded to redraw. AppConfig.showPhotos switches the screen
 * between the list and a separate content layout, and onResume may show a banner built from stored
 * banner info.
 */
package com.brinofen.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinofen.phone.R;
import com.brinofen.phone.views.AdvertiseView;
import com.brinofen.phone.views.XPullToRefreshListView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActiveActionResult;
import unnamed.AccountDataDao;
import unnamed.AppConfig;
import unnamed.AppStorageUtils;
import unnamed.BitmapLoader;
import unnamed.BitmapUtil2;
import unnamed.CircleActivityUpdater;
import unnamed.CircleCallback;
import unnamed.ContactInfo;
import unnamed.DensityUtil;
import unnamed.Document;
import unnamed.MediaInfo;
import unnamed.Logger;
import unnamed.NetworkUtils;
import unnamed.ServerRequests;
import unnamed.SettingsEntry;
import unnamed.StatisticsHelper;
import unnamed.StringPair;
import unnamed.ThreadListAdapter;
import unnamed.ToastUtil;

public class CircleActivity extends BaseActivity implements
		View.OnClickListener, ViewTreeObserver.OnPreDrawListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener , CircleCallback  {
	private RelativeLayout contentLayout;
	private Button footerButton;
	private View footerView;
	private ImageView emptyImage;
	private ListView circleList;
	private ThreadListAdapter circleAdapter;
	private AnimationDrawable loadingAnimation;
	private LinearLayout loadingLayout;
	private ImageView loadingImage;
	/**
	 * Both indices are -1 until the first onScroll call; lastVisibleIndex is exclusive (first
	 * visible plus visible count) and is the end bound of the image-load loops.
	 */
	private int lastVisibleIndex = -1;
	private int firstVisibleIndex = -1;
	/**
	 * Set by a touch scroll and cleared when scrolling goes idle or on pull-to-refresh; the
	 * image-load loops stop starting new loads while it is true.
	 */
	private boolean isScrolling;
	private BitmapLoader imageLoader;
	/**
	 * Shared with circleAdapter, so it is cleared and refilled in place rather than replaced while
	 * the adapter exists; set to null whenever the adapter is dropped.
	 */
	private List circleItems;
	/**
	 * Set when the context menu opens; the dialog and menu handlers act on this circle.
	 */
	private ContactInfo selectedCircle;
	private TextView emptyText;

	private XPullToRefreshListView pullRefreshList;

	private ViewPager adPager;
	private RelativeLayout adLayout;
	private Button adCloseButton;
	/**
	 * Number of circles in the last list whose first name equals the current user id;
	 * handleTitleAction refuses to create a new circle at 5 or more.
	 */
	private int ownCircleCount;

	private Animation adAnimation;

	/**
	 * Null whenever no banner is showing; the ad close button, onResume and onPause all check it
	 * before use.
	 */
	private AdvertiseView advertiseView = null;

	// Static accessors for helper classes outside this activity
	public static LinearLayout getLoadingLayout(CircleActivity activity) {
		return activity.loadingLayout;
	}

	public static void hideLoading(CircleActivity activity) {
		activity.hideLoadingLayout();
	}

	public static ThreadListAdapter getCircleAdapter(CircleActivity activity) {
		return activity.circleAdapter;
	}

	public static ImageView getEmptyImage(CircleActivity activity) {
		return activity.emptyImage;
	}

	public static ListView getListView(CircleActivity activity) {
		return activity.circleList;
	}

	public static XPullToRefreshListView getPullRefreshList(CircleActivity activity) {
		return activity.pullRefreshList;
	}
	
	/**
	 * Requests dynamic info only when the entry's value differs from the stored "Dynamic-Time"
	 * config and the proxy connection is up; a null entry or value does nothing.
	 */
	private void checkDynamicUpdate(SettingsEntry entry)
	{
		if ((entry == null) || (entry.getValue() == null))
			return;
		String dynamicTime = AppConfig.getConfig("Dynamic-Time");
		
		if ((!(entry.getValue().equals(dynamicTime)))&& NetworkUtils.isProxyConnected())
		{
			ServerRequests.getInstance().getCircleDynamicInfo(this);
		}
	}
	
	private void initAdapter()
	{
		// The adapter is built once and only for a non-empty list, so an empty result keeps it
		// null and lets showLoadingLayout and updateViewVisibility treat the screen as empty.
		if ((this.circleAdapter == null) && (this.circleItems != null)&& (this.circleItems.size() > 0))
		{
			this.circleAdapter = new ThreadListAdapter(this,this.circleItems, this.imageLoader);
			this.circleList.setAdapter(this.circleAdapter);
		}
	}
	
	/**
	 * Does nothing when showPhotos is off; otherwise shows the stored update time and the spinner,
	 * then requests the circle list with false where pull-to-refresh passes true.
	 */
	private void refreshCircles(){
		if(AppConfig.showPhotos){

			displayUpdateTime(AppConfig.getConfig("Circle-UpdateTime"));
			showLoadingLayout();
			ServerRequests.getInstance().setCircleStatus(this, false);
		}

	}

	@Override
	protected void doRefreshPullDownListView() {

		ServerRequests.getInstance().setCircleStatus(this, true);
		// Clears a scrolling flag left over from the drag, so the image loads after the refreshed
		// result are not skipped.
		isScrolling = false;

	}

	@Override
	public void onImageLoaded() {
		if (circleAdapter != null) {
			circleAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The ids are the ones passed to showMessage from onContextItemSelected. Leaving needs a
	 * connection; without one it toasts and returns before the redraw and the super call.
	 */
	@Override
	protected void handleDialogOkEvent(String dialogId) {
		if (dialogId != null && dialogId.equals("700002")) {
			if (!NetworkUtils.isProxyConnected()) {
				ToastUtil.showToast(R.string.conn_unknown_host);
				return;
			}
			ServerRequests.getInstance().exitCircle(this, selectedCircle.getGroupId());
		} else if (dialogId != null && dialogId.equals("700018")) {
			try {
				// The database flag is written first, and the in-memory circle changes only if
				// that write did not throw, so the two stay in step.
				AccountDataDao.getInstance().updateCircleFlags(selectedCircle.getGroupId(), 1);
				selectedCircle.setFlags(1);
			} catch (SQLException e) {
				e.printStackTrace();
			}

		} else if (dialogId != null && dialogId.equals("700019")) {

			try {
				AccountDataDao.getInstance().updateCircleFlags(selectedCircle.getGroupId(), 0);
				selectedCircle.setFlags(0);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (circleAdapter != null) {
			circleAdapter.notifyDataSetChanged();
		}
		super.handleDialogOkEvent(dialogId);
	}

	@Override
	protected void handleReceiver(Context context, Intent intent) {

		// Activation shows the spinner, but showLoadingLayout does nothing once an adapter exists;
		// with no connection the spinner is hidden again and no request is sent.
		if (intent.getAction().equals("com.brinofen.phone.intent.BrinofenIntent.ACTION_SYS_ACTIVED_RECEIVER")) {
			showLoadingLayout();
			updateViewVisibility();
			if (!NetworkUtils.isProxyConnected()) {
				hideLoadingLayout();
				
				return;
			}
			ServerRequests.getInstance().setCircleStatus(this, true);
			
		} else if (intent.getAction().equals("com.brinofen.phone.intent.BrinofenIntent.ACTION_ACCOUNT_LOGOUT")) {
			
			updateViewVisibility();
		}
		super.handleReceiver(context, intent);
	}

	@Override
	protected void handleTitleAction(int action) {
			// Recorded for every title action, not only for the add button handled below.
			StatisticsHelper.recordEvent(this, "Newcircle");
		if (2 == action) {
			// For example, with 5 own circles in the last list the user gets a toast and no
			// creation screen opens.
			if(ownCircleCount >= 5){
				showToast(getString(R.string.maxCircleCount));
			}else{
				startActivityForResult(new Intent(
						"com.brinofen.phone.intent.BrinofenIntent.ACTION_CIRCLE_STEP_ONE"),100001);
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.debug("CircleActivity:+ requestConde==="+requestCode + "resultCode ==" + resultCode   );
		if(requestCode == 100003 && resultCode == RESULT_CANCELED){
			// creation from the empty view was cancelled: nothing to refresh
		}else{	
			// 100001 comes from the title add button, 100002 from opening a circle and 100003 from
			// the empty image. Each reloads the list, except a cancelled 100003.
			if(requestCode == 100001 || requestCode == 100002 || requestCode == 100003){
				refreshCircles();
			}
		}
	}

	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.footbutton:
		// Handled the same as the footer button.
		case 2131624314:
			refreshCircles();
			break;
		case R.id.empty_circle_view:
			startActivityForResult(new Intent(
					"com.brinofen.phone.intent.BrinofenIntent.ACTION_CIRCLE_STEP_ONE"),100003);
			break;
		case R.id.usage_text:
			startAction(ManualActivity.class);
			break;
		case R.id.private_network:
			handleUnnetwork(false);
			break;

		case R.id.ad_close:
			// Stores the closed flag before tearing down the banner. With adLayout now null, a
			// later onResume reads the stored banner info again before deciding whether to show
			// it.
			AccountDataDao.getInstance().updateBannerLocalInfo("CLOSED_FLAG", "1");
			if(adLayout != null){
				adLayout.setVisibility(View.GONE);
				adLayout = null;
				adPager = null;
				adCloseButton = null;
			}
			if(advertiseView != null){
				advertiseView.stopScheduledExecutor();
				advertiseView.release();
				advertiseView = null;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Menu item ids are the string resource ids used in onCreateContextMenu. Leave and mute
		// choices only open a confirmation dialog; the work happens in handleDialogOkEvent when
		// that dialog id comes back.
		switch (item.getItemId()) {
		

		case R.string.menu_exit_circle:
			showMessage("700002", R.drawable.dialog_warning,
					getString(R.string.menu_exit_circle),
					getString(R.string.leave_circle_tip), getText(R.string.dialog_sure),
					getText(R.string.cancel));

			break;

		case R.string.menu_circle_ok:
			Intent intent =new Intent();
			intent.setAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_CRICLE_HOME_VIEW");
			intent.putExtra("circleInfo",selectedCircle);
			// Uses request 100002, so the list refreshes on return.
			startActivityForResult(intent, 100002);
			break;

		case R.string.menu_circle_prohibition:

			showMessage("700018", R.drawable.dialog_warning,
					getString(R.string.menu_circle_prohibition),
					getString(R.string.prohibition_tip), getText(R.string.dialog_sure),
					getText(R.string.cancel));

			break;

		case R.string.menu_circle_unprohibition:
			showMessage("700019", R.drawable.dialog_warning,
					getString(R.string.menu_circle_unprohibition),
					getString(R.string.unprohibition_tip), getText(R.string.dialog_sure),
					getText(R.string.cancel));
			break;

		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.circle_list);

		this.handleTitleDisplay(null, -1,
				this.getString(R.string.circleTeamInfo), 
				this.getString(R.string.addCircle), R.drawable.add_person);
		// Hidden until onUpdateUI gets an empty list; setScaledBackground runs right after, once
		// the view hierarchy is inflated.
		emptyImage = (ImageView) this.findViewById(R.id.empty_circle_view);
		emptyImage.setVisibility(View.GONE);
		
		setScaledBackground();
		
		emptyImage.setOnClickListener(this);
		footerButton = (Button) this.findViewById(R.id.footbutton);
		footerButton.setOnClickListener(this);
		footerView = this.findViewById(R.id.footlayout);
		contentLayout = (RelativeLayout) this.findViewById(R.id.content_layout);
		((ImageView) this.findViewById(R.id.private_network)).setOnClickListener(this);

		((TextView) this.findViewById(R.id.usage_text)).setOnClickListener(this);

		this.loadingLayout = (LinearLayout) this.findViewById(R.id.loading_layout);
		this.loadingImage = (ImageView) this.loadingLayout
				.findViewById(R.id.loaddingImageView);
		// Each pre-draw of the loading image restarts its AnimationDrawable through onPreDraw.
		this.loadingImage.getViewTreeObserver().addOnPreDrawListener(this);
		this.loadingAnimation = (AnimationDrawable) this.loadingImage
				.getBackground();

		pullRefreshList = (XPullToRefreshListView) this
				.findViewById(R.id.pull_refresh_list);

		// The pull-down helper supplies the inner ListView; item clicks, scroll tracking and the
		// context menu are all attached to it.
		this.circleList = this.doJoinPullDownListView(R.layout.circle_item);
		circleList.setOnItemClickListener(this);
		circleList.setOnScrollListener(this);
		circleList.setSelected(true);
		emptyText = (TextView) this.findViewById(R.id.empty);

		this.registerReceiver(new String[] {
				"com.brinofen.phone.intent.BrinofenIntent.ACTION_SYS_ACTIVED_RECEIVER",
				"com.brinofen.phone.intent.BrinofenIntent.ACTION_ACCOUNT_LOGOUT" });

		registerForContextMenu(circleList);
		
		refreshCircles();
		// The loader is created after the first refresh request; the adapter receives it when it
		// is built.
		imageLoader = new BitmapLoader(this, this);
		this.initAdapter();
		updateViewVisibility();
		
		adAnimation = AnimationUtils.loadAnimation(CircleActivity.this, R.anim.browser_dialog_show_anim);
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// A failed cast or a null info is only logged and leaves the menu empty.
		AdapterView.AdapterContextMenuInfo info = null;
		try {
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		if (info == null)
			return;
		
		StatisticsHelper.recordEvent(this, "Cirlepreconfig");
		selectedCircle = (ContactInfo) this.circleAdapter.getItem(info.position);
		// Every circle gets the open item and one mute toggle chosen by its current flag; only
		// circles not owned by the current user also get the leave item. A flag other than 0 or 1
		// gives the open item alone.
		if (selectedCircle.getFirstName() != null
				&& selectedCircle.getFirstName().equals(AppConfig.getUserInfo().getUserId())) {
			menu.setHeaderTitle(selectedCircle.getDisplayName());
			menu.add(0, R.string.menu_circle_ok,
					Menu.NONE, getString(R.string.menu_circle_ok));
			if (selectedCircle.getFlags() == 1) {
				menu.add(1, R.string.menu_circle_unprohibition, Menu.NONE,
						getString(R.string.menu_circle_unprohibition));
			} else if (selectedCircle.getFlags() == 0) {
				menu.add(1, R.string.menu_circle_prohibition, Menu.NONE,
						getString(R.string.menu_circle_prohibition));
			}

		} else {
			menu.setHeaderTitle(selectedCircle.getDisplayName());
			menu.add(0, R.string.menu_circle_ok,
					Menu.NONE, getString(R.string.menu_circle_ok));
			if (selectedCircle.getFlags() == 1) {
				menu.add(1, R.string.menu_circle_unprohibition, Menu.NONE,
						getString(R.string.menu_circle_unprohibition));
				menu.add(2, R.string.menu_exit_circle, Menu.NONE,
						getString(R.string.menu_exit_circle));

			} else if (selectedCircle.getFlags() == 0) {
				menu.add(1, R.string.menu_circle_prohibition, Menu.NONE,
						getString(R.string.menu_circle_prohibition));
				menu.add(2, R.string.menu_exit_circle, Menu.NONE,
						getString(R.string.menu_exit_circle));

			}

		}

		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Views and data are dropped after super.onDestroy, and the loader cache, adapter,
		// selected circle and banner each get release or clearCache before their references are
		// cleared.
		contentLayout = null;
		footerButton = null;
		footerView = null;
		emptyImage = null;
		unregisterForContextMenu(circleList);
		circleList = null;
		loadingAnimation = null;
		loadingLayout = null;
		loadingImage = null;
		pullRefreshList = null;
		
		this.releaseDocumentList(this.circleItems);
		
		if (imageLoader != null) {
			imageLoader.clearCache();
			imageLoader = null;
		}
		if (circleAdapter != null) {
			circleAdapter.release();
			circleAdapter = null;
		}
		if(selectedCircle != null){
			selectedCircle.release();
			selectedCircle = null;
		}
		if(advertiseView != null){
			advertiseView.release();
			advertiseView = null;
		}
		System.gc();
	}

	@Override
	public void showConnectionProgress(int execStatus, String taskName) {

		// Only these two task names reach the handler, as message 4123 carrying the status in arg1
		// and the task name in obj.
		if(taskName.equals("Task_600001")||taskName.equals("Task_700002")){
			Message msg = new Message();
			msg.arg1 = execStatus;
			msg.obj = taskName;
			msg.what = 4123;
			getHandler().sendMessage(msg);
		}
	}

	@Override
	public void onError(String result, Exception e) {

		// "600001" opens AuthCodeActivity. For "700006" an updater is posted and pull-to-refresh
		// stops, passing true when no items are loaded. No other result reaches super.onError.
		if ("600001".equals(result)) {
			startAction(AuthCodeActivity.class);
		} else if ("700006".equals(result)) {
			this.getHandler().post(new CircleActivityUpdater(this));
			stopPullDownListView(circleItems == null || circleItems.size() <= 0);
			super.onError(result, e);
		}

	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		if (circleItems != null) {
			Intent intent = new Intent();
			intent.setAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_CRICLE_HOME_VIEW");
			// The click position is used directly as the index into circleItems.
			intent.putExtra("circleInfo", (ContactInfo) circleItems.get(position));
			startActivityForResult(intent, 100002);
		}
		
	}

	public boolean onPreDraw() {
		if (loadingAnimation != null) {
			loadingAnimation.start();
		}
		// Returning true lets the draw go ahead.
		return true;
	}

	@Override
	protected void onUpdateUI(Document result) {
		if (result.getName().equals("600001")) {
			handleActiveAction((ActiveActionResult) result);
			updateViewVisibility();
			
		} else if (result.getName().equals("700006")) {
			// Runs the dynamic-info check on every list result, whether or not the list is empty.
			SettingsEntry entry = (SettingsEntry) result;
			
			checkDynamicUpdate(entry);
			
			List<ContactInfo> circles = entry.getList();
			// An empty or null list drops the adapter and data, shows only the empty image, hides
			// the spinner and resets ownCircleCount to 0.
			if (circles == null || circles.size() == 0) {

				if (circleAdapter != null) {
					if(circleItems != null)
						circleItems.clear();
					circleItems = null;
					circleAdapter.notifyDataSetChanged();
					circleAdapter = null;
				}
				circleList.setVisibility(View.GONE);
				pullRefreshList.setVisibility(View.GONE);
				footerButton.setVisibility(View.INVISIBLE);
				footerView.setVisibility(View.INVISIBLE);
				emptyImage.setVisibility(View.VISIBLE);
				emptyText.setVisibility(View.GONE);
				hideLoadingLayout();
				ownCircleCount = 0;
				
			} else {

				// 将我的圈置顶
				int circleCount = 0;
				
				// Own circles go straight into circleItems and the others are held here, then
				// appended, so each group keeps the server order. For example, A(other), B(own),
				// C(other), D(own) becomes B, D, A, C with circleCount 2.
				List<ContactInfo> circleTemp = new ArrayList<ContactInfo>();
				
				if (this.circleAdapter == null) {
					if (circleItems != null) {
						circleItems.clear();
						for (ContactInfo c : circles) {
							if (c.getFirstName() == null
									|| !c.getFirstName().equals(
											AppConfig.getUserInfo().getUserId())) {
								circleTemp.add(c);
							}else{
								++circleCount;
								circleItems.add(c);
								
							}

						}
						circleItems.addAll(circleTemp);
					} else {
						circleItems = new ArrayList<ContactInfo>();
						for (ContactInfo c : circles) {
							if (c.getFirstName() == null
									|| !c.getFirstName().equals(
											AppConfig.getUserInfo().getUserId())) {
								circleTemp.add(c);
							}else{
								++circleCount;
								circleItems.add(c);
							}
						}
						circleItems.addAll(circleTemp);
					}
					
					circleAdapter = new ThreadListAdapter(this, circleItems,
							imageLoader);
					circleList.setAdapter(circleAdapter);
					
					// 将我的圈置顶
				} else {
					if (circleItems != null) {
						circleItems.clear();
						for (ContactInfo c : circles) {
							if (c.getFirstName() == null
									|| !c.getFirstName().equals(
											AppConfig.getUserInfo().getUserId())) {
								circleTemp.add(c);
							}else{
								++circleCount;
								circleItems.add(c);
							}
						}
						circleItems.addAll(circleTemp);
					} else {
						circleItems = new ArrayList<ContactInfo>();
						for (ContactInfo c : circles) {
							if (c.getFirstName() == null
									|| !c.getFirstName().equals(
											AppConfig.getUserInfo().getUserId())) {
								circleTemp.add(c);
							}else{
								++circleCount;
								circleItems.add(c);
							}
						}
						circleItems.addAll(circleTemp);
					}
					// The adapter already holds circleItems, so refilling it in place and
					// notifying is enough to redraw.
					circleAdapter.notifyDataSetChanged();
				}
				ownCircleCount = circleCount;
				updateViewVisibility();
				hideLoadingLayout();
				
				// This branch is taken when onScroll last reported no visible rows at the top. It
				// loads photos for at most the first 10 circles; with 25 circles, indices 0 to 9.
				if ((firstVisibleIndex == 0) && (firstVisibleIndex == lastVisibleIndex)) {
					int num = circleItems.size() > 10 ? 10 : circleItems.size();
					ContactInfo contactInfo;
					for (int i = 0; i < num; i++) {
						contactInfo = (ContactInfo) this.circleItems.get(i);
						if (isScrolling) {
							break;
						}
						if(contactInfo != null && contactInfo.getPhotoData() == null){
							imageLoader.loadBitmap(contactInfo);
						}
					}
				} else {
					// Caps the range at the list size when the list has shrunk; for example,
					// lastVisibleIndex 12 with 8 items gives 8. Before any onScroll both indices
					// are -1, and the loop below runs zero times.
					int maxIndex = (lastVisibleIndex > circleItems.size() ? 
												circleItems.size() : lastVisibleIndex);
					ContactInfo contactInfo;
					for (int i = firstVisibleIndex; i < maxIndex; i++) {
						
						contactInfo = (ContactInfo) circleItems.get(i);
						if (isScrolling) {
							break;
						}
						// Unlike the branch above, this checks the loader's cache by email address
						// rather than stored photo data.
						if(contactInfo != null && imageLoader.getBitmap(contactInfo.getEmailAddress()) == null){
							imageLoader.loadBitmap(contactInfo);
						}
					}
				}
				
			}
			// Reached after both the empty and the non-empty path, so pull-to-refresh always stops
			// on a list result.
			stopPullDownListView(false);
			this.displayUpdateTime(AppConfig.getConfig("Circle-UpdateTime"));
			
		} else if (result.getName().equals("700002")) {

			// A successful leave reloads the whole list.
			showToast(R.string.exitCircleSuccess);
			refreshCircles();
		}
	}

	@Override
	protected void releaseUIUpdated(Document result) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, first visible 3 with 6 visible rows gives rows 3 to 8 and lastVisibleIndex
		// 9.
		lastVisibleIndex = firstVisibleItem + visibleItemCount;
		firstVisibleIndex = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Logger.debug("scrollState:  " + scrollState);

		// Only a touch scroll sets the flag, so going idle without a preceding touch scroll starts
		// no loads.
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			isScrolling = true;
		}
		if (scrollState == SCROLL_STATE_IDLE && isScrolling) {
			isScrolling = false;

			ContactInfo contactInfo;
			for (int i = firstVisibleIndex; i < lastVisibleIndex; i++) {

				// The list can be null after an empty result or with showPhotos off.
				if (circleItems == null)
					break;
				contactInfo = (ContactInfo) circleItems.get(i);
				if (isScrolling) {
					return;
				}
				if(contactInfo != null && contactInfo.getPhotoData() == null){
					imageLoader.loadBitmap(contactInfo);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With showPhotos off, any banner is torn down the same way as the close button, without
		// storing the closed flag.
		if(!AppConfig.showPhotos){
			if(adLayout != null){
				adLayout.setVisibility(View.GONE);
				adLayout = null;
				adPager = null;
				adCloseButton = null;
			}
			if(advertiseView != null){
				advertiseView.stopScheduledExecutor();
				advertiseView.release();
				advertiseView = null;
			}
		}else{

			// A banner kept from an earlier resume only has its rotation restarted, since onPause
			// stopped it.
			if(adLayout != null && advertiseView != null){
				advertiseView.startScheduledExecutor();
			}
			if(adLayout == null){
				MediaInfo infos = AccountDataDao.getInstance().loadBannerInfo();

				// The banner is built only when the stored url is "1", the summary is not "1", and
				// at least one item's file (the StringPair extra) exists on mounted external
				// storage. Each early return skips the executor start and the animation below.
				if(null != infos && "1".equals(infos.getUrl()) && 
						!"1".equals(infos.getSummary())){
					if(infos.getItems() == null){
						return ;
					}
					
					boolean adShow = false;
					for(int i=0; i<infos.getItems().size(); i++){
						StringPair bannerItem = (StringPair)infos.getItems().get(i);
						if(AppStorageUtils.isExternalStorageMounted() && AppStorageUtils.fileExists(bannerItem.extra)){
							adShow = true;
							break;
						}
					}
					
					if(adShow == false){
						return ;
					}

					makeUserActionRecord(16);
					
					adLayout = (RelativeLayout)findViewById(R.id.ad_layout);
					adLayout.setVisibility(View.VISIBLE);
					adPager = (ViewPager)findViewById(R.id.ad_image);
					adCloseButton = (Button)findViewById(R.id.ad_close);
					adCloseButton.setOnClickListener(this);

					// Errors while building the banner view are only printed; the layout stays
					// visible either way.
					try {
						if(advertiseView == null){
							advertiseView = new AdvertiseView(CircleActivity.this, adPager, infos.getItems());
						}else{
							advertiseView.setEntries(infos.getItems());
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if(advertiseView != null){
					advertiseView.startScheduledExecutor();
				}
				if(adLayout != null){
					adLayout.startAnimation(adAnimation);
				}
				
			}

		}
	}

	private void showLoadingLayout() {
		// Skipped once an adapter exists, so a reload with the list already showing does not cover
		// it with the spinner.
		if (this.loadingLayout != null && this.circleAdapter == null) {
			this.findViewById(R.id.empty).setVisibility(View.GONE);
			this.loadingLayout.setVisibility(View.VISIBLE);
		}
	}

	private void hideLoadingLayout() {
		if (this.loadingLayout != null) {
			this.findViewById(R.id.empty).setVisibility(View.GONE);
			this.loadingLayout.setVisibility(View.GONE);
		}
	}
	
	private void setScaledBackground(){
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		DisplayMetrics metric = new DisplayMetrics();
		metric = getResources().getDisplayMetrics();
		// Targets 80% of the screen height and 130% of its width, passed to dipToPx as dp values.
		// Scaling only happens below 500 dp of height on a density above 1; for example, 800 px at
		// density 2.0 is 400 dp, and 320 is passed as the height.
		float realHeight = DensityUtil.dipToPx(this, (int)(height/metric.density*0.8));
		float realWidth = DensityUtil.dipToPx(this, (int)(width/metric.density*1.3));
				
		if((height/metric.density) < 500){
			if(metric.density > 1.0f){
				Bitmap backgroundImage = BitmapFactory.decodeResource(getResources(), R.drawable.nothing_bg);
				ImageView backgroundImageView = (ImageView)findViewById(2131624562);
				
				Bitmap sizeBackgroundImage = BitmapUtil2.scaleBitmap(backgroundImage, realWidth , realHeight);
			
				backgroundImageView.setBackgroundDrawable(new BitmapDrawable(sizeBackgroundImage));
				if(backgroundImage != null){
					// The original is recycled only when scaleBitmap returned a new bitmap,
					// because the drawable now shows sizeBackgroundImage.
					if(backgroundImage != sizeBackgroundImage){
						backgroundImage.recycle();
					}
				}
				
			}
		}
	}
	
	private void updateViewVisibility(){
		if(AppConfig.showPhotos){

			
			// With no items the list and footer are hidden, but the empty image is left as it is;
			// onUpdateUI is what shows it.
			if (circleAdapter == null || circleAdapter.getCount() <= 0) {
				this.circleList.setVisibility(View.GONE);
				this.pullRefreshList.setVisibility(View.GONE);
				this.footerButton.setVisibility(View.INVISIBLE);
				this.footerView.setVisibility(View.INVISIBLE);
				
			} else {

				this.footerButton.setVisibility(View.VISIBLE);
				this.footerView.setVisibility(View.VISIBLE);
				this.emptyImage.setVisibility(View.GONE);
				this.circleList.setVisibility(View.VISIBLE);
				this.pullRefreshList.setVisibility(View.VISIBLE);
			}
			this.contentLayout.setVisibility(View.GONE);
			
			
		}else{
			this.contentLayout.setVisibility(View.VISIBLE);
			this.footerButton.setVisibility(View.INVISIBLE);
			this.footerView.setVisibility(View.INVISIBLE);
			this.circleList.setVisibility(View.GONE);
			this.pullRefreshList.setVisibility(View.GONE);
			this.emptyImage.setVisibility(View.GONE);
			this.hideLoadingLayout();
			
			// Dropping the adapter and data here means a later refresh builds a fresh adapter
			// through the null-adapter path in onUpdateUI.
			if(circleAdapter != null){
				if(circleItems != null)
					circleItems.clear();
				circleItems = null;
				circleAdapter.notifyDataSetChanged();
				circleAdapter = null;
			}
			
			
		}
		// The empty text is hidden in both modes.
		emptyText.setVisibility(View.GONE);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops banner rotation while paused; onResume restarts it when the banner is still
		// present.
		if(advertiseView != null){
			advertiseView.stopScheduledExecutor();
		}
	}
}
