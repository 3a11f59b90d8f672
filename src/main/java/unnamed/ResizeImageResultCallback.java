/*
 * Callback that receives a PduPart, persists it under the send controller's message and attaches
 * it. It then reports the result through SMSDetailListActivity.showAttachmentResult with the
 * picture type. A null part, or an MmsException while persisting or attaching, reports -1.
 */
package unnamed;

import com.brinofen.phone.R;

import android.content.ContentUris;
import android.net.Uri;

import com.brinofen.phone.activity.SMSDetailListActivity;
import com.brinofen.phone.mms.MmsException;
import com.brinofen.phone.mms.pdu.PduPart;
import com.brinofen.phone.mms.pdu.PduPersister;

/**
 * 功能:保存图片附件并显示结果
 */
public final class ResizeImageResultCallback implements PduPartListener {
	/**
	 * SMSDetailListActivity实例
	 */
	final SMSDetailListActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param sMSDetailListActivity
	 *            SMSDetailListActivity
	 */
	public ResizeImageResultCallback(final SMSDetailListActivity sMSDetailListActivity) {
		this.activity = sMSDetailListActivity;
	}

	@Override
	public void onPart(final PduPart part, final boolean hasAdd) {
		int result = -1;
		if (part == null) {
			SMSDetailListActivity.showAttachmentResult(activity, result, R.string.type_picture);
			return;
		}
		Uri uri = null;
		try {
			PduPersister persister = PduPersister.getPduPersister(activity);
			// The part is stored under the id parsed from the Uri that getMessageUri(true)
			// returns; a Uri ending in /42 stores it under message 42.
			uri = persister.persistPart(part, ContentUris.parseId(SMSDetailListActivity.getSendController(activity).getMessageUri(true)));
			// The result code from setAttachment, with type 1 and the new Uri, is what gets
			// reported below.
			result = SMSDetailListActivity.getSendController(activity).setAttachment(1, uri, hasAdd);
			AppLog.i("ResizeImageResultCallback: dataUri=" + uri);
		} catch (MmsException e) {
			result = -1;
		}

		SMSDetailListActivity.showAttachmentResult(activity, result, R.string.type_picture);

	}
}
