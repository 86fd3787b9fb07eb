package com.e3games.voicechanger;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;

import com.zendevio.voicechanger.AdapterFileArray;

import java.io.File;

/**
 * The app's start: the recordings in fileDirectory under the external storage root, one row each,
 * all played on the one MediaPlayer below.
 */
public class MainActivity extends Activity {
	public static String mRootPath = "";
	public static String fileDirectory = "/VoiceChanger/";
	public static int heightInPixels = 0;
	public static MediaPlayer mPlayer = null;
	public static boolean savePlayed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		heightInPixels = getResources().getDisplayMetrics().heightPixels;
		mRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		mPlayer = new MediaPlayer();
		openFileView();
	}

	/**
	 * Shows the files of the recordings folder; before the folder exists the list is empty.
	 */
	public void openFileView() {
		String[] names = new File(mRootPath + fileDirectory).list();
		ListView list = new ListView(this);
		list.setAdapter(new AdapterFileArray(this, names == null ? new String[0] : names));
		setContentView(list);
	}
}
