/*
 * Lets the user choose a circle's avatar from the built-in icons in AppConfig.menuIcons or from a
 * custom camera or gallery image, then sends the circle to the server. onCreate reads "circleInfo"
 * and a boolean "mode" extra: true gives mode 3 (create), otherwise mode 4 (edit), which may fetch
 * a stored custom photo through BitmapLoader and receive it in onImageLoaded. The grid is a list
 * of NamedDataRecord whose name3 is "1".."n" for built-in icons, "0" for a custom photo and "1000"
 * for the add slot, and the enabled record marks the choice. Camera captures go through the crop
 * intent and return on the gallery request code, so both image paths end in the same branch of
 * onActivityResult. The title confirm action reads the enabled record and calls ServerRequests.
 */
package com.brinofen.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.brinofen.phone.PhoneApplication;
import com.brinofen.phone.R;
import com.brinofen.phone.views.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppConfig;
import unnamed.AppStorageUtils;
import unnamed.BitmapLoader;
import unnamed.BitmapUtil2;
import unnamed.CircleCallback;
import unnamed.ContactInfo;
import unnamed.DateFormatter;
import unnamed.Document;
import unnamed.ImageGridAdapter;
import unnamed.Logger;
import unnamed.NamedDataRecord;
import unnamed.NetworkUtils;
import unnamed.ServerRequests;
import unnamed.StringUtils;

