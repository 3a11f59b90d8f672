/*
 * Shows groups of duplicate contacts handed over through the application's extras and lets the
 * user merge them. onCreate takes the LinkedList of MergeGroup objects stored under
 * "DuplicatesContact", removes that extra, and marks groups as selected in selectedItems by list
 * index. Static methods that take the activity as their first argument expose the private fields
 * and mergeLists to other classes, such as the listeners and adapter built with this activity.
 * When a result with request code 300 and result code 301 arrives, the raw contacts of the current
 * group's similar list after the first are deleted and the group is dropped. onDestroy releases
 * the current group and each group's document lists.
 */
package com.brinofen.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brinofen.phone.PhoneApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.AutoMergeContactAdapter;
import unnamed.BaseException;
import unnamed.Contact2;
import unnamed.ContactDao;
import unnamed.Document;
import unnamed.MergeContactClickListener;
import unnamed.MergeGroup;
import unnamed.MergeHelper;
import unnamed.MergeItemClickListener;

public class AutoMergeContactActivity extends BaseActivity
{

    /**
     * onActivityResult acts only when the request code is this value and the result code is
     * RESULT_CODE_MERGE_COMPLETE.
     */
    private static final int REQUEST_CODE_MERGE_CONTACT = 300;
    private static final int RESULT_CODE_MERGE_COMPLETE = 301;

    /**
     * Filled from the application extras in onCreate and stays null if onCreate finishes early;
     * merged groups are removed from it in onActivityResult.
     */
    private LinkedList duplicateGroups;

    private ListView listView;
    private Button mergeButton;
    /**
     * Set only in onCreate, to the number of groups selected there.
     */
    private int selectedCount;
    /**
     * Maps a group's index in duplicateGroups (Integer) to Boolean true; onCreate adds only true
     * values.
     */
    private HashMap selectedItems;

    private AutoMergeContactAdapter adapter;
    /**
     * Starts true; onCreate sets it to false when no group was selected.
     */
    private boolean mergeEnabled;

    /**
     * Group being merged, set through setCurrentGroup; onActivityResult reads it to choose which
     * raw contacts to delete.
     */
    private MergeGroup currentGroup;
    private MergeHelper helper;

    public AutoMergeContactActivity()
    {
        duplicateGroups = null;
        selectedItems = new HashMap();
        mergeEnabled = true;
    }

    /**
     * Returns the group it stores, so a caller can assign and use it in one expression.
     */
    public static MergeGroup setCurrentGroup(AutoMergeContactActivity automergecontactactivity, MergeGroup mergegroup)
    {
        automergecontactactivity.currentGroup = mergegroup;
        return mergegroup;
    }

    /**
     * Static bridge to the private mergeLists, with the activity passed in as the first argument.
     */
    public static List mergeLists(AutoMergeContactActivity automergecontactactivity, List list, List listToAdd)
    {
        return automergecontactactivity.mergeLists(list, listToAdd);
    }

    /**
     * Returns null when both lists are null or empty. Otherwise returns a new list holding all of
     * list, then each item of listToAdd not already in it by equals. Example: [a, b] and [b, c] give
     * [a, b, c].
     */
    private List mergeLists(List list, List listToAdd)
    {
        ArrayList arraylist = null;
        if (list != null && list.size() != 0 || listToAdd != null && listToAdd.size() != 0)
        {
            arraylist = new ArrayList();
            if (list == null || list.size() == 0)
            {
                arraylist.addAll(listToAdd);
            } else
            if (listToAdd == null || listToAdd.size() == 0)
            {
                arraylist.addAll(list);
            } else
            {
                arraylist.addAll(list);
                Iterator iterator = listToAdd.iterator();
                // Duplicates already inside list are kept and only listToAdd is filtered, so [a,
                // a] and [b] give [a, a, b]; each contains call is a linear scan, so the cost
                // grows with the product of the two sizes.
                while (iterator.hasNext()) 
                {
                    Object obj = iterator.next();
                    if (!arraylist.contains(obj))
                    {
                        arraylist.add(obj);
                    }
                }
            }
        }
        return arraylist;
    }

    public static boolean getMergeEnabled(AutoMergeContactActivity automergecontactactivity)
    {
        return automergecontactactivity.mergeEnabled;
    }

    /**
     * Returns the flag it stores, so the call can be used inside an expression.
     */
    public static boolean setMergeEnabled(AutoMergeContactActivity automergecontactactivity, boolean flag)
    {
        automergecontactactivity.mergeEnabled = flag;
        return flag;
    }

    public static int getSelectedCount(AutoMergeContactActivity automergecontactactivity)
    {
        return automergecontactactivity.selectedCount;
    }

    public static LinkedList getDuplicateGroups(AutoMergeContactActivity autocontactactivity)
    {
        return autocontactactivity.duplicateGroups;
    }

    public static HashMap getSelectedItems(AutoMergeContactActivity autocontactactivity)
    {
        return autocontactactivity.selectedItems;
    }

    public static MergeHelper getHelper(AutoMergeContactActivity automergecontactactivity)
    {
        return automergecontactactivity.helper;
    }

