package com.brinofen.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinofen.phone.PhoneApplication;
import com.brinofen.phone.R;
import com.brinofen.phone.views.XPullToRefreshListView;

import java.util.List;

import unnamed.ActiveActionResult;
import unnamed.AppConfig;
import unnamed.CircleList;
import unnamed.ConversationAdapter;
import unnamed.Contact;
import unnamed.ExtendedMessage;
import unnamed.GroupMessageInfo;
import unnamed.ItemListAdapter;
import unnamed.ListItem;
import unnamed.Logger;
import unnamed.MenuActionListener;
import unnamed.MenuPopupWindow;
import unnamed.ServerRequests;
import unnamed.SmsItemClickListener;
import unnamed.SmsMenuListener;
import unnamed.Document;

/**
 *         消息页面
 */
public class SMSActivity extends BaseActivity implements View.OnClickListener,
        ViewTreeObserver.OnPreDrawListener, AbsListView.OnScrollListener {
    private ListView listView;
    private Button smsButton;
    private Button freeButton;
    private ImageButton sendButton;
    private TextView manualLink;
    private ProgressBar listProgress;
    private TextView listLoadingText;
    private LinearLayout footerLayout;
    private ItemListAdapter smsAdapter;
    private ConversationAdapter freeSmsAdapter;
    private LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    private LinearLayout.LayoutParams matchParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

    private RelativeLayout freeEmptyLayout;
    private String deleteAction = "delete";
    private String setAllReadAction = "setAllRead";
    private String deleteAllAction = "deleteAll";
    private CircleList contactManager;

    private List smsList;
    private List freeSmsList;

    private long smsLastTime = 0;
    private long freeSmsLastTime = 0;

    private boolean smsHasMore = false;
    private boolean freeSmsHasMore = false;

    private int smsUnreadCount = 0;
    private int freeSmsUnreadCount = 0;

    private boolean showingSms = true;
    private boolean loadPending = true;
    private boolean skipNextResume = false;

    private AnimationDrawable loadingAnimation;
    private ImageView emptyImage;
    private ImageView loadingImage;
    private LinearLayout emptyLayout;

    private ListItem currentSms;
    private ExtendedMessage currentFreeSms;

    private MenuPopupWindow moreMenu;
    private MenuActionListener popupListener;
    private ImageView networkIcon;
    
    private ImageView scrollToTopButton = null;//置顶
    
    /**
     * Used both as the page size of each request and as the full-page test that keeps paging on.
     */
    private int pageSize = 25;// 每页 数量
    
    private View menuDivider;
    private ImageButton menuButton;

    public SMSActivity() {
        // One listener per activity, handed to the popup when it is first built.
        this.popupListener = new SmsMenuListener(this);
    }

    /**
     * INVISIBLE rather than GONE keeps the header layout steady when the current tab's list is
     * null or empty.
     */
    private void updateButtons(){
        if (showingSms) {
            if (smsList==null||smsList.isEmpty()) {
                menuButton.setVisibility(View.INVISIBLE);
                menuDivider.setVisibility(View.INVISIBLE);
            }else{
                menuButton.setVisibility(View.VISIBLE); 
                menuDivider.setVisibility(View.VISIBLE); 
            }
        } else {
            if (freeSmsList==null||freeSmsList.isEmpty()) {
                menuButton.setVisibility(View.INVISIBLE);
                menuDivider.setVisibility(View.INVISIBLE);
            }else{
                menuButton.setVisibility(View.VISIBLE);             
                menuDivider.setVisibility(View.VISIBLE); 
            }
        }
    }

    /**
     * 判断是否为短信类型 true:短信 false:freesms
     */
    public static boolean isSmsMode(SMSActivity activity) {
        return activity.showingSms;
    }

    @Override
    public boolean onPreDraw() {
        if (loadingAnimation != null)
            loadingAnimation.start();
        return true;
    }

    public static List getSmsList(SMSActivity activity) {
        return activity.smsList;
    }

    public static List getFreeSmsList(SMSActivity activity) {
        return activity.freeSmsList;
    }

    @Override
    protected void handleDialogOkEvent(String result) {
        // The dialog tag picks the request, and the current tab picks which request of the pair is
        // sent.
        if (result != null) {
            if (result.equals(setAllReadAction)) {
                if (showingSms) {
                    ServerRequests.getInstance().requestMessageSummaryAll(this);
                } else {
                    ServerRequests.getInstance().requestDraftList(this);
                }
            } else {
                // Delete needs currentSms or currentFreeSms, which are set only in
                // onContextItemSelected.
                if (result.equals(deleteAction)) {
                    if (showingSms) {
                        ServerRequests.getInstance().requestThreadSync(this,
                                currentSms.getThreadId());
                    } else {
                        ServerRequests.getInstance().requestThreadMessages(this,
                                currentFreeSms.getThreadId());
                    }
                } else if (result.equals(deleteAllAction)) {
                    if (showingSms) {
                        ServerRequests.getInstance().requestThreadList(this);
                    } else {
                        ServerRequests.getInstance().requestMessageTotal(this);
                    }
                }
            }
        }
        super.handleDialogOkEvent(result);
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        if (intent.getAction().equals(
                "com.brinofen.phone.intent.BrinofenIntent.ACCOUT_INIT_CONTACTS")) {
            Logger.info("[SMSActivity - onResume] 监听到联系人改变");
            Logger.info("[SMSActivity - onResume] Receiverinit");
            // Contacts changed, so cached images and adapter cache are cleared before the session
            // is read again.
            if (smsAdapter != null) {
                smsAdapter.recycleImages();
            }
            if (freeSmsAdapter != null) {
            	freeSmsAdapter.clearCache();
            }
            contactManager = PhoneApplication.getInstance()
                    .getSession();
            // With no session at onCreate the first load was put off, so it runs here once
            // contacts are ready; otherwise both lists are refetched.
            if (loadPending) {
                loadInitialData();
            } else {
                if (freeSmsList != null) {
                    // Refetches at least one page, and otherwise one more than is held, so all
                    // loaded rows are covered plus one: 10 held asks for 25, 40 held asks for 41.
                    ServerRequests
                            .getInstance()
                            .requestMessagesSince(
                            		this,
                                    (freeSmsList.size() < pageSize ? pageSize
                                            : freeSmsList.size() + 1), null);
                }else {
					ServerRequests.getInstance().requestMessagesSince(this,pageSize, null);	
				}
                if (smsList != null) {
                    ServerRequests
                            .getInstance()
                            .requestMessageByNum(
                            		this,
                                    (smsList.size() < pageSize ? pageSize
                                            : smsList.size() + 1), null);
                }else {
					ServerRequests.getInstance().requestMessageByNum(this,pageSize, null);	
				}
            }
        }
        
        if(intent.getAction().equals("com.brinofen.phone.intent.BrinofenIntent.ACTION_SYS_ACTIVED_RECEIVER"))
        {
        	// After activation the Free list is shown, and its first page is requested if no
        	// adapter exists yet.
        	if (!showingSms) {
                listView.setVisibility(0);
                freeEmptyLayout.setVisibility(View.GONE);
                if (freeSmsAdapter == null) {
                	ServerRequests.getInstance().requestMessagesBefore(this, pageSize, freeSmsLastTime + "");	
    			}else {
    				freeSmsAdapter.notifyDataSetChanged();
                    listView.setAdapter(freeSmsAdapter);
				}
            }
        	if (freeSmsAdapter != null && freeSmsAdapter.getCount() > 2 && scrollToTopButton != null) {
        		scrollToTopButton.setVisibility(View.VISIBLE);
    		}else if(scrollToTopButton != null) {
    			scrollToTopButton.setVisibility(View.INVISIBLE);
    		}
        }
        
        super.handleReceiver(context, intent);
    }

    @Override
    public void onClick(View src) {
        switch (src.getId()) {
        case R.id.send_sms_btn:
            // In the Free tab, sending works only with showPhotos on.
            if (!showingSms) {
                if (AppConfig.showPhotos) {
                    startAction("com.brinofen.phone.intent.BrinofenIntent.SEND", "showSmsFlag",
                            Boolean.valueOf(showingSms));
                }
            } else {
                startAction("com.brinofen.phone.intent.BrinofenIntent.SEND", "showSmsFlag",
                        Boolean.valueOf(showingSms));
            }
            break;
        case R.id.network_error_img:
            handleUnnetwork(false);
            break;
        case R.id.sms_btn:
            // Acts only on a real tab change, but the buttons and scroll-to-top are updated on
            // every click.
            if (!showingSms) {
                showingSms = true;
                sendButton.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
                freeEmptyLayout.setVisibility(View.GONE);
                freeButton.setBackgroundResource(R.drawable.tab_right_normal);
                smsButton.setBackgroundResource(R.drawable.tab_left_selected);
                if (smsAdapter != null) {
                    hideLoading();
                    smsAdapter.notifyDataSetChanged();
                    listView.setAdapter(smsAdapter);
                } else {
                    showEmptyState();
                }
            }
            updateButtons();
            if (smsAdapter != null && smsAdapter.getCount() > 2 && scrollToTopButton != null) {
        		scrollToTopButton.setVisibility(View.VISIBLE);
    		}else if(scrollToTopButton != null) {
    			scrollToTopButton.setVisibility(View.INVISIBLE);
    		}
            break;
        case R.id.manual_link:
            startAction(ManualActivity.class);
            break;
        case R.id.free_sms_btn:
            if (showingSms) {
                showingSms = false;
                switchToFreeMode();
            }
            updateButtons();
            if (freeSmsAdapter != null && freeSmsAdapter.getCount() > 2 && scrollToTopButton != null) {
        		scrollToTopButton.setVisibility(View.VISIBLE);
    		}else if(scrollToTopButton != null) {
    			scrollToTopButton.setVisibility(View.INVISIBLE);
    		}
            if (AppConfig.showPhotos) {
                makeUserActionRecord(5);
            }
            break;
        case R.id.more:
            int[] items = null;
            if (showingSms) {
                // The third item appears only when the current tab has unread messages.
                if (smsUnreadCount > 0) {
                    items = new int[] { R.string.more_set_all_read,
                            R.string.more_delete_all_thread,
                            R.string.more_mark_all_rea };
                } else {
                    items = new int[] { R.string.more_set_all_read,
                            R.string.more_delete_all_thread };
                }
            } else if (freeSmsUnreadCount > 0) {
                items = new int[] { R.string.more_set_all_read,
                        R.string.more_delete_all_thread,
                        R.string.more_mark_all_rea };
            } else {
                items = new int[] { R.string.more_set_all_read,
                        R.string.more_delete_all_thread };
            }
            // The popup is built once and reused; only its items change per click.
            if (moreMenu == null) {
                moreMenu = new MenuPopupWindow(findViewById(R.id.more));
                moreMenu.setListener(this.popupListener);
            }
            moreMenu.setItems(items);
            moreMenu.showAtAnchor();
            break;
        default:
            break;
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        String phoneNumber = null;
        if (showingSms) {
            // The chosen row is stored before the action runs, because the delete confirmation and
            // the later 500009/500016 results act on currentSms or currentFreeSms.
            currentSms = (ListItem) smsAdapter.getItem(menuInfo.position);
            phoneNumber = currentSms.getAddress();
        } else {
            currentFreeSms = (ExtendedMessage) freeSmsAdapter
                    .getItem(menuInfo.position);
            phoneNumber = currentFreeSms.getAddress();
        }
        // Any failure in a menu action is printed and ignored, so the menu still closes normally.
        try {
            switch (item.getItemId()) {
            case R.string.add_to_contacts:
                startAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_INSERT_OR_EDIT",
                        "phoneNumber", phoneNumber);
                break;
            case R.string.call:
                startCalling(phoneNumber);
                break;
            case R.string.delete_thread:
                showMessage(deleteAction,
                        R.drawable.dialog_warning,
                        getText(R.string.delete_thread_title),
                        getText(R.string.delete_thread_message),
                        getText(R.string.delete_thread_ok),
                        getText(R.string.delete_thread_cancel));
                break;
            case R.string.send_sms:
                sendSmsByActivity(phoneNumber, showingSms);
                break;
            case R.string.view_contact:
                Contact contact = contactManager.findByName(phoneNumber);
                if (contact != null) {
                    startAction("com.brinofen.phone.intent.BrinofenIntent.VIEW",
                            "rawContactId",
                            Long.valueOf(contact.getId()));
                }
                break;
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onContextItemSelected(item);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set first so the first onResume after creation skips reloadData; the data either loads
        // below or waits for the contacts broadcast.
        skipNextResume = true;
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.conversation);
        scrollToTopButton = (ImageView) this.findViewById(R.id.fast_to_top);
        XPullToRefreshListView refreshView = (XPullToRefreshListView) this
                .findViewById(R.id.conversation_list);
        refreshView.init(this, R.layout.pull_to_refresh);
        listView = refreshView.getRefreshableView();
        smsButton = (Button) this.findViewById(R.id.sms_btn);
        freeButton = (Button) this.findViewById(R.id.free_sms_btn);
        sendButton = (ImageButton) this.findViewById(R.id.send_sms_btn);
        menuButton = (ImageButton) this.findViewById(R.id.more);
        menuDivider = this.findViewById(R.id.menuDivider);
        networkIcon = (ImageView) this.findViewById(R.id.network_error_img);
        networkIcon.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        smsButton.requestFocusFromTouch();
        freeButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        freeEmptyLayout = ((RelativeLayout) findViewById(R.id.free_empty_layout_about));
        manualLink = ((TextView) freeEmptyLayout
                .findViewById(R.id.manual_link));
        manualLink.setOnClickListener(this);
        emptyLayout = (LinearLayout) findViewById(R.id.empty);
        loadingImage = ((ImageView) emptyLayout.findViewById(R.id.loading_1));
        // onPreDraw starts loadingAnimation, which is read from this image's background next.
        loadingImage.getViewTreeObserver().addOnPreDrawListener(this);
        loadingAnimation = ((AnimationDrawable) loadingImage.getBackground());
        emptyImage = ((ImageView) findViewById(R.id.icon));

        registerReceiver(new String[]{"com.brinofen.phone.intent.BrinofenIntent.ACCOUT_INIT_CONTACTS",
                "com.brinofen.phone.intent.BrinofenIntent.ACTION_SYS_ACTIVED_RECEIVER"});
        contactManager = PhoneApplication
                .getInstance().getSession();
        // With no session yet, loading waits for the contacts broadcast in handleReceiver.
        if (contactManager != null) {
            Logger.info("[SMSActivity - onCreate]oncreateinit");
            loadInitialData();
        }

        LinearLayout loadingRow = new LinearLayout(this);
        loadingRow.setOrientation(LinearLayout.HORIZONTAL);
        listProgress = new ProgressBar(this);
        listProgress.setPadding(0, 0, 15, 0);
        loadingRow.addView(listProgress, wrapParams);
        listLoadingText = new TextView(this);
        listLoadingText.setText("加载中...");
        listLoadingText.setGravity(Gravity.CENTER_VERTICAL);
        loadingRow.addView(listLoadingText, matchParams);
        loadingRow.setGravity(Gravity.CENTER);
        // The loading row starts hidden; onScroll shows it while an older page is loading.
        listProgress.setVisibility(View.GONE);
        listLoadingText.setVisibility(View.GONE);
        footerLayout = new LinearLayout(this);
        footerLayout.addView(loadingRow, wrapParams);
        footerLayout.setGravity(Gravity.CENTER);
        // Older ListView releases accept footer views only before setAdapter is called.
        this.listView.addFooterView(footerLayout);
        this.listView.setOnScrollListener(this);
        this.listView.setSelected(true);
        this.listView.setOnItemClickListener(new SmsItemClickListener(this));
        registerForContextMenu(this.listView);
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // Testing get first means a missing key leaves the default SMS tab, since getBoolean
            // would return false.
            if (bundle != null && bundle.get("showSmsFlag") != null) {
                showingSms = bundle.getBoolean("showSmsFlag");
                if (!showingSms) {
                    switchToFreeMode();
                }
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        if (showingSms) {
            ListItem sms = (ListItem) smsAdapter
                    .getItem(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
            String name = sms.getDisplayName();
            String number = sms.getAddress();
            String title = name;
            // The title falls back from name to number, then to the unknown-number text, when each
            // is null or empty.
            if (title==null||title.equals("")) {
                title = number;
                if (title==null||title.equals("")) {
                    title = this.getString(R.string.unknown_number);
                }
            }
            menu.setHeaderTitle(title);
            String[] tmp = null;
            if (sms.getRecipients() != null) {
                tmp = sms.getRecipients().split(" ");
            }
            // Rows of type 1 with more than one space-separated recipient, or with no number,
            // offer only delete.
            if ((sms.getKind() == 1 && tmp != null && tmp.length > 1) || number == null) {
                menu.add(0, R.string.delete_thread, 0, getString(R.string.delete_thread));
            } else {
                // With no name the number can be added as a contact; with a name it can be viewed
                // instead.
                if (sms.getDisplayName() == null) {
                    menu.add(0, R.string.delete_thread, 0, getString(R.string.delete_thread));
                    menu.add(0, R.string.add_to_contacts, 0, getString(R.string.add_to_contacts));
                    menu.add(0, R.string.call, 0, getString(R.string.call));
                    menu.add(0, R.string.send_sms, 0, getString(R.string.send_sms));
                } else {
                    menu.add(0, R.string.delete_thread, 0, getString(R.string.delete_thread));
                    menu.add(0, R.string.view_contact, 0, getString(R.string.view_contact));
                    menu.add(0, R.string.call, 0, getString(R.string.call));
                    menu.add(0, R.string.send_sms, 0, getString(R.string.send_sms));
                }
            }
        } else {
            ExtendedMessage sms = (ExtendedMessage) freeSmsAdapter
                    .getItem(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
            String name = sms.getDisplayName();
            String number = sms.getAddress();
            String title = name;
            if (title==null||title.equals("")) {
                title = number;
                if (title==null||title.equals("")) {
                    title = this.getString(R.string.unknown_number);
                }
            }
            menu.setHeaderTitle(title);
            // No number offers only delete.
            if (number == null) {
                menu.add(0, R.string.delete_thread, 0, getString(R.string.delete_thread));
            } else if (!number.equalsIgnoreCase("") && number.indexOf(",") <= 0) {
                if (name == null) {
                    menu.add(0, R.string.delete_thread, 0, getString(R.string.delete_thread));
                    menu.add(0, R.string.add_to_contacts, 0, getString(R.string.add_to_contacts));
                    menu.add(0, R.string.call, 0, getString(R.string.call));
                    menu.add(0, R.string.send_sms, 0, getString(R.string.send_sms));
                } else {
                    menu.add(0, R.string.delete_thread, 0, getString(R.string.delete_thread));
                    menu.add(0, R.string.view_contact, 0, getString(R.string.view_contact));
                    menu.add(0, R.string.call, 0, getString(R.string.call));
                    menu.add(0, R.string.send_sms, 0, getString(R.string.send_sms));
                }
            } else {
                menu.add(0, R.string.delete_thread, 0, getString(R.string.delete_thread));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Rows are released before the adapters are cleared and dropped.
        releaseDocumentList(smsList);
        releaseDocumentList(freeSmsList);

        if (loadingAnimation != null) {
            if (loadingAnimation.isRunning())
                loadingAnimation.stop();
            loadingAnimation = null;
        }

        if (smsAdapter != null) {
            smsAdapter.clear();
            smsAdapter = null;
        }
        if (freeSmsAdapter != null) {
            freeSmsAdapter.clear();
            freeSmsAdapter = null;
        }
        if (currentSms != null) {
            currentSms.release();
            currentSms = null;
        }
        if (currentFreeSms != null) {
            currentFreeSms.release();
            currentFreeSms = null;
        }

        this.listView = null;
        this.smsButton = null;
        this.freeButton = null;
        this.sendButton = null;
        this.listProgress = null;
        this.listLoadingText = null;
        this.networkIcon = null;
        this.emptyLayout = null;
        this.footerLayout = null;
        this.freeEmptyLayout = null;
        this.manualLink = null;
        this.scrollToTopButton = null;
        this.moreMenu = null;
        System.gc();
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onError(String errorCode, Exception error) {
        this.hideListLoading();
        // This code opens the auth code screen instead of the base error handling. The footer is
        // hidden first in every case.
        if ("600001".equals(errorCode)) {
            startAction(AuthCodeActivity.class);
        } else {
            super.onError(errorCode, error);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.info("[SMSActivity - onNewIntent]");
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.get("showSmsFlag") != null) {
                showingSms = bundle.getBoolean("showSmsFlag");
                if (!showingSms) {
                    switchToFreeMode();
                    if (freeSmsAdapter != null && freeSmsAdapter.getCount() > 2 && scrollToTopButton != null) {
                		scrollToTopButton.setVisibility(View.VISIBLE);
            		}else if(scrollToTopButton != null) {
            			scrollToTopButton.setVisibility(View.INVISIBLE);
            		}
                } else {
                    // Same steps as the sms_btn click, for an intent asking for the SMS tab.
                    listView.setVisibility(View.VISIBLE);
                    freeEmptyLayout.setVisibility(View.GONE);
                    freeButton.setBackgroundResource(R.drawable.tab_right_normal);
                    smsButton.setBackgroundResource(R.drawable.tab_left_selected);
                    if (smsAdapter != null) {
                        hideLoading();
                        smsAdapter.notifyDataSetChanged();
                        listView.setAdapter(smsAdapter);
                    } else {
                        showEmptyState();
                    }
                    if (smsAdapter != null && smsAdapter.getCount() > 2 && scrollToTopButton != null) {
                		scrollToTopButton.setVisibility(View.VISIBLE);
            		}else if(scrollToTopButton != null) {
            			scrollToTopButton.setVisibility(View.INVISIBLE);
            		}
                }
            }
        }
        super.onNewIntent(intent);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (showingSms) {
            // Group 0 is enabled when the current list has rows, group 1 when it has unread
            // messages. The Free tab with showPhotos off disables both.
            if (smsList != null && smsList.size() > 0) {
                menu.setGroupEnabled(0, true);
            } else {
                menu.setGroupEnabled(0, false);
            }
            if (smsUnreadCount > 0) {
                menu.setGroupEnabled(1, true);
            } else {
                menu.setGroupEnabled(1, false);
            }
        } else if (AppConfig.showPhotos) {
            if (freeSmsList != null && freeSmsList.size() > 0) {
                menu.setGroupEnabled(0, true);
            } else {
                menu.setGroupEnabled(0, false);
            }
            if (freeSmsUnreadCount > 0) {
                menu.setGroupEnabled(1, true);
            } else {
                menu.setGroupEnabled(1, false);
            }
        } else {
            menu.setGroupEnabled(1, false);
            menu.setGroupEnabled(0, false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onReceiveIM(GroupMessageInfo im) {
        try {
            if (im.getEntries() != null) {
                if (freeSmsList != null) {
                    ServerRequests.getInstance().requestMessagesSince(
                    		this,
                            freeSmsList.size() < pageSize ? pageSize
                                    : freeSmsList.size() + 1, null);
                }else {
					ServerRequests.getInstance().requestMessagesSince(this,pageSize, null);	
				}
                ServerRequests.getInstance().requestUnreadCount(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(im != null)
                im.release();
        }
    }

    @Override
    protected void onResume() {
        Logger.info("[SMSActivity - onResume] reload data");
        // Only the first resume after onCreate is skipped. Later resumes reload only once
        // loadInitialData has run, which clears loadPending.
        if (skipNextResume) {
            skipNextResume = false;
        } else if (!loadPending) {
            Logger.info("[SMSActivity - onResume]smsresume=" + this.showingSms);
            reloadData();
        }
        super.onResume();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // The footer row counts in totalItemCount, so this fires once the footer scrolls into
        // view; a list with no rows at all is skipped.
        if ((firstVisibleItem + visibleItemCount == totalItemCount)
                && totalItemCount != 0) {
            if (showingSms) {
                if (smsHasMore) {
                    showListLoading();
                    Logger.info("[SMSActivity - onScroll] f=" + firstVisibleItem
                            + " v=" + visibleItemCount + " t=" + totalItemCount
                            + " " + smsHasMore + " " + smsLastTime);
                    // The flag is cleared before the request so repeated scroll callbacks at the
                    // bottom don't send the same page twice. Only a full page arriving in
                    // onUpdateUI sets it again.
                    smsHasMore = false;
                    ServerRequests.getInstance().requestMessageList(this, pageSize,
                            smsLastTime + "");
                }
            } else if (freeSmsHasMore) {
                showListLoading();
                Logger.info("[SMSActivity - onScroll]f=" + firstVisibleItem
                        + " v=" + visibleItemCount + " t=" + totalItemCount
                        + " " + freeSmsHasMore + " " + freeSmsLastTime);
                freeSmsHasMore = false;
                ServerRequests.getInstance().requestMessagesBefore(this, pageSize,
                        freeSmsLastTime + "");
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onSmsChanged() {
        if (showingSms) {
            // Set before the refetch so paging is allowed again after the list changes.
            smsHasMore = true;
            if (smsList != null) {
                ServerRequests.getInstance().requestMessageByNum(
                		this,
                        smsList.size() + 1, null);
            }else {
				ServerRequests.getInstance().requestMessageByNum(this,pageSize, null);	
			}
            ServerRequests.getInstance().requestMessageCount(this);
        }
    }

    @Override
    protected void onUpdateUI(Document result) {
    	// Runs before any branch, so a null result throws here.
    	updateButtons();
        if ("500001".equals(result.getName())) {
            try {
                List sel = result.getList();
                // If the SMS tab is showing, the page goes on screen. Otherwise the list and
                // adapter are built without being attached; the SMS tab attaches them when it is
                // opened.
                if (showingSms) {
                    hideLoading();
                    hideListLoading();
                    if (sel != null && sel.size() != 0) {
                        if (smsList == null) {
                            smsList = sel;
                            smsAdapter = new ItemListAdapter(this, smsList);
                            listView.setAdapter(smsAdapter);
                        } else {
                            smsList.addAll(sel);
                            // Keeps the view near the join between old and new rows: 25 rows held
                            // plus 25 new gives 50 - 25 - 6 = 19.
                            int selection = smsList.size() - sel.size() - 6;
                            smsAdapter.notifyDataSetChanged();
                            listView.setSelection(selection);
                        }
                        // The time of the last row is the cursor that onScroll sends for the next
                        // older page.
                        smsLastTime = ((ListItem) smsList.get(smsList.size() - 1)).getTime();
                        Logger.info("[SMSActivity - onUpdateUI] sel.size()==" + sel.size());
                        // A full page means there may be more: 25 rows returned with pageSize 25
                        // re-enables paging, while 24 rows ends it until something resets the
                        // flag.
                        if(sel.size() == pageSize) {
                            smsHasMore=true;
                        } 
                    } else if (this.smsAdapter == null) {
                        // An empty first page shows the empty text. An empty later page leaves the
                        // loaded rows as they are.
                        showEmptyState();
                    }
                    Logger.info("[SMSActivity - onUpdateUI] sms--lasttime==" + this.smsLastTime);
                } else if (sel != null && sel.size() != 0) {
                    if (smsAdapter == null) {
                        if (smsList != null) {
                            smsList.addAll(sel);
                        } else {
                            smsList = sel;
                        }
                        smsAdapter = new ItemListAdapter(this, smsList);
                    } else {
                        if (smsList != null) {
                            smsList.addAll(sel);
                        } else {
                            smsList = sel;
                        }
                        smsAdapter.notifyDataSetChanged();
                    }
                    smsLastTime = ((ListItem) smsList.get(smsList.size() - 1)).getTime();
                    Logger.info("[SMSActivity - onUpdateUI] sms-v-lasttime==" + this.smsLastTime);

                    if(sel.size() == pageSize) {
                        smsHasMore=true;
                    } 
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        } else if ("500002".equals(result.getName())) {
            try {
                List sel = result.getList();
                // Same paging as the SMS branch, for the Free list.
                if (!showingSms) {
                    hideLoading();
                    hideListLoading();
                    if (sel != null && sel.size() != 0) {
                        if (freeSmsList == null) {
                            freeSmsList = sel;
                            freeSmsAdapter = new ConversationAdapter(this, freeSmsList);
                            listView.setAdapter(freeSmsAdapter);
                        } else {
                            freeSmsList.addAll(sel);
                            int selection = freeSmsList.size() - sel.size() - 6;
                            freeSmsAdapter.notifyDataSetChanged();
                            listView.setSelection(selection);
                        }
                       
                        freeSmsLastTime = ((ExtendedMessage) freeSmsList.get(freeSmsList.size() - 1)).getTime();
                        Logger.info("[SMSActivity - onUpdateUI] size=" + sel.size() + " fsli=" + this.freeSmsList.size() + "    " + this.freeSmsLastTime
                                + " id=" + ((ExtendedMessage) freeSmsList.get(freeSmsList.size() - 1)).getThreadId());
                        if(sel.size() == pageSize) {
                            freeSmsHasMore=true;
                        } 
                    } else if (freeSmsAdapter != null) {
                        listView.setAdapter(freeSmsAdapter);
                    } else {
                        showEmptyState();
                    }
                    Logger.info("[SMSActivity - onUpdateUI] freesms--freeLastTime==" + this.freeSmsLastTime);
                } else if (sel != null && sel.size() != 0) {
                    if (freeSmsAdapter == null) {
                        if (freeSmsList != null) {
                            freeSmsList.addAll(sel);
                        } else {
                            freeSmsList = sel;
                        }
                        freeSmsAdapter = new ConversationAdapter(this, freeSmsList);
                    } else {
                        if (freeSmsList != null) {
                            freeSmsList.addAll(sel);
                        } else {
                            freeSmsList = sel;
                        }
                        freeSmsAdapter.notifyDataSetChanged();
                    }
                    freeSmsLastTime = ((ExtendedMessage) freeSmsList.get(freeSmsList.size() - 1)).getTime();
                    Logger.info("[SMSActivity - onUpdateUI] freesms-v-freeLastTime==" + this.freeSmsLastTime);
                    if(sel.size() == pageSize) {
                        freeSmsHasMore=true;
                    } 
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        } else if ("500026".equals(result.getName())) {
            List sel = result.getList();
            if (showingSms) {
                // An empty refresh drops the adapter, so the next non-empty result builds and
                // attaches a new one.
                if (sel == null || sel.size() == 0) {
                    if (smsList != null) {
                        releaseDocumentList(smsList);
                    }
                    if (smsAdapter != null) {
                        smsAdapter.clear();
                        smsAdapter = null;
                    }
                    showEmptyState();
                } else {
                    try {
                        // releaseDocumentList runs first, then the new rows are added to the same
                        // list object the adapter holds, so notifyDataSetChanged is enough.
                        if (smsList != null) {
                            releaseDocumentList(smsList);
                            smsList.addAll(sel);
                        } else {
                            smsList = sel;
                        }
                        if (smsAdapter != null) {
                            smsAdapter.notifyDataSetChanged();
                        } else {
                            smsAdapter = new ItemListAdapter(this, smsList);
                            this.listView.setAdapter(smsAdapter);
                        }
                        smsLastTime = ((ListItem) smsList.get(smsList.size() - 1)).getTime();
                        if (smsAdapter != null) {
                            hideLoading();
                        } else {
                            showEmptyState();
                        }
                        Logger.info("[SMSActivity - onUpdateUI] sms-re-lasttime==" + this.smsLastTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw e;
                    }
                }
            } else if (sel != null && sel.size() != 0) {
                try {
                    if (smsList != null) {
                        releaseDocumentList(smsList);
                        smsList.addAll(sel);
                    } else {
                        smsList = sel;
                    }
                    if (smsAdapter != null) {
                        smsAdapter.notifyDataSetChanged();
                    } else {
                        smsAdapter = new ItemListAdapter(this, smsList);
                    }
                    smsLastTime = ((ListItem) smsList.get(smsList.size() - 1)).getTime();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        } else if ("500027".equals(result.getName())) {
            List sel = result.getList();
            if (!showingSms) {
                if (sel == null || sel.size() == 0) {
                    if (freeSmsList != null) {
                        releaseDocumentList(freeSmsList);
                    }
                    if (freeSmsAdapter != null) {
                        freeSmsAdapter.clear();
                        freeSmsAdapter = null;
                    }
                    showEmptyState();
                } else {
                    try {
                        // Same in-place replacement as the SMS refresh, keeping the adapter's list
                        // object.
                        if (freeSmsList != null) {
                            this.releaseDocumentList(freeSmsList);
                            freeSmsList.addAll(sel);
                        } else {
                            freeSmsList = sel;
                        }
                        if (freeSmsAdapter != null) {
                            freeSmsAdapter.notifyDataSetChanged();
                        } else {
                            freeSmsAdapter = new ConversationAdapter(this, freeSmsList);
                            listView.setAdapter(freeSmsAdapter);
                        }
                        freeSmsLastTime = ((ExtendedMessage) freeSmsList.get(freeSmsList.size() - 1)).getTime();
                        
                        if (freeSmsAdapter != null) {
                            hideLoading();
                        } else {
                            showEmptyState();
                        }
                        Logger.info("[SMSActivity - onUpdateUI] freesms-re-freeLastTime==" + this.freeSmsLastTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw e;
                    }
                }
            } else if (sel != null && sel.size() != 0) {
                try {
                    if (freeSmsList != null) {
                        releaseDocumentList(freeSmsList);
                        freeSmsList.addAll(sel);
                    } else {
                        freeSmsList = sel;
                    }
                    if (freeSmsAdapter != null) {
                        freeSmsAdapter.notifyDataSetChanged();
                    } else {
                        freeSmsAdapter = new ConversationAdapter(this, freeSmsList);
                    }
                    freeSmsLastTime = ((ExtendedMessage) freeSmsList.get(freeSmsList.size() - 1))
                            .getTime();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        } else if ("500006".equals(result.getName())) {
            try {
                // Non-numeric data makes parseInt throw; the exception is printed and rethrown.
                smsUnreadCount = Integer.parseInt(result.getData().toString());
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
            // The tab label shows the unread count only when it is above zero.
            if (smsUnreadCount > 0) {
                smsButton.setText("信息( " + this.smsUnreadCount + " )");
            } else {
                smsButton.setText(" 信息 ");
            }
        } else if ("500013".equals(result.getName())) {
            try {
                freeSmsUnreadCount = Integer.parseInt(result.getData().toString());
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
            if (freeSmsUnreadCount > 0) {
                freeButton.setText("Free信( " + this.freeSmsUnreadCount + " )");
            } else {
                freeButton.setText(" Free信 ");
            }
        } else if ("500007".equals(result.getName())) {
        } else if ("500008".equals(result.getName())) {
            // Every row is marked read locally, then the count is fetched again so the label
            // matches.
            if (smsList != null) {
                for (ListItem sms : (List<ListItem>) smsList) {
                    sms.setUnread(0);
                }
            }
            if (smsAdapter != null) {
                smsAdapter.notifyDataSetChanged();
            }
            ServerRequests.getInstance().requestMessageCount(this);
        } else if ("500009".equals(result.getName())) {
            // The row removed is the one stored by the context menu. Once the adapter is empty it
            // is dropped and the empty state and plain label are shown.
            if (smsAdapter != null) {
                if (currentSms != null) {
                    smsAdapter.remove(currentSms);
                }
                if (smsAdapter.getCount() > 0) {
                    ServerRequests.getInstance().requestMessageCount(this);
                } else {
                    smsAdapter.clear();
                    smsAdapter = null;
                    showEmptyState();
                    smsButton.setText(" 信息 ");
                }
            }
        } else if ("500010".equals(result.getName())) {
            if (smsAdapter != null) {
                smsAdapter.clear();
                smsAdapter = null;
            }
            showEmptyState();
            smsButton.setText(" 信息 ");
        } else if ("500014".equals(result.getName())) {
            Intent intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_MESSAGE_CHANGED");
            sendBroadcast(intent);
        } else if ("500015".equals(result.getName())) {
            Intent intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_MESSAGE_CHANGED");
            sendBroadcast(intent);
            if (freeSmsList != null) {
                for (ExtendedMessage sms : (List<ExtendedMessage>) freeSmsList) {
                    sms.setUnread(0);
                }
            }
            if (freeSmsAdapter != null) {
                freeSmsAdapter.notifyDataSetChanged();
            }
            ServerRequests.getInstance().requestUnreadCount(this);
        } else if ("500016".equals(result.getName())) {
            Intent intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_MESSAGE_CHANGED");
            sendBroadcast(intent);
            // Same removal as 500009, for the Free list and currentFreeSms.
            if (freeSmsAdapter != null) {
                if (currentFreeSms != null)
                    freeSmsAdapter.remove(currentFreeSms);
                if (freeSmsAdapter.getCount() > 0) {
                    ServerRequests.getInstance().requestUnreadCount(this);
                } else {
                    freeSmsAdapter.clear();
                    freeSmsAdapter = null;
                    freeButton.setText(" Free信 ");
                    showEmptyState();
                }
            }
        } else if ("500017".equals(result.getName())) {
            Intent intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_MESSAGE_CHANGED");
            sendBroadcast(intent);
            if (freeSmsAdapter != null) {
                freeSmsAdapter.clear();
                freeSmsAdapter = null;
            }
            freeButton.setText(" Free信 ");
            showEmptyState();
        } else if ("600001".equals(result.getName())) {
            handleActiveAction((ActiveActionResult) result);
            this.sendButton.setVisibility(View.VISIBLE);
            listView.setVisibility(0);
            freeEmptyLayout.setVisibility(View.GONE);
            // With no Free adapter yet, the first page is requested from the stored cursor;
            // otherwise the existing rows are shown again.
            if (freeSmsAdapter == null) {
				ServerRequests.getInstance().requestMessagesBefore(this, pageSize, "" + freeSmsLastTime); 
			}else {
				freeSmsAdapter.notifyDataSetChanged();
				listView.setAdapter(freeSmsAdapter);
			}
        }
        
        // The scroll-to-top button appears only when the adapter of the current tab holds more
        // than 2 rows; the same test is repeated after each tab change.
        if (showingSms && smsAdapter != null && smsAdapter.getCount() > 2 && scrollToTopButton != null
        		|| !showingSms && freeSmsAdapter != null && freeSmsAdapter.getCount() > 2 && scrollToTopButton != null) {
    		scrollToTopButton.setVisibility(View.VISIBLE);
		}else if(scrollToTopButton != null) {
			scrollToTopButton.setVisibility(View.INVISIBLE);
		}

        // Called again at the end because the branches above may have created or emptied the
        // lists.
        updateButtons();
    }

    @Override
    protected void releaseUIUpdated(Document data) {
    	
    }

    private void loadInitialData() {
        // Cleared before the requests go out, so the contacts broadcast and onResume switch from a
        // first load to a refresh.
        loadPending = false;
        ServerRequests.getInstance().requestMessageList(this, pageSize, null);
        ServerRequests.getInstance().requestMessageCount(this);
        // Free messages and their unread count are requested only with showPhotos on.
        if (AppConfig.showPhotos) {
            ServerRequests.getInstance().requestMessagesBefore(this, pageSize, "" + freeSmsLastTime);
            ServerRequests.getInstance().requestUnreadCount(this);
        }
    }

    private void reloadData() {
        Logger.info("[SMSActivity - reloadData] reloadData " + AppConfig.showPhotos);
        // With showPhotos off, only SMS data is refreshed; the Free list is released and its tab
        // shows the placeholder layout.
        if (AppConfig.showPhotos) {
            if (smsList != null) {
                ServerRequests
                        .getInstance()
                        .requestMessageByNum(
                        		this,
                                smsList.size() < pageSize ? pageSize
                                        : smsList.size() + 1, null);
            }else {
				ServerRequests.getInstance().requestMessageByNum(this,pageSize, null);	
			}
            ServerRequests.getInstance().requestMessageCount(this);
            if (freeSmsList != null) {
                // 0 is View.VISIBLE.
                listView.setVisibility(0);
                freeEmptyLayout.setVisibility(View.GONE);
                ServerRequests
                        .getInstance()
                        .requestMessagesSince(
                        		this,
                                freeSmsList.size() < pageSize ? pageSize
                                        : freeSmsList.size() + 1, null);
            }else {
				ServerRequests.getInstance().requestMessagesSince(this,pageSize, null);	
			}
            sendButton.setVisibility(View.VISIBLE);
            ServerRequests.getInstance().requestUnreadCount(this);
        } else {
            if (smsList != null) {
                ServerRequests
                        .getInstance()
                        .requestMessageByNum(
                        		this,
                                smsList.size() < pageSize ? pageSize
                                        : smsList.size() + 1, null);
            }else {
				ServerRequests.getInstance().requestMessageByNum(this,pageSize, null);	
			}
            ServerRequests.getInstance().requestMessageCount(this);
            if (freeSmsList != null) {
                releaseDocumentList(freeSmsList);
            }
            if (freeSmsAdapter != null) {
                freeSmsAdapter.clear();
            }

            if (freeButton != null) {
                freeButton.setText(" Free信 ");
            }
            if (!showingSms) {
                listView.setVisibility(View.GONE);
                freeEmptyLayout.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.GONE);
                emptyImage.setVisibility(View.GONE);
            }
        }
    }

    private void switchToFreeMode() {
        freeButton.setBackgroundResource(R.drawable.tab_right_selected);
        smsButton.setBackgroundResource(R.drawable.tab_left_normal);
        if (AppConfig.showPhotos) {
            // With no session the Free tab shows only its selected background; the list is left as
            // it was.
            if (contactManager != null) {
                if (freeSmsAdapter == null) {
                    this.showEmptyState();
                } else {
                    this.hideLoading();
                    freeEmptyLayout.setVisibility(View.GONE);
                    freeSmsAdapter.notifyDataSetChanged();
                    listView.setAdapter(freeSmsAdapter);
                }
            }
        } else {
            hideLoading();
            // 8 is View.GONE. With showPhotos off the Free tab shows only the placeholder layout,
            // and sending is hidden.
            listView.setVisibility(8);
            freeEmptyLayout.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
        }
    }

    /**
     * The SMS tab shows the empty text, the Free tab the icon; both hide the list.
     */
    private void showEmptyState() {
        Logger.info("[SMSActivity - startLoadingEmptyText] start");
        if (showingSms) {
            emptyLayout.setVisibility(View.VISIBLE);
            loadingImage.setVisibility(View.GONE);
            ((TextView) emptyLayout.findViewById(R.id.empty_text)).setText(R.string.empty_sms_list);
            emptyImage.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
        }
        listView.setVisibility(View.GONE);
    }

    private void hideLoading() {
        Logger.debug("[SMSActivity - stopLoading] stop");
        emptyImage.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * Only called from onScroll, while the views are still in place.
     */
    private void showListLoading() {
        Logger.debug("[SMSActivity - startListLoading] liststart");
        footerLayout.setVisibility(View.VISIBLE);
        listProgress.setVisibility(View.VISIBLE);
        listLoadingText.setVisibility(View.VISIBLE);
    }

    /**
     * The fields are nulled in onDestroy, and onError calls this, so a late error must not reach a
     * null view.
     */
    private void hideListLoading() {
        Logger.debug("[SMSActivity - stopListLoading] liststop");
        if (footerLayout != null) {
            footerLayout.setVisibility(View.GONE);
        }
        if (listProgress != null) {
            listProgress.setVisibility(View.GONE);
        }
        if (listLoadingText != null) {
            listLoadingText.setVisibility(View.GONE);
        }
    }

    public static MenuPopupWindow getMoreMenu(SMSActivity smsActivity) {
        return smsActivity.moreMenu;
    }

    public static String getSetAllReadAction(SMSActivity smsActivity) {
        return smsActivity.setAllReadAction;
    }

    public static String getDeleteAllAction(SMSActivity smsActivity) {
        return smsActivity.deleteAllAction;
    }

}
