/*
 * Shows the members of the circle passed in the "circleInfo" extra, fetching its settings through
 * ServerRequests and showing a loading animation until onUpdateUI or onError answers. Each answer
 * rebuilds one list: a creator header row, the creator's record, a member header row, then the
 * members. Member avatars load through ImageCache only for rows in view, and again whenever
 * scrolling settles. The shared isLoading flag keeps refreshes and title actions from overlapping
 * a pending request. The creator's title button opens an add/remove menu; for anyone else it opens
 * the step-two screen.
 */
package com.brinofen.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinofen.phone.PhoneApplication;
import com.brinofen.phone.R;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AccountDataDao;
import unnamed.AppConfig;
import unnamed.AppLog;
import unnamed.CircleMembersHideRunnable;
import unnamed.ContactInfo;
import unnamed.Document;
import unnamed.ImageCache;
import unnamed.MemberListAdapter2;
import unnamed.MessageRecord;
import unnamed.PickerHost;
import unnamed.RefreshCallback;
import unnamed.ServerRequests;
import unnamed.StatisticsHelper;

/**
 * 圈成员页面
 */
public class CircleMembersActivity extends BaseActivity implements OnPreDrawListener,OnScrollListener,OnItemClickListener,RefreshCallback {
	private ListView listView;
	private MemberListAdapter2 memberAdapter;
	private PickerHost actionMenu;
	/**
	 * Refilled with every member row on each update; it is sent to the batch-delete screen, and
	 * the remove option appears only when it is non-empty.
	 */
	private List selectedMembers;
	/**
	 * Backing list of the adapter, in the order creator header, creator, member header, members;
	 * header rows carry the code emptyId.
	 */
	private List members;
	/**
	 * Set in onCreate when the logged-in user id equals the circle's creator id; it picks the
	 * title text and what the right title button does.
	 */
	private boolean isCreator = false;
	private ContactInfo circleInfo;
	private ImageCache memberManager;
	private LinearLayout loadingLayout;
	private ImageView loadingImage;
	private TextView loadingText;
	private AnimationDrawable loadingAnimation;
	/**
	 * Placeholder header rows reused across updates; their emptyId code makes avatar loading and
	 * clicks skip them.
	 */
	private MessageRecord creatorItem;
	private MessageRecord memberHeaderItem;
	/**
	 * Scroll window recorded by onScroll and used to pick which avatars to load.
	 */
	private int firstVisibleItem;
	private int visibleItemCount;
	private int totalItemCount;
	/**
	 * Stored update time for the circle, or "0" when none is stored; it is sent with every
	 * settings request.
	 */
	private String lastUpdateTime;
	private String circleId;
	private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private String logTag = "[CircleMembersActivity]:";
	private boolean contactsLoaded = false;
	/**
	 * True from initLoadingViews or a pull refresh until showList, onUpdateUI or onError; it
	 * blocks duplicate requests and title actions.
	 */
	private boolean isLoading = false;

	/**
	 * Request codes that tell results apart in onActivityResult; only requestAccountSetting and
	 * requestMemberDetail get extra handling there.
	 */
	private int requestMemberDetail = 1;
	private int requestBatchDelete = 2;
	private int requestStepTwo = 3;
	private int requestAccountSetting = 4;
	private String emptyId = "-1";
	
	/**
	 * Static accessor that lets helper classes reach this private view.
	 */
	public static LinearLayout getLoadingLayout(CircleMembersActivity page){
		return page.loadingLayout;
	}
	
	/**
	 * Hides the list and shows the loading panel; listView must already be set, which is why
	 * onCreate calls this last. The pre-draw listener starts the animation in onPreDraw.
	 */
	private void initLoadingViews(){
		listView.setVisibility(View.GONE);
		loadingLayout = (LinearLayout)findViewById(R.id.loading);
		loadingImage = (ImageView)loadingLayout.findViewById(R.id.image);
		loadingImage.getViewTreeObserver().addOnPreDrawListener(CircleMembersActivity.this);
		loadingText = (TextView)loadingLayout.findViewById(R.id.loading_text);
		loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
		isLoading = true;
	}
	
	/**
	 * Static entry that lets other classes end the loading state.
	 */
	public static void callShowList(CircleMembersActivity page){
		page.showList();
	}
	
	private void showList(){
		AppLog.log(logTag + "stoploading");
		// Each view is null-checked because the fields are null before initLoadingViews and after
		// onDestroy.
		if(loadingText!=null)
			loadingText.setVisibility(View.GONE);
		if(loadingLayout!=null)
			loadingLayout.setVisibility(View.GONE);
		if(listView!=null)
			listView.setVisibility(View.VISIBLE);
		isLoading = false;
	}
	
