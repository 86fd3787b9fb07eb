/*
 * Shows saved sound files as list rows, lets the user play one file at a time with a countdown
 * meter, and opens per-file actions. getView builds each row in code, reads the clip length with a
 * throwaway MediaPlayer, and parses the file name into a label, a date and an icon. Playback uses
 * the static MainActivity player and a single Handler with three runnables. stopRunnable ends
 * playback after the clip length, and meterRunnable ticks the active meter down. actionRunnable
 * waits for the static state to become non-zero, then deletes, shares or sets the static song file
 * as a ringtone, notification or alarm.
 */
package com.zendevio.voicechanger;

import static com.e3games.voicechanger.MainActivity.fileDirectory;
import static com.e3games.voicechanger.MainActivity.heightInPixels;
import static com.e3games.voicechanger.MainActivity.mPlayer;
import static com.e3games.voicechanger.MainActivity.mRootPath;
import static com.e3games.voicechanger.MainActivity.savePlayed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.e3games.voicechanger.MainActivity;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;

public class AdapterFileArray extends ArrayAdapter<String> {
	private final Context context;
	private final String[] values;
	/**
	 * The active row's meter text from when play began. It is put back on stop, so the row shows
	 * its full length again.
	 */
	String activeMeter ="";//Dữ liệu đồng hồ ban đầu  cho view đang active
	/**
	 * meterRunnable and stopRunnable read these fields without checking, so the play listener sets
	 * them before posting either runnable.
	 */
	TextView activeMeterView = null;
	int activePos = -1;
	ImageView activeView = null;//view đang active
	/**
	 * Holds the length in ms of the file probed most recently. getView overwrites it for each row
	 * before formatting that row's meter, so it only holds for the row just built.
	 */
	int duration = 0;
	/**
	 * Made with the looper of the thread that builds the adapter, so all three runnables run on
	 * that thread.
	 */
	private Handler handler = new Handler();
	/**
	 * The meter tick in ms. The same amount is subtracted on each tick, so the countdown follows
	 * real time only as closely as the handler delays do.
	 */
	int meterStep = 100;	
	/**
	 * These fields are static, so other code can pass the chosen file path and action code to
	 * actionRunnable. A state of 0 means nothing has been chosen; 1 deletes, 2 shares, 3 sets a
	 * ringtone, 4 sets a notification, and any other value sets an alarm.
	 */
	public static String song = "";
	public static int state = 0;//Phim trieu hoi phuong thuc 
	public AdapterFileArray(Context context, String[] values) {
		super(context, R.layout.filerowlayout, values);
		this.context = context;
		this.values = values;
	}
	/**
	 * Formats a length in ms as mm:ss:mmm by reading Calendar fields. For example, 65250 gives
	 * minute 1, second 5 and millisecond 250, so the result is "01:05:250".
	 */
	public String CalculateText(int duration){
		// UTC keeps the zone offset out of the fields. Only the minute, second and millisecond
		// fields are read, so the minute count starts again at 0 after each hour.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
	    calendar.setTimeInMillis(duration);
	    String min = ""+calendar.get(Calendar.MINUTE);
	    String sec = ""+calendar.get(Calendar.SECOND);
	    String mili = ""+calendar.get(Calendar.MILLISECOND);
	    if(min.length()==1) min = "0"+min;
	    if(sec.length()==1) sec = "0"+sec;
	    // Pads milliseconds to three digits, so 7 becomes "007" and 45 becomes "045".
	    if(mili.length()==1) mili = "00"+mili;
	    else if(mili.length()==2) mili = "0"+mili;
	    return min+":"+sec+":"+mili;
	}
	/*executed the operation selected Options menu*/
	private void shareSound(){
		try {
			// Sends the file at song as a file Uri to any app that accepts audio, through a
			// chooser whose title is R.string.share.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("audio/*");
			//share only sound file
			File sound = new File(song);
			Uri uri = Uri.fromFile(sound);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			//open select application in modal dialog
			context.startActivity(Intent.createChooser(intent,context.getResources().getString(R.string.share)));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void deleteSound(){
		try {//xoá file
			File del = new File(song);
			// Only a successful delete stops playback, clears the pending runnables and asks
			// MainActivity to reopen the file view. That cast needs a MainActivity as the context;
			// otherwise the exception is caught and printed.
			if (del.delete()) {
				if(mPlayer != null && mPlayer.isPlaying())//đang phát thì phải dừng lại & reset lại trình phát
				{
					mPlayer.stop();
					mPlayer.reset();
				}
				handler.removeCallbacks(stopRunnable);
				handler.removeCallbacks(meterRunnable);
				((MainActivity) context).openFileView();
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	@SuppressLint("ViewHolder")
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		// A new row is built on every call and convertView is ignored. The row's id is its
		// position.
		final RelativeLayout rel = new RelativeLayout(this.context);
		rel.setId(position);
		rel.setBackgroundResource(R.drawable.color2);
        final int heightMain = heightInPixels;
        //Size
        final int rowHeight = heightMain/8;
    	final int mediumMargin = rowHeight / 8;
    	final int imageSize = rowHeight * 3/4;
    	final int smallMargin = rowHeight / 20;
    	final int largeFont = rowHeight * 5/20;
    	final int mediumFont = rowHeight / 6;
    	final int smallFont = rowHeight / 7;
    	final int buttonSize = rowHeight / 3;
    	final int buttonMargin = rowHeight / 12;
    	
    	RelativeLayout colorRel = new RelativeLayout(this.context);
    	// Each child gets its id before any layout rule refers to it, because RIGHT_OF, ABOVE,
    	// BELOW and LEFT_OF store the id value at the time addRule runs.
    	colorRel.setId(201);
    	Drawable drawable = context.getResources().getDrawable(R.drawable.color1);
    	colorRel.setBackgroundDrawable(drawable);
    	ImageView image = new ImageView(this.context);
    	image.setId(202);
    	RelativeLayout textRel = new RelativeLayout(this.context);
    	textRel.setId(203);
    	TextView name = new TextView(this.context);
    	name.setId(204);
    	name.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeFont);
    	name.setTextColor(Color.parseColor("#4d4d4d"));
    	TextView date = new TextView(this.context);
    	date.setId(205);
    	date.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumFont);
    	date.setTextColor(Color.parseColor("#4d4d4d"));
    	final TextView meter = new TextView(this.context);
    	meter.setId(206);
    	meter.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallFont);
    	meter.setTextColor(Color.parseColor("#2373c5"));
    	ImageView more = new ImageView(this.context);
    	more.setId(207);
    	more.setImageResource(R.drawable.more);
    	final ImageView play = new ImageView(this.context);
    	play.setId(208);
    	play.setImageResource(R.drawable.play);
    	play.setTag("play");
    	
    	LayoutParams colorRelParam = new LayoutParams(LayoutParams.WRAP_CONTENT, rowHeight);
    	colorRelParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    	
    	LayoutParams imageParam = new LayoutParams(imageSize, imageSize);
    	imageParam.setMargins(mediumMargin, mediumMargin, mediumMargin, mediumMargin);
    	imageParam.addRule(RelativeLayout.CENTER_IN_PARENT);
    	
    	LayoutParams textRelParam = new LayoutParams(LayoutParams.WRAP_CONTENT, rowHeight);
    	textRelParam.setMargins(smallMargin, 0, 0, 0);
    	textRelParam.addRule(RelativeLayout.RIGHT_OF, colorRel.getId());
    	
    	LayoutParams nameParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	nameParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		nameParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		LayoutParams dateParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	dateParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    	dateParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	dateParam.addRule(RelativeLayout.ABOVE, name.getId());
    	
    	LayoutParams meterParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	meterParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    	meterParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	meterParam.addRule(RelativeLayout.BELOW, name.getId());
    	
    	LayoutParams moreParam = new LayoutParams(buttonSize, buttonSize);
    	moreParam.setMargins(buttonMargin * 2, 0, buttonMargin, 0);
    	moreParam.addRule(RelativeLayout.CENTER_VERTICAL);
    	moreParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	
    	LayoutParams playParam = new LayoutParams(buttonSize, buttonSize);
    	playParam.addRule(RelativeLayout.CENTER_VERTICAL);
    	playParam.addRule(RelativeLayout.LEFT_OF, more.getId());
    	
    	colorRel.setLayoutParams(colorRelParam);
    	image.setLayoutParams(imageParam);
    	textRel.setLayoutParams(textRelParam);
    	name.setLayoutParams(nameParam);
    	date.setLayoutParams(dateParam);
    	meter.setLayoutParams(meterParam);
    	more.setLayoutParams(moreParam);
    	play.setLayoutParams(playParam);
    	
    	TextView line = new TextView(context);
		// A separator 1 px high, pinned to the bottom of the row.
		RelativeLayout.LayoutParams textViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		textViewParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);  
		line.setBackgroundColor(Color.parseColor("#b3b3b3"));
		line.setLayoutParams(textViewParam);
		
    	colorRel.addView(image);
    	textRel.addView(name);
    	textRel.addView(date);
    	textRel.addView(meter);
    	rel.addView(colorRel);
    	rel.addView(textRel);
    	rel.addView(more);
    	rel.addView(play);
    	rel.addView(line); 

    	String songPath = mRootPath+fileDirectory+values[position];
    	// Probes the file length with a throwaway player. If this fails, the row shows a zero length.
    	MediaPlayer tempPlayer = new MediaPlayer();
    	try{
        	// Any failure in setDataSource or prepare leaves duration at 0, so the meter reads
        	// "00:00:000". The probe player is released on both paths.
        	tempPlayer.setDataSource(songPath);
        	tempPlayer.prepare();
        	duration = tempPlayer.getDuration();
        }
        catch(Exception e){
        	duration = 0;
        }
    	tempPlayer.release();
    	play.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_UP acts. Returning true consumes the whole gesture, so the row
				// beneath never gets the touch.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					// The button's tag holds its state: "play" means idle and "pause" means
					// playing.
					if(play.getTag()=="play")//khi dừng phát (chuyển sang chạy)
            		{
            			savePlayed = true;
						// Starting a different row, or this row's button made anew by a redraw, first
						// stops the current one and restores its icon and meter, keeping a single
						// active row.
						if( activeView != null && play!=activeView)//đang có view active
            			{// => thay đổi trạng thái đang active
        					activeView.setTag("play");
        					activeView.setImageResource(R.drawable.play);
        					activeMeterView.setText(activeMeter);
        					if(mPlayer != null && mPlayer.isPlaying())//đang phát thì phải dừng lại & reset lại trình phát
        					{
        						mPlayer.stop();
        						mPlayer.reset();
        					}
        					handler.removeCallbacks(stopRunnable);
        					handler.removeCallbacks(meterRunnable);
            			}
            			play.setImageResource(R.drawable.pause);//không còn là đang chạy
            			play.setTag("pause");
            			activeView = play;
            			activePos = position;
            			activeMeterView = meter;
            			// Saves the untouched meter text before ticking starts, so stop and pause
            			// can restore it.
            			activeMeter = meter.getText().toString();
            			handler.postDelayed(meterRunnable, meterStep);
            			try {
            				// The player may not be idle, e.g. after it finished on its own.
            				mPlayer.reset();
            				// Each start loads and prepares the file afresh, so playback always
            				// begins at the start of the file.
            				mPlayer.setDataSource(mRootPath+fileDirectory+values[position]);
                			mPlayer.prepare();
                			mPlayer.start();				
                			// Schedules the stop for the full clip length, which also ends the
                			// meter ticking.
                			handler.postDelayed(stopRunnable, mPlayer.getDuration());//nếu phát hết thì thông báo ngay		
            			} catch (Exception e) {
            				// The file could not be played: the row shows play again.
            				handler.removeCallbacks(meterRunnable);
            				play.setTag("play");
            				play.setImageResource(R.drawable.play);
            				activeView = null;
            			}
            		}
            		else{
            			// Pause stops and resets the player instead of pausing it, so the next tap
            			// plays from the beginning.
            			handler.removeCallbacks(stopRunnable);
            			handler.removeCallbacks(meterRunnable);
            			activeView.setTag("play");
    					activeView.setImageResource(R.drawable.play);
    					activeView = null;
    					activePos = -1;
    					activeMeterView.setText(activeMeter);
    					if(mPlayer != null && mPlayer.isPlaying())//đang phát thì phải dừng lại & reset lại trình phát
    					{
    						mPlayer.stop();
    						mPlayer.reset();
    					}
            		}
				}
				return true;
			}
		});
    	
		more.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					String songPath = mRootPath+fileDirectory+values[position];
					Intent intent = new Intent(context, MoreOptionActivity.class);
					intent.putExtra(MoreOptionActivity.RESULT_SONGNAME, songPath);
					context.startActivity(intent);
					// Starts polling right away. actionRunnable checks every 20 ms until state is
					// set non-zero.
					handler.postDelayed(actionRunnable, 0);//Chay thread xu ly cac thao tac one file
				}
				return true;
			}
		});
    	
    	// The name is cut at the first dot. The part before it is split on "_" as
    	// name_year_day_month_hour_minute_?_icon.
    	String baseName = values[position].split("\\.")[0];
    	String[] elements = baseName.split("\\_");
    	// A name without "_" shows only the label, and its date and meter stay empty.
    	if(elements.length == 1){
    		name.setText(elements[0]);
    	}
    	else{
    		String toName = elements[0];
    		String year = elements[1];
        	String day = elements[2];
        	String month = elements[3];
        	String hour = elements[4];
        	String minute = elements[5];
        	// Any other name needs at least eight parts. Part 6 is never read, and part 7 must be
        	// an integer.
        	int image_index = Integer.parseInt(elements[7]);
        	if(hour.length()==1) hour = "0"+hour;
        	if(minute.length()==1) minute = "0"+minute;
        	// Hour and minute are padded to two digits, so hour "9" and minute "7" give "09:07
        	// month/day/year".
        	String toDate = hour+":"+minute+" "+month+"/"+day+"/"+year;
        	
        	String toMeter = CalculateText(duration);
        	
        	name.setText(toName);
			date.setText(toDate);
			meter.setText(toMeter);
			
			// Icon codes 0 to 23 each choose a drawable. Any other code leaves the image empty.
			if(image_index == 0)
				image.setImageResource(R.drawable.normal);
			else if (image_index == 1)
				image.setImageResource(R.drawable.hh_drunk);
			else if(image_index == 2)
				image.setImageResource(R.drawable.hh_cave);
			else if (image_index == 3)
				image.setImageResource(R.drawable.hh_monster);
			else if (image_index == 4)
				image.setImageResource(R.drawable.squirrel);
			else if(image_index == 5)
				image.setImageResource(R.drawable.hh_helium);
			else if(image_index == 6)
				image.setImageResource(R.drawable.hh_hexafloride);
			else if(image_index == 7)
				image.setImageResource(R.drawable.smurf);
			else if(image_index == 8)
				image.setImageResource(R.drawable.robot);
			else if(image_index == 9)
				image.setImageResource(R.drawable.hh_chorus);
			else if(image_index == 10)
				image.setImageResource(R.drawable.hh_death);
			else if(image_index == 11)
				image.setImageResource(R.drawable.hh_fast);
			else if(image_index == 12)
				image.setImageResource(R.drawable.hh_backwards);
			else if(image_index == 13)
				image.setImageResource(R.drawable.hh_kid);
			else if(image_index == 14)
				image.setImageResource(R.drawable.hh_alien);
			else if(image_index == 15)
				image.setImageResource(R.drawable.hh_bathroom);
			else if(image_index == 16)
				image.setImageResource(R.drawable.hh_bee);
			else if(image_index == 17)
				image.setImageResource(R.drawable.oldradio);
			else if(image_index == 18)
				image.setImageResource(R.drawable.hh_underwater);
			else if(image_index == 19)
				image.setImageResource(R.drawable.hh_fan);
			else if(image_index == 20)
				image.setImageResource(R.drawable.hh_telephone);
			else if(image_index == 21)
				image.setImageResource(R.drawable.space);
			else if(image_index == 22)
				image.setImageResource(R.drawable.hh_lowbattery);
			else if(image_index == 23)
				image.setImageResource(R.drawable.hh_wolf);
    	}
    	return rel;
	}
	
	/**
	 * The runnable is kept in a single final instance, so removeCallbacks can find and cancel what
	 * was posted earlier.
	 */
	public final Runnable stopRunnable = new StopRunnable();
	/**
	 * Fires once the clip length has passed. The player may have reached its own end of the clip
	 * first, so it restores the row icon and meter and resets the player either way.
	 */
	class StopRunnable implements Runnable {//Luong dung phat nhac
		@Override
		public void run() { 	// da phat het nhac
			if(mPlayer != null)
			{
				Log.d("sounddebug", "0:  - " + activeMeter);
				// Restores the row to its idle state before stopping and resetting the player.
				activeView.setTag("play");
				activeView.setImageResource(R.drawable.play);
				activeView = null;
				activeMeterView.setText(activeMeter);
				handler.removeCallbacks(meterRunnable);
				mPlayer.stop();
				mPlayer.reset();
			}
		}
	}
	public final Runnable meterRunnable = new MeterRunnable();
	/**
	 * Counts the meter down by reading back its own text. The text must stay in CalculateText's
	 * format, e.g. "00:03:250" becomes "00:03:150". It reschedules itself until removed, and stops
	 * at once on a row without a meter.
	 */
	class MeterRunnable implements Runnable {//Luong cap nhat dong ho
		@Override
		public void run() { 	
			Log.d("sounddebug", "1:  - " + activeMeter);
			String temp = activeMeterView.getText().toString();
			if(temp.isEmpty()) return;// a name without "_" has no meter to count
			String[] pairs = temp.split("\\:");//phút:giây:mili giây
			int min = Integer.parseInt(pairs[0]);
			int sec = Integer.parseInt(pairs[1]);
			int mili = Integer.parseInt(pairs[2]);
			// Turns the text back into ms. For example, "01:05:250" gives 65250, and after one
			// tick it reads "01:05:150".
			int total = min*60000+sec*1000+mili;
			total-= meterStep;
			activeMeterView.setText(CalculateText(total));
			handler.postDelayed(meterRunnable, meterStep);
		}
	}
	
	public final Runnable actionRunnable = new ActionRunnable();
	class ActionRunnable implements Runnable {//Luong cho cac thao tac cua file 
		@Override
		public void run() {
			// A zero state means no action has been chosen yet, so the runnable posts itself again
			// in 20 ms.
			if(state == 0) {//chua tac dong
				handler.postDelayed(actionRunnable, 20);
				return;
			}
			// Drops any other queued polls, such as those left by tapping more twice, so the
			// chosen action runs only once.
			handler.removeCallbacks(actionRunnable);
			if (state == 1) 		// xoa file
				deleteSound();
			else if (state == 2) 	// chia se
				shareSound();
			else if(state == 3) {	// dat lam nhac chuong
				ManagerSound ms = new ManagerSound(context, song);
				ms.SetSoundRingtone();
			} else if(state == 4) {	// dat lam thong bao
				ManagerSound ms = new ManagerSound(context, song);
				ms.SetSoundNotification();
			} else{// lam bao thuc
				// Any state other than 0 to 4 ends up here and sets an alarm.
				ManagerSound ms = new ManagerSound(context, song);
				ms.SetSoundAlarm();
			}
			// Going back to 0 makes the next poll wait for a new choice.
			state = 0;
		}
	}
		
}
