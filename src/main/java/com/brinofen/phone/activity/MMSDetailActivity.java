/*
 * Renders one multimedia message, passed in the intent extras, as a vertical list of views. Text
 * parts become linkified text views, and every other part becomes a tappable image. Non-text parts
 * are collected in attachments, and each image view's id is its index in that list. onClick uses
 * that id to map a tap back to the part, then opens the part through a content URI built from its
 * part id. Bitmaps scaled for image parts are kept in bitmaps so that onDestroy can recycle them.
 * onDestroy also clears each attachment and drops the view references.
 */
package com.brinofen.phone.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.brinofen.phone.R;

import unnamed.AppConfig;
import unnamed.BitmapUtil2;
import unnamed.Document;
import unnamed.MessageBuffer;
import unnamed.MessageGroup;
import unnamed.ShareContent;
import unnamed.SmsThreadManager;

public class MMSDetailActivity extends BaseActivity implements OnClickListener {
	private LinearLayout contentLayout;
	private TextView titleView;
	private TextView subjectView;
	private Button closeButton;

	/**
	 * One wrap-content layout object is shared by every child view added to the content layout.
	 */
	private LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
	/**
	 * Combined with a part's url to look up its part id. It stays 0 when no message is passed.
	 */
	private long mmsId = 0;
	/**
	 * Non-text parts in display order. An entry's index equals the id of its image view.
	 */
	private List attachments;
	private ArrayList bitmaps;

	/**
	 * Pixel bounds used by scaleBitmap.
	 */
	private int maxHeight = 500;
	private int maxWidth = 500;

	/**
	 * Resolves the part id for the attachment's url, then asks the system to view that part's URI
	 * with read permission granted. Any failure, including no app able to handle it, is only
	 * printed.
	 */
	private void openAttachment(ShareContent attachment) {
		try {
			long partId = SmsThreadManager.getInstance().getPartId(mmsId, attachment.getUrl());
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setData(SmsThreadManager.PART_URI.buildUpon().appendPath(partId + "").build());
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each side is clamped to its maximum, or reduced by one pixel if it is already within the
	 * bound. An 800x300 bitmap targets 500x299, and a 500x500 one targets 499x499. The source is
	 * recycled after scaling, so only the returned bitmap may be used afterwards.
	 */
	public Bitmap scaleBitmap(Bitmap bitmap) {
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		if (bitmapWidth > maxWidth) {
			bitmapWidth = maxWidth;
		} else {
			bitmapWidth -= 1;
		}
		if (bitmapHeight > maxHeight) {
			bitmapHeight = maxHeight;
		} else {
			bitmapHeight -= 1;
		}
		Bitmap tmp = BitmapUtil2.scaleBitmap(bitmap, bitmapWidth, bitmapHeight);
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
		return tmp;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mms_close_btn:
				finish();
				break;
			default:
				// Any other id is an index into attachments set in onCreate. A bad index, or a
				// list that was never built, only prints the exception.
				try {
					openAttachment((ShareContent) attachments.get(v.getId()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mms_detail);
		contentLayout = (LinearLayout) findViewById(R.id.mms_content);
		titleView = (TextView) findViewById(R.id.mms_title);
		subjectView = (TextView) findViewById(R.id.mms_subject);
		closeButton = (Button) findViewById(R.id.mms_close_btn);
		closeButton.setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		SmsThreadManager manager = SmsThreadManager.getInstance();
		// Without an mms extra, nothing is added to the content layout and the title is left
		// unset.
		Object obj = bundle.get("mms");
		if (obj != null) {
			try {
				// The whole build runs in one try block. An exception in any part stops the rest
				// from being added and keeps what is already shown.
				MessageGroup messages = (MessageGroup) bundle.get("mms");
				mmsId = messages.getId();
				titleView.setText(messages.getTitle());
				// The group's url is shown as the subject, and an empty or missing one hides the
				// subject row.
				String subject = messages.getUrl();
				if (subject != null && !subject.equals("")) {
					subjectView.setText("主题 : < " + subject + " >");
				} else {
					subjectView.setVisibility(View.GONE);
				}
				attachments = new ArrayList();
				// Walks every message in the group and every entry in each message, keeping the
				// order of the parts.
				for (Iterator mmsMessagesIt = messages.getItems().iterator(); mmsMessagesIt.hasNext();) {
					MessageBuffer mmsMessage = (MessageBuffer) mmsMessagesIt.next();
					for (Iterator mmsContentsIt = mmsMessage.getEntries().iterator(); mmsContentsIt
									.hasNext();) {
						ShareContent attachment = (ShareContent) mmsContentsIt.next();
						// Text parts are fetched by message id and url and shown inline. They are
						// not added to attachments, so they take no index.
						if (attachment.getTag().equals("text/plain")) {
							String text = manager.getTextPart(mmsId, attachment.getUrl());
							TextView view = new TextView(this);
							view.setText(text);
							view.setGravity(Gravity.LEFT);
							view.setTextSize(20f);
							view.setTextColor(getResources().getColor(R.color.text_black));

							// 识别电话号码、邮箱的连接
							view.setAutoLinkMask(Linkify.ALL);
							view.setMovementMethod(LinkMovementMethod.getInstance());
							contentLayout.addView(view, itemParams);
						} else {
							attachments.add(attachment);
							ImageView imageView = new ImageView(this);
							// The id is set after the add, so it equals this attachment's index,
							// which onClick relies on.
							imageView.setId(attachments.size() - 1);
							imageView.setOnClickListener(this);
							// "Image".toLowerCase() is "image", so tags such as image/jpeg match
							// here.
							if (attachment.getTag().startsWith("Image".toLowerCase())) {
								if (bitmaps == null) {
									bitmaps = new ArrayList();
								}
								Bitmap bitmap = manager.loadImage(manager.getPartId(mmsId,
												attachment.getUrl()) + "");
								Bitmap scaled = scaleBitmap(bitmap);
								imageView.setImageBitmap(scaled);
								// Tracked so that onDestroy can recycle it.
								bitmaps.add(scaled);
							} else if (attachment.getTag().startsWith("video")) {
								// Video and audio parts show a fixed icon from AppConfig instead
								// of loading the part.
								imageView.setImageBitmap(AppConfig.getBitmap("icon_video"));
							} else if (attachment.getTag().startsWith("audio")) {
								imageView.setImageBitmap(AppConfig.getBitmap("icon_audio"));
							} else {
								// Any other type is still loaded and scaled as an image.
								Bitmap bitmap = manager.loadImage(manager.getPartId(mmsId,
												attachment.getUrl()) + "");
								imageView.setImageBitmap(scaleBitmap(bitmap));
							}
							contentLayout.addView(imageView, itemParams);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Views are removed before the bitmaps they display are recycled further down.
		if (contentLayout != null) {
			contentLayout.removeAllViews();
			contentLayout = null;
		}
		if (attachments != null) {
			for (Iterator it = attachments.iterator(); it.hasNext();) {
				ShareContent attachment = (ShareContent) it.next();
				attachment.clear();
			}
			attachments.clear();
			attachments = null;
		}
		if (bitmaps != null) {
			for (Iterator it = bitmaps.iterator(); it.hasNext();) {
				Bitmap bitmap = (Bitmap) it.next();
				bitmap.recycle();
			}
			bitmaps.clear();
			bitmaps = null;
		}
		titleView = null;
		subjectView = null;
		closeButton = null;
		itemParams = null;
		super.onDestroy();
	}

	@Override
	protected void onUpdateUI(Document doc) {
	}
}