	@Override
	public void refreshList() {
		if(memberAdapter!=null)
			memberAdapter.notifyDataSetChanged();
	}

	@Override
	protected void doRefreshPullDownListView() {
		AppLog.log(logTag + "dorefeush:isloading=" + isLoading);
		// Only one pull-down request runs at a time; it passes true as the last argument, as
		// onCreate does when the stored time differs from the sort key.
		if (!isLoading) {
			isLoading=true;
			ServerRequests.getInstance().updateCircleSetting(this, circleInfo.getGroupId(), lastUpdateTime,true);
		}
	}

	@Override
	protected void handleReceiver(Context context, Intent intent) {
		// contactsLoaded is false only when onCreate found no circle id or session, so the
		// contact-sync broadcast sends the first request just once.
		if (intent.getAction().equals("com.brinofen.phone.intent.BrinofenIntent.ACCOUT_INIT_CONTACTS")
			&&!contactsLoaded) { // 通讯录同步完成
			AppLog.log(logTag + "init contact finish");
			ServerRequests.getInstance().updateCircleSetting(this, circleId, lastUpdateTime,false);
		}else if(intent.getAction().equals("com.brinofen.phone.intent.BrinofenIntent.ACTION_ACCOUNT_LOGOUT")){
			finish();
		}
		super.handleReceiver(context, intent);
	}

