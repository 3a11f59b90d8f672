/*
 * Edits the user's signature and keeps a history list of earlier signatures stored through
 * AccountDataDao. onCreate loads that history, and initViews binds it to a list sized to its full
 * content height. It also fills the input with the latest saved signature for the current user.
 * Saving happens in two steps: the confirm title action or a tap on a history entry sends the text
 * with setUserSignature. The "700014" reply in onUpdateUI then stores it, adding it to the history
 * first when the toggle is on, saves it as the account signature and closes. A long press on an
 * entry whose count is 1 offers deletion, which handleDialogOkEvent carries out and then reloads
 * the list.
 */
package com.brinofen.phone.activity;

import com.brinofen.phone.R;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.sql.SQLException;
import java.util.List;

import unnamed.AccountDataDao;
import unnamed.AppConfig;
import unnamed.Document;
import unnamed.Logger;
import unnamed.NamedCounter;
import unnamed.ServerRequests;
import unnamed.SignatureTextWatcher;
import unnamed.SimpleListAdapter;

public class SignatureStateActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener , AdapterView.OnItemLongClickListener {
    
    private EditText inputEditText;
    private TextView countText;
    private ListView signatureList;
    private List signatures;
    
    private TextView toggleView;
    /**
     * Sets only the toggle's starting state. The live state is the Boolean tag on toggleView.
     */
    private Boolean toggled;
    
    private SimpleListAdapter adapter;
    /**
     * Set by a long press and read when the delete dialog is confirmed.
     */
    private NamedCounter selectedSignature;
    
    private final TextWatcher textWatcher = new SignatureTextWatcher(this);
    
