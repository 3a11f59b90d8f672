/*
 * Collects an image's file path, MIME type, file name and pixel bounds from a content or file Uri
 * so its bytes can be read whole or scaled down. The constructor resolves the path and MIME type
 * first and derives the file name from the path. It then stores the context and uri, which
 * loadBounds needs to open the stream. getScaledBytes decodes the file at a reduced sample size,
 * scales it with ImageScaler and converts it with BitmapUtil2. getFileBytes converts the full
 * decoded file the same way.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.brinofen.phone.mms.ContentType;
import com.brinofen.phone.mms.model.ImageModel;
import com.brinofen.phone.mms.util.SqliteWrapper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ImageAttachment
{

    private final static ArrayList imageTypes;
    private final Context context;
    private final Uri uri;
    private String mimeType;
    private String fileName;
    private String filePath;
    private int width;
    private int height;
    private ScaleMode scaleMode;

    public ImageAttachment(Context context1, Uri uri1)
    {
        // Both arguments are required, since the scheme, content resolver and stream all come from
        // them.
        if (context1 == null || uri1 == null)
            throw new IllegalArgumentException();
        // Only the content and file schemes set filePath, and the file-name step below needs
        // filePath to be non-null.
        if (uri1.getScheme().equals("content"))
            loadContentInfo(context1, uri1);
        else if (uri1.getScheme().equals("file"))
            loadFileInfo(context1, uri1);
        // The file name is the text after the last slash, with spaces changed to underscores; for
        // example "/sdcard/My Pic.jpg" becomes "My_Pic.jpg".
        fileName = filePath.substring(1 + filePath.lastIndexOf('/'));
        fileName = fileName.replace(' ', '_');
        // These fields are assigned before loadBounds because it opens the stream through context
        // and uri.
        context = context1;
        uri = uri1;
        loadBounds();
    }

    private void loadFileInfo(Context context1, Uri uri1)
    {

        filePath = uri1.getPath();
        MimeTypeMap mimetypemap = MimeTypeMap.getSingleton();
        String fileExtens = MimeTypeMap.getFileExtensionFromUrl(filePath);
        // If MimeTypeMap yields no extension, the text after the last dot is used instead; a path
        // without a dot leaves the extension empty.
        if(android.text.TextUtils.isEmpty(fileExtens))
        {

            int nIndex = filePath.lastIndexOf('.');

            if(nIndex >= 0)
                fileExtens = filePath.substring(nIndex + 1);
        }

        // mimeType stays null when the extension is not known to MimeTypeMap.
        mimeType = mimetypemap.getMimeTypeFromExtension(fileExtens);
        
        
    }

    private void loadContentInfo(Context context1, Uri uri1)
    {
        Cursor cursor = SqliteWrapper.query(context1, context1.getContentResolver(), uri1, null, null, null, null);
        if (cursor == null)
            throw new IllegalArgumentException("Query on " + uri1 + " returns null result.");
        try
        {
            // Exactly one row is accepted; zero or several rows are rejected.
            if (cursor.getCount() != 1 || !cursor.moveToFirst())
                throw new IllegalArgumentException("Query on " + uri1 + " returns 0 or multiple rows.");
            String s;
            // For MMS part Uris the "fn" column is used as the path, or "_data" if it is empty,
            // and the MIME type comes from "ct". Other Uris use "_data" and "mime_type".
            if (ImageModel.isMmsUri(uri1))
            {
                s = cursor.getString(cursor.getColumnIndexOrThrow("fn"));
                if (TextUtils.isEmpty(s))
                {
                    s = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                }
                mimeType = cursor.getString(cursor.getColumnIndexOrThrow("ct"));
            } else
            {
                s = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                mimeType = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
            }
            filePath = s;
        }
        finally
        {
            // The cursor is closed even when a check above throws.
            cursor.close();
        }
    }

    private void loadBounds()
    {
        InputStream inputstream = null;
        try
        {
            inputstream = context.getContentResolver().openInputStream(uri);
            android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
            // Decoding bounds only reads the image size without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputstream, null, options);
            width = options.outWidth;
            height = options.outHeight;
            // Both branches choose FIT, so scaleMode is FIT whenever the stream opens, whichever
            // side is longer.
            if (width > height)
                scaleMode = ScaleMode.FIT;
            else
                scaleMode = ScaleMode.FIT;
        } catch (FileNotFoundException filenotfoundexception)
        {
            // bounds stay unset when the image cannot be opened
        } finally
        {
            if (inputstream != null)
            {
                try
                {
                    inputstream.close();
                } catch (IOException ioexception2)
                {
                }

            }

        }
    }

    public byte[] getFileBytes()
    {
    	try
    	{
    		Bitmap bitmap = null;
    		// Returns null when there is no path, when decoding fails, or when decoding runs out
    		// of memory.
    		if(filePath != null && (bitmap = BitmapFactory.decodeFile(filePath)) != null)
    			return BitmapUtil2.bitmapToBytes(bitmap);
    		else
    			return null;
    	} catch (OutOfMemoryError e)
    	{
    		e.printStackTrace();    		
    	}
		
    	return null;
    }
    public byte[] getScaledBytes()
    
    {
        long l = SystemClock.uptimeMillis();
        // The file is decoded with a sample size for a 480x600 box and then scaled exactly; CROP
        // swaps the target to 600x480.
        Bitmap bitmap = ImageScaler.decodeScaledFile(filePath, 480, 600, scaleMode);
        Bitmap bitmap2;
        if (scaleMode == ScaleMode.CROP)
            bitmap2 = ImageScaler.scaleBitmap(bitmap, 600, 480, scaleMode);
        else
            bitmap2 = ImageScaler.scaleBitmap(bitmap, 480, 600, scaleMode);
        // Memory is measured as row bytes times height of the intermediate bitmap, which is
        // recycled once scaling is done. For example, 480x600 at 4 bytes per pixel gives 1920*600
        // bytes, logged as 1125 kb.
        int decodedBytes = bitmap.getRowBytes() * bitmap.getHeight();
        bitmap.recycle();
        long l1 = SystemClock.uptimeMillis();
        StringBuilder stringbuilder = (new StringBuilder()).append("Time taken: ").append(l1 - l).append(" ms. Memory used for scaling: ")
                .append(decodedBytes / 1024).append(" kb.");
        AppLog.v(stringbuilder.toString());
        return BitmapUtil2.bitmapToBytes(bitmap2);
    }

    public String getMimeType()
    {
        return mimeType;
    }

    public String getFileName()
    {
        return fileName;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    static
    {
        // The image type list is loaded once when the class is initialised.
        imageTypes = ContentType.getImageTypes();
    }
}