	@Override
	protected void handleTitleAction(int action) {
		// Action 1 returns RESULT_OK and closes; action 2 shows a toast while loading, and
		// otherwise acts by role.
		switch (action) {
		case 1: // left title button
			setResult(RESULT_OK);
			finish();
			break;
		case 2: // right title button
			if(!isLoading){
			if (isCreator) {
				Button rightBtn = (Button)findViewById(R.id.titleImageBtn);
				if (actionMenu == null) {
					actionMenu = new PickerHost(rightBtn);
				}
				
				// Menu order matters: onItemClick treats position 0 as add and any other position
				// as remove.
				if(selectedMembers!= null && selectedMembers.size() >= 1){
					actionMenu.setItems(new String[]{getString(R.string.circlemember_add),getString(R.string.circlemember_remove)});
				}else{
					actionMenu.setItems(new String[] {getString(R.string.circlemember_add)});
				}
				
				// The menu's clicks go to onItemClick, where the clicked view's id tells them
				// apart from member-row clicks.
				actionMenu.getListView().setOnItemClickListener(this);
			} else {
				if(!isLoading){
					Intent intent2 = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_CIRCLE_STEP_TWO");
					intent2.putExtra("cricleId", circleInfo.getGroupId());
					startActivityForResult(intent2, requestStepTwo);
				}else{
					showToast(getText(R.string.circle_loading_lable).toString());
				}
			}
		}else{
			showToast(getText(R.string.circle_loading_lable).toString());
		}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from account settings reloads the circle photo with its stored flag; any other
		// result re-requests the settings.
		if(requestCode==requestAccountSetting){
			try {
				memberManager.loadBitmapWithFlag(circleId,AccountDataDao.getInstance().getPhotoFlag(circleId));
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}else{
			if (circleInfo.getGroupId() != null) {
				ServerRequests.getInstance().updateCircleSetting(this, circleInfo.getGroupId(), lastUpdateTime,false);
			}

			// A member-detail result of 200 with a timestamp drops that member's cached bitmap, so
			// the next load fetches it again.
			if (requestCode == requestMemberDetail && resultCode == 200) {
				long timestamp = data.getLongExtra("circle_member", -1);
				if (timestamp != -1) {
					memberManager.removeBitmap(timestamp);
				}
			}			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_member);
		Intent intent = getIntent();
		if (intent != null) {
			Bundle value = intent.getExtras();
			if (value != null && value.get("circleInfo") != null) {
				circleInfo = (ContactInfo) value.get("circleInfo");
				circleId = circleInfo.getGroupId();
			}
		}

		// circleInfo is read here without a check, so the launching intent is expected to carry
		// "circleInfo".
		if (AppConfig.getUserInfo() != null && AppConfig.getUserInfo().getUserId().equals(circleInfo.getCreatorId())) {
			isCreator = true;
		}
		if (isCreator) {
			handleTitleDisplay(null, R.drawable.title_left_btn,
					getString(R.string.tabbar_circle),
					getString(R.string.circlemember_sysmanage),
					R.drawable.title_right_btn);
		} else {
			handleTitleDisplay(null, R.drawable.title_left_btn,
					getString(R.string.tabbar_circle),
					getString(R.string.circlemember_partake),
					R.drawable.title_right_btn);
		}
		// Header rows get the emptyId code so they are never treated as members.
		creatorItem = new MessageRecord();
		creatorItem.setExtra("创建者");
		creatorItem.setCode(emptyId);
		
		memberHeaderItem = new MessageRecord();
		memberHeaderItem.setExtra("成员");
		memberHeaderItem.setCode(emptyId);
		selectedMembers = new ArrayList();
		members = new ArrayList();
		
		String[] actions = new String[]{"com.brinofen.phone.intent.BrinofenIntent.ACCOUT_INIT_CONTACTS",
                "com.brinofen.phone.intent.BrinofenIntent.ACTION_SYS_ACTIVED_RECEIVER",
                "com.brinofen.phone.intent.BrinofenIntent.ACTION_ACCOUNT_LOGOUT"};
		registerReceiver(actions);
		
		memberManager = new ImageCache(getApplicationContext(),this);
		// The adapter shares the members list and the image cache, so notifyDataSetChanged shows
		// changes made to either.
		memberAdapter = new MemberListAdapter2(this, members,
				circleId,memberManager);
		listView = doJoinPullDownListView(R.layout.member_list);
		listView.setOnItemClickListener(this);
		listView.setAdapter(memberAdapter);
		listView.setOnScrollListener(this);

		if (circleId != null
				&& PhoneApplication.getInstance().getSession() != null) {
			// Marked before the request so the contact-sync broadcast does not send a second one.
			contactsLoaded = true;
			boolean isInit = false;
			try {
				String citime = AccountDataDao.getInstance().getUpdateTime(circleId);
				lastUpdateTime = citime == null ? "0" : citime;
				AppLog.log(logTag+"time="+lastUpdateTime+" citime="+circleInfo.getSortKey());
				// isInit is true when the stored time differs from the sort key; for example, no
				// stored time becomes "0", and a sort key "0" then gives false. On an exception
				// isInit stays false and the request is still sent.
				if(circleInfo.getSortKey().equals(lastUpdateTime))
					isInit = false;
				else
					isInit = true;
				
				displayUpdateTime(citime);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ServerRequests.getInstance().updateCircleSetting(this, circleId, lastUpdateTime,isInit);
		}

		initLoadingViews();
	}

	@Override
	protected void onDestroy() {
		// Releases the row lists, the image cache and the header rows, and clears the views so
		// late callbacks find nulls.
		releaseDocumentList(members);
		releaseDocumentList(selectedMembers);
		listView = null;
		memberAdapter = null;
		actionMenu = null;
		if(memberManager!=null){
			memberManager.release();
			memberManager = null;
		}
		loadingLayout = null;
		loadingImage = null;
		loadingText = null;
		loadingAnimation = null;
		circleId = null;
		if (circleInfo != null) {
			circleInfo.release();
			circleInfo = null;
		}
		if (creatorItem != null) {
			creatorItem.release();
			creatorItem = null;
		}
		if (memberHeaderItem != null) {
			memberHeaderItem.release();
			memberHeaderItem = null;
		}
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onError(String id, Exception error) {
		AppLog.log(logTag+"onError");
		// The hide runnable is posted to the handler; the pull-down stops in its empty state when
		// there are no rows, and isLoading clears so a retry is possible.
		getHandler().post(new CircleMembersHideRunnable(this));
		stopPullDownListView(members == null || members.size() <= 0);
		isLoading = false;
		super.onError(id, error);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Member rows are told apart from menu items by the clicked view's id.
		switch (view.getId()) {
		case R.id.contact_pic:
			MessageRecord msg = (MessageRecord) members.get(position);
			// Header rows are ignored; the user's own record opens account settings, and any other
			// member opens the detail screen with that record.
			if(!msg.getCode().equals(emptyId)){
				if(msg.getSender() != null && msg.getSender().equals(AppConfig.getUserInfo().getUserId())){
					Intent intent3 = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_ACCOUT_SETTING");
					startActivityForResult(intent3,requestAccountSetting);
				}else{
					Intent intent1 = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_CRICLE_MEMBER_DETAIL_VIEW");
					intent1.putExtra("circle_member", msg);
					intent1.putExtra("cricleId", circleInfo.getGroupId());
					startActivityForResult(intent1,requestMemberDetail);
				}
			}
			break;
		case R.id.add_circle_members:
			actionMenu.dismiss();
			if(position==0){
				StatisticsHelper.recordEvent(this,"Ciraddmember");
				if(!isLoading){
					Intent intent2 = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_CIRCLE_STEP_TWO");
					intent2.putExtra("cricleId", circleInfo.getGroupId());
					startActivityForResult(intent2, requestStepTwo);
				}else{
					showToast(getText(R.string.circle_loading_lable).toString());
				}
			}else{
				StatisticsHelper.recordEvent(this,"Cirdelmember");
				Intent intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_CRICLE_MEMBER_BATCH_DEL");
				intent.putExtra("circle_member_list", (Serializable) selectedMembers);
				intent.putExtra("cricleId", circleInfo.getGroupId());
				startActivityForResult(intent, requestBatchDelete);
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onPreDraw() {
		loadingAnimation.start();
		return true;
	}

	@Override
	protected void onResume() {
		// Closes the page whenever AppConfig.showPhotos is off.
		if(!AppConfig.showPhotos){
			finish();
		}
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		// When scrolling stops or flings, avatars not yet cached are loaded for visible member
		// rows; for example, first 3 and count 5 covers rows 3 to 7.
		if (this.scrollState != OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			AppLog.log(logTag + " changed" + firstVisibleItem + " "+ visibleItemCount + " " + totalItemCount);
			for (int i = firstVisibleItem; i < (firstVisibleItem + visibleItemCount); i++) {
				if (this.scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
					break;
				}
				MessageRecord msg = (MessageRecord)members.get(i);
				if (!msg.getCode().equals(emptyId) && memberManager.getBitmap(msg.getTimestamp())==null) {
					memberManager.loadBitmap(circleInfo.getGroupId(),msg);
				}
			}
		}
	}

	@Override
	protected void onUpdateUI(Document ret) throws SQLException {
		// Always ends the loading state; only documents named "700003" are handled further.
		showList();
		if (ret != null) {
			if(ret.getName().equals("700003")){
				List list = null;
				if(ret.getList()!=null)
					list = ret.getList();

				MessageRecord circleMemberItem = (MessageRecord) ret.getData();
				// With no creator record the circle cannot be shown, so the page toasts and
				// closes.
				if (circleMemberItem != null) {
					if (null != circleInfo) {
						String citime = AccountDataDao.getInstance().getUpdateTime(circleId);
						lastUpdateTime = citime == null ? "0" : citime;
						if (null == members) {
							members = new ArrayList();
						} else {
							// The headers are taken out first so releaseDocumentList, handed the
							// rest, leaves the reused placeholder rows alone.
							members.remove(creatorItem);
							members.remove(memberHeaderItem);
							releaseDocumentList(members);
						}
						members.add(creatorItem);
						members.add(circleMemberItem);
						members.add(memberHeaderItem);
						if(list!=null){
							members.addAll(list);

							// The member header keeps the member count as text in its sender
							// field, e.g. 12 members gives "12".
							memberHeaderItem.setSender(""+list.size());
							if (memberAdapter != null) {
								memberAdapter.notifyDataSetChanged();
							}
							releaseDocumentList(selectedMembers);
							// Every member becomes selectable for batch delete, so the remove
							// option shows once any member exists.
							selectedMembers.addAll(list);
						}else{
							releaseDocumentList(selectedMembers);
							if (memberAdapter != null) {
								memberAdapter.notifyDataSetChanged();
							}
						}
						AppLog.log(logTag+" updateUI=" + firstVisibleItem
								+ " " + visibleItemCount + " "
								+ totalItemCount);
						int start = 0;
						int itemNum = members.size();
						// Before any scroll (both 0), the first 10 rows at most are loaded.
						// Otherwise, if there are more rows than fit on screen, only the visible
						// window clipped to the list size is loaded: first 4, visible 6, size 8
						// gives rows 4 to 7. With fewer rows, all load from row 0.
						if (firstVisibleItem == 0 && visibleItemCount == 0) {
							itemNum = (itemNum > 10) ? 10 : itemNum;
						} else {
							if (itemNum > visibleItemCount) {
								start = firstVisibleItem;
								itemNum = (firstVisibleItem+visibleItemCount)>itemNum?itemNum:(firstVisibleItem+visibleItemCount);
							}
						}
						AppLog.log(logTag+"start:"+start+" itemNum:"+itemNum);
						for (int i = start; i < itemNum; i++) {
							MessageRecord msg = (MessageRecord) members.get(i);
							if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
								break;
							}
							if (msg.getCode() != null
									&& !msg.getCode().equals(emptyId)
									&& memberManager != null && memberManager.getBitmap(msg.getTimestamp())==null
									&& circleInfo != null) {
								memberManager.loadBitmap(circleInfo.getGroupId(),msg);
							}
						}

						// Ends the pull-down and shows the stored update time.
						stopPullDownListView(false);
						isLoading = false;
						displayUpdateTime(AccountDataDao.getInstance().getUpdateTime(circleId));
					}
				} else {
					showToast(getText(R.string.circle_loading_lable).toString());
					finish();
				}
			}
		}
	}
}
