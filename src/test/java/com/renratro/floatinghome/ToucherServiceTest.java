/*
 * Robolectric tests of ToucherService, the floating pointer. Each test saves preferences, starts
 * the service, and reads its static window manager, layout params and views. They check which
 * window is added, where, and with which icon, and what taps, drags, long holds, configuration
 * changes and destroy do. setUp clears the static views so that each test begins with no window.
 * Touches go straight to the root layout as single events at given positions.
 */
package com.renratro.floatinghome;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.renratro.floatinghome.util.AutoWakeLock;
import com.renratro.floatinghome.util.StringUtil;
import com.renratro.floatinghomebutton.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ToucherServiceTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		ToucherService.viewlayout = null;
		ToucherService.mPopupView = null;
		ShadowBitmapFactory.setAllowInvalidImageData(false);
	}

	private void save(String key, String value) {
		AutoWakeLock.savePreferences(app, key, value);
	}

	private ServiceController<ToucherService> startPointer() {
		return Robolectric.buildService(ToucherService.class).create().startCommand(0, 1);
	}

	private static boolean windowShown() {
		// The shadow window manager lists the views currently added, so this tells whether the
		// pointer's root layout is on screen.
		ShadowWindowManagerImpl windows = Shadow.extract(ToucherService.mWindowManager);
		return windows.getViews().contains(ToucherService.viewlayout);
	}

	private static void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		ToucherService.viewlayout.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	private static void tap() {
		touch(MotionEvent.ACTION_DOWN, 0, 0);
		touch(MotionEvent.ACTION_UP, 0, 0);
	}

	private Intent nextActivity() {
		return shadowOf(app).getNextStartedActivity();
	}

	private boolean shows(int res) {
		return ToucherService.mPopupView.getBackground().getConstantState()
				== app.getDrawable(res).getConstantState();
	}

	@Test
	public void startAddsTheWindowWithTheSavedIconAlphaSizeAndPosition() {
		save("pointerIcon", String.valueOf(R.drawable.floater_home));
		save("seekbarPointerBrightVal", "90");
		save("seekbarPointerSizeVal", "60");
		save("lastX", "30");
		save("lastY", "-40");
		ServiceController<ToucherService> service = startPointer();

		assertTrue(windowShown());
		// The pointer window uses the system alert type, which places it over other apps.
		assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, ToucherService.mParams.type);
		assertTrue(shows(R.drawable.floater_home));
		assertEquals(90, ToucherService.mPopupView.getBackground().getAlpha());
		assertEquals(60, ToucherService.mPopupView.getLayoutParams().width);
		assertEquals(60, ToucherService.mPopupView.getLayoutParams().height);
		// lastX and lastY come back unchanged as the window offsets, negative values included.
		assertEquals(30, ToucherService.mParams.x);
		assertEquals(-40, ToucherService.mParams.y);

		// A second start command replaces the window instead of adding another.
		View first = ToucherService.viewlayout;
		service.startCommand(0, 2);
		assertTrue(windowShown());
		assertFalse(((ShadowWindowManagerImpl) Shadow.extract(ToucherService.mWindowManager)).getViews().contains(first));
	}

	@Test
	public void startShowsTheIphoneIconWhenUnsetAndASlotPictureRounded() throws Exception {
		startPointer();
		// With no pointerIcon saved, the iphone drawable is shown at the default size of 100.
		assertTrue(shows(R.drawable.floater_iphone));
		assertEquals(100, ToucherService.mPopupView.getLayoutParams().width);

		File dir = new File(StringUtil.getDIYfilePath());
		dir.mkdirs();
		Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(new File(dir, "floatingimage03.jpg"))) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		save("pointerIcon", "floatingimage03");
		// setUp runs again to clear the static views, so the fresh start reads the newly saved
		// key.
		setUp();
		startPointer();
		assertTrue(ToucherService.mPopupView.getBackground() instanceof BitmapDrawable);
		Bitmap shown = ((BitmapDrawable) ToucherService.mPopupView.getBackground()).getBitmap();
		// The shown bitmap is an ARGB_8888 copy with an alpha channel, at the picture's 100 px
		// width.
		assertEquals(Bitmap.Config.ARGB_8888, shown.getConfig());
		assertEquals(100, shown.getWidth());
	}

	@Test
	public void startSnapsToTheNearestEdgeWhenSwitchedOn() {
		// 320 x 470: from (100, 50) the side edge is 60 px away, the bottom 185.
		save("lastX", "100");
		save("lastY", "50");
		save("exePointerNearBorderYn", "True");
		startPointer();
		// The side edge is nearer, so x snaps to 160, half of the 320 width, while y stays at 50.
		assertEquals(160, ToucherService.mParams.x);
		assertEquals(50, ToucherService.mParams.y);
	}

	@Test
	public void tapRunsTheSavedActionAndVibratesOnlyWhenSwitchedOn() {
		ServiceController<ToucherService> service = startPointer();
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		tap();
		// Action 0, the default, goes home, and with the switch unset there is no vibration.
		assertTrue(nextActivity().hasCategory(Intent.CATEGORY_HOME));
		assertFalse(shadowOf(vibrator).isVibrating());
		// Destroyed so that the next start reads the newly saved action and switch.
		service.destroy();

		save("float_item", "1");
		save("jindon_floating_yn", "True");
		startPointer();
		tap();
		assertEquals(Intent.ACTION_ASSIST, nextActivity().getAction());
		assertTrue(shadowOf(vibrator).isVibrating());
		// The pointer's vibration lasts 200 ms.
		assertEquals(200, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void dragMovesAndSavesThePositionUnlessThePointerIsFixed() {
		ServiceController<ToucherService> service = startPointer();
		touch(MotionEvent.ACTION_DOWN, 0, 0);
		touch(MotionEvent.ACTION_MOVE, 40, 30);
		touch(MotionEvent.ACTION_UP, 40, 30);
		assertEquals(40, ToucherService.mParams.x);
		assertEquals(30, ToucherService.mParams.y);
		assertEquals("40", AutoWakeLock.getPreferences(app, "lastX"));
		assertEquals("30", AutoWakeLock.getPreferences(app, "lastY"));
		// A drag ends without running the tap action.
		assertNull(nextActivity());
		service.destroy();

		save("point_unmove_yn", "True");
		startPointer();
		touch(MotionEvent.ACTION_DOWN, 0, 0);
		touch(MotionEvent.ACTION_MOVE, 90, 90);
		touch(MotionEvent.ACTION_UP, 90, 90);
		// With point_unmove_yn on, the window stays where the first drag left it.
		assertEquals(40, ToucherService.mParams.x);
		assertEquals(30, ToucherService.mParams.y);
	}

	@Test
	public void holdingASecondWithItemFourRunsOnlyTheLongPressAndAStraightDragStopsIt() throws Exception {
		save("float_item", "4");
		startPointer();
		touch(MotionEvent.ACTION_DOWN, 0, 0);
		// A real 1.3 s sleep passes the one-second hold on the clock. Idling the looper then runs
		// the delayed check.
		Thread.sleep(1300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Intent.ACTION_ASSIST, nextActivity().getAction());
		assertTrue(windowShown());
		touch(MotionEvent.ACTION_UP, 0, 0);
		// After the long press, the up runs no second action.
		assertNull(nextActivity());

		touch(MotionEvent.ACTION_DOWN, 0, 0);
		touch(MotionEvent.ACTION_MOVE, 60, 0);
		// A straight drag moves the window, as the view root's attributes show, and cancels the
		// pending hold, so nothing starts afterwards.
		assertEquals(60, ToucherService.viewlayout.getViewRootImpl().mWindowAttributes.x);
		Thread.sleep(1300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(nextActivity());
	}

	@Test
	public void configurationChangeClampsAndSavesAndDestroyRemovesTheWindow() {
		save("lastX", "-50");
		save("lastY", "900");
		ServiceController<ToucherService> service = startPointer();
		service.get().onConfigurationChanged(new Configuration(app.getResources().getConfiguration()));
		// Offsets from the center: left of it stays, below the bottom edge comes to half the height.
		assertEquals(-50, ToucherService.mParams.x);
		// On the 470 px high screen, half the height is 235, so the saved 900 is clamped to 235
		// and saved back.
		assertEquals(235, ToucherService.mParams.y);
		assertEquals("-50", AutoWakeLock.getPreferences(app, "lastX"));
		assertEquals("235", AutoWakeLock.getPreferences(app, "lastY"));

		service.destroy();
		assertFalse(windowShown());
	}
}
