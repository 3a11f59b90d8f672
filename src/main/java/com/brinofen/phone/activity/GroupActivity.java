/*
 * Lists contact groups, with two fixed pseudo-groups, "Email" and "IM", at positions 0 and 1,
 * followed by the groups from ContactDao. Each pseudo-group's setType value holds how many
 * contacts have an email address or an IM account. onResume rebuilds the list, recounts and binds
 * the adapter the first time; the contacts-initialized broadcast recounts. Title action 2 opens a
 * create dialog. The context menu offers rename, add member, remove member and delete for every
 * row except the first two. Static accessors let outside listener classes read the list, inflater
 * and listener, and call reloadGroups after a change.
 */
package com.brinofen.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brinofen.phone.PhoneApplication;
import com.brinofen.phone.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.BaseException;
import unnamed.CircleList;
import unnamed.Contact;
import unnamed.ContactDao;
import unnamed.ContextMenuClickListener;
import unnamed.CreateGroupCancelListener;
import unnamed.DeleteGroupCancelListener;
import unnamed.DeleteGroupListener;
import unnamed.DialogBuilder;
import unnamed.Document;
import unnamed.GroupActivityHelper;
import unnamed.GroupAdapter;
import unnamed.GroupInfo;
import unnamed.GroupMemberClickListener;
import unnamed.RenameGroupCancelListener;
import unnamed.RenameGroupListener;

public class GroupActivity extends BaseActivity
{
    private LayoutInflater        inflater;
    
    /**
     * Raw list rebuilt by loadGroups, with emailGroup and imGroup always at indexes 0 and 1.
     */
    private List                  groups;
    
    private ListView              listView;
    
    private GroupAdapter          adapter;
    
    private RelativeLayout        emptyLayout;
    
    private ContextMenuClickListener        contextMenuListener;
    
    /**
     * Pseudo-groups created once in onCreate with ids -1 and -2 and reused by every reload, so
     * counts set on them carry over.
     */
    private GroupInfo             emailGroup;
    
    private GroupInfo             imGroup;

    
    private void loadGroups()
    {
        try
        {
            // If the DAO fails, the error is logged and only the two pseudo-groups are listed.
            groups = ContactDao.getInstance().getGroups();
        }
        catch (BaseException e)
        {
            e.printStackTrace();
            groups = null;
        }
        
        List list = new ArrayList();
        list.add(emailGroup);
        list.add(imGroup);
        if (groups != null)
        {
            list.addAll(groups);
        }
        groups = list;
    }
    
    private void updateGroupCounts()
    {
        int emailIndex = 0;
        int imIndex = 0;
        CircleList contacts = PhoneApplication.getInstance().getContacts();
        if (contacts != null)
        {
            // A contact with at least one email and at least one IM account counts toward both
            // groups. With no contact list, both counts are set to 0.
            for (Contact contact : (Iterable<Contact>) contacts)
            {
                if (contact.getEmails() != null && contact.getEmails().size() > 0)
                {
                    emailIndex++;
                }
                if (contact.getImAccounts() != null && contact.getImAccounts().size() > 0)
                {
                    imIndex++;
                }
            }
            // The count is stored through setType on each pseudo-group.
            emailGroup.setType(emailIndex);
            imGroup.setType(imIndex);
        }
        else
        {
            emailGroup.setType(0);
            imGroup.setType(0);
        }
    }
    