    public static MergeGroup getCurrentGroup(AutoMergeContactActivity automergecontactactivity)
    {
        return automergecontactactivity.currentGroup;
    }

    public static Button getMergeButton(AutoMergeContactActivity autocontactactivity)
    {
        return autocontactactivity.mergeButton;
    }

    public static AutoMergeContactAdapter getAdapter(AutoMergeContactActivity autocontactactivity)
    {
        return autocontactactivity.adapter;
    }

    @Override
    protected void handleTitleAction(int i)
    {
        // Only title action 1 is handled, closing the screen; any other value is ignored.
        if (1 == i)
        {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int i, int j, Intent intent)
    {
        super.onActivityResult(i, j, intent);
        // Without a current group the result is ignored, even for a completed merge.
        if (i == REQUEST_CODE_MERGE_CONTACT && j == RESULT_CODE_MERGE_COMPLETE && currentGroup != null)
        {
            if (currentGroup.similar != null && currentGroup.similar.size() > 0)
            {
                // Starts at index 1, so the first similar contact is kept; with three similar
                // contacts, indices 1 and 2 are deleted. A BaseException for one contact is
                // printed and the loop goes on to the next.
                for (int k = 1; k < currentGroup.similar.size(); k++)
                {
                    Contact2 contact = currentGroup.similar.get(k);
                    try
                    {
                        ContactDao.getInstance().deleteRawContact(contact.getRawContactId());
                    }
                    catch (BaseException e)
                    {
                        e.printStackTrace();
                    }
                }

            }
            // The group is removed whether or not every deletion succeeded.
            duplicateGroups.remove(currentGroup);
            // Once the last group is gone a toast is shown and the screen closes; otherwise the
            // adapter redraws the shorter list.
            if (duplicateGroups.size() == 0)
            {
                showToast(2131427804);
                finish();
            } else
            {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(2130903068);
        System.out.println("--onCreate--");
        Intent intent = getIntent();
        // The screen needs an intent carrying the merge-contacts action; a missing intent or any
        // other action closes it at once.
        if (intent == null)
        {
            finish();
            return;
        }
        if (intent.getAction() == null || !"com.brinofen.phone.intent.BrinofenIntent.ACTION_MERGE_CONTACTS".equals(intent.getAction()))
        {
            finish();
            return;
        }
        // The extra is removed right after it is read, so a later launch without a new extra finds
        // null and finishes.
        duplicateGroups = (LinkedList)PhoneApplication.getInstance().getExtra("DuplicatesContact");
        PhoneApplication.getInstance().removeExtra("DuplicatesContact");
        if (duplicateGroups == null)
        {
            finish();
            return;
        }
        listView = (ListView)findViewById(2131624050);
        listView.setOnItemClickListener(new MergeItemClickListener(this, null));
        mergeButton = (Button)findViewById(2131624051);
        adapter = new AutoMergeContactAdapter(this, null);
        // The loop stops at the first group whose identical list is null, so only a leading run is
        // selected: with identical lists set, set, null, set, indices 0 and 1 are selected and the
        // count is 2.
        for (int i = 0; i < duplicateGroups.size() && ((MergeGroup)duplicateGroups.get(i)).identical != null; i++)
        {
            selectedItems.put(Integer.valueOf(i), Boolean.valueOf(true));
        }

        // With a selection, the merge button is shown (visibility 0) with the count in its text;
        // with none, merging is disabled, the button is hidden (visibility 8) and the text view
        // shows a message instead.
        if (selectedItems.size() > 0)
        {
            selectedCount = selectedItems.size();
            listView.setAdapter(adapter);
            mergeButton.setVisibility(0);
            mergeButton.setOnClickListener(new MergeContactClickListener(this, null));
            mergeButton.setText(getString(2131427801, new Object[] {
                Integer.valueOf(selectedItems.size())
            }));
            findViewById(2131624049).setVisibility(0);
        } else
        if (selectedItems.size() == 0)
        {
            mergeEnabled = false;
            listView.setAdapter(adapter);
            mergeButton.setVisibility(8);
            TextView textview = (TextView)findViewById(2131624049);
            textview.setText(2131427803);
            textview.setVisibility(0);
        }
        helper = new MergeHelper(this, null);
        handleTitleDisplay(2130837982, getString(2131427806), -1);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        adapter = null;
        listView = null;
        mergeButton = null;
        helper = null;
        if (currentGroup != null)
        {
            currentGroup.release();
            currentGroup = null;
        }
        if (selectedItems != null)
        {
            selectedItems.clear();
            selectedItems = null;
        }
        // Each group's identical and similar lists are released; the groups list itself is left as
        // it is.
        if (duplicateGroups != null)
        {
            for (Iterator iterator = duplicateGroups.iterator(); iterator.hasNext();)
            {
                MergeGroup mergegroup = (MergeGroup)iterator.next();
                releaseDocumentList(mergegroup.identical);
                releaseDocumentList(mergegroup.similar);
            }

        }
    }

    @Override
    protected void onUpdateUI(Document document)
    {
    }
}
