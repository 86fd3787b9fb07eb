package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the parts of a device that Robolectric, the app's host here, leaves out: the
 * decoder that knows a clip's length (read from each WAV file's header) and the system's audio
 * media store, which RingtoneManager asks for the type of an entry.
 */
public final class Device {
	private Device() {
	}

	/**
	 * Gives Robolectric's MediaPlayer the real length of each WAV file in the folder, so that it
	 * refuses any other file, and installs the media store.
	 */
	public static MediaStoreProvider install(File folder) throws IOException {
		File[] files = folder.listFiles();
		for (File file : files == null ? new File[0] : files) {
			try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
				if (in.length() < 44 || in.readInt() != 0x52494646) // "RIFF": a file it can't decode
					continue;
				in.seek(28);
				int bytesPerSecond = Integer.reverseBytes(in.readInt());
				int length = (int) ((file.length() - 44) * 1000 / bytesPerSecond);
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
						new ShadowMediaPlayer.MediaInfo(length, 0));
			}
		}
		return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	/** The media store: entries kept in memory, each typed by its file's name. */
	public static class MediaStoreProvider extends ContentProvider {
		private final List<ContentValues> rows = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			rows.add(new ContentValues(values));
			return ContentUris.withAppendedId(uri, rows.size());
		}

		@Override
		public String getType(Uri uri) {
			return URLConnection.guessContentTypeFromName(row(uri).getAsString(MediaStore.MediaColumns.DATA));
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			MatrixCursor.RowBuilder builder = cursor.newRow();
			for (String column : projection)
				builder.add(row(uri).get(column));
			return cursor;
		}

		private ContentValues row(Uri uri) {
			return rows.get((int) ContentUris.parseId(uri) - 1);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}
	}
}
