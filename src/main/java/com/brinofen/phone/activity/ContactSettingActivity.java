/*
 * Settings screen that keeps call-haptic, SMS, callback and contacts toggles in step with the
 * static flags in AppConfig and the values stored through AccountDataDao, and lets the user
 * preview and pick an SMS ringtone. Switches report changes to onSwitchChanged, while taps on
 * their surrounding rows go to onClick, which flips the switch itself. Both paths store "1" or "0"
 * under the same key strings. The row that has no switch loads the ringtone list once, caches it,
 * and shows it in a dialog whose item clicks can play a ringtone through one reused MediaPlayer.
 * onDestroy drops the cached list and releases the player.
 */
package com.brinofen.phone.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinofen.phone.views.SlipButton;

import java.util.List;

import unnamed.AccountDataDao;
import unnamed.AppConfig;
import unnamed.AppStorageUtils;
import unnamed.ContentItem2;
import unnamed.DialogBuilder;
import unnamed.Document;
import unnamed.RingtoneCancelListener;
import unnamed.PlaybackPreparedListener;
import unnamed.RingtoneOkListener;
import unnamed.RingtoneItemClickListener;
import unnamed.SelectableListAdapter2;
import unnamed.SwitchListener;

public class ContactSettingActivity extends BaseActivity implements View.OnClickListener, SwitchListener
{
    /**
     * Created on the first preview and reused after that; it is null until then and again after
     * onDestroy.
     */
    private MediaPlayer player = null;
    /**
     * Cached ringtone list: it is filled on the first dialog open, with a default entry at index
     * 0, and kept until onDestroy.
     */
    private List ringtones = null;
    /**
     * Built once, from the first list and the ringtone saved at that moment, so later dialog opens
     * reuse its state.
     */
    private SelectableListAdapter2 ringtoneAdapter = null;
    private AccountDataDao settingsManager;
    /**
     * Both listeners are made with this activity and receive it at construction; the static
     * accessors below let code outside the class reach the private player, adapter and list.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new PlaybackPreparedListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new RingtoneItemClickListener(this);

    public static SelectableListAdapter2 getRingtoneAdapter(ContactSettingActivity contactsettingactivity)
    {
        return contactsettingactivity.ringtoneAdapter;
    }

    /**
     * Sends each row tap to onClick and starts each switch from its AppConfig flag. The key given
     * to setListener must match a key string in onSwitchChanged, or that flag will be stored but
     * not applied in memory.
     */
    private void bindSwitches()
    {
        ((RelativeLayout)findViewById(2131624172)).setOnClickListener(this);
        ((RelativeLayout)findViewById(2131624176)).setOnClickListener(this);
        ((RelativeLayout)findViewById(2131624180)).setOnClickListener(this);
        ((RelativeLayout)findViewById(2131624184)).setOnClickListener(this);
        ((RelativeLayout)findViewById(2131624188)).setOnClickListener(this);
        ((RelativeLayout)findViewById(2131624205)).setOnClickListener(this);
        ((RelativeLayout)findViewById(2131624192)).setOnClickListener(this);
        ((RelativeLayout)findViewById(2131624196)).setOnClickListener(this);
        ((RelativeLayout)findViewById(2131624201)).setOnClickListener(this);
        SlipButton slipbutton = (SlipButton)findViewById(2131624175);
        slipbutton.setChecked(AppConfig.hapticCallActive);
        slipbutton.setListener("haptic_call_active", this);
        slipbutton = (SlipButton)findViewById(2131624179);
        slipbutton.setChecked(AppConfig.hapticCallDisc);
        slipbutton.setListener("haptic_call_disc", this);
        slipbutton = (SlipButton)findViewById(2131624183);
        slipbutton.setChecked(AppConfig.hapticDialOut);
        slipbutton.setListener("haptic_dial_out", this);
        slipbutton = (SlipButton)findViewById(2131624187);
        slipbutton.setChecked(AppConfig.smsNotification);
        slipbutton.setListener("sms_notification", this);
        slipbutton = (SlipButton)findViewById(2131624191);
        slipbutton.setChecked(AppConfig.smsPopDialog);
        slipbutton.setListener("sms_pop_dialog", this);
        slipbutton = (SlipButton)findViewById(2131624208);
        slipbutton.setChecked(AppConfig.contactsNumNull);
        slipbutton.setListener("contacts_num_null", this);
        slipbutton = (SlipButton)findViewById(2131624195);
        slipbutton.setChecked(AppConfig.smsVibration);
        slipbutton.setListener("sms_vibration", this);
        slipbutton = (SlipButton)findViewById(2131624204);
        slipbutton.setChecked(AppConfig.callBack);
        slipbutton.setListener("call_back", this);
    }

