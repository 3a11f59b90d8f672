/*
 * Shows a circle's members in a list so several can be selected and deleted together. onCreate
 * reads the circle id and a serialized member list from the launching intent and closes the screen
 * if either is missing or unreadable. The list and a selection map are handed to one adapter, and
 * the click listeners and adapter reach the rest of the private state through the static
 * accessors. An ImageCache with a refresh listener is created last, and onDestroy releases the
 * list, clears the map and drops every view reference.
 */
package com.brinofen.phone.activity;

import com.brinofen.phone.R;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import java.util.HashMap;
import java.util.List;

import unnamed.CircleMemberAdapter;
import unnamed.CircleMemberClickListener;
import unnamed.CircleMemberItemClickListener;
import unnamed.Document;
import unnamed.ImageCache;
import unnamed.MemberRefreshListener;

public class CircleMemberBatchDelActivity extends BaseActivity {

    private ListView listView;

    private List memberList;

    private CircleMemberAdapter adapter;

    private ImageCache controller;

    private HashMap selectedMap;

    private Button deleteButton;

    private Button selectAllButton;

    private String circleId;

    /**
     * The static accessors return the activity's own field objects, not copies, so the adapter or
     * a listener changing the map or list changes what this screen holds.
     */
    public static CircleMemberAdapter getAdapter(CircleMemberBatchDelActivity activity) {
        return activity.adapter;
    }

    public static HashMap getSelectedMap(CircleMemberBatchDelActivity activity) {
        return activity.selectedMap;
    }

    public static Button getDeleteButton(CircleMemberBatchDelActivity activity) {
        return activity.deleteButton;
    }

    public static List getMemberList(CircleMemberBatchDelActivity activity) {
        return activity.memberList;
    }

    public static Button getSelectAllButton(CircleMemberBatchDelActivity activity) {
        return activity.selectAllButton;
    }

    public static String getCircleId(CircleMemberBatchDelActivity activity) {
        return activity.circleId;
    }

    public static ImageCache getController(CircleMemberBatchDelActivity activity) {
        return activity.controller;
    }

    @Override
    protected void handleTitleAction(int action) {
        super.handleTitleAction(action);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mms_itemdelete_activity_two);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // The extra key must match, spelling included, the key the launching screen uses.
        circleId = intent.getStringExtra("cricleId");
        if (circleId == null) {
            finish();
            return;
        }
        try {
            // A ClassCastException or a failure to deserialize falls into the catch below, which
            // also closes the screen.
            memberList = (List) intent.getSerializableExtra("circle_member_list");
            if (memberList == null) {
                finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }

        handleTitleDisplay(R.drawable.common_sign_head_view_problem_small, getString(R.string.circle_member_list_title), -1);
        deleteButton = (Button) findViewById(R.id.mms_detdelete);
        // The delete label is formatted with 0 here, before the selection map is even created.
        deleteButton.setText(getString(R.string.circle_member_item_add_delete, 0));
        selectAllButton = (Button) findViewById(R.id.det_all);
        selectAllButton.setText(R.string.circle_member_item_add_delete_select_all);

        // The map must exist before the adapter is built, because the adapter is given this same
        // map instance.
        selectedMap = new HashMap();

        listView = (ListView) findViewById(R.id.detectlist_listview);
        adapter = new CircleMemberAdapter(this, this, memberList, selectedMap);
        listView.setAdapter(adapter);

        // A single listener instance serves both the select-all and the delete button.
        CircleMemberClickListener clickListener = new CircleMemberClickListener(this, null);
        selectAllButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);

        listView.setOnItemClickListener(new CircleMemberItemClickListener(this, null));
        // The controller is assigned only after every early finish() above, so onDestroy has to
        // null-check it.
        controller = new ImageCache(getApplicationContext(), new MemberRefreshListener(this));
    }

    protected void onDestroy() {
        super.onDestroy();
        releaseDocumentList(memberList);
        memberList = null;
        // onCreate can finish before the map is created, so onDestroy can run with selectedMap
        // still null.
        if (selectedMap != null) {
            selectedMap.clear();
            selectedMap = null;
        }
        listView = null;
        adapter = null;
        deleteButton = null;
        selectAllButton = null;
        circleId = null;
        if (controller != null) {
            controller.release();
        }
    }

    protected void onUpdateUI(Document document) {
        // Only a document named "700007" closes this screen; documents with any other name are
        // ignored.
        if("700007".equals(document.getName())){
            //close
            finish();
        }
    }
}
