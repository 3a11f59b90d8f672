package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.brinofen.phone.PhoneApplication;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers: conversions between bytes, drawables and bitmaps, scaling, rounded corners,
 * contact photos and the call-log type icons.
 */
public final class BitmapUtil2 {

	/** loadScaledFile: keep the aspect ratio and fit within the given size. */
	public static final int MODE_MAX = 1;

	private BitmapUtil2() {
	}

	public static byte[] bitmapToBytes(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public static Bitmap decodeBytes(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public static Drawable toDrawable(byte[] data) {
		Bitmap bitmap = decodeBytes(data);
		return bitmap == null ? null : new BitmapDrawable(PhoneApplication.getInstance().getResources(), bitmap);
	}

	public static Drawable bytesToDrawable(byte[] data) {
		return toDrawable(data);
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	public static byte[] drawableToBytes(Drawable drawable) {
		return bitmapToBytes(drawableToBitmap(drawable));
	}

	public static Bitmap scale(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, float width, float height) {
		return scale(bitmap, (int) width, (int) height);
	}

	/** A copy of the bitmap with corners rounded by the radius (pixels). */
	public static Bitmap roundCorners(Bitmap bitmap, float radius) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** roundCorners, then the source bitmap is recycled. */
	public static Bitmap roundCornersRecycling(Bitmap bitmap, float radius) {
		Bitmap output = roundCorners(bitmap, radius);
		if (bitmap != null && output != bitmap) {
			bitmap.recycle();
		}
		return output;
	}

	/** The file decoded at about the given size (sampled down, aspect ratio kept). */
	public static Bitmap loadScaledFile(String path, int width, int height, int mode) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** The drawable resource decoded at about the given size. */
	public static Bitmap loadScaledFile(int resId, int width, int height, int mode) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(PhoneApplication.getInstance().getResources(), resId, options);
		options.inSampleSize = sampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(PhoneApplication.getInstance().getResources(), resId, options);
	}

	private static int sampleSize(BitmapFactory.Options options, int width, int height) {
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		return sample;
	}

	/** The contact's photo for the number, or null when the contact has none. */
	public static Bitmap loadBitmap(long photoId, String phoneNumber) {
		if (photoId <= 0 || phoneNumber == null) {
			return null;
		}
		return ContactDao.getInstance().getContactPhotoByNumber(phoneNumber);
	}

	/** The small icon of the call type: incoming, outgoing or missed. */
	public static Bitmap callLogIcon(CallLogEntry entry) {
		String name;
		switch (entry.getCallType()) {
		case 1:
			name = "icon_call_log_incoming_samll";
			break;
		case 3:
			name = "icon_call_log_missed_small";
			break;
		default:
			name = "icon_call_log_call_small";
			break;
		}
		return PhoneApplication.getInstance().getBitmap(name);
	}
}