public class CreateCircleStepThreeActivity extends BaseActivity implements
	AdapterView.OnItemClickListener, CircleCallback
{	
	/**
	 * Request code for both the gallery pick and the crop that follows a camera capture; both
	 * return the cropped bitmap in the "data" extra.
	 */
	private static final int GET_GALLERY_IMAGE_CODE = 3021;

	/**
	 * Used only for the raw camera capture, whose result carries no bitmap.
	 */
	private static final int GET_CAMERA_IMAGE_CODE = 3023;

	// 3：新建，4：更改
	private int mode = 0;

	/**
	 * Created only in edit mode when the circle has a custom avatar but no local photo bytes; it
	 * reports back through onImageLoaded.
	 */
	private BitmapLoader presenter;
	
	/**
	 * Grid records: menuIcons.length + 1 entries, or one more once a custom image slot exists.
	 */
	private ArrayList items;
	
	private ImageGridAdapter adapter;
	
	private ContactInfo circleInfo;
	
	/**
	 * Kept across the camera round trip, because the capture result gives no data and the file
	 * must be read back in handleCapturedFile.
	 */
	private File photoFile = null;
	
	/**
	 * Set only in create mode from the previous step, and forwarded to the server as "1" or "0".
	 */
	private boolean checked;
	
	/**
	 * The record that a picked or cropped image is written into, and the one read on confirm.
	 */
	private NamedDataRecord selectedItem;
	
	/**
	 * Requests a 1:1 crop scaled to 320x320 and returned inline ("return-data"), which
	 * onActivityResult reads as the "data" parcelable.
	 */
	private Intent createCropIntent(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		return intent;
	}
	
	/**
	 * Adds the same crop extras to a content pick, so gallery images come back in the same form as
	 * cropped camera images.
	 */
	private Intent createPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		return intent;
	}
	
	/**
	 * name3 is a 1-based index into AppConfig.menuIcons. With 8 icons, "1" to "8" pass, while
	 * "0", "1000" and non-numeric text return false.
	 */
	private boolean isValidIndex(String name3) {
		try {
			int index = Integer.valueOf(name3);
			if (index < 1 || index > AppConfig.menuIcons.length) {
				return false;
			}
		} catch (Exception e) {
			Logger.error(e.toString());
			return false;
		}
		return true;
	}
	
	/**
	 * The camera writes the full image to the given file URI instead of returning it in the
	 * result.
	 */
	private Intent createCaptureIntent(File photo) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		return intent;
	}
	
	@Override
	public void onError(String errDesp, Exception error) {
		super.onError(errDesp, error);
	}
	
	/**
	 * The loader keys bitmaps by the circle's email address; the bitmap is stored on circleInfo as
	 * bytes before the grid is updated.
	 */
	@Override
	public void onImageLoaded() {
		// 更新群的显示头像
		if (presenter != null && circleInfo != null && presenter.getBitmap(circleInfo.getEmailAddress()) != null) {
			circleInfo.setPhotoData(BitmapUtil2.bitmapToBytes(presenter.getBitmap(circleInfo.getEmailAddress())));
		}
		
		// Only when the grid still has its initial size, i.e. no custom slot yet: with 8 icons and
		// 9 items, index 8 turns from the add slot into the custom photo "0" and a new "1000" slot
		// makes the size 10.
		if (selectedItem != null && selectedItem.isEnabled() && circleInfo != null && circleInfo.getPhotoData() != null
				&& items != null && items.size() == AppConfig.menuIcons.length + 1) {
			// 将最后一个位置变为自定义头像，并追加新的添加位置
			clearSelection();
			selectedItem = ((NamedDataRecord) items.get(AppConfig.menuIcons.length));
			selectedItem.setEnabled(true);
			selectedItem.setName3("0");
			selectedItem.setData(circleInfo.getPhotoData());

			NamedDataRecord imageInfo = new NamedDataRecord();
			imageInfo.setEnabled(false);
			imageInfo.setData((byte[]) null);
			imageInfo.setName3("1000");
			items.add(imageInfo);
		}	

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.createcirclestepthree_activity_layout);

		Intent intent = getIntent();

		if (intent == null) {
			finish();
		} else {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				try {
					circleInfo = (ContactInfo) extras.getSerializable("circleInfo");
					// If the extra is absent and circleInfo is null, mode stays 0 and the grid is
					// built with no selection and no title.
					if (extras.getBoolean("mode", false)) {
						mode = 3;
						checked = extras.getBoolean("checked");
					} else if (circleInfo != null) {
						mode = 4;
						
						// 自定义头像且本地没有图片数据时，去云端获取头像
						if (circleInfo != null && circleInfo.getCompany().equals("0") && circleInfo.getPhotoData() == null) {
							presenter = new BitmapLoader(this, this);
							presenter.loadBitmap(circleInfo);
						}
					}
				} catch (Exception e) {
					// A bad extra is only logged; the grid is still built below.
					Logger.error(e.toString());
				}
				
				setupGrid();
			} else {
				finish();
			}
		}
	}
	
	/**
	 * Handles the picker dialog: position 0 takes a photo, position 1 picks from the gallery, and
	 * both are refused without mounted external storage.
	 */
	@Override
	protected void handleOnClickItemEvent(AdapterView parent, View view,
			int position, long id) {
		super.handleOnClickItemEvent(parent, view, position, id);
		if (!AppStorageUtils.isExternalStorageMounted()) {
			showToast(getString(R.string.prc_no_sdcard));
			return;
		}
		
		switch (position) {
		case 0:
			launchCamera();
			break;
		case 1:
			launchGallery();
			break;
		}
	}

	@Override
	protected void onActivityResult(int request, int result, Intent data) {
		// Cancelled results are ignored, as is a crop or gallery result with no intent to read the
		// bitmap from.
		if (result != RESULT_OK || (request == GET_GALLERY_IMAGE_CODE && data == null)) {
			return;
		}
		
		switch (request) {


		case GET_GALLERY_IMAGE_CODE:
			Bitmap roundedIcon = (Bitmap) data.getParcelableExtra("data");
			if (roundedIcon == null) {
				showToast(R.string.set_icon_error);
				return;
			}
			
			// selectedItem is the record chosen in onItemClick before the picker opened; all
			// others are disabled so it alone shows as chosen.
			clearSelection();

			selectedItem.setData(BitmapUtil2.bitmapToBytes(roundedIcon));
			selectedItem.setEnabled(true);
			selectedItem.setName3("0");

			// Adds a fresh add slot only the first time a custom image replaces the original add
			// slot.
			if (items != null && items.size() == AppConfig.menuIcons.length + 1) {
				NamedDataRecord imageInfo = new NamedDataRecord();
				imageInfo.setEnabled(false);
				imageInfo.setData((byte[]) null);
				imageInfo.setName3("1000");
				items.add(imageInfo);
			}
			
			// 刷新显示
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			
			break;
		case GET_CAMERA_IMAGE_CODE:
			handleCapturedFile(photoFile);
			break;
		}
	}
	
	/**
	 * Returns the first enabled record, or null when none is enabled.
	 */
	private NamedDataRecord findSelectedItem() {
		NamedDataRecord checkItem = null;
		if (items != null) {
			Iterator iterator = items.iterator();
			while (iterator.hasNext()) {
				checkItem = (NamedDataRecord) iterator.next();
				if (checkItem.isEnabled()) {
					return checkItem;
				}
			}
		}
		return null;
	}
	
	/**
	 * Action 1 goes back; action 2 confirms and needs a proxy connection before any request is
	 * sent.
	 */
	@Override
	protected void handleTitleAction(int actionType) {
		if (actionType == 1) {
			finish();
		} else if (actionType == 2) {
			if (!NetworkUtils.isProxyConnected()) {
				showToast(getString(R.string.network_error_request));
			} else {
				selectedItem = findSelectedItem();

				if (mode == 3) {
					Intent intent = getIntent();
					// The previous step hands the member lists over through application extras;
					// they are removed right after reading.
					List simpleContacts = (List) PhoneApplication.getInstance().getExtra("circle_simple_contact_lsit");
					PhoneApplication.getInstance().removeExtra("circle_simple_contact_lsit");

					ArrayList members = (ArrayList) PhoneApplication.getInstance().getExtra("circle_member_list");
					PhoneApplication.getInstance().removeExtra("circle_member_list");

					// This local reads a fresh circleInfo from the intent and hides the field of
					// the same name.
					ContactInfo circleInfo = (ContactInfo) intent.getSerializableExtra("circleInfo");
					if (circleInfo != null) {
						// Company stores the chosen icon index, or "0" for a custom photo,
						// matching how initItems reads it back.
						circleInfo.setCompany(selectedItem.getName3());
						circleInfo.setGroupId(StringUtils.generateId());
						circleInfo.setPhoneNumber("3");
						circleInfo.setPhotoData(selectedItem.getData2());
						circleInfo.setEmailAddress(AppConfig.getUserInfo().getUserId() + DateFormatter.getTimestamp());
					}
					
					ServerRequests.getInstance().addCircleMembers(this, circleInfo, members, simpleContacts, checked ? "1" : "0");
				} else if (mode == 4 && circleInfo != null) {
					circleInfo.setCompany(selectedItem.getName3());
					circleInfo.setPhotoData(selectedItem.getData2());
					circleInfo.setPhoneNumber("3");
					circleInfo.setEmailAddress(AppConfig.getUserInfo().getUserId() + DateFormatter.getTimestamp());
					ServerRequests.getInstance().requestCircleInfo(this, circleInfo);
				}
			}
		}
	}
	
	@Override
	protected void onUpdateUI(Document document) {
		// "700001" ends this step with RESULT_FIRST_USER so the calling step can close too;
		// "700005" shows an error and finishes.
		if ("700001".equals(document.getName())) {
			setResult(Activity.RESULT_FIRST_USER);
			finish();
		} else if ("700005".equals(document.getName())) {
			showToast(R.string.contact_error_type);
			finish();
		}
	}

	private void launchGallery() {
		try {
			startActivityForResult(createPickIntent(), GET_GALLERY_IMAGE_CODE);
		} catch (Exception e) {
			Logger.warn(e.toString());
		}
	}
	
	private void launchCamera() {
		try {
			File cameraDir = new File(AppStorageUtils.dcimDir);
			// mkdirs returns false when the directory already exists; its files are then deleted
			// so it holds only the new capture.
			if (!cameraDir.mkdirs()) {
				File[] files = cameraDir.listFiles();
				for (int i = 0; i < files.length; i++) {
					files[i].delete();
				}
			}

			photoFile = new File(cameraDir, createImageFileName());
			startActivityForResult(createCaptureIntent(photoFile), GET_CAMERA_IMAGE_CODE);
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}

	// 生成图片文件名
	private String createImageFileName() {
		return DateFormatter.getTimestamp() + ".jpg";
	}

	/**
	 * Registers the new photo with the media scanner, then crops it under the gallery request code
	 * so the result reuses that branch.
	 */
	private void handleCapturedFile(File photoFile) {
		try {
			MediaScannerConnection.scanFile(this,
					new String[] { photoFile.getAbsolutePath() }, 
					new String[] { null }, 
					null);
			startActivityForResult(createCropIntent(Uri.fromFile(photoFile)), GET_GALLERY_IMAGE_CODE);
		} catch (Exception e) {
			Logger.warn(e.toString());
		}
	}

	private void setupGrid() {
		MyGridView gridView = (MyGridView) findViewById(R.id.create_circle_grid);
		gridView.setOnItemClickListener(this);

		// The list must be filled before the adapter is created with it.
		initItems();

		adapter = new ImageGridAdapter(this, items);
		gridView.setAdapter(adapter);
		if (mode == 3) {
			this.handleTitleDisplay(null, R.drawable.back_btn, getString(R.string.set_icon_title), getString(R.string.prc_create_group), R.drawable.btn_selector);
			findViewById(R.id.create_by_phone).requestFocus();
		} else if (mode == 4) {
			this.handleTitleDisplay(null, R.drawable.back_btn, getString(R.string.set_icon_title), getString(R.string.menu_modify), R.drawable.btn_selector);
			// In edit mode the create_by_phone view is hidden; create mode gives it focus instead.
			findViewById(R.id.create_by_phone).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds records named "1".."n" followed by one "1000" add slot, e.g. 8 icons give
	 * "1".."8","1000"; then enables the record matching the mode.
	 */
	private void initItems() {
		if (items == null) {
			items = new ArrayList();
		}
		
		for (int i = 1; i <= AppConfig.menuIcons.length + 1; i++) {
			NamedDataRecord imageInfo = new NamedDataRecord();
			imageInfo.setEnabled(false);
			imageInfo.setData((byte[]) null);
			if (i > AppConfig.menuIcons.length) {
				imageInfo.setName3("1000");
			} else {
				imageInfo.setName3(i + "");
			}
			
			items.add(imageInfo);
		}
		
		if (mode == 3) {	// 新建
			selectedItem = ((NamedDataRecord) items.get(0));
			selectedItem.setEnabled(true);
			selectedItem.setName3("1");
		} else if (mode == 4) {		// 更改
			String name3 = "1";
			if (circleInfo != null) {
				// In edit mode the stored company value picks the starting selection; a null
				// circleInfo keeps the default "1".
				name3 = circleInfo.getCompany();
			}
			
			// 选择的是系统头像
			if (isValidIndex(name3)) {
				// A 1-based index maps to list position index - 1, so "3" selects items[2].
				selectedItem = ((NamedDataRecord) items.get(Integer.valueOf(name3).intValue() - 1));
				selectedItem.setEnabled(true);
				selectedItem.setName3(name3);
				return;
			}
			
			// 选择的是自定义头像
			if ("0".equals(name3)) {
				// circleInfo is non-null here, since name3 could only be "0" after reading it from
				// circleInfo.
				if (circleInfo.getPhotoData() != null) {
					NamedDataRecord imageInfo = new NamedDataRecord();
					imageInfo.setEnabled(false);
					imageInfo.setData((byte[]) null);
					imageInfo.setName3("1000");
					items.add(imageInfo);
					
					// Turns the original add slot at index n into the custom photo record, after a
					// new add slot was appended behind it.
					selectedItem = ((NamedDataRecord) items.get(AppConfig.menuIcons.length));
					selectedItem.setEnabled(true);
					selectedItem.setName3("0");
					selectedItem.setData(circleInfo.getPhotoData());
				} else {
					selectedItem = ((NamedDataRecord) items.get(0));
					selectedItem.setEnabled(true);
					selectedItem.setName3("1");
				}
			} else {
				selectedItem = ((NamedDataRecord) items.get(0));
				selectedItem.setEnabled(true);
				selectedItem.setName3("1");
			} 
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (adapter != null) {
			adapter.release();
			adapter = null;
		}
		
		if (items != null) {
			items.clear();
			items = null;
		}
		
		// The loader exists only in edit mode, so it is cleared only if it was created.
		if (presenter != null) {
			presenter.clearCache();
			presenter = null;
		}
	}

	/**
	 * A "0" record with a photo, or a built-in icon, becomes the selection at once; an empty "0"
	 * record or the add slot opens the picker.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		selectedItem = (NamedDataRecord) items.get(position);
		if (selectedItem != null) {
			if ("0".equals(selectedItem.getName3())) {
				if (selectedItem.getData2() == null) {
					showPickerDialog();
				} else {
					clearSelection();
					selectedItem.setEnabled(true);
					adapter.notifyDataSetChanged();
				}
			} else if (isValidIndex(selectedItem.getName3())) {
				clearSelection();
				selectedItem.setEnabled(true);
				adapter.notifyDataSetChanged();
			} else {
				// 最后一个元素
				if ("1000".equals(selectedItem.getName3())) {
					// When a custom slot already exists (size n + 2), tapping the add slot targets
					// the custom record before it, e.g. with 8 icons position 9 targets items[8],
					// so a new image replaces the old one.
					if (items.size() == AppConfig.menuIcons.length + 2) {
						selectedItem = (NamedDataRecord) items.get(position - 1);
					}
				}
				
				showPickerDialog();
			}
		}
	}

	private void showPickerDialog() {
		showListSelectedDialog(2131427522, getResources().getStringArray(R.array.camera_selection));
	}
	
	/**
	 * Disables every record so that only the one enabled next shows as chosen.
	 */
	private void clearSelection() {
		if (items != null) {
			NamedDataRecord imageInfo = null;
			Iterator iterator = items.iterator();
			while (iterator.hasNext()) {
				imageInfo = (NamedDataRecord) iterator.next();
				imageInfo.setEnabled(false);
			}
		}
	}
}
