/*
 * Lists the names in the number_groups string array as a rounded block of tappable rows with
 * dividers between them, below a search area. Tapping the search area opens the number location
 * lookup. Tapping a row passes its group name as dataId to the group detail screen. Row ids are
 * array positions, so populateGroups and onClick share groups and rely on the same order. After
 * the list is built, onCreate calls doInitLocationByService.
 */
package com.brinofen.phone.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import com.brinofen.phone.R;

import unnamed.Document;
import unnamed.DensityUtil;

public class NumberFindActivity extends BaseActivity implements OnClickListener {
	private LinearLayout listContainer;
	private RelativeLayout searchAreaLayout;
	private String[] groups;

	private void initViews() {
		searchAreaLayout = (RelativeLayout) findViewById(R.id.number_find_search_area);
		searchAreaLayout.setOnClickListener(this);
		listContainer = (LinearLayout) findViewById(R.id.user_list);
	}

	/**
	 * Blank names are skipped but still advance pos, so row ids stay aligned with the array. For
	 * {"A", "", "B"}, shown is 2. A gets id 0, the top background and a divider, and B gets id 2
	 * and the bottom background. With a single shown name, the bottom background replaces the top
	 * one.
	 */
	private void populateGroups() {
		groups = getResources().getStringArray(R.array.number_groups);
		if (groups != null && groups.length > 0) {
			// cou counts the rows added so far, pos is the array index of the current name, and
			// shown is the number of non-blank names.
			int cou = 0;
			int pos = -1;
			int shown = 0;
			for (String name : groups) {
				// This first pass counts the non-blank names, so the loop below can tell which row
				// is last.
				if (name != null && !"".equals(name.trim())) {
					shown++;
				}
			}
			List groupNames = Arrays.asList(groups);
			LayoutInflater layoutInflater = getLayoutInflater();
			for (Iterator it = groupNames.iterator(); it.hasNext();) {
				String groupName = (String) it.next();
				pos++;
				if (groupName != null && !"".equals(groupName.trim())) {
					View itemView = layoutInflater.inflate(R.layout.simple_list_item, null);
					if (cou == 0) {
						itemView.setBackgroundResource(R.drawable.quad_color_block_top_bg);
					}
					// Rows are the screen width less 31 dp wide and 50 dp tall. Dividers are the
					// screen width less 33 dp.
					itemView.setLayoutParams(new RelativeLayout.LayoutParams(
									getResources().getDisplayMetrics().widthPixels
													- DensityUtil.dipToPx(this, 31),
									DensityUtil.dipToPx(this, 50)));
					TextView textView = (TextView) itemView.findViewById(R.id.simple_list_item_text);
					textView.setText(groupName);
					// The row's id is its position in the array. onClick uses it as an index into groups.
					itemView.setId(pos);
					itemView.setOnClickListener(this);
					listContainer.addView(itemView);
					// The list block is made visible only here, so an array with no non-blank
					// names never shows it through this code.
					findViewById(R.id.msg_change_list).setVisibility(View.VISIBLE);
					cou++;
					// When the row is the last shown entry, it gets the bottom background
					// and no divider follows it.
					if (cou == shown) {
						itemView.setBackgroundResource(R.drawable.quad_color_block_bottom_bg);
					} else {
						View itemLineView = layoutInflater.inflate(R.layout.msg_change_list_divider, null);
						RelativeLayout.LayoutParams itemLineViewLayoutParams = new RelativeLayout.LayoutParams(
										getResources().getDisplayMetrics().widthPixels
														- DensityUtil.dipToPx(this, 33),
										RelativeLayout.LayoutParams.WRAP_CONTENT);
						itemLineView.setLayoutParams(itemLineViewLayoutParams);
						listContainer.addView(itemLineView);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.number_find_search_area:
				startAction("com.brinofen.phone.intent.BrinofenIntent.ACTION_NUMBER_LOCATION_FIND");
				break;
			default:
				// Guards against a click arriving before groups has been loaded.
				if (groups == null) {
					return;
				}
				// The row id is an array position, so it always indexes a non-blank name.
				int index = v.getId();
				startAction(
								"com.brinofen.phone.intent.BrinofenIntent.ACTION_NUMBER_FIND_GROUP_DETAIL",
								"dataId", groups[index]);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_list);
		initViews();
		handleTitleDisplay(null, R.drawable.maintitle, getString(R.string.number_location_group),
						null, -1);
		populateGroups();
		doInitLocationByService();
	}

	@Override
	protected void onUpdateUI(Document doc) {
	}

}