    public static void playRingtone(ContactSettingActivity contactsettingactivity, String s)
    {
        contactsettingactivity.startPlayback(s);
    }

    /**
     * Loads the given path into the shared player and prepares it synchronously; playback is left
     * to the prepared listener. A null path does nothing.
     */
    private void startPlayback(String s)
    {
        if(s == null)
        {
            return;
        }
        try
        {
            if(player == null)
            {
                player = new MediaPlayer();
                player.setVolume(100.0F, 100.0F);
                player.setScreenOnWhilePlaying(true);
                player.setOnPreparedListener(preparedListener);
            } else
            {
                // Calling setDataSource on a player that already holds a source requires a reset
                // back to the idle state first.
                player.reset();
            }
            player.setDataSource(s);
            player.prepare();
            return;
        }
        catch(Exception exception)
        {
            // Any failure to load or prepare is printed and swallowed, so a bad path leaves the
            // player unprepared and the screen open.
            exception.printStackTrace();
        }
    }

    /**
     * The list argument only matters the first time, because the adapter is created once and
     * reused on every later open.
     */
    private void showRingtoneDialog(List list)
    {
        String s = AppStorageUtils.getSmsRingtone();
        if(ringtoneAdapter == null)
        {
            ringtoneAdapter = new SelectableListAdapter2(this, list, s);
        }
        DialogBuilder builder = new DialogBuilder(this);
        builder.clearIcon(2130837798);
        builder.setPositiveButton(2131427372, new RingtoneOkListener(this));
        builder.setNegativeButton(2131427374, new RingtoneCancelListener(this));
        // Long lists get a fixed size taken from the display; on a 720x1280 display with 8 or more
        // entries, the dialog becomes 640 wide and 1000 high.
        if(ringtoneAdapter != null && ringtoneAdapter.getCount() >= 8)
        {
            Display display = getWindowManager().getDefaultDisplay();
            builder.setWidth(display.getWidth() - 80);
            builder.setHeight(display.getHeight() - 280);
        }
        View view = getLayoutInflater().inflate(2130903054, null);
        ListView listView = (ListView)view.findViewById(2131623973);
        listView.setAdapter(ringtoneAdapter);
        listView.setOnItemClickListener(itemClickListener);
        builder.setView(view);
        builder.setTitle("\u4FE1\u606F\u94C3\u58F0");
        builder.create().show();
    }

    public static MediaPlayer getPlayer(ContactSettingActivity contactsettingactivity)
    {
        return contactsettingactivity.player;
    }

    /**
     * Loads and caches the ringtone list, then shows the dialog; if storage returns null, nothing
     * is shown and the next tap tries again.
     */
    private void loadRingtones()
    {
        if(ringtones == null)
        {
            ringtones = AppStorageUtils.getRingtones();
            if(ringtones != null)
            {
                // The default entry is added only when the list is freshly loaded, so opening the
                // dialog again does not add it a second time; the list must be mutable.
                ContentItem2 contentitem2 = new ContentItem2();
                contentitem2.setClassName("\u9ED8\u8BA4");
                ringtones.add(0, contentitem2);
            }
        }
        if(ringtones != null)
        {
            showRingtoneDialog(ringtones);
        }
    }

    public static List getRingtoneList(ContactSettingActivity contactsettingactivity)
    {
        return contactsettingactivity.ringtones;
    }

    /**
     * Called by a SlipButton with the key it was registered under. The value is stored before the
     * in-memory flag is updated. A key that matches no branch is stored but changes no flag.
     */
    @Override
    public void onSwitchChanged(String s, boolean flag)
    {
        settingsManager.setSettingValue(s, flag ? "1" : "0");
        if("contacts_num_null".equals(s))
        {
            AppConfig.contactsNumNull = flag;
            // Only this toggle sends a broadcast, so other parts of the app can respond to the
            // changed setting at once.
            sendBroadcast("com.brinofen.phone.intent.BrinofenIntent.ACTION_NULL_CONTACTS_NUMBER");
            return;
        }
        if("haptic_call_active".equals(s))
        {
            AppConfig.hapticCallActive = flag;
            return;
        }
        if("haptic_call_disc".equals(s))
        {
            AppConfig.hapticCallDisc = flag;
            return;
        }
        if("haptic_dial_out".equals(s))
        {
            AppConfig.hapticDialOut = flag;
            return;
        }
        if("sms_notification".equals(s))
        {
            AppConfig.smsNotification = flag;
            return;
        }
        if("sms_pop_dialog".equals(s))
        {
            AppConfig.smsPopDialog = flag;
            return;
        }
        if("sms_vibration".equals(s))
        {
            AppConfig.smsVibration = flag;
            return;
        }
        if("call_back".equals(s))
        {
            AppConfig.callBack = flag;
        }
    }

