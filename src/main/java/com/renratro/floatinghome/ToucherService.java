/*
 * Runs a floating button as a system-alert overlay window that can be dragged, tapped and, for one
 * item type, held. onCreate prepares the shared window params, centred on the screen. Each start
 * command rebuilds the touch listener, reloads the saved position and settings from AutoWakeLock
 * preferences, then displayOneLayout inflates, styles, positions and adds the view. A tap runs the
 * saved float_item action through WidgetProvider_floating.executeProcess. When float_item is "4",
 * a hold of about one second runs action "1" instead. The position is saved under "lastX" and
 * "lastY" after every release and after configuration changes.
 */
package com.renratro.floatinghome;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renratro.floatinghome.util.AutoWakeLock;
import com.renratro.floatinghome.util.StringUtil;
import com.renratro.floatinghomebutton.R;

import java.util.Timer;
import java.util.TimerTask;

public class ToucherService extends Service{
	private View.OnTouchListener mViewTouchListener = null;
	/**
	 * These fields are static, so the window manager, the current overlay view and its params are
	 * reachable without an instance; every start command replaces viewlayout and mPopupView.
	 */
	public static WindowManager mWindowManager = null;
	public static View viewlayout;
	public static LinearLayout searchingOnepostionLL;
	public static WindowManager.LayoutParams mParams;
	public static TextView mPopupView;
	private LayoutInflater layoutInflater;
	/**
	 * START_X and START_Y hold the raw touch point at ACTION_DOWN, and PREV_X and PREV_Y hold the
	 * window offsets at that moment; each move sets the offset to PREV plus the raw delta.
	 */
	private float START_X, START_Y;
	private int PREV_X, PREV_Y;
	/**
	 * Screen width and height in pixels; -1 means setMaxPosition has not run yet.
	 */
	private int MAX_X = -1, MAX_Y = -1;
	/**
	 * Last known offsets, loaded from preferences, updated while dragging and applied in
	 * displayOneLayout.
	 */
	private int lastX = 0;
	private int lastY = 0;
	private Vibrator vib;
	private View vwOneLayout;
	private Object sbservice = null;
	private static Context mContext = null;
	private Handler handler = null;
	/**
	 * Counts timer ticks during a hold; timerStop resets it to 0.
	 */
	private int stopCnt = 0;
	/**
	 * Set once the hold timer has run action "1", so the following ACTION_UP does not also count
	 * as a tap.
	 */
	private boolean isLongPressed = false;
	private int iConHeight = 0;
	private String float_item;
	private String point_unmove_yn;
	private String exePointerNearBorderYn;
	private DisplayMetrics metrics = null;
	
	private Timer timer; 			//Declare the timer 	  		
	private UpdateTimerTask task; 	//Declare the task to run the timer
	
