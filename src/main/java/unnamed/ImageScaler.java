/*
 * Works out how to shrink a bitmap into a target box. calcSampleSize picks an integer decode
 * sample size, decodeScaledFile decodes a file with it, and scaleBitmap draws from calcSourceRect
 * into calcDestRect. FIT keeps the whole image inside the box at its own aspect ratio. CROP fills
 * the box by cutting equally from both ends of the side that is too long.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class ImageScaler
{
	public ImageScaler()
    {
    }
	
	/**
	 * The ratio is taken along the side that limits the fit, using integer division. For example,
	 * FIT with 2000x1000 into 480x600 has ratio 2 > 0.8, so it gives 2000/480 = 4; CROP gives
	 * 1000/600 = 1. Images smaller than the box give 0, which BitmapFactory treats as 1.
	 */
	public static int calcSampleSize(int nOW, int nOH, int nTT, int nTH, ScaleMode scalemode)
	{
		int nOriginSize;
		if(scalemode == ScaleMode.FIT)
        {
            float f = (float)nOW / (float)nOH;
            if(f > (float)nTT / (float)nTH)
                nOriginSize = nOW / nTT;
            else
                nOriginSize = nOH / nTH;
        } else
        {
        	float f = (float)nOW / (float)nOH;
            if(f > (float)nTT / (float)nTH)
            	nOriginSize = nOH / nTH;
            else
            	nOriginSize = nOW / nTT;
        }
		
		return nOriginSize;
	}
	
	public static Bitmap scaleBitmap(Bitmap bitmap, int nTW, int nTH, ScaleMode scalemode)
    {
        Rect rect1 = calcSourceRect(bitmap.getWidth(), bitmap.getHeight(), nTW, nTH, scalemode);
        Rect rect2 = calcDestRect(bitmap.getWidth(), bitmap.getHeight(), nTW, nTH, scalemode);
        // The output bitmap has the size of the destination rectangle, so under FIT one side can
        // be smaller than requested.
        Bitmap bitmap1 = Bitmap.createBitmap(rect2.width(), rect2.height(), android.graphics.Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap1);
        Paint paint = new Paint(2);
        canvas.drawBitmap(bitmap, rect1, rect2, paint);
        return bitmap1;
    }
	
    public static Bitmap decodeScaledFile(String s, int i, int j, ScaleMode scalemode)
    {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first pass reads only outWidth and outHeight so the sample size can be computed
        // before the real decode.
        BitmapFactory.decodeFile(s, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = calcSampleSize(options.outWidth, options.outHeight, i, j, scalemode);
        
        Bitmap bitmap = BitmapFactory.decodeFile(s, options);
        return bitmap;
    }

    public static Rect calcSourceRect(int i, int j, int nTW, int nTH, ScaleMode scalemode)
    {
        Rect rect;
        if(scalemode == ScaleMode.CROP)
        {
            float f = (float)nTW / (float)nTH;
            if((float)i / (float)j > f)
            {
                // For example, CROP of 1000x500 into 480x600 gives f = 0.8 and ratio 2 > 0.8, so
                // width 400 and offset 300, and the source rect is (300,0,700,500).
                int l = (int)((float)j * f);
                int xOffset = (i - l) / 2;
                rect = new Rect(xOffset, 0, xOffset + l, 0 + j);
            } else
            {
                int cropHeight = (int)((float)i / f);
                int yOffset = (j - cropHeight) / 2;
                rect = new Rect(0, yOffset, 0 + i, yOffset + cropHeight);
            }
        } else
        {
            rect = new Rect(0, 0, i, j);
        }
        return rect;
    }

    public static Rect calcDestRect(int nOW, int nOH, int nTW, int nTH, ScaleMode scalemode)
    {
        Rect rect;
        if(scalemode == ScaleMode.FIT)
        {
            float f = (float)nOW / (float)nOH;
            if(f > (float)nTW / (float)nTH)
            {
                // For example, FIT of 2000x1000 into 480x600 has ratio 2 > 0.8, so the destination
                // is (0,0,480,240).
                rect = new Rect(0, 0, nTW, (int)((float)nTW / f));
            } else
            {
                rect = new Rect(0, 0, (int)(f * (float)nTH), nTH);
            }
        }
        else
        {
        	// CROP always fills the full target, because the source rect already has the target's
        	// aspect ratio.
        	rect = new Rect(0, 0, nTW, nTH);        	
        }
        return rect;
    }
}
