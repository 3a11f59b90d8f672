package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stand-in for the phone's media store (authority media), its audio only: the audio files on the phone's storage
 * (the external volume) or the system's (internal), found when asked, each a row with the columns that are asked for
 * (_id, _data, _display_name, title, _size, date_added; what only the file's tags tell, such as artist or duration,
 * stays empty).
 */
public class MediaStandIn extends ContentProvider {
	public static final String AUTHORITY = "media";
	private static final List<String> AUDIO = List.of("mp3", "ogg", "wav", "m4a", "aac", "amr", "mid", "flac");

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		File root = "internal".equals(uri.getPathSegments().get(0))
				? new File(Environment.getRootDirectory(), "media/audio") : Environment.getExternalStorageDirectory();
		String[] columns = projection != null ? projection : new String[]{"_id", "_data", "_display_name", "title", "_size", "date_added"};
		MatrixCursor cursor = new MatrixCursor(columns);
		List<File> files;
		try (Stream<Path> walk = root.isDirectory() ? Files.walk(root.toPath()) : Stream.empty()) {
			files = walk.map(Path::toFile).filter(f -> f.isFile() && AUDIO.contains(extension(f.getName()))).sorted().collect(Collectors.toList());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		for (int id = 1; id <= files.size(); id++) {
			File file = files.get(id - 1);
			Object[] row = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				switch (columns[i]) {
					case "_id": row[i] = id; break;
					case "_data": row[i] = file.getAbsolutePath(); break;
					case "_display_name": row[i] = file.getName(); break;
					case "title": row[i] = file.getName().replaceFirst("\\.[^.]*$", ""); break;
					case "_size": row[i] = file.length(); break;
					case "date_added": row[i] = file.lastModified() / 1000; break;
					default: row[i] = null;
				}
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	private static String extension(String name) {
		return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