	@SuppressWarnings("deprecation")
	@Override
    public void onCreate() {
		super.onCreate();
		try {
			mContext = getApplicationContext();
			
			// View Inflation :
			layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

			mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
			
			sbservice = getApplicationContext().getSystemService("statusbar");

			// TYPE_SYSTEM_ALERT with FLAG_NOT_FOCUSABLE draws the view above other apps without
			// taking key focus, so keyboard input stays with the app underneath.
			mParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			// With CENTER gravity, x and y are offsets from the screen centre, so the edges lie at
			// plus or minus half the screen size; the clamping and snapping below rely on this.
			mParams.gravity = Gravity.CENTER;

			vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			
			handler = new Handler();
			
			// On API 17 and lower the service enters the foreground with id 66 and an empty
			// Notification; onDestroy undoes this under the same check.
			if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
				startForeground(66, new Notification());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			
			// The listener reads float_item and the other settings when a touch happens, so it
			// sees the values loaded further down in this method.
			mViewTouchListener = new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						try {
							isLongPressed = false;
							// Only item "4" starts the hold timer; for other items a hold is
							// treated as a tap or a drag.
							if("4".equals(float_item)){
								timerStart();
							}
							START_X = event.getRawX();
							START_Y = event.getRawY();
							PREV_X = mParams.x;
							PREV_Y = mParams.y;
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;

					case MotionEvent.ACTION_UP:
						if("4".equals(float_item)){
							timerStop();
						}
						
						// A small movement counts as a click, unless the hold already ran action "1" :
						if (!isLongPressed && Math.abs(PREV_X-mParams.x) < 10 && Math.abs(PREV_Y-mParams.y) < 10) {
							// Vibration 설정 :
							// Perform Click 적용 :
							try {
								// The device vibrates for 200 ms only when the preference is
								// exactly "True".
								if("True".equals(AutoWakeLock.getPreferences(getApplicationContext(), "jindon_floating_yn"))){
									vib.vibrate(200);
								}
								
								WidgetProvider_floating.executeProcess(getApplicationContext(), float_item);
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						try {
							// Snapping moves the window to the nearest screen edge. On a 1080 by
							// 1920 screen, totalX is 540 and totalY is 960. At x 400 and y -100,
							// 540-400=140 is less than 960-100=860, so x becomes 540 and y is left
							// unchanged.
							if("True".equals(exePointerNearBorderYn)){
								int totalX = MAX_X/2;
								int totalY = MAX_Y/2;
								if((totalX-Math.abs(mParams.x)) < (totalY-Math.abs(mParams.y))){
									if(mParams.x<0){
										mParams.x = -totalX;
									}else{
										mParams.x = totalX;
									}
								}else{
									if(mParams.y<0){
										mParams.y = -totalY;
									}else{
										mParams.y = totalY;
									}
								}
								// The calling thread pauses for 300 ms before the snapped position
								// is saved and applied.
								Thread.sleep(300);
							}

							// The position is saved on every release, snapped or not, and
							// onStartCommand reads it back.
							AutoWakeLock.savePreferences(mContext, "lastX", mParams.x+"");
							AutoWakeLock.savePreferences(mContext, "lastY", mParams.y+"");
							mWindowManager.updateViewLayout(viewlayout, mParams);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;

					case MotionEvent.ACTION_MOVE:
						// When point_unmove_yn is "True" the window never moves, so every release
						// that was not a completed hold counts as a tap.
						if(!"True".equals(point_unmove_yn)){
							int x = (int)(event.getRawX() - START_X);
							int y = (int)(event.getRawY() - START_Y);
								mParams.x = PREV_X + x;
								mParams.y = PREV_Y + y;
								lastX = PREV_X + x;
								lastY = PREV_Y + y;
								// The window is redrawn once either offset passes 10 px.
								// mParams, lastX and lastY still change on every move.
								if(Math.abs(PREV_X-mParams.x) > 10 || Math.abs(PREV_Y-mParams.y) > 10){
								// Once a drag passes the threshold, a pending hold timer is
								// cancelled, so dragging item "4" never runs action "1".
								if("4".equals(float_item)){
									timerStop();
								}
								mWindowManager.updateViewLayout(viewlayout, mParams);
							}
						}
						break;
					}
					// Returning true consumes ACTION_DOWN, which is required for this view to
					// receive the later MOVE and UP events.
					return true;
				}
			};
			
			// Load Pixel :
			String imsiX = AutoWakeLock.getPreferences(mContext, "lastX");
			String imsiY = AutoWakeLock.getPreferences(mContext, "lastY");
			if(imsiX != null && !"".equals(imsiX)){
				lastX = Integer.parseInt(imsiX);
			}
			if(imsiY != null && !"".equals(imsiY)){
				lastY = Integer.parseInt(imsiY);
			}
			
			float_item = AutoWakeLock.getPreferences(getApplicationContext(), "float_item");
			point_unmove_yn = AutoWakeLock.getPreferences(mContext, "point_unmove_yn");
			exePointerNearBorderYn = AutoWakeLock.getPreferences(mContext, "exePointerNearBorderYn");
			
			displayOneLayout();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return super.onStartCommand(intent, flags, startId);
	}
	
	private void displayOneLayout() {
		try {
			// A further start command takes down the window this instance added before.
			if(vwOneLayout != null) {
				// Only the layout inflated earlier by this instance is removed; getOneLayout then
				// inflates a fresh one.
				mWindowManager.removeView(vwOneLayout);
			}
			viewlayout = getOneLayout();
			viewlayout.setOnTouchListener(mViewTouchListener);	
			mWindowManager.addView(viewlayout, mParams);
			
			// The screen size is measured once per service instance here and refreshed in
			// onConfigurationChanged.
			if(MAX_X == -1) {
				setMaxPosition();
			}
			
			String seekbarPointerDIYRoundVal = AutoWakeLock.getPreferences(mContext, "seekbarPointerDIYRoundVal");
			
			// Defaults to 100 when unset, and half is passed as the corner value, so 100 becomes
			// 50.
			int RoundVal = 0;
			if(seekbarPointerDIYRoundVal != null && !"".equals(seekbarPointerDIYRoundVal)){
				RoundVal = Integer.parseInt(seekbarPointerDIYRoundVal);
			}else{
				RoundVal = 100;
			}
			
			String fileLocation = StringUtil.getDIYfilePath();
			String drawableID = AutoWakeLock.getPreferences(mContext, "pointerIcon");
			// pointerIcon holds either one of the DIY slot names used by IconPickerDiyAdapter or a
			// drawable resource id stored as a decimal string; when it is empty, a built-in
			// drawable is used.
			if(drawableID != null && !"".equals(drawableID)){
				if("floatingimage01".equals(drawableID)){
					Bitmap bit = BitmapFactory.decodeFile(fileLocation +  "/floatingimage01" + ".jpg");
					bit = StringUtil.setRoundCorner(bit, RoundVal / 2);
					Drawable dra = new BitmapDrawable(getResources(), bit);  
					mPopupView.setBackgroundDrawable(dra);
				}else if("floatingimage02".equals(drawableID)){
					Bitmap bit = BitmapFactory.decodeFile(fileLocation +  "/floatingimage02" + ".jpg");
					bit = StringUtil.setRoundCorner(bit, RoundVal / 2);
					Drawable dra = new BitmapDrawable(getResources(), bit);  
					mPopupView.setBackgroundDrawable(dra);
					
				}else if("floatingimage03".equals(drawableID)){
					Bitmap bit = BitmapFactory.decodeFile(fileLocation +  "/floatingimage03" + ".jpg");
					bit = StringUtil.setRoundCorner(bit, RoundVal / 2);
					Drawable dra = new BitmapDrawable(getResources(), bit);  
					mPopupView.setBackgroundDrawable(dra);
					
				}else if("floatingimage04".equals(drawableID)){
					Bitmap bit = BitmapFactory.decodeFile(fileLocation +  "/floatingimage04" + ".jpg");
					bit = StringUtil.setRoundCorner(bit, RoundVal / 2);
					Drawable dra = new BitmapDrawable(getResources(), bit);  
					mPopupView.setBackgroundDrawable(dra);
					
				}else if("floatingimage05".equals(drawableID)){
					Bitmap bit = BitmapFactory.decodeFile(fileLocation +  "/floatingimage05" + ".jpg");
					bit = StringUtil.setRoundCorner(bit, RoundVal / 2);
					Drawable dra = new BitmapDrawable(getResources(), bit);  
					mPopupView.setBackgroundDrawable(dra);
					
				}else{
					mPopupView.setBackgroundResource(Integer.parseInt(drawableID));
				}
			}else{
				mPopupView.setBackgroundResource(R.drawable.floater_iphone);
				
			}
			
			
			//투명도 체크 :
			String seekbarPointerBrightVal = AutoWakeLock.getPreferences(mContext, "seekbarPointerBrightVal");
			if(seekbarPointerBrightVal != null && !"".equals(seekbarPointerBrightVal)){
				// The alpha applies to the background drawable set above and ranges from 0 to 255;
				// the default of 255 is fully opaque.
				mPopupView.getBackground().setAlpha(Integer.parseInt(seekbarPointerBrightVal));
			}else{
				mPopupView.getBackground().setAlpha(255);
			}
			
			
			
			String imsiPointerSize = AutoWakeLock.getPreferences(mContext, "seekbarPointerSizeVal");
			// The cast requires the TextView's parent in position_one to be a LinearLayout. Sizes
			// are in pixels, with 100 as the default.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mPopupView.getLayoutParams();
			if(imsiPointerSize != null && !"".equals(imsiPointerSize)){
				layoutParams.width = Integer.parseInt(imsiPointerSize);
				layoutParams.height = Integer.parseInt(imsiPointerSize);
				mPopupView.setLayoutParams(layoutParams);
			}else{
				layoutParams.width = 100;
				layoutParams.height = 100;
				mPopupView.setLayoutParams(layoutParams);
			}
			
			// The saved position is applied only when both offsets are non-zero, so a saved
			// position such as x 0, y 300 leaves mParams at its current offsets, which start at
			// the centre.
			if(lastX != 0 && lastY != 0){
				mParams.x = lastX;
				mParams.y = lastY;
			}
			
			// The same nearest-edge snapping that runs on release is applied at start-up.
			if("True".equals(exePointerNearBorderYn)){
				int totalX = MAX_X/2;
				int totalY = MAX_Y/2;
				
				if((totalX-Math.abs(mParams.x)) < (totalY-Math.abs(mParams.y))){
					if(mParams.x<0){
						mParams.x = -totalX;
					}else{
						mParams.x = totalX;
					}
				}else{
					if(mParams.y<0){
						mParams.y = -totalY;
					}else{
						mParams.y = totalY;
					}
				}
			}
			
			// Pushes the final position to the window that was added above.
			mWindowManager.updateViewLayout(viewlayout, mParams);
			

		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	private void setOneLayout() throws Exception {
		// Inflating with a null parent means the root view's window layout comes from mParams when
		// it is added.
		vwOneLayout = layoutInflater.inflate(R.layout.position_one, null);
		searchingOnepostionLL = (LinearLayout) vwOneLayout.findViewById(R.id.searchingOnepostionLL);
		mPopupView = (TextView) vwOneLayout.findViewById(R.id.textviewOnePosition);
	}

	private View getOneLayout() throws Exception {
		setOneLayout();
		return vwOneLayout;
	}
	
	/**
	 * The DisplayMetrics object is reused. Its widthPixels and heightPixels describe the default
	 * display in its current orientation.
	 */
	private void setMaxPosition() {
		try {
			if(metrics == null) {
				metrics = new DisplayMetrics();
			}
			mWindowManager.getDefaultDisplay().getMetrics(metrics);
			MAX_X = metrics.widthPixels;
			MAX_Y = metrics.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void optimizePosition() {
		try {
			// The offsets are from the screen center, so the edges are at plus or minus half the size.
			if(mParams.x > MAX_X/2) mParams.x = MAX_X/2;
			if(mParams.y > MAX_Y/2) mParams.y = MAX_Y/2;
			if(mParams.x < -MAX_X/2) mParams.x = -MAX_X/2;
			if(mParams.y < -MAX_Y/2) mParams.y = -MAX_Y/2;
			
			// The clamped offsets are saved to preferences and kept in mParams; this method does
			// not call updateViewLayout.
			AutoWakeLock.savePreferences(mContext, "lastX", mParams.x+"");
			AutoWakeLock.savePreferences(mContext, "lastY", mParams.y+"");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onConfigurationChanged( Configuration newConfig ) {
		try {
			// Rotation swaps width and height, so the size is read again before clamping. In
			// landscape at 1920 wide, x 900 is allowed; back in portrait at 1080 wide it is
			// clamped to 540.
			setMaxPosition();
			optimizePosition();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void removeView() {	
		try {
			if(mWindowManager != null) {
				if(viewlayout != null) {
					mWindowManager.removeView(viewlayout);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	    public void onDestroy() {
		super.onDestroy();
		// Removes the most recently added view, the one held in the static viewlayout.
		removeView();
		
		if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
			stopForeground(true);
		}
		
		// Cancels any pending hold timer, so action "1" cannot fire after the service is
		// destroyed.
		timerStop();
		
	}	
	
	@Override
	    public IBinder onBind(Intent intent) {
		// Binding is not supported; the service runs only through start commands.
		return null;
	}
	
	///// For Timer 
	private void timerStart(){
		try {
			// Stopping first keeps at most one timer alive and resets stopCnt, so each hold counts
			// from zero.
			timerStop();
			task = new UpdateTimerTask();
			timer = new Timer();
			// The first tick runs after 1 ms and then every 1000 ms. stopCnt reaches 2 on the
			// second tick, about one second after ACTION_DOWN.
			timer.schedule(task, 1, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void timerStop(){
		try {
			stopCnt = 0;
			if (timer != null) {
			    timer.cancel();
			    timer = null;
			}
			if (task != null) {
			    task.cancel();
			    task = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	class UpdateTimerTask extends TimerTask {
		@Override
		public void run() {
			// TimerTask runs on the Timer's own thread, so the work is posted to the handler
			// created in onCreate, which runs it on the service's main thread where the window
			// calls are made.
			handler.post( new Runnable() {
				@Override
				public void run(){
					try {
						stopCnt++;
						if(stopCnt == 2){
							stopCnt = 0;
							mWindowManager.removeView(viewlayout);
							mWindowManager.addView(viewlayout, mParams);
							
							WidgetProvider_floating.executeProcess(getApplicationContext(), "1");
							// Set after action "1" runs, so the release that ends this hold skips
							// the tap action.
							isLongPressed = true;
							timerStop();
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
	    }
	}
}
