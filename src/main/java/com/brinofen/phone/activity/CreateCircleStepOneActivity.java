/*
 * Runs the first step of creating a circle, and the same screen also edits an existing circle. Any
 * extras in the launching intent load the circle through AccountDataDao and switch to edit mode,
 * mode 2; without extras it runs in create mode, mode 1. The title action validates the name and
 * homepage into circleInfo. It then either hands circleInfo to step two through PhoneApplication's
 * extras or sends it with requestCircleInfo. A result code of 1 from step two, or a 700005
 * document, closes the screen.
 */
package com.brinofen.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.brinofen.phone.PhoneApplication;
import com.brinofen.phone.R;

import java.sql.SQLException;

import unnamed.AccountDataDao;
import unnamed.ByteLimitTextWatcher;
import unnamed.ContactInfo;
import unnamed.Document;
import unnamed.LengthInputFilter;
import unnamed.ServerRequests;
import unnamed.StringUtils;

public class CreateCircleStepOneActivity extends BaseActivity {

    /**
     * The circle being built or edited. collectInput creates it in create mode and onCreate loads
     * it in edit mode; onDestroy releases it.
     */
    private ContactInfo circleInfo;

    /**
     * 1 creates a new circle and 2 edits the one loaded in onCreate; only onCreate changes it.
     */
    private int mode = 1;

    private void initViews() {
        EditText name = (EditText) findViewById(R.id.name);
        // Each field gets the same limit twice, through a LengthInputFilter and a
        // ByteLimitTextWatcher: 20 for the name and 60 for the homepage.
        name.setFilters(new InputFilter[] { new LengthInputFilter(20) });
        name.addTextChangedListener(new ByteLimitTextWatcher(this, 20));
        EditText homePage = (EditText) findViewById(R.id.url);
        homePage.setFilters(new InputFilter[] { new LengthInputFilter(60) });
        homePage.addTextChangedListener(new ByteLimitTextWatcher(this, 60));
        if (mode == 1) {
            handleTitleDisplay(null, R.drawable.bg_back_selector,
                    getString(R.string.create_step_one),
                    getString(R.string.next), R.drawable.bg_btn_selector);
        } else if (mode == 2) {
            handleTitleDisplay(null, R.drawable.bg_back_selector,
                    getString(R.string.create_step_one),
                    getString(R.string.finish), R.drawable.bg_btn_selector);
            // Edit mode hides the photo row and prefills both fields, with an empty homepage shown
            // as empty text.
            View photoLineLayout = findViewById(R.id.group_photo_line_layout);
            photoLineLayout.setVisibility(View.GONE);
            if (circleInfo != null) {
                name.setText(circleInfo.getDisplayName());
                homePage.setText(StringUtils.isEmpty(circleInfo.getHomePage()) ? ""
                        : circleInfo.getHomePage());
            }
        }

    }

    private boolean collectInput() {
        EditText name = (EditText) findViewById(R.id.name);
        EditText homePage = (EditText) findViewById(R.id.url);
        String cname = name.getText().toString().trim();
        String url = homePage.getText().toString().trim();
        // An empty trimmed name returns false without touching circleInfo.
        if (StringUtils.isEmpty(cname)) {
            return false;
        }
        // circleInfo is created only once, so coming back from step two and pressing next again
        // overwrites the same object.
        if (mode == 1 && circleInfo == null) {
            circleInfo = new ContactInfo();
        }
        circleInfo.setDisplayName(cname);
        circleInfo.setHomePage(url == null ? "" : url);
        return true;
    }

    @Override
    protected void handleTitleAction(int resultCode) {
        // Code 2 takes the input and moves on; code 1 cancels and closes.
        if (2 == resultCode) {
            if (!collectInput()) {
                showToast(getString(R.string.invalid_circle_name));
            } else {
                if (mode == 1) {
                    Intent intent = new Intent(
                            "com.brinofen.phone.intent.BrinofenIntent.ACTION_CIRCLE_STEP_TWO");
                    // The circle reaches step two through the application object, not through the
                    // intent.
                    PhoneApplication.getInstance().putExtra("circleInfo",
                            circleInfo);
                    startActivityForResult(intent, 2);
                } else if (mode == 2) {
                    ServerRequests.getInstance().requestCircleInfo(this,
                            circleInfo);
                }
            }
        } else if (1 == resultCode) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Step two answering 1, the value of RESULT_FIRST_USER, closes this screen too and reports
        // RESULT_OK to its caller. Any other code leaves the screen open.
        if (resultCode == 1) {
            setResult(Activity.RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_group_one);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // The key is read as "cricleId". Any extras at all switch this screen to edit mode,
                // or close it if the lookup throws.
                String circleId = extras.getString("cricleId");
                try {
                    circleInfo = AccountDataDao.getInstance().getCircleInfo(
                            circleId);
                    // Reached only when the lookup does not throw; on SQLException the screen
                    // closes.
                    mode = 2;
                    if (circleInfo == null) {
                        finish();
                        return;
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                    finish();
                    return;
                }
            }
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (circleInfo != null) {
            circleInfo.release();
            circleInfo = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the keyboard hidden on each resume and resizes the layout when it opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void onUpdateUI(Document document) {
        // A 700005 document shows a fixed confirmation toast and closes the screen.
        if (document.getName().equals("700005")) {
            showToast("修改圈子成功啦!");
            finish();
        }
    }

}