    /**
     * Each row tap inverts its switch, reads the new state back into AppConfig and stores it,
     * mirroring onSwitchChanged. Unknown ids are ignored.
     */
    public void onClick(View view)
    {
        switch(view.getId())
        {
        default:
            return;

        case 2131624172: 
        {
            // The switch id is always the row id plus 3, as the pairs in bindSwitches show.
            SlipButton button = (SlipButton)findViewById(2131624175);
            button.setChecked(!button.isChecked());
            AppConfig.hapticCallActive = button.isChecked();
            settingsManager.setSettingValue("haptic_call_active", AppConfig.hapticCallActive ? "1" : "0");
            return;
        }

        case 2131624176: 
        {
            SlipButton button = (SlipButton)findViewById(2131624179);
            button.setChecked(!button.isChecked());
            AppConfig.hapticCallDisc = button.isChecked();
            settingsManager.setSettingValue("haptic_call_disc", AppConfig.hapticCallDisc ? "1" : "0");
            return;
        }

        case 2131624180: 
        {
            SlipButton button = (SlipButton)findViewById(2131624183);
            button.setChecked(!button.isChecked());
            AppConfig.hapticDialOut = button.isChecked();
            settingsManager.setSettingValue("haptic_dial_out", AppConfig.hapticDialOut ? "1" : "0");
            return;
        }

        case 2131624184: 
        {
            SlipButton button = (SlipButton)findViewById(2131624187);
            button.setChecked(!button.isChecked());
            AppConfig.smsNotification = button.isChecked();
            settingsManager.setSettingValue("sms_notification", AppConfig.smsNotification ? "1" : "0");
            return;
        }

        case 2131624188: 
        {
            SlipButton button = (SlipButton)findViewById(2131624191);
            button.setChecked(!button.isChecked());
            AppConfig.smsPopDialog = button.isChecked();
            settingsManager.setSettingValue("sms_pop_dialog", AppConfig.smsPopDialog ? "1" : "0");
            return;
        }

        case 2131624192: 
        {
            SlipButton button = (SlipButton)findViewById(2131624195);
            button.setChecked(!button.isChecked());
            AppConfig.smsVibration = button.isChecked();
            settingsManager.setSettingValue("sms_vibration", AppConfig.smsVibration ? "1" : "0");
            return;
        }

        case 2131624196: 
            loadRingtones();
            return;

        case 2131624201: 
        {
            SlipButton button = (SlipButton)findViewById(2131624204);
            button.setChecked(!button.isChecked());
            AppConfig.callBack = button.isChecked();
            settingsManager.setSettingValue("call_back", AppConfig.callBack ? "1" : "0");
            return;
        }

        case 2131624205: 
        {
            SlipButton button = (SlipButton)findViewById(2131624208);
            button.setChecked(!button.isChecked());
            AppConfig.contactsNumNull = button.isChecked();
            settingsManager.setSettingValue("contacts_num_null", AppConfig.contactsNumNull ? "1" : "0");
            return;
        }
        }
    }

    /**
     * settingsManager is assigned before the switches are bound, so it is set before any click or
     * switch callback can use it.
     */
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(2130903094);
        handleTitleDisplay(null, 2130837982, getString(2131427682), null, -1);
        settingsManager = AccountDataDao.getInstance();
        bindSwitches();
        // Shows the saved ringtone's display name, or the fixed default label when no ringtone has
        // been saved.
        String s = AppStorageUtils.getSmsRingtone();
        if(s != null)
        {
            ((TextView)findViewById(2131624200)).setText(AppStorageUtils.getRingtoneName(s));
            return;
        } else
        {
            ((TextView)findViewById(2131624200)).setText("\u9ED8\u8BA4");
            return;
        }
    }

    /**
     * Clears the cached list and releases the player so that its native resources are freed;
     * nulling both lets a later use start over from scratch.
     */
    protected void onDestroy()
    {
        super.onDestroy();
        if(ringtones != null)
        {
            ringtones.clear();
            ringtones = null;
        }
        if(player != null)
        {
            player.release();
            player = null;
        }
    }

    /**
     * Empty: this screen does nothing when a Document update arrives.
     */
    protected void onUpdateUI(Document document)
    {
    }
}
