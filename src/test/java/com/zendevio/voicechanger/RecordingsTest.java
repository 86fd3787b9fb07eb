/*
 * Drives the recordings screen as a user would, under Robolectric. start() fills the folder from
 * samples/ and registers clip lengths before MainActivity is built. Helpers find a row by file
 * name, touch its views by id, advance the main looper's clock and walk the options screen. Each
 * test then checks row text and tags, the shared MainActivity.mPlayer, files on disk, started
 * intents or system settings.
 */
package com.zendevio.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.e3games.voicechanger.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.TimeZone;

import device.Device;

/** The jobs of the recordings screen, from the app's start, on the recordings in samples/. */
@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {
	/**
	 * The row test expects this name to show as Hello with the date 09:05 12/16/2026; MEMO,
	 * lacking such fields, shows its name only.
	 */
	private static final String HELLO = "Hello_2026_16_12_9_5_0_8.wav";
	private static final String PARTY = "Party_2026_1_11_14_30_0_1.wav";
	private static final String MEMO = "memo.wav";
	private File folder;
	private MainActivity activity;

	@Before
	public void start() throws Exception {
		// Same path MainActivity lists: external storage root plus fileDirectory.
		folder = new File(Environment.getExternalStorageDirectory() + MainActivity.fileDirectory);
		folder.mkdirs();
		for (File sample : new File("samples").listFiles())
			Files.copy(sample.toPath(), new File(folder, sample.getName()).toPath());
		// Must follow the copies, as install registers lengths only for files already in the
		// folder.
		Device.install(folder);
		// state is static, so it is set back to 0 before the screen is built rather than keeping a
		// value from an earlier test.
		AdapterFileArray.state = 0;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static ListView list(Activity screen) {
		// setContentView makes the ListView the only child of the content frame, for either
		// activity.
		return (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
	}

	private View row(String file) {
		ListView list = list(activity);
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i).equals(file))
				return list.getChildAt(i - list.getFirstVisiblePosition());
		throw new AssertionError("no row for " + file);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void touch(View row, int id) {
		// Only an ACTION_UP is dispatched, and the tests rely on the touched views acting on it
		// with no down event before it.
		row.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	private static void idle(long millis) {
		// Advances the paused main looper's clock and runs every task due in that span, so
		// countdowns and clip ends happen on test time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private MoreOptionActivity more(String file) {
		touch(row(file), 207);
		// The row's view 207 starts the options screen; building it from that intent delivers
		// RESULT_SONGNAME.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return Robolectric.buildActivity(MoreOptionActivity.class, intent).setup().get();
	}

	/** Picks an option for the file on the options screen, then lets the row's adapter act. */
	private void choose(String file, int option) {
		MoreOptionActivity options = more(file);
		ListView list = list(options);
		list.performItemClick(list.getChildAt(option), option, option);
		assertEquals(option + 1, AdapterFileArray.state);
		assertEquals(new File(folder, file).getPath(), AdapterFileArray.song);
		assertTrue(options.isFinishing());
		// Runs main-looper work due within 20 ms before the callers check the delete, share or
		// sound results.
		idle(20);
	}

	@Test
	public void startListsTheRecordingsFolder() {
		// Expects samples/ to hold three files.
		assertEquals(3, list(activity).getCount());
	}

	@Test
	public void firstStartWithoutTheFolderShowsAnEmptyList() {
		for (File file : folder.listFiles())
			file.delete();
		// With the folder gone, list() returns null and openFileView shows an empty array.
		folder.delete();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(0, list(activity).getCount());
	}

	@Test
	public void rowShowsNameDateLengthAndEffectAndPlainNameShowsNameOnly() {
		View row = row(HELLO);
		assertEquals("Hello", text(row, 204));
		assertEquals("09:05 12/16/2026", text(row, 205));
		assertEquals("00:03:000", text(row, 206));
		assertEquals(R.drawable.robot, shadowOf(((ImageView) row.findViewById(202)).getDrawable()).getCreatedFromResId());
		View plain = row(MEMO);
		assertEquals("memo", text(plain, 204));
		assertEquals("", text(plain, 205));
		assertEquals("", text(plain, 206));
		assertNull(((ImageView) plain.findViewById(202)).getDrawable());
		TimeZone zone = TimeZone.getDefault();
		// Asia/Kolkata is offset by five and a half hours, so a length shifted by the zone would
		// no longer read 00:03:000; the default is restored in finally for later tests.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try {
			activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			assertEquals("00:03:000", text(row(HELLO), 206));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void playCountsDownAndPauseRestoresTheRow() {
		View row = row(HELLO);
		touch(row, 208);
		idle(1000);
		// A 3000 ms clip shows as 00:03:000 until play starts counting down.
		assertNotEquals("00:03:000", text(row, 206));
		assertTrue(MainActivity.mPlayer.isPlaying());
		touch(row, 208);
		assertEquals("00:03:000", text(row, 206));
		assertEquals("play", row.findViewById(208).getTag());
		assertFalse(MainActivity.mPlayer.isPlaying());
		// A name without date fields still plays.
		touch(row(MEMO), 208);
		idle(500);
		assertTrue(MainActivity.mPlayer.isPlaying());
	}

	@Test
	public void aRecordingThatCannotBePlayedStaysOnPlay() throws Exception {
		String broken = "Broken_2026_1_1_1_1_0_3.wav";
		// Written after start() ran Device.install, so no length is registered for it and the
		// player refuses it; the row must keep its play tag and length text.
		Files.write(new File(folder, broken).toPath(), "not a recording".getBytes());
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		String length = text(row(broken), 206);
		touch(row(broken), 208);
		idle(500);
		assertEquals("play", row(broken).findViewById(208).getTag());
		assertEquals(length, text(row(broken), 206));
	}

	@Test
	public void playAfterARedrawRestartsTheRowWithOneCountdown() {
		touch(row(HELLO), 208);
		idle(500);
		((ArrayAdapter<?>) list(activity).getAdapter()).notifyDataSetChanged();
		// Runs the relayout queued by notifyDataSetChanged, so the rows are rebound before the
		// next touch.
		idle(0);
		View row = row(HELLO);
		touch(row, 208);
		idle(1000);
		// 3000 ms less 1000 ms leaves 00:02:xxx; a row counting down faster would show less.
		assertTrue(text(row, 206).startsWith("00:02:"));
		idle(2500);
		// 2500 ms more passes the 2000 ms left, so the clip has ended.
		assertEquals("play", row.findViewById(208).getTag());
	}

	@Test
	public void playOnAnotherRowRestoresTheFirst() {
		View hello = row(HELLO);
		View party = row(PARTY);
		touch(hello, 208);
		idle(500);
		touch(party, 208);
		idle(500);
		assertEquals("00:03:000", text(hello, 206));
		assertEquals("play", hello.findViewById(208).getTag());
		// 00:02:500 is Hello's 3000 ms less its first 500 ms; Party's row must not show it.
		assertNotEquals("00:02:500", text(party, 206));
	}

	@Test
	public void clipEndRestoresTheRowAndItPlaysAgain() {
		View row = row(HELLO);
		touch(row, 208);
		idle(3000);
		assertEquals("00:03:000", text(row, 206));
		assertEquals("play", row.findViewById(208).getTag());
		touch(row, 208);
		assertTrue(MainActivity.mPlayer.isPlaying());
		// Pause tapped as the clip ends: the player has finished, the row's timer not yet.
		while (MainActivity.mPlayer.isPlaying())
			shadowOf(Looper.getMainLooper()).runOneTask();
		// This pause lands after the player finished but before the row's timer did; the following
		// play must still start the player.
		touch(row, 208);
		touch(row, 208);
		idle(500);
		assertTrue(MainActivity.mPlayer.isPlaying());
	}

	@Test
	public void moreShowsTheFiveOptionsAsIconAndName() {
		ListView list = list(more(HELLO));
		String[] names = {"Delete", "Share", "Set as ringtone", "Set as notification", "Set as alarm"};
		int[] icons = {R.drawable.delete, R.drawable.share, R.drawable.ringtone, R.drawable.notification, R.drawable.alarm};
		assertEquals(names.length, list.getCount());
		for (int i = 0; i < names.length; i++) {
			// Option rows show their label in view 202 and their icon in view 201.
			assertEquals(names[i], text(list.getChildAt(i), 202));
			ImageView icon = list.getChildAt(i).findViewById(201);
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void deleteRemovesTheFileAndTheListShowsTheRest() {
		choose(MEMO, 0);
		assertFalse(new File(folder, MEMO).exists());
		// Three rows less the deleted one.
		assertEquals(2, list(activity).getCount());
	}

	@Test
	public void deletingAFileAlreadyGoneChangesNothing() {
		ListView before = list(activity);
		new File(folder, MEMO).delete();
		choose(MEMO, 0);
		// The same ListView shows that no new list was set.
		assertSame(before, list(activity));
	}

	@Test
	public void shareOpensAChooserForTheFile() {
		choose(HELLO, 1);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("audio/*", send.getType());
		assertEquals(Uri.fromFile(new File(folder, HELLO)), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void eachSoundOptionMakesTheFileTheDefaultOfItsKindOnly() {
		String[] defaults = {Settings.System.RINGTONE, Settings.System.NOTIFICATION_SOUND, Settings.System.ALARM_ALERT};
		String[] flags = {MediaStore.Audio.AudioColumns.IS_RINGTONE, MediaStore.Audio.AudioColumns.IS_NOTIFICATION,
				MediaStore.Audio.AudioColumns.IS_ALARM};
		ContentResolver resolver = activity.getContentResolver();
		for (int kind = 0; kind < defaults.length; kind++) {
			// kind 0, 1 and 2 pick options 2, 3 and 4, that is states 3 to 5.
			choose(HELLO, 2 + kind);
			for (int later = kind + 1; later < defaults.length; later++)
				assertNull(Settings.System.getString(resolver, defaults[later]));
			Uri entry = Uri.parse(Settings.System.getString(resolver, defaults[kind]));
			try (Cursor cursor = resolver.query(entry, new String[] {MediaStore.MediaColumns.DATA, flags[kind]}, null, null, null)) {
				assertTrue(cursor.moveToFirst());
				assertEquals(new File(folder, HELLO).getPath(), cursor.getString(0));
				// The flag was stored as a boolean, and the cursor reads it back as the text
				// "true".
				assertEquals("true", cursor.getString(1));
			}
		}
	}
}
