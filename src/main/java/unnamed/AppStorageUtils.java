package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;

import com.brinofen.phone.PhoneApplication;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppStorageUtils
{
	public static final String className;
	public static final String contactCacheFile;
	public static final String brinofenDir;
	public static final String saFile;
	public static final String cacheDir;
	public static final String bannerDir;
	public static final String dcimDir;
	public static final String phonebookDir;
	public static final String audioColumns[];
	static MediaPlayer player;
	private static Vibrator vibrator;

	private AppStorageUtils()
	{
	}

	public static String getYunAudioPath()
	{
		return (new StringBuilder(String.valueOf(getAppFilesDir()))).append("/yun.ogg").toString();
	}

	public static String readStreamToString(InputStream inputstream)
	{
		BufferedReader bufferedreader = null;
		try
		{
			StringBuilder stringbuilder = new StringBuilder();
			bufferedreader = new BufferedReader(new InputStreamReader(inputstream));
			String line;
			while((line = bufferedreader.readLine()) != null)
				stringbuilder.append(line.trim());
			return stringbuilder.toString().trim();
		}
		catch(IOException ioexception)
		{
			ioexception.printStackTrace();
			return null;
		}
		finally
		{
			if(bufferedreader != null)
				try
				{
					bufferedreader.close();
				}
				catch(IOException ioexception1)
				{
					ioexception1.printStackTrace();
				}
		}
	}

	public static String getServerAddress(boolean flag)
	{
		if(isExternalStorageMounted())
		{
			String s = readFileToString(saFile);
			if(s != null)
				return s;
		}
		String defaultAddress;
		if(flag)
			defaultAddress = "203.0.113.1:8888";
		else
			defaultAddress = "203.0.113.2:8789";
		return defaultAddress;
	}

	public static void writeStreamToFile(InputStream inputstream, String s) throws IOException
	{
		FileOutputStream fileoutputstream = null;
		try
		{
			File file = new File(s);
			if(file.exists())
				file.delete();
			file.createNewFile();
			fileoutputstream = new FileOutputStream(file);
			byte abyte0[] = new byte[1024];
			int i;
			while((i = inputstream.read(abyte0)) > -1)
			{
				if(i < abyte0.length)
				{
					byte abyte1[] = new byte[i];
					System.arraycopy(abyte0, 0, abyte1, 0, abyte1.length);
					fileoutputstream.write(abyte1);
				} else
				{
					fileoutputstream.write(abyte0);
				}
			}
		}
		catch(IOException ioexception)
		{
			Logger.e((new StringBuilder(String.valueOf(className))).append(" ").append(ioexception.toString()).toString());
			throw ioexception;
		}
		finally
		{
			if(inputstream != null)
				try
				{
					inputstream.close();
				}
				catch(IOException ioexception1)
				{
					ioexception1.printStackTrace();
				}
			if(fileoutputstream != null)
				try
				{
					fileoutputstream.close();
				}
				catch(IOException ioexception1)
				{
					ioexception1.printStackTrace();
				}
		}
	}

	public static void clearStaleFiles(String s)
	{
		// five days in milliseconds
		clearFilesOlderThan(s, 432000000L);
	}

	public static void clearFilesOlderThan(String s, long l)
	{
		File file = new File(s);
		if(!file.exists() || !file.isDirectory())
			return;
		File afile[] = file.listFiles();
		if(afile == null)
			return;
		long l1 = System.currentTimeMillis();
		for(File file1 : afile)
		{
			if(l1 - file1.lastModified() >= l)
			{
				file1.delete();
				Logger.info((new StringBuilder("[FileAccessor - clearCache]: ")).append(file1.getAbsolutePath()).toString());
			}
		}
	}

	public static void writeContactCache(List list, List contacts) throws IOException
	{
		try
		{
			StringBuffer stringbuffer = new StringBuffer();
			stringbuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\r\n");
			stringbuffer.append("<root>\r\n");
			if(list != null)
			{
				stringbuffer.append("\t<group>\r\n");
				for(GroupInfo groupinfo : (List<GroupInfo>)list)
				{
					String s = StringUtils.hash(ContactRequestBuilder.buildGroupEntry(groupinfo));
					stringbuffer.append((new StringBuilder("\t\t<entry id=\"")).append(groupinfo.getId()).append("\" cgid=\"").append(groupinfo.getCgid()).append("\">").append(s).append("</entry>\r\n").toString());
				}
				stringbuffer.append("\t</group>\r\n");
			}
			if(contacts != null)
			{
				stringbuffer.append("\t<contact>\r\n");
				for(Contact2 contact : (List<Contact2>)contacts)
				{
					String s = StringUtils.hash(ContactRequestBuilder.buildContactEntry(contact));
					stringbuffer.append((new StringBuilder("\t\t<entry id=\"")).append(contact.getId()).append("\" ccid=\"").append(contact.getCcid()).append("\">").append(s).append("</entry>\r\n").toString());
				}
				stringbuffer.append("\t</contact>\r\n");
			}
			stringbuffer.append("</root>");
			writeStreamToFile(new ByteArrayInputStream(stringbuffer.toString().getBytes()), contactCacheFile);
		}
		catch(Exception exception)
		{
			Logger.e((new StringBuilder(String.valueOf(className))).append(" ").append(exception.getMessage()).toString());
			throw new IOException(exception.getMessage());
		}
		finally
		{
			if(contacts != null)
				contacts.clear();
			if(list != null)
				list.clear();
		}
	}

	public static void saveBitmapToFile(byte abyte0[], String s)
	{
		Logger.trace("saveByteToFile");
		if(abyte0 == null || s == null)
			return;
		try
		{
			if(s.length() > 0)
			{
				Bitmap bitmap = BitmapFactory.decodeByteArray(abyte0, 0, abyte0.length, null);
				File file = new File(s);
				FileOutputStream fileoutputstream = null;
				try
				{
					fileoutputstream = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileoutputstream);
				}
				catch(IOException ioexception)
				{
					Logger.info(ioexception.getMessage());
				}
				finally
				{
					if(fileoutputstream != null)
					{
						fileoutputstream.flush();
						fileoutputstream.close();
					}
					if(bitmap != null)
						bitmap.recycle();
				}
			}
		}
		catch(Exception exception)
		{
			Logger.e(exception.toString());
		}
	}

	public static void saveBitmapToDir(byte abyte0[], String s, String photoName)
	{
		if(abyte0 == null || photoName == null)
			return;
		String fileName = (new StringBuilder("/")).append(StringUtils.toFileName(photoName)).toString();
		try
		{
			if(fileName.length() > 0)
			{
				Bitmap bitmap = BitmapFactory.decodeByteArray(abyte0, 0, abyte0.length, null);
				File file = new File(s);
				if(!file.exists())
					file.mkdirs();
				File file1 = new File(s, fileName);
				FileOutputStream fileoutputstream = null;
				try
				{
					fileoutputstream = new FileOutputStream(file1);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileoutputstream);
				}
				catch(IOException ioexception)
				{
					Logger.info(ioexception.getMessage());
				}
				finally
				{
					if(fileoutputstream != null)
					{
						fileoutputstream.flush();
						fileoutputstream.close();
					}
					if(bitmap != null)
						bitmap.recycle();
				}
			}
		}
		catch(Exception exception)
		{
			Logger.e(exception.toString());
		}
	}

	public static boolean ensureYunAudio(Context context)
	{
		boolean flag;
		File file = new File(getYunAudioPath());
		if(!file.exists())
		{
			try
			{
				flag = copyAssetToFile(context, "yun_audio.ogg", file.getName());
			}
			catch(IOException ioexception)
			{
				ioexception.printStackTrace();
				flag = false;
			}
		} else
		{
			flag = true;
		}
		return flag;
	}

	private static boolean copyAssetToFile(Context context, String s, String fileName) throws IOException
	{
		byte abyte0[] = new byte[1024];
		BufferedInputStream bufferedinputstream = null;
		FileOutputStream fileoutputstream = null;
		boolean flag;
		try
		{
			fileoutputstream = context.openFileOutput(fileName, 1);
			InputStream inputstream = context.getAssets().open(s);
			if(inputstream != null)
			{
				bufferedinputstream = new BufferedInputStream(inputstream);
				int i;
				while((i = bufferedinputstream.read(abyte0)) != -1)
					fileoutputstream.write(abyte0, 0, i);
				flag = true;
			} else
			{
				flag = false;
			}
		}
		catch(FileNotFoundException filenotfoundexception)
		{
			filenotfoundexception.printStackTrace();
			return false;
		}
		catch(IOException ioexception)
		{
			ioexception.printStackTrace();
			return false;
		}
		finally
		{
			if(bufferedinputstream != null)
				bufferedinputstream.close();
			if(fileoutputstream != null)
				fileoutputstream.close();
		}
		return flag;
	}

	public static String readFileToString(String s)
	{
		BufferedReader bufferedreader = null;
		try
		{
			File file = new File(s);
			if(!file.exists())
				return null;
			StringBuilder stringbuilder = new StringBuilder();
			bufferedreader = new BufferedReader(new FileReader(file));
			String line;
			while((line = bufferedreader.readLine()) != null)
				stringbuilder.append(line.trim());
			return stringbuilder.toString().trim();
		}
		catch(IOException ioexception)
		{
			ioexception.printStackTrace();
			return null;
		}
		finally
		{
			if(bufferedreader != null)
				try
				{
					bufferedreader.close();
				}
				catch(IOException ioexception1)
				{
					ioexception1.printStackTrace();
				}
		}
	}

	public static boolean isExternalStorageMounted()
	{
		return Environment.getExternalStorageState().equals("mounted");
	}

	public static String getAppFilesDir()
	{
		return PhoneApplication.getInstance().getFilesDir().getAbsolutePath();
	}

	public static boolean fileExists(String s)
	{
		return (new File(s)).exists();
	}

	public static String getExternalStoragePath()
	{
		if(isExternalStorageMounted())
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		else
			return null;
	}

	public static String getFileNameWithoutExtension(String s)
	{
		if(s == null)
			return null;
		s = (new File(s)).getName();
		if(s != null && s.indexOf(".") > 0)
			s = s.substring(0, s.indexOf("."));
		Logger.e((new StringBuilder("name = ")).append(s).toString());
		return s;
	}

	public static void playAudioFile(String s)
	{
		if(s != null)
		{
			int i = ((AudioManager)PhoneApplication.getInstance().getSystemService("audio")).getStreamVolume(2);
			if(i > 0)
				try
				{
					if(player == null)
					{
						player = new MediaPlayer();
						player.setOnPreparedListener(new StartOnPreparedListener());
						player.setOnCompletionListener(new ReleasePlayerListener());
						player.setScreenOnWhilePlaying(true);
						player.setVolume(i, i);
					} else
					{
						player.reset();
					}
					player.setDataSource(s);
					player.prepare();
				}
				catch(Exception exception)
				{
					exception.printStackTrace();
				}
		}
	}

	public static boolean contactCacheExists()
	{
		return (new File(contactCacheFile)).exists();
	}

	public static List queryAudioFiles()
	{
		ContentResolver contentresolver = PhoneApplication.getInstance().getContentResolver();
		Uri uri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
		if(isExternalStorageMounted())
			uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		Cursor cursor = null;
		List list = null;
		try
		{
			cursor = contentresolver.query(uri, audioColumns, null, null, null);
			if(cursor != null && cursor.getCount() > 0)
			{
				list = new ArrayList();
				while(cursor.moveToNext())
				{
					ContentItem2 contentitem2 = new ContentItem2();
					contentitem2.setClassName(cursor.getString(cursor.getColumnIndexOrThrow("_display_name")));
					contentitem2.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("_data")));
					contentitem2.setThumbnail(cursor.getString(cursor.getColumnIndexOrThrow("date_added")));
					contentitem2.setDescription2(cursor.getString(cursor.getColumnIndexOrThrow("_size")));
					contentitem2.setVersion(cursor.getString(cursor.getColumnIndexOrThrow("composer")));
					contentitem2.setAuthor(cursor.getString(cursor.getColumnIndexOrThrow("artist")));
					contentitem2.setIcon(cursor.getString(cursor.getColumnIndexOrThrow("duration")));
					contentitem2.setPackageName(cursor.getString(cursor.getColumnIndexOrThrow("title")));
					contentitem2.setPriority(1);
					list.add(contentitem2);
				}
			} else
			{
				list = null;
			}
		}
		catch(Exception exception)
		{
			Logger.e(exception.toString());
		}
		finally
		{
			if(cursor != null)
				cursor.close();
		}
		return list;
	}

	public static HashMap readContactCache() throws IOException, BaseAppException
	{
		return (HashMap)PacketHandlerFactory.getInstance().getHandler(8).parse(new FileInputStream(new File(contactCacheFile))).getData();
	}

	public static String getSmsRingtone()
	{
		return getSmsTonePath();
	}

	public static List getRingtones()
	{
		return queryAudioFiles();
	}

	public static String getRingtoneName(String path)
	{
		return getFileNameWithoutExtension(path);
	}

	public static String getSmsTonePath()
	{
		String s = AppConfig.getConfig("Sms-Tone");
		if(s == null || s.equals("") || !fileExists(s))
			s = null;
		return s;
	}

	public static void clearLocalCache()
	{
		try
		{
			if(isExternalStorageMounted())
			{
				File file = new File(cacheDir);
				if(file.exists())
				{
					clearStaleFiles(file.getAbsolutePath());
					flushDatabase();
				}
			}
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}

	public static void stopAudio()
	{
		if(player != null && player.isPlaying())
			player.stop();
		if(player != null)
		{
			player.release();
			player = null;
		}
	}

	public static void vibrate()
	{
		if(vibrator == null)
			vibrator = (Vibrator)PhoneApplication.getInstance().getSystemService("vibrator");
		long al[] = new long[4];
		al[0] = 100L;
		al[1] = 300L;
		al[2] = 100L;
		al[3] = 0L;
		vibrator.vibrate(al, -1);
	}

	public static File getTempPhotoFile()
	{
		File file = new File(phonebookDir, "temp.jpg");
		if(!file.getParentFile().exists() && !file.getParentFile().mkdirs())
		{
			Logger.e("dbg", "SD\u5361\u4e0d\u5B58\u5728");
			file = null;
		}
		return file;
	}

	private static void createDirectories()
	{
		File file = new File(brinofenDir);
		if(!file.exists())
			file.mkdir();
		file = new File(cacheDir);
		if(!file.exists())
			file.mkdir();
		file = new File(bannerDir);
		if(!file.exists())
			file.mkdir();
	}

	private static void flushDatabase() throws SQLException
	{
		AccountDataDao.getInstance().flush();
	}

	static 
	{
		className = AppStorageUtils.class.getName();
		contactCacheFile = (new StringBuilder(String.valueOf(getAppFilesDir()))).append("/x_contact_cache.xml").toString();
		brinofenDir = (new StringBuilder(String.valueOf(getExternalStoragePath()))).append("/AppData").toString();
		saFile = (new StringBuilder(String.valueOf(brinofenDir))).append("/sa.txt").toString();
		cacheDir = (new StringBuilder(String.valueOf(brinofenDir))).append("/cache").toString();
		bannerDir = (new StringBuilder(String.valueOf(brinofenDir))).append("/banner").toString();
		dcimDir = (new StringBuilder(String.valueOf(getExternalStoragePath()))).append("/DCIM/appdata").toString();
		phonebookDir = (new StringBuilder(String.valueOf(getExternalStoragePath()))).append("/AppData/.phonebook").toString();
		createDirectories();
		String as[] = new String[8];
		as[0] = "_display_name";
		as[1] = "_data";
		as[2] = "_size";
		as[3] = "date_added";
		as[4] = "composer";
		as[5] = "artist";
		as[6] = "duration";
		as[7] = "title";
		audioColumns = as;
		player = null;
		vibrator = null;
	}
}
