/*
 * Shows a list of member tasks whose done state is held in a privilege string of '0' and '1'
 * characters, one per task index. onCreate loads the account and that string, then inflates one
 * row per non-blank title from a string array and uses the index as the row's view id, so later
 * code finds rows with findViewById(index). Tapping a row opens the screen for that task. When any
 * screen started from here returns, onActivityResult reloads the string and refreshes each row,
 * where '0' keeps a row clickable and '1' disables it.
 */
package com.brinofen.phone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import unnamed.AccountDataDao;
import unnamed.AppConfig;
import unnamed.CallItem;
import unnamed.DensityUtil;
import unnamed.Document;
import unnamed.Logger;
import unnamed.NetworkUtils;

public class BlueMemberTaskActivity extends BaseActivity
        implements android.view.View.OnClickListener
{

    /**
     * Account record passed to the personal-detail edit screen; onClick reloads it if it is null.
     */
    private CallItem personalCard;
    private LinearLayout itemContainer;
    private String itemTitles[];
    /**
     * Privilege characters indexed like the row ids; null until a non-null string has been read.
     */
    private char privileges[];

    public BlueMemberTaskActivity()
    {
    }

    /**
     * For a blue member (a user who belongs to a circle), marks the task at index 4 as done and
     * saves the string, but only when this changes it.
     */
    private void loadPrivileges()
    {
        itemContainer = (LinearLayout)findViewById(2131624068);
        try
        {
            boolean flag = AccountDataDao.getInstance().hasCircles();
            personalCard = AccountDataDao.getInstance().getAccount(AppConfig.getUserInfo().getUserId());
            String s = AccountDataDao.getInstance().getAccountData(AppConfig.getUserInfo().getUserId());
            if (s != null)
            {
                Logger.info((new StringBuilder(" personal setting Blue privilege :")).append(s.toString()).toString());
                privileges = s.toCharArray();
            }
            // Leaves without writing when there is no string, no circles, a length of 5 or less,
            // or index 4 is already '1'; otherwise "000000" becomes "000010" and is saved.
            if (privileges == null || !flag || privileges.length <= 5 || '1' == privileges[4])
            {
                return;
            }
            // a blue member always has the task at index 4 marked as done
            privileges[4] = '1';
            AccountDataDao.getInstance().savePrivilege(new String(privileges));
        }
        catch (SQLException sqlexception)
        {
            sqlexception.printStackTrace();
        }
    }

    private void updateItemState(int i, View view)
    {
        // The index must be below the array length; any character other than '0' or '1' leaves the
        // row as it is.
        if (privileges != null)
        {
            char c = privileges[i];
            if ('0' == c)
            {
                view.findViewById(2131624512).setVisibility(8);
                view.findViewById(2131624298).setVisibility(0);
                view.setClickable(true);
            } else
            if ('1' == c)
            {
                view.findViewById(2131624512).setVisibility(0);
                view.findViewById(2131624298).setVisibility(8);
                view.setClickable(false);
            }
        }
    }

    private void buildItemViews()
    {
        itemTitles = getResources().getStringArray(2131165201);
        if (itemTitles != null && itemTitles.length > 0)
        {
            List list = Arrays.asList(itemTitles);
            LayoutInflater layoutinflater = getLayoutInflater();
            int i = 0;
            Iterator iterator = list.iterator();
            while (iterator.hasNext())
            {
                String s = (String)iterator.next();
                // Index 3 gets no row but its index is still used up, so later ids stay aligned
                // with their titles; a blank title adds no row and does not advance i.
                if (i == 3)
                    i++;
                else
                if (s != null && !"".equals(s.trim()))
                {
                    View view = layoutinflater.inflate(2130903161, null);
                    // The first row gets its own background; after the increment below, the row
                    // for the last title gets another background instead of a divider, and every
                    // other row is followed by a divider.
                    if (i == 0)
                        view.setBackgroundResource(2130837871);
                    view.setLayoutParams(new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels - DensityUtil.dipToPx(this, 31F), DensityUtil.dipToPx(this, 50F)));
                    TextView textview = (TextView)view.findViewById(2131624511);
                    textview.setText(s);
                    view.setId(i);
                    view.setOnClickListener(this);
                    updateItemState(i, view);
                    if (i == 4)
                    {
                        Logger.debug((new StringBuilder("BlueStone:")).append(s).toString());
                    }
                    itemContainer.addView(view);
                    // Another view in the layout is made visible whenever a row is added.
                    findViewById(2131624067).setVisibility(0);
                    i++;
                    if (i == list.size())
                    {
                        view.setBackgroundResource(2130837869);
                    } else
                    {
                        View dividerView = layoutinflater.inflate(2130903113, null);
                        dividerView.setLayoutParams(new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels - DensityUtil.dipToPx(this, 33F), -2));
                        itemContainer.addView(dividerView);
                    }
                }
            }
        }
    }

    private void openPersonalCardEdit()
    {
        Intent intent = new Intent();
        intent.setAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_PERSONAL_DETAIL_EDIT");
        intent.putExtra("personal_card", personalCard);
        startActivityForResult(intent, 10);
    }

    @Override
    protected void onActivityResult(int i, int j, Intent intent)
    {
        super.onActivityResult(i, j, intent);
        try
        {
            personalCard = AccountDataDao.getInstance().getAccount(AppConfig.getUserInfo().getUserId());
            String s = AccountDataDao.getInstance().getAccountData(AppConfig.getUserInfo().getUserId());
            if (s != null)
            {
                Logger.info((new StringBuilder(" personal setting Blue privilege :")).append(s).toString());
                privileges = s.toCharArray();
            }
            if (privileges != null)
            {
                // Refreshes every index except 3, which has no row; findViewById(k) finds the row
                // whose id was set to k in buildItemViews.
                for (int k = 0; k < privileges.length; k++)
                {
                    if (k != 3)
                    {
                        View view = findViewById(k);
                        updateItemState(k, view);
                    }
                }

            }
        }
        catch (SQLException sqlexception)
        {
            sqlexception.printStackTrace();
        }
    }

    @Override
    public void onClick(View view)
    {
        if (personalCard == null)
        {
            personalCard = AccountDataDao.getInstance().getAccount(AppConfig.getUserInfo().getUserId());
        }
        // Ids 0 to 3, 5 and 6 open the personal-detail editor with request code 10; 4 opens the
        // circle view; 7 opens the background setting with bg_id 1 (code 13); 8 opens contacts
        // save (code 12); 9 opens the SMS invite (code 11) only when a proxy is connected; any
        // other id does nothing.
        switch (view.getId())
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
                openPersonalCardEdit();
                break;

            default:
                break;

            case 4:
                startAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_CIRCLE_VIEW");
                break;

            case 7:
                Intent intent = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_BACKGROUND_SETTING");
                intent.putExtra("bg_id", 1);
                startActivityForResult(intent, 13);
                break;

            case 8:
                Intent intent1 = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_CONTACTS_SAVE");
                startActivityForResult(intent1, 12);
                break;

            case 9:
                if (NetworkUtils.isProxyConnected())
                {
                    Intent intent2 = new Intent("com.brinofen.phone.intent.BrinofenIntent.ACTION_INVITED_SMS");
                    startActivityForResult(intent2, 11);
                } else
                {
                    showToast(getString(2131427939), 5);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(2130903072);
        handleTitleDisplay(null, 2130837982, getString(2131427935), null, -1);
        // loadPrivileges must run first, because it sets itemContainer and privileges, which
        // buildItemViews uses when adding and styling rows.
        loadPrivileges();
        buildItemViews();
    }

    @Override
    protected void onUpdateUI(Document document)
    {
    }
}