    @Override
    protected void handleReceiver(Context aContext, Intent aIntent)
    {
        super.handleReceiver(aContext, aIntent);
        
        // Broadcasts without an action are ignored after the base class has seen them.
        if (aIntent == null || aIntent.getAction() == null)
        {
            return;
        }

        if ("com.brinofen.phone.intent.BrinofenIntent.ACCOUT_INIT_CONTACTS".equals(aIntent.getAction()))
        {
            // Only the counts are refreshed; the group list itself is not reloaded.
            updateGroupCounts();
            if(adapter!= null)
            {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void handleTitleAction(int action)
    {
        // Action 2 opens a dialog for a single-line name of at most 50 characters;
        // GroupActivityHelper receives the text field.
        if (2 == action)
        {
            DialogBuilder builder = new DialogBuilder(GroupActivity.this);
            builder.setTitleRes(R.string.contactdetail_group);
            final EditText text = new EditText(GroupActivity.this);
            text.setWidth(340);
            text.setSingleLine();
            text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
            builder.setView(text);
            builder.setPositiveButton(R.string.btn_ok, new GroupActivityHelper(this, text));
            builder.setNegativeButton(R.string.btn_cancel, new CreateGroupCancelListener(this));
            builder.create().show();
        }
        // Action 1 finishes the screen. Other actions are not passed to the base class.
        if (1 == action)
        {
            finish();
        }
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The menu position is used directly as an index into groups. No menu is built for
        // positions 0 and 1, so only real groups reach these branches.
        final GroupInfo groupInfo = (GroupInfo) groups.get(info.position);
        
        boolean handled = false;
        switch (item.getItemId())
        {
            case R.id.group_update:
            {
                DialogBuilder builder = new DialogBuilder(GroupActivity.this);
                builder.setTitleRes(R.string.contactdetail_group);
                final EditText text = new EditText(GroupActivity.this);
                text.setWidth(340);
                text.setSingleLine();
                text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                // The rename dialog starts with the current name and has the same 50-character
                // single-line limit as creation.
                text.setText(groupInfo.getName());
                builder.setView(text);
                builder.setPositiveButton(R.string.btn_ok, new RenameGroupListener(this, text, groupInfo));
                builder.setNegativeButton(R.string.btn_cancel, new RenameGroupCancelListener(this));
                builder.create().show();
                handled = true;
            }
                break;
            case R.id.group_add_member:
                Intent addMember = new Intent("com.brinofen.phone.intent.BrinofenIntent.CONTACT_GROUP_ADD_MEMBER");
                addMember.putExtra("group", groupInfo);
                startActivity(addMember);
                handled = true;
                break;
            case R.id.group_remove_member:
                Intent removeMember = new Intent("com.brinofen.phone.intent.BrinofenIntent.CONTACT_GROUP_REMOVE_MEMBER");
                removeMember.putExtra("group", groupInfo);
                startActivity(removeMember);
                handled = true;
                break;
            case R.id.group_delete:
            {
                DialogBuilder builder = new DialogBuilder(GroupActivity.this);
                builder.setTitle(getString(R.string.contact_note2));
                // A null group name is shown as empty text in the delete confirmation.
                builder.setMessage(getString(R.string.contact_note3, groupInfo.getName() == null ? "" : groupInfo.getName()));
                builder.setPositiveButton(R.string.btn_ok, new DeleteGroupListener(this, groupInfo));
                builder.setNegativeButton(R.string.btn_cancel, new DeleteGroupCancelListener(this));
                builder.create().show();
                handled = true;
            }
                break;
            default:
                // Unknown menu items go to the base class, which decides the return value.
                handled = super.onContextItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groups);
        handleTitleDisplay(null, R.drawable.title_left_selector, getString(R.string.phone_group), getString(R.string.ab_create_group), R.drawable.title_button_selector);
        inflater = getLayoutInflater();
        emptyLayout = (RelativeLayout)findViewById(R.id.group_list_empty);
        contextMenuListener = new ContextMenuClickListener(null);
        
        emailGroup = new GroupInfo(-1L, "Email", 0);
        imGroup = new GroupInfo(-2L, "IM", 0);

        String[] actions = { "com.brinofen.phone.intent.BrinofenIntent.ACCOUT_INIT_CONTACTS" };
        // Registers for the contacts-initialized broadcast that handleReceiver handles.
        this.registerReceiver(actions);
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The Email and IM rows get no context menu.
        if (info.position== 0 || 1 == info.position)
        {
            return;
        }
        GroupInfo groupInfo = (GroupInfo) groups.get(info.position);
        
        MenuInflater inflater = this.getMenuInflater();
        
        // The menu header is set only for a non-empty group name.
        if (groupInfo.getName() != null && groupInfo.getName().length() > 0)
        {
            menu.setHeaderTitle(groupInfo.getName());
        }
        inflater.inflate(R.menu.group_context, menu);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases every GroupInfo, including the two pseudo-groups, before clearing the list.
        if (groups != null)
        {
            for (Iterator it=groups.iterator();it.hasNext();)
            {
                GroupInfo group = (GroupInfo)it.next();
                group.release();
            }
            groups.clear();
            groups = null;
        }
        inflater = null;
        listView = null;
        adapter = null;
        emptyLayout = null;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Each resume reloads the groups and recounts. The adapter and its listeners are attached
        // only the first time; later resumes just notify it.
        loadGroups();
        updateGroupCounts();
        listView = (ListView) findViewById(R.id.group_list);
        if (adapter == null)
        {
            adapter = new GroupAdapter(this,null);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new GroupMemberClickListener(this, null));
            registerForContextMenu(listView);
        }
        else
        {
            adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    protected void onUpdateUI(Document document)
    {
    }

    /**
     * Static accessors expose private state to the listener and helper classes built with this
     * activity.
     */
    public static List getGroups(GroupActivity activity)
    {
        return activity.groups;
    }

    public static LayoutInflater getInflater(GroupActivity activity)
    {
        return activity.inflater;
    }

    public static ContextMenuClickListener getCallListener(GroupActivity activity)
    {
        return activity.contextMenuListener;
    }

    /**
     * Reloads the groups and their counts after a group was created, renamed or deleted.
     */
    public static void reloadGroups(GroupActivity activity)
    {
        // The same reload and recount as onResume, without looking up the list view or binding the
        // adapter.
        activity.loadGroups();
        activity.updateGroupCounts();
        if (activity.adapter != null)
        {
            activity.adapter.notifyDataSetChanged();
        }
    }
}
