/*
 * Lists SMS messages or threads so the user can pick several and delete them in one request.
 * onCreate reads the "showSmsFlag" extra to choose the mode and sends the matching list request
 * for 100 items. The reply arrives in onUpdateUI, which stores it in messages and binds a
 * SelectableListAdapter that shares the selectedItems map as its checked states. The delete button
 * opens a confirmation tagged "delete", and handleDialogOkEvent sends the selected keys to the
 * batch delete call for the current mode. The static accessors give outside code access to private
 * fields.
 */
package com.brinofen.phone.activity;

import com.brinofen.phone.R;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.BatchSelectionTask;
import unnamed.Document;
import unnamed.ListItem;
import unnamed.SelectableListAdapter;
import unnamed.ServerRequests;
import unnamed.SmsBatchItemClickListener;

public class SMSBatchActivity extends BaseActivity implements View.OnClickListener, ViewTreeObserver.OnPreDrawListener {
    private ListView listView;
    private Button deleteButton;
    private Button selectAllButton;
    /**
     * Keys are the thread ids of selected items and values are true. The adapter holds this same
     * map, so changes appear after notifyDataSetChanged. It is created only in onCreate, and only
     * when the mode flag is present.
     */
    private HashMap selectedItems;
    /**
     * Format string with one number placeholder, filled with the selection count, for example
     * String.format(selectedFormat, 3) when three keys are selected.
     */
    private String selectedFormat;
    private LinearLayout loadingLayout;
    private AnimationDrawable animation;
    /**
     * The last non-empty list received in onUpdateUI. It stays null until the first such reply.
     */
    private List messages;
    
    /**
     * Chooses between the message and thread variants, both for the list request and for the batch
     * delete.
     */
    private boolean isSmsMode = true;
    private SelectableListAdapter adapter;

    public static SelectableListAdapter setAdapter(SMSBatchActivity activity, SelectableListAdapter adapter) {
        activity.adapter = adapter;
        return adapter;
    }

    public static List getMessages(SMSBatchActivity activity) {
        return activity.messages;
    }

    public static HashMap getSelectedItems(SMSBatchActivity activity) {
        return activity.selectedItems;
    }

    public static String getSelectedFormat(SMSBatchActivity activity) {
        return activity.selectedFormat;
    }

    public static Button getDeleteButton(SMSBatchActivity activity) {
        return activity.deleteButton;
    }

    public static Button getSelectAllButton(SMSBatchActivity activity) {
        return activity.selectAllButton;
    }

    public static SelectableListAdapter getAdapter(SMSBatchActivity activity) {
        return activity.adapter;
    }

    public static ListView getListView(SMSBatchActivity activity) {
        return activity.listView;
    }

    public static LinearLayout getLoadingLayout(SMSBatchActivity activity) {
        return activity.loadingLayout;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.sms_batch);

        handleTitleDisplay(getString(R.string.sms_batch_title), R.drawable.title_image, getString(R.string.sms_batch_cancel), null, -1);

        listView = (ListView)findViewById(R.id.sms_batch_list);
        deleteButton = (Button)findViewById(R.id.delete);
        selectedFormat = getString(R.string.selected);
        // The delete button starts by showing a count of zero.
        String selectedText = String.format(selectedFormat, 0);
        deleteButton.setText(selectedText);
        selectAllButton = (Button)findViewById(R.id.select_all);

        deleteButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);

        loadingLayout = (LinearLayout)findViewById(R.id.loadingLayout);
        ImageView loadingImage = (ImageView)loadingLayout.findViewById(R.id.downloadAnim);
        // The loading animation is started from onPreDraw, once the image is about to be drawn,
        // not directly in onCreate.
        ViewTreeObserver vto = loadingImage.getViewTreeObserver();
        vto.addOnPreDrawListener(this);
        animation = (AnimationDrawable)loadingImage.getBackground();

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // The extra is checked with get first so an absent key can be told apart from false,
            // because getBoolean would return false for both.
            if (bundle != null && bundle.get("showSmsFlag") != null) {
                isSmsMode = bundle.getBoolean("showSmsFlag");
                if (isSmsMode) {
                    ServerRequests.getInstance().requestMessageList(this, 100, null);
                } else {
                    ServerRequests.getInstance().requestMessagesBefore(this, 100, null);
                }
                selectedItems = new HashMap();
                listView.setOnItemClickListener(new SmsBatchItemClickListener(this));
            }
        }
    }
    
    @Override
    protected void onDestroy() {

        releaseDocumentList(messages);

        if (listView != null) {
            listView = null;
        }
        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }

        if (loadingLayout != null) {
            loadingLayout = null;
        }
        // A running animation is stopped before its reference is dropped.
        if (animation != null) {
            if (animation.isRunning()) {
                animation.stop();
            }
            animation = null;
        }

        if (deleteButton != null) {
            deleteButton = null;
        }
        if (selectAllButton != null) {
            selectAllButton = null;
        }
        if (selectedFormat != null) {
            selectedFormat = null;
        }
        if (selectedItems != null) {
            selectedItems.clear();
            selectedItems = null;
        }

        super.onDestroy();
    }

    //************************************************************************
    // Implementations: OnClickListener
    //************************************************************************

    @Override
    public void onClick(View view) {

        int id = view.getId();
        switch (id) {
        case R.id.delete:
            // With nothing selected, a hint is shown instead of the confirmation dialog.
            if (selectedItems.size() == 0){
                showToast(R.string.delete_selected_items_hint);
                return;
            }
            // The "delete" flag is what handleDialogOkEvent matches when the user confirms.
            showMessage("delete", R.drawable.warning, getText(R.string.delete_sms_title), getText(R.string.delete_sms_msg), getText(R.string.yes), getText(R.string.no));
            break;
            
        case R.id.select_all:
            // This toggles by checking that every item's key is selected. Keys come from
            // getThreadId(), so items sharing a key collapse to one entry.
            if (messages == null) {
                break;
            }
            if (isAllSelected()) {
                selectedItems.clear();
                adapter.notifyDataSetChanged();
                selectAllButton.setText(getString(R.string.select_all));
            } else {
                selectedItems.clear();
                ListItem listItem;
                for(Object item : messages) {
                    listItem = (ListItem)item;
                    selectedItems.put(listItem.getThreadId(), true);
                    
                    adapter.notifyDataSetChanged();
                    selectAllButton.setText(getString(R.string.cancel_select_all));
                }
            }
            
            // The label shows the number of distinct keys, for example 5 items spread over 3
            // threads show 3.
            String text = String.format(selectedFormat, selectedItems.size());
            deleteButton.setText(text);
            
            break;
        }
    }

    /**
     * Returns true only if every item's thread id is a key in selectedItems. An empty messages
     * list yields true.
     */
    private boolean isAllSelected() {
        for (Object item : messages) {
            if (!selectedItems.containsKey(((ListItem)item).getThreadId())) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void handleDialogOkEvent(String flag) {

        if (flag.equals("delete")) {
            if (selectedItems.size() > 0) {
                // The key set is copied into an ArrayList, and that list is what the delete
                // request receives.
                ArrayList uids = new ArrayList();
                uids.addAll(selectedItems.keySet());
                if (isSmsMode) {
                    ServerRequests.getInstance().batchDeleteMessages(this, uids);
                } else {
                    ServerRequests.getInstance().batchDeleteThreads(this, uids);
                }
            }
        }
    }

    @Override
    public boolean onPreDraw() {
        // Returning true lets drawing go ahead. start is called on every pre-draw pass.
        animation.start();
        return true;
    }

    @Override
    protected void onUpdateUI(Document item) {

        // A list response replaces messages. A null or empty list returns early, which leaves the
        // current list as it is and hides the loading layout.
        if (("500001".equals(item.getName()) || "500002".equals(item.getName()))) {

            if (item.getList() == null || item.getList().size() == 0) {
                loadingLayout.setVisibility(View.GONE);
                return;
            }

            List tempMessages = item.getList();

            // The previous list object is cleared and the adapter dropped before the new list
            // takes their place.
            if (messages != null) {
                messages.clear();
                messages = null;
                adapter = null;
            }
            messages = tempMessages;
            
            // With no current selection, a fresh adapter is bound to the shared map and the
            // loading layout is hidden. Otherwise the rebinding is left to BatchSelectionTask.
            if (selectedItems.size() == 0) {
                adapter = new SelectableListAdapter(this, messages);
                adapter.setCheckedStates(selectedItems);
                listView.setAdapter(adapter);
                loadingLayout.setVisibility(View.GONE);
            } else {
                new BatchSelectionTask(this).execute();
            }

        }
        
        // After a batch delete reply, the activity shows a toast, broadcasts the message-changed
        // action and closes.
        if ("500023".equals(item.getName()) || "500024".equals(item.getName())) {
            showToast(getString(R.string.batch_delete_msg_complete));
            Intent intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_MESSAGE_CHANGED");
            sendBroadcast(intent);
            finish();
        }
        
    }

    @Override
    protected void releaseUIUpdated(Document item) {

    }

    @Override
    public void onSmsChanged() {
        super.onSmsChanged();
        // Repeats the request from onCreate for the current mode. The reply comes back through
        // onUpdateUI.
        if (isSmsMode) {
            ServerRequests.getInstance().requestMessageList(this, 100, null);
        } else {
            ServerRequests.getInstance().requestMessagesBefore(this, 100, null);
        }
    }
    
}
