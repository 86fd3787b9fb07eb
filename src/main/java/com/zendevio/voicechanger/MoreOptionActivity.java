/*
 * Builds one row per entry of the matching NAMES and ICONS tables. A tap writes the file path and
 * the tapped position plus one into AdapterFileArray's static fields, then finishes; this screen
 * carries out no action itself.
 */
package com.zendevio.voicechanger;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Options for one recording. A choice hands the file and the action (AdapterFileArray.state 1 to 5:
 * delete, share, ringtone, notification, alarm) to the row's adapter and closes the screen.
 */
public class MoreOptionActivity extends Activity {
	public static final String RESULT_SONGNAME = "songname";
	/**
	 * NAMES and ICONS are read by the same index, so they must keep equal length and order; that
	 * order also fixes each option's state number, delete being 1.
	 */
	private static final int[] NAMES = {R.string.delete, R.string.share, R.string.set_ringtone,
			R.string.set_notification, R.string.set_alarm};
	private static final int[] ICONS = {R.drawable.delete, R.drawable.share, R.drawable.ringtone,
			R.drawable.notification, R.drawable.alarm};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the extra this is null, and null is what gets stored in AdapterFileArray.song.
		final String songPath = getIntent().getStringExtra(RESULT_SONGNAME);
		List<MoreListAct.Item> items = new ArrayList<MoreListAct.Item>();
		for (int i = 0; i < NAMES.length; i++)
			items.add(new MoreListAct.Item(getString(NAMES[i]), getResources().getDrawable(ICONS[i])));
		ListView list = new ListView(this);
		list.setAdapter(new AdapterListArray(this, items));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AdapterFileArray.song = songPath;
				// Positions count from 0 and states from 1: tapping the third row, set_ringtone,
				// stores 3.
				AdapterFileArray.state = position + 1;
				finish();
			}
		});
		setContentView(list);
	}
}
