/*
 * Lets the user pick one of a set of numbered backgrounds in a grid and upload the choice.
 * onCreate reads the preselected id from the "bg_id" extra, defaulting to 1, and builds one
 * NamedDataRecord per entry of AppConfig.popupIcons, enabling the one whose number matches
 * selectedId. onItemClick moves that mark, and title action 2 sends the id to the server. A server
 * document named "600017" reaching onUpdateUI saves the returned privilege string, sets result -1
 * and closes, while an error with that code shows a toast.
 */
package com.brinofen.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.AccountDataDao;
import unnamed.AppConfig;
import unnamed.BackgroundGridAdapter;
import unnamed.Document;
import unnamed.Logger;
import unnamed.NameHolder;
import unnamed.NamedDataRecord;
import unnamed.NetworkUtils;
import unnamed.ServerRequests;

public class BackGroundSettingActivity extends BaseActivity
        implements android.widget.AdapterView.OnItemClickListener
{

    /**
     * Static, so every instance of the activity shares it; loadBackgrounds appends to it, and
     * onDestroy empties it and sets it to null.
     */
    private static ArrayList bgItems;
    private BackgroundGridAdapter adapter;
    /**
     * 1-based number of the chosen background; grid position i stands for id i + 1.
     */
    private int selectedId;

    public BackGroundSettingActivity()
    {
        selectedId = 1;
    }

    private void loadBackgrounds()
    {
        if (bgItems == null)
        {
            bgItems = new ArrayList();
        }
        // Ids run from 1 up to the icon count: with 3 icons and selectedId 2, the records are
        // named "1", "2" and "3", and only "2" is enabled. Each record's data is null.
        for (int i = 1; i <= AppConfig.popupIcons.length; i++)
        {
            NamedDataRecord namedrecord = new NamedDataRecord();
            if (i == selectedId)
            {
                namedrecord.setEnabled(true);
            } else
            {
                namedrecord.setEnabled(false);
            }
            namedrecord.setData(null);
            namedrecord.setName3((new StringBuilder()).append(i).toString());
            bgItems.add(namedrecord);
        }

    }

    private void clearSelection()
    {
        if (bgItems != null)
        {
            NamedDataRecord namedrecord;
            // The loop's update clause disables each record after it is fetched, so every record
            // ends up disabled.
            for (Iterator iterator = bgItems.iterator(); iterator.hasNext(); namedrecord.setEnabled(false))
            {
                namedrecord = (NamedDataRecord)iterator.next();
            }

        }
    }

    @Override
    protected void handleTitleAction(int i)
    {
        // Action 1 closes the screen; action 2 uploads only when NetworkUtils reports a proxy
        // connection and shows a toast otherwise.
        if (i == 1)
            finish();
        else
            if (i == 2)
                if (!NetworkUtils.isProxyConnected())
                {
                    showToast(getString(2131427352));
                } else
                {
                    ServerRequests.getInstance().uploadBackgroundSetting(this, AppConfig.getUserInfo().getUserId(), selectedId);
                }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(2130903069);
        Intent intent = getIntent();
        if (intent != null)
        {
            selectedId = intent.getIntExtra("bg_id", 1);
        }
        handleTitleDisplay(null, 2130837982, getString(2131427577), getString(2131427948), 2130837763);
        GridView gridview = (GridView)findViewById(2131624054);
        gridview.setOnItemClickListener(this);
        loadBackgrounds();
        adapter = new BackgroundGridAdapter(this, bgItems);
        gridview.setAdapter(adapter);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (adapter != null)
        {
            adapter.release();
            adapter = null;
        }
        if (bgItems != null)
        {
            bgItems.clear();
            bgItems = null;
        }
    }

    @Override
    public void onError(String s, Exception exception)
    {
        // Only error code "600017" gets its own toast; any other code, or null, goes to the base
        // class.
        if (s != null && s.equals("600017"))
        {
            // Errors arrive on the request's thread: the toast is shown on the UI thread.
            runOnUiThread(() -> showToast(2131427580));
        } else
        {
            super.onError(s, exception);
        }
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // The selection is cleared before the tapped record is enabled, so exactly one stays
        // marked; tapping position 2 gives selectedId 3.
        NamedDataRecord namedrecord = (NamedDataRecord)bgItems.get(i);
        selectedId = i + 1;
        clearSelection();
        namedrecord.setEnabled(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onUpdateUI(Document document)
    {
        // Documents with any other name are ignored.
        if (document.getName().equals("600017"))
        {
            showToast(getString(2131427579));
            try
            {
                // The cast and the save sit inside the try block, so a failure is printed and the
                // screen still closes with result -1.
                NameHolder nameholder = (NameHolder)document;
                Logger.info((new StringBuilder("server return account into ")).append(nameholder).append(" , privilege value is [").append(nameholder.getText()).append("]").toString());
                AccountDataDao.getInstance().savePrivilege(nameholder.getText());
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
            setResult(-1);
            finish();
        }
    }

}
