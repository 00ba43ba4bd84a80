/*
 * Robolectric tests of the FloatIntent settings activity. Each test drives its tabs, switches,
 * spinners, seek bars and back key, then checks the saved preference strings, the services started
 * or stopped, and the static pointer views that ToucherService exposes. Preferences saved before
 * start() are what the activity reads when it is created. Many tests start the pointer service
 * first, so the activity has a live popup view to repaint. Because the spinner shadow delivers a
 * selection only at layout, the tests idle the main looper after a selection.
 */
package com.renratro.floatinghome;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableLayout;


import com.google.android.gms.ads.AdView;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSpinnerSelection.class)
public class FloatIntentTest {

	private Application app;

	@Before
	public void setUp() {
		// ToucherService keeps its views in static fields that outlive a single test. They are
		// cleared here so that no test acts on a window left by the one before.
		app = RuntimeEnvironment.getApplication();
		ToucherService.viewlayout = null;
		ToucherService.mPopupView = null;
		// As on a device, a missing picture file decodes to null.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
	}

	private String pref(String key) {
		return AutoWakeLock.getPreferences(app, key);
	}

	private FloatIntent start() {
		// setup() takes the activity through create, start and resume. Idling then runs posted
		// work, such as the spinner listener, before the test looks at anything.
		FloatIntent activity = Robolectric.buildActivity(FloatIntent.class).setup().get();
		idle();
		return activity;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ServiceController<ToucherService> startPointer() {
		// create() followed by one start command builds the pointer window, with flags 0 and
		// startId 1.
		return Robolectric.buildService(ToucherService.class).create().startCommand(0, 1);
	}

	private Intent nextService() {
		// Each call removes one intent from Robolectric's queue of started services, so null means
		// nothing more was started.
		return shadowOf(app).getNextStartedService();
	}

	private boolean shows(Drawable drawable, int res) {
		// Drawables loaded from the same resource share a ConstantState, so comparing those states
		// tells which image a view shows without comparing pixels.
		return drawable.getConstantState() == app.getDrawable(res).getConstantState();
	}

	private static void drag(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// Only down and move are sent, so the seek bar is still tracking when the test checks the
		// effect. release() sends the up that ends tracking.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, 5, 0));
	}

	private static void release(View view, float x) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, 5, 0));
	}

	/** Laid out inside its window, and that window inside the screen. */
	private boolean onScreen(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		View root = view.getRootView();
		// Each bound takes the smaller of the root's size and the display's size, so a view that
		// spills past either one fails. For example, on a 480 px wide display with a 600 px root,
		// a view at x 300 that is 200 wide ends at 500, which is over 480, so it fails.
		return view.getHeight() > 0
				&& at[0] + view.getWidth() <= Math.min(root.getWidth(), app.getResources().getDisplayMetrics().widthPixels)
				&& at[1] + view.getHeight() <= Math.min(root.getHeight(), app.getResources().getDisplayMetrics().heightPixels);
	}

	@Test
	@Config(qualifiers = "w320dp-h533dp-hdpi")
	public void startShowsTabBarFloatingTabAndBannerAndRestartsAnActiveService() {
		// A service saved as on is stopped and started again when the activity opens, as the last
		// two asserts check.
		AutoWakeLock.savePreferences(app, "floating_service_yn", "True");
		FloatIntent activity = start();

		assertTrue(activity.findViewById(R.id.btnFloating).isShown());
		assertNotNull(activity.findViewById(R.id.btnWidget));
		assertNotNull(activity.findViewById(R.id.btnSetting));
		assertNotNull(activity.findViewById(R.id.textSetting));
		LinearLayout include = activity.findViewById(R.id.includelayout);
		// The floating tab fills the container with a single child, and that child holds the
		// brightness seek bar.
		assertEquals(1, include.getChildCount());
		assertNotNull(include.findViewById(R.id.seekBarPointerBright));
		// On this tab config_table has only one row, against eleven on the setting tab.
		assertEquals(1, ((TableLayout) activity.findViewById(R.id.config_table)).getChildCount());
		// The banner leaves the floating tab its room.
		assertTrue(include.getHeight() > 0);
		assertTrue(onScreen(activity.findViewById(R.id.table_row_image_on)));

		assertEquals(ToucherService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(ToucherService.class.getName(), nextService().getComponent().getClassName());
	}

	@Test
	public void theBannerLoadSetsAZoomAnimationOnTheBanner() {
		// Only create() is run, so the two posted ad loads are still queued and can be stepped
		// through one at a time with runOneTask.
		FloatIntent activity = Robolectric.buildActivity(FloatIntent.class).create().get();
		LinearLayout adLayout = activity.findViewById(R.id.adLayout);
		assertTrue(adLayout.getChildAt(0) instanceof AdView);
		// The quit rectangle's load, then the banner's.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertNull(adLayout.getAnimation());
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(adLayout.getAnimation() instanceof ScaleAnimation);
	}

	@Test
	public void serviceSwitchSavesStartsAndStopsAndShowsTheSettings() {
		FloatIntent activity = start();
		View initSV = activity.findViewById(R.id.initSV);
		// With the service off, the settings panel and the action spinner stay invisible until the
		// switch is turned on.
		assertEquals(View.INVISIBLE, initSV.getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.item_spinner).getVisibility());
		assertNull(nextService());

		View toggle = activity.findViewById(R.id.table_row_image_on);
		toggle.performClick();
		assertEquals("True", pref("floating_service_yn"));
		assertEquals(ToucherService.class.getName(), nextService().getComponent().getClassName());
		assertEquals(View.VISIBLE, initSV.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.item_spinner).getVisibility());
		assertTrue(shows(toggle.getBackground(), R.drawable.setting_start));

		toggle.performClick();
		assertEquals("False", pref("floating_service_yn"));
		assertNotNull(shadowOf(app).getNextStoppedService());
		assertEquals(View.INVISIBLE, initSV.getVisibility());
		assertTrue(shows(toggle.getBackground(), R.drawable.setting_stop));
	}

	@Test
	public void pointerActionChoiceSavesAndRestartsButTheRestoredOneDoesNot() {
		AutoWakeLock.savePreferences(app, "float_item", "2");
		FloatIntent activity = start();
		Spinner spinner = activity.findViewById(R.id.item_spinner);
		assertEquals(5, spinner.getCount());
		assertEquals(2, spinner.getSelectedItemPosition());
		// Restoring position 2 from the saved "2" must neither save nor restart the service. Only
		// the later user choice of 4 does both.
		assertNull(nextService());

		spinner.setSelection(4);
		// The selection listener runs only at the next layout, so the looper is idled before the
		// saved value is read.
		idle();
		assertEquals("4", pref("float_item"));
		assertEquals(ToucherService.class.getName(), nextService().getComponent().getClassName());
	}

	@Test
	public void builtInIconIsSavedAndRepaintsTheRunningPointerWithTheSavedAlpha() {
		// The service starts first so that the icon change has a popup view to repaint.
		startPointer();
		AutoWakeLock.savePreferences(app, "seekbarPointerBrightVal", "120");
		FloatIntent activity = start();

		activity.findViewById(R.id.btnCircle).performClick();
		// A built-in icon is saved as its drawable resource id written in decimal.
		assertEquals(String.valueOf(R.drawable.floater_circle), pref("pointerIcon"));
		assertTrue(shows(ToucherService.mPopupView.getBackground(), R.drawable.floater_circle));
		// The saved brightness of 120 is applied as the background's alpha.
		assertEquals(120, ToucherService.mPopupView.getBackground().getAlpha());

		activity.findViewById(R.id.btnHome).performClick();
		assertEquals(String.valueOf(R.drawable.floater_home), pref("pointerIcon"));
	}

	@Test
	public void ownIconSlotPicksAPictureBecomesThePointerAndIsDeletedByALongPress() throws Exception {
		// The picker's output file lives on external storage, so storage must report as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		startPointer();
		FloatIntent activity = start();
		View slot = activity.findViewById(R.id.btnToucher2);
		assertTrue(shows(slot.getBackground(), R.drawable.add_diy_icon_drawable));

		slot.performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		assertEquals("true", pick.getStringExtra("crop"));
		// The crop picker is told to write into this file. The activity creates the file before
		// asking, which is why exists() holds.
		File file = new File(((Uri) pick.getParcelableExtra("output")).getPath());
		assertEquals(new File(StringUtil.getDIYfilePath(), "floatingimage02.jpg"), file);
		assertTrue(file.exists());

		// The picker writes the cropped picture where it was asked to.
		Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// A RESULT_OK reply makes the activity load the slot's picture from the file.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent());
		// The view is looked up again instead of reusing slot, so the check holds even if the
		// tab's views were replaced.
		slot = activity.findViewById(R.id.btnToucher2);
		assertTrue(slot.getBackground() instanceof BitmapDrawable);

		slot.performClick();
		// A picture slot is saved as its file name without the extension, unlike a built-in icon,
		// which saves a resource id.
		assertEquals("floatingimage02", pref("pointerIcon"));
		assertTrue(ToucherService.mPopupView.getBackground() instanceof BitmapDrawable);
		Bitmap shown = ((BitmapDrawable) ToucherService.mPopupView.getBackground()).getBitmap();
		// The rounded copy, not the slot's own picture.
		assertNotSame(((BitmapDrawable) slot.getBackground()).getBitmap(), shown);

		// With the service on, a long press on a slot that is not the pointer restarts it.
		AutoWakeLock.savePreferences(app, "floating_service_yn", "True");
		activity.findViewById(R.id.btnToucher1).performLongClick();
		assertNotNull(shadowOf(app).getNextStoppedService());
		assertEquals(ToucherService.class.getName(), nextService().getComponent().getClassName());

		slot = activity.findViewById(R.id.btnToucher2);
		// A long press on the slot that is the current pointer deletes its file, clears
		// pointerIcon, and brings back the add image.
		slot.performLongClick();
		assertFalse(file.exists());
		assertEquals("", pref("pointerIcon"));
		assertTrue(shows(activity.findViewById(R.id.btnToucher2).getBackground(), R.drawable.add_diy_icon_drawable));
	}

	@Test
	public void seekBarsActOnTheRunningPointerWhileDraggedAndAreSavedOnRelease() {
		startPointer();
		FloatIntent activity = start();
		View pointer = ToucherService.mPopupView;

		SeekBar size = activity.findViewById(R.id.seekBarPointerSize);
		assertEquals(100, size.getProgress());
		drag(size, size.getWidth() / 2f, size.getWidth());
		// Dragging to the right end of the bar gives 150, which is applied to the live pointer at
		// once. The saved value stays empty until the touch is released.
		assertEquals(150, pointer.getLayoutParams().width);
		assertEquals("", pref("seekbarPointerSizeVal"));
		release(size, size.getWidth());
		assertEquals("150", pref("seekbarPointerSizeVal"));

		SeekBar bright = activity.findViewById(R.id.seekBarPointerBright);
		assertEquals(255, bright.getProgress());
		drag(bright, bright.getWidth() / 2f, 0);
		// Dragging to the left end gives 0, which shows at once as the pointer's alpha.
		assertEquals(0, pointer.getBackground().getAlpha());
		release(bright, 0);
		assertEquals("0", pref("seekbarPointerBrightVal"));

		SeekBar round = activity.findViewById(R.id.seekBarPointerDIYround);
		drag(round, round.getWidth() / 2f, 0);
		release(round, 0);
		// The round value is saved under a key spelled with "Round", not under the view id's
		// spelling.
		assertEquals("0", pref("seekbarPointerDIYRoundVal"));
	}

	@Test
	public void savedSeekBarValuesComeBackOnStart() {
		AutoWakeLock.savePreferences(app, "seekbarPointerBrightVal", "40");
		AutoWakeLock.savePreferences(app, "seekbarPointerSizeVal", "70");
		AutoWakeLock.savePreferences(app, "seekbarPointerDIYRoundVal", "30");
		startPointer();
		// Values from an earlier session set both the bars and, through the running service, the
		// pointer's alpha and width.
		FloatIntent activity = start();
		assertEquals(40, ((SeekBar) activity.findViewById(R.id.seekBarPointerBright)).getProgress());
		assertEquals(70, ((SeekBar) activity.findViewById(R.id.seekBarPointerSize)).getProgress());
		assertEquals(30, ((SeekBar) activity.findViewById(R.id.seekBarPointerDIYround)).getProgress());
		assertEquals(40, ToucherService.mPopupView.getBackground().getAlpha());
		assertEquals(70, ToucherService.mPopupView.getLayoutParams().width);
	}

	@Test
	public void tabButtonsMarkTheirTabAndRebuildTheContainer() {
		FloatIntent activity = start();
		LinearLayout include = activity.findViewById(R.id.includelayout);
		View floating = activity.findViewById(R.id.btnFloating);
		View widget = activity.findViewById(R.id.btnWidget);
		View setting = activity.findViewById(R.id.btnSetting);

		widget.performClick();
		assertTrue(shows(widget.getBackground(), R.drawable.menu_on));
		assertTrue(shows(floating.getBackground(), R.drawable.menu_off));
		// The selected tab's label gets a plain colour background, read here as a ColorDrawable.
		assertEquals(Color.parseColor("#00bfff"),
				((ColorDrawable) activity.findViewById(R.id.textWidget).getBackground()).getColor());
		// Every tab button replaces the container's single child rather than adding to it. The
		// widget tab brings in the preview, the setting tab an eleven-row table, and the floating
		// tab the seek bars again.
		assertEquals(1, include.getChildCount());
		assertNotNull(include.findViewById(R.id.image_main_power));

		setting.performClick();
		assertTrue(shows(setting.getBackground(), R.drawable.menu_on));
		assertTrue(shows(widget.getBackground(), R.drawable.menu_off));
		assertEquals(1, include.getChildCount());
		assertEquals(11, ((TableLayout) include.findViewById(R.id.config_table)).getChildCount());

		floating.performClick();
		assertTrue(shows(floating.getBackground(), R.drawable.menu_on));
		assertEquals(1, include.getChildCount());
		assertNotNull(include.findViewById(R.id.seekBarPointerBright));
		assertNull(include.findViewById(R.id.image_main_power));
	}

	@Test
	public void widgetTabSavesActionAndIconAndItsPreviewRunsTheAction() {
		AutoWakeLock.savePreferences(app, "float_item_widget", "2");
		FloatIntent activity = start();
		activity.findViewById(R.id.btnWidget).performClick();
		idle();
		Spinner spinner = activity.findViewById(R.id.item_spinner);
		// The widget tab has its own action key and a four-item spinner, one item fewer than the
		// pointer's five.
		assertEquals(4, spinner.getCount());
		assertEquals(2, spinner.getSelectedItemPosition());
		spinner.setSelection(0);
		idle();
		assertEquals("0", pref("float_item_widget"));

		View preview = activity.findViewById(R.id.image_main_power);
		assertTrue(shows(preview.getBackground(), R.drawable.floater_home));
		activity.findViewById(R.id.btnHandTwo).performClick();
		// On this tab the icon buttons save a short name to WidgetIconPosition instead of a
		// resource id, and they repaint the preview.
		assertEquals("green", pref("WidgetIconPosition"));
		assertTrue(shows(preview.getBackground(), R.drawable.floater_hand_green));
		activity.findViewById(R.id.btnCircle).performClick();
		assertEquals("circle", pref("WidgetIconPosition"));
		assertTrue(shows(preview.getBackground(), R.drawable.floater_circle));

		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		preview.performClick();
		// Action 0 goes home. Vibration depends only on jindon_widget_yn and lasts 300 ms here.
		assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertFalse(shadowOf(vibrator).isVibrating());

		AutoWakeLock.savePreferences(app, "jindon_widget_yn", "True");
		preview.performClick();
		assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void settingSwitchesToggleBothWaysAndTheLastTwoRestartARunningService() {
		AutoWakeLock.savePreferences(app, "floating_service_yn", "True");
		FloatIntent activity = start();
		// The loop drains the queue, so the later checks see only intents caused by the switches.
		while (nextService() != null) {
			// the start's own restart
		}
		activity.findViewById(R.id.btnSetting).performClick();
		TableLayout table = activity.findViewById(R.id.config_table);
		String[] keys = {"booting_service_yn", "jindon_floating_yn", "jindon_widget_yn",
				"point_unmove_yn", "exePointerNearBorderYn"};
		// The table row of each key's switch, paired with keys by position.
		int[] rows = {0, 4, 6, 8, 10};
		for (int i = 0; i < keys.length; i++) {
			View toggle = table.getChildAt(rows[i]).findViewById(R.id.table_row_image_on);
			assertTrue(shows(toggle.getBackground(), R.drawable.setting_stop));
			toggle.performClick();
			assertEquals("True", pref(keys[i]));
			assertTrue(shows(toggle.getBackground(), R.drawable.setting_start));
			// Only the last two keys, at i 3 and 4, restart the running service on each flip. The
			// first three only save, so nextService stays null. The key is used as the assertion's
			// message.
			assertEquals(keys[i], i >= 3, nextService() != null);
			toggle.performClick();
			assertEquals("False", pref(keys[i]));
			assertTrue(shows(toggle.getBackground(), R.drawable.setting_stop));
			assertEquals(keys[i], i >= 3, nextService() != null);
		}
	}

	@Test
	@Config(qualifiers = "w600dp-h800dp")
	public void backOnAWideScreenAsksInADialogWithTheQuitAd() {
		// At 600 x 800 dp the back key opens a dialog rather than a popup.
		FloatIntent activity = start();
		activity.onBackPressed();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.app_setting_quit_question), shadowOf(dialog).getMessage());
		ViewGroup ads = shadowOf(dialog).getView().findViewById(R.id.adLayoutAlpha);
		assertTrue(ads.getChildAt(0) instanceof AdView);
		assertTrue(onScreen(dialog.getButton(AlertDialog.BUTTON_POSITIVE)));
		assertTrue(onScreen(dialog.getButton(AlertDialog.BUTTON_NEUTRAL)));

		// The neutral button only closes the dialog and keeps the activity.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		// The next back shows the same dialog object again, so the earlier reference still works.
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	@Config(qualifiers = "w320dp-h470dp")
	public void backOnANarrowScreenTogglesAFullScreenQuitPopup() {
		// At 320 x 470 dp the back key opens a popup window instead of a dialog.
		FloatIntent activity = start();
		activity.onBackPressed();
		idle();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View content = popup.getContentView();
		assertTrue(((ViewGroup) content.findViewById(R.id.adLayoutAlpha)).getChildAt(0) instanceof AdView);
		assertTrue(onScreen(content.findViewById(R.id.btnAdCancel)));
		assertTrue(onScreen(content.findViewById(R.id.btnAdQuit)));
		content.findViewById(R.id.btnAdCancel).performClick();
		assertFalse(popup.isShowing());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// A second back press while the popup is showing closes it instead of quitting.
		activity.onBackPressed();
		assertFalse(popup.isShowing());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		popup = shadowOf(app).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btnAdQuit).performClick();
		assertFalse(popup.isShowing());
		assertTrue(activity.isFinishing());
	}
}
