/*
 * Lists backup history entries read from AccountDataDao and offers a sync action. buildLogRows
 * turns each ResultRecord into a map under the keys log_Time, log_Method, log_State and
 * log_Client_Operation, and HistoryLogAdapter shows the rows. The sync button opens a confirmation
 * dialog tagged "sync_log". Confirming sends requestGroupList, and when a document named "301042"
 * reaches onUpdateUI a toast is shown and the screen closes.
 */
package com.brinofen.phone.activity;

import android.os.Bundle;
import com.brinofen.phone.R;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import unnamed.AccountDataDao;
import unnamed.Document;
import unnamed.HistoryLogAdapter;
import unnamed.ServerRequests;
import unnamed.ResultRecord;

public class BackupLogActivity extends BaseActivity
        implements android.view.View.OnClickListener
{

    private HistoryLogAdapter logAdapter;
    private Button backButton;
    private Button syncButton;
    private ListView logList;
    /**
     * Raw records from AccountDataDao, kept only so onDestroy can clear them; the adapter gets the
     * converted rows.
     */
    private ArrayList logs;

    public BackupLogActivity()
    {
        logs = null;
    }

    /**
     * Returns null for null input; otherwise it returns one row per record, in the same order, and
     * empty input gives an empty list.
     */
    private ArrayList buildLogRows(ArrayList arraylist)
    {
        if (arraylist == null)
            return null;
        ArrayList arraylist1 = new ArrayList();
        for (Iterator iterator = arraylist.iterator(); iterator.hasNext();)
        {
            ResultRecord synclogrecord = (ResultRecord)iterator.next();
            HashMap hashmap = new HashMap();
            // The operation time is passed to Date as epoch milliseconds and formatted in the
            // default time zone; a new formatter is made for each record.
            hashmap.put("log_Time", (new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss a")).format(new Date(synclogrecord.getOperationTime())));
            // Operations 4 and 7 are backups (upload), 6 and 9 restores (download).
            int operation = synclogrecord.getOperation();
            // Any operation other than 4 or 7 is shown as a download.
            hashmap.put("log_Method", getString(operation == 4 || operation == 7 ? R.string.upload : R.string.download));
            hashmap.put("log_State", synclogrecord.getResult());
            String s = getString(2131427748, new Object[] {
                    Integer.valueOf(synclogrecord.getLocalAddCount()), Integer.valueOf(synclogrecord.getLocalUpdateCount()), Integer.valueOf(synclogrecord.getLocalDeleteCount())
            });
            SpannableStringBuilder spannablestringbuilder = new SpannableStringBuilder();
            // Finds three marker characters and the last occurrence of a fourth in the formatted
            // count text; the spans colour the text after each marker. The first two spans end
            // four characters before the next marker: with markers at 2, 10 and 18 and the last
            // one at 25, the spans cover 3–6, 11–14 and 19–25.
            int i = s.indexOf('\u589E');
            int j = s.indexOf('\u6539');
            int k = s.indexOf('\u9664');
            int l = s.lastIndexOf('\u6761');
            spannablestringbuilder.clear();
            spannablestringbuilder.append(s);
            spannablestringbuilder.setSpan(new ForegroundColorSpan(getResources().getColor(2131230751)), i + 1, j - 4, 33);
            spannablestringbuilder.setSpan(new ForegroundColorSpan(getResources().getColor(2131230751)), j + 1, k - 4, 33);
            spannablestringbuilder.setSpan(new ForegroundColorSpan(getResources().getColor(2131230751)), k + 1, l, 33);
            hashmap.put("log_Client_Operation", spannablestringbuilder);
            arraylist1.add(hashmap);
        }

        return arraylist1;
    }

    private void initViews()
    {
        logList = (ListView)findViewById(2131624411);
        backButton = (Button)findViewById(2131624407);
        syncButton = (Button)findViewById(2131624409);
        backButton.setOnClickListener(this);
        syncButton.setOnClickListener(this);
    }

    @Override
    protected void handleDialogOkEvent(String s)
    {
        if ("sync_log".equals(s))
        {
            // Only the "sync_log" dialog sends the request, and it does so before the base handler
            // runs.
            ServerRequests.getInstance().requestGroupList(this);
        }
        super.handleDialogOkEvent(s);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case 2131624407:
                finish();
                break;

            case 2131624409:
                // Asks for confirmation first; the request is sent from handleDialogOkEvent.
                showMessage("sync_log", 2130837798, getText(2131427759), getText(2131427760), getText(2131427372), getText(2131427374));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(2130903135);
        initViews();
        logs = AccountDataDao.getInstance().getBackupLogs();
        ArrayList arraylist = buildLogRows(logs);
        // When the DAO returns null, no adapter is set and the list stays empty.
        if (arraylist != null)
        {
            logAdapter = new HistoryLogAdapter(this, arraylist);
            logList.setAdapter(logAdapter);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (logs != null)
        {
            logs.clear();
            logs = null;
        }
        logAdapter = null;
        backButton = null;
        syncButton = null;
        logList = null;
    }

    @Override
    protected void onUpdateUI(Document document)
    {
        if ("301042".equals(document.getName()))
        {
            showToast(getText(2131427762));
            finish();
        }
    }
}
