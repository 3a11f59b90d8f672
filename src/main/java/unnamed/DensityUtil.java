package unnamed;

import android.content.Context;

/**
 * Conversions between density-independent pixels and screen pixels.
 */
public final class DensityUtil {

	private DensityUtil() {
	}

	public static int dipToPx(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}

	public static int dip2px(Context context, float dip) {
		return dipToPx(context, dip);
	}

	public static int dpToPx(Context context, float dip) {
		return dipToPx(context, dip);
	}

	public static int pxToDip(Context context, float px) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);
	}

	/** The screen width in pixels times the factor. */
	public static int scaledWidth(Context context, float factor) {
		return (int) (context.getResources().getDisplayMetrics().widthPixels * factor);
	}

	public static int screenWidth(Context context, float factor) {
		return scaledWidth(context, factor);
	}
}
