package com.zendevio.voicechanger;

import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Makes a recording the system's default ringtone, notification sound or alarm: the file is added
 * to the audio media store with the flag of its kind, and that entry becomes the default.
 */
public class ManagerSound {
	private final Context context;
	private final String path;

	public ManagerSound(Context context, String path) {
		this.context = context;
		this.path = path;
	}

	public void SetSoundRingtone() {
		setSound(MediaStore.Audio.AudioColumns.IS_RINGTONE, RingtoneManager.TYPE_RINGTONE);
	}

	public void SetSoundNotification() {
		setSound(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, RingtoneManager.TYPE_NOTIFICATION);
	}

	public void SetSoundAlarm() {
		setSound(MediaStore.Audio.AudioColumns.IS_ALARM, RingtoneManager.TYPE_ALARM);
	}

	private void setSound(String kind, int type) {
		File file = new File(path);
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, file.getName());
		values.put(kind, true);
		Uri uri = context.getContentResolver().insert(
				MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), values);
		RingtoneManager.setActualDefaultRingtoneUri(context, type, uri);
	}
}
