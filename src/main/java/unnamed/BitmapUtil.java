/*
 * Scales encoded image bytes to a fixed size and re-encodes them as PNG. The size defaults to 96
 * by 96.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class BitmapUtil
{
  public static byte[] resizeToPng(byte[] imageData)
  {
    return resizeToPng(imageData, 96, 96);
  }

  public static byte[] resizeToPng(byte[] imageData, int width, int height)
  {
    byte[] result;
    // Null or empty input returns null. Aspect ratio is not kept: a 200x100 image comes out as
    // 96x96. PNG is lossless, so the quality of 100 does not change the output.
    if ((imageData != null) && (imageData.length != 0))
    {
      Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(imageData, 0, imageData.length), width, height, true);
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
      result = outputStream.toByteArray();
    }
    else
    {
      result = null;
    }
    return result;
  }
}