    /**
     * Read and written only through the static getCurrentText and setCurrentText helpers.
     */
    private CharSequence currentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signature_state);
        // The window pans to keep the input visible, and the soft keyboard starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        handleTitleDisplay(null, R.drawable.oksetting, getString(R.string.user_setting_title),getString(R.string.user_setting_title_ok), R.drawable.title_image);
        try {
            // On SQLException the error is logged and signatures stays null, which onItemClick and
            // onItemLongClick check for.
            signatures = AccountDataDao.getInstance().loadSignatures();
        } catch (SQLException e) {
            Logger.log(e.getMessage());
        }
        initViews();
    }
    
    private void initViews() {
        inputEditText = (EditText)findViewById(R.id.signature_state_content);
        inputEditText.addTextChangedListener(textWatcher);
        countText = (TextView)findViewById(R.id.signature_count_text);
        signatureList = (ListView)findViewById(R.id.signature_history_list);
        signatureList.setOnCreateContextMenuListener(this);
        signatureList.setOnItemClickListener(this);
        signatureList.setOnItemLongClickListener(this);
        toggleView = (TextView)findViewById(R.id.signature_relation_user);
        toggleView.setOnClickListener(this);
        
        toggled = false;
        
        updateToggle(toggleView, toggled);
        updateCount();
        adapter = new SimpleListAdapter(this, signatures);
        signatureList.setAdapter(adapter);
        adjustListHeight(signatureList);
        try {
            String latestSignature = AccountDataDao.getInstance().getLatestData(
                    AppConfig.getUserInfo().getUserId());
            if (latestSignature == null) {
                latestSignature = "";
            }
            inputEditText.setText(latestSignature);
        } catch (SQLException e) {
            Logger.log("error  : " + e.getMessage());
        }
    }
    
    /**
     * Sums the measured height of every adapter row, then adds one divider between each pair of
     * rows. For example, 3 rows of 40 px with 2 px dividers give 120 + 2 × 2 = 124. Math.max keeps
     * the divider term at 0 for an empty list.
     */
    private void adjustListHeight(ListView list) {
        int height = 0;
        int count = adapter.getCount();
        for (int i =0; i<count; i++) {
            View itemView = adapter.getView(i, null, list);
            itemView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            height += itemView.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = list.getLayoutParams();
        params.height = height + list.getDividerHeight() * Math.max(0, list.getCount() -1);
        list.setLayoutParams(params);
    }
    
    private void updateToggle(final TextView target, final boolean isRelated) {
        Drawable image;
        if (isRelated) {
            image = getResources().getDrawable(R.drawable.select_circle_on_icon);
        } else {
            image = getResources().getDrawable(R.drawable.select_circle_off_icon);
        }
        // Draws the icon at 80% of its intrinsic size, truncated to int, so a 30×30 icon is drawn
        // at 24×24.
        image.setBounds(0, 0,  (int)(image.getIntrinsicWidth()*0.8), (int)(image.getIntrinsicHeight()*0.8));
        target.setCompoundDrawables(image, null, null, null);
        // The tag is the toggle state that onClick and onUpdateUI read back.
        target.setTag(isRelated);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.signature_relation_user:
            // Flips the state stored in the tag.
            if ((Boolean)toggleView.getTag()) {
                updateToggle(toggleView, false);
            } else {
                updateToggle(toggleView, true);
            }
            break;
        }
    }
    
    
    @Override
    protected void handleTitleAction(int id) {
        switch (id) {
        // Title action 1 closes the screen. Action 2 submits non-empty input, and empty input only
        // shows a toast.
        case 1:
            finish();
            break;
        case 2:
            Editable signature = null;
            if (inputEditText != null) {
                signature = getInputText();
                if (signature != null && !TextUtils.isEmpty(signature.toString())) {
                    ServerRequests.getInstance().setUserSignature(this, signature.toString());
                } else {
                    showToast(R.string.signature_null);
                }
            }
            break;
        default:
            super.handleTitleAction(id);
        }
    }
    
    /**
     * Stores the text as the current user's account signature, then shows a toast and closes. On
     * failure the screen stays open.
     */
    private void saveSignature(final String signature) {
        try {
            AccountDataDao.getInstance().saveAccountSignature(
                    AppConfig.getUserInfo().getUserId(), signature);
            showToast(R.string.save_signature_ok);
            finish();
        } catch (SQLException e) {
            showToast(R.string.save_signature_fail);
            Logger.log("error is : " + e.getMessage());
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (signatures != null) {
            signatures = null;
        }
        if (adapter != null) {
            adapter.setItems(null);
            adapter = null;
        }
    }
    
    private void updateCount() {
        // Shows the current length against 20, for example "7/20" for seven characters.
        countText.setText(getInputText().length() + "/20");
    }
    
    public static void refreshCount(SignatureStateActivity signActivity){
    	signActivity.updateCount();
    }

    @Override
    protected void onUpdateUI(Document item) {
        // When the toggle is on, the text is added to the history first. A failure there returns
        // early, so the account signature is not saved either.
        if ("700014".equals(item.getName())) {
            Editable editable = getInputText();
            if (editable != null) {
                if ((Boolean)toggleView.getTag()) {
                    try {
                        AccountDataDao.getInstance().saveSignature(editable.toString());
                    } catch (SQLException e) {
                        showToast(R.string.save_signature_fail);
                        Logger.log("error message : " + e.getMessage());
                        return;
                    }
                }
                saveSignature(editable.toString());
            }
        }

    }
    
    @Override
    public void onError(String code, Exception exception) {
        // A "700014" error is reported as a duplicate-signature toast. All other codes go to the
        // base handler.
        if ("700014".equals(code)) {
            // Errors arrive on the request's thread: the toast is shown on the UI thread.
            runOnUiThread(() -> showToast(R.string.signature_same));
        } else {
            super.onError(code, exception);
        }
    }
    
    private Editable getInputText(){
        return inputEditText.getText();
    }

    @Override
    protected void handleDialogOkEvent(String flag) {
        // The flag matches the one passed to showMessage in onItemLongClick. After the delete, the
        // list is reloaded and its height measured again.
        if ("delete_signture".equals(flag)) {
            if (selectedSignature == null
                    || TextUtils.isEmpty(selectedSignature.getName())) {
                showToast(R.string.delete_signature_fail);
                return;
            }
            try {
                AccountDataDao.getInstance().deleteSignature(selectedSignature.getName());
                signatures = AccountDataDao.getInstance().loadSignatures();
                adapter.setItems(signatures);
                adjustListHeight(signatureList);
            } catch (SQLException e) {
                showToast(R.string.delete_signature_fail);
                Logger.log("error signture :" + e.getMessage());
            }
        }
        // The base handler runs for every flag, including after a delete.
        super.handleDialogOkEvent(flag);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (signatures != null) {
            // A tap copies the entry into the input and sends it right away, without the confirm
            // action.
            NamedCounter item = (NamedCounter)signatures.get(position);
            inputEditText.setText(item.getName());
            ServerRequests.getInstance().setUserSignature(this, item.getName());
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        // Rejects a missing list or an out-of-range position, and returns false so the long press
        // is not consumed.
        if (signatures == null || signatures.isEmpty() || position < 0
                || position >= signatures.size()) {
            return false;
        }
        selectedSignature = (NamedCounter)signatures.get(position);
        if(selectedSignature != null){
        	// Only entries with a count of exactly 1 offer deletion. The long press is consumed
        	// only when the delete dialog is shown.
        	if(selectedSignature.getCount() == 1){
        			showMessage("delete_signture", R.drawable.warning,
                    getText(R.string.delete_signature_title),
                    getText(R.string.delete_signature_msg),
                    getText(R.string.yes), getText(R.string.no));
        			return true;
        	}
        }           
        return false;
    }

    public static CharSequence getCurrentText(SignatureStateActivity activity) {
        return activity.currentText;
    }

    public static CharSequence setCurrentText(SignatureStateActivity activity, CharSequence text) {
        activity.currentText = text;
        return text;
    }
    
    
}
