/*
 * Robolectric tests of WidgetProvider_floating.executeProcess and AutoWakeLock's preferences. Each
 * flag string goes through executeProcess against the test Application, and the activity it
 * started, if any, is checked. The torch test reads AutoWakeLock's private static camera field
 * between two calls to see the same camera turned on and then off.
 */
package com.renratro.floatinghome.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;

import com.renratro.floatinghome.WidgetProvider_floating;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AutoWakeLockTest {

	/** What the "statusbar" service is asked to do. */
	public static class StatusBar {
		public boolean expanded;

		public void expandNotificationsPanel() {
			expanded = true;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * getNextStartedActivity removes the intent it returns and gives null when nothing was
	 * started, so each call sees only what this flag started.
	 */
	private Intent run(String flag) {
		WidgetProvider_floating.executeProcess(app, flag);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void homeAndLongPressActionsStartTheirActivitiesInANewTask() {
		// A null flag is included, so executeProcess must take null without throwing and still
		// start home.
		for (String flag : new String[] {"0", "4", "9", null}) {
			Intent home = run(flag);
			assertEquals(Intent.ACTION_MAIN, home.getAction());
			assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
			assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		}
		assertEquals(Intent.ACTION_ASSIST, run("1").getAction());
	}

	@Test
	public void flashTurnsTheTorchOnThenOffAndReleasesTheCamera() {
		assertNull(run("2"));
		// The camera is kept in a static field across calls, which is why the second "2" can
		// switch off and release the camera the first one opened; the lookup is by field name.
		Camera camera = ReflectionHelpers.getStaticField(AutoWakeLock.class, "camera");
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertTrue(shadowOf(camera).isPreviewing());

		run("2");
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
		assertFalse(shadowOf(camera).isPreviewing());
		assertTrue(shadowOf(camera).isReleased());
		assertNull(ReflectionHelpers.getStaticField(AutoWakeLock.class, "camera"));
	}

	@Test
	public void notificationActionExpandsTheStatusBarService() {
		StatusBar statusBar = new StatusBar();
		// A plain object is registered as the "statusbar" service, so the test passes only if
		// executeProcess reaches expandNotificationsPanel on it.
		shadowOf(app).setSystemService("statusbar", statusBar);
		assertNull(run("3"));
		assertTrue(statusBar.expanded);
	}

	@Test
	public void preferencesAreOneFileForEveryContextAndEmptyWhenUnset() {
		assertEquals("", AutoWakeLock.getPreferences(app, "float_item"));
		// Saving through the base context and reading through the Application must give the same
		// value.
		AutoWakeLock.savePreferences(app.getBaseContext(), "float_item", "3");
		assertEquals("3", AutoWakeLock.getPreferences(app, "float_item"));
	}
}
