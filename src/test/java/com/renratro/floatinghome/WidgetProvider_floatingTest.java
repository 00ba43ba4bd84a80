/*
 * Robolectric tests of the home-screen widget provider. Widgets are created from widget_button
 * through the shadow AppWidgetManager. Their views show which of five icons is visible, whether a
 * tap goes through the provider to the saved widget action with optional vibration, and whether
 * the activity's widget tab redraws widgets already placed. The nested shadow makes a
 * provider-wide update reach every widget, which the tab test depends on.
 */
package com.renratro.floatinghome;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.RemoteViews;

import com.renratro.floatinghome.util.AutoWakeLock;
import com.renratro.floatinghomebutton.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSpinnerSelection.class, WidgetProvider_floatingTest.ShadowWidgetHost.class})
public class WidgetProvider_floatingTest {

	/**
	 * Robolectric leaves out the update of a whole provider; a device's widget host redraws each
	 * of its widgets, as this does.
	 */
	@Implements(AppWidgetManager.class)
	public static class ShadowWidgetHost extends ShadowAppWidgetManager {
		@RealObject private AppWidgetManager manager;

		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// The provider is resolved to its widget ids and each one is updated, so getViewFor
			// returns the new views.
			manager.updateAppWidget(manager.getAppWidgetIds(provider), views);
		}
	}

	// The five icon views in the widget layout. Exactly one of them is expected to be visible.
	private static final int[] ICONS = {R.id.power_circle, R.id.power_green, R.id.power_home,
			R.id.power_iphone, R.id.power_white};

	private final Application app = RuntimeEnvironment.getApplication();
	// A field initialiser, so each test gets the application and shadow of its own run.
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

	private int addWidget() {
		return widgets.createWidget(WidgetProvider_floating.class, R.layout.widget_button);
	}

	private static void assertOnlyVisible(View widget, int icon) {
		for (int id : ICONS) {
			// Every icon but the expected one must be INVISIBLE, not GONE.
			assertEquals(id == icon ? View.VISIBLE : View.INVISIBLE, widget.findViewById(id).getVisibility());
		}
	}

	@Test
	public void addedWidgetShowsTheSavedIconAlone() {
		String[] values = {"", "circle", "green", "home", "iphone", "white", "unknown"};
		int[] shown = {R.id.power_circle, R.id.power_circle, R.id.power_green, R.id.power_home,
				R.id.power_iphone, R.id.power_white, R.id.power_circle};
		// An empty value and an unknown value both fall back to the circle icon. A new widget is
		// added on each pass, so each one reads the value saved just before.
		for (int i = 0; i < values.length; i++) {
			AutoWakeLock.savePreferences(app, "WidgetIconPosition", values[i]);
			assertOnlyVisible(widgets.getViewFor(addWidget()), shown[i]);
		}
	}

	@Test
	public void tapReachesTheProviderVibratesOnlyWhenSwitchedOnAndRunsTheWidgetAction() {
		View widget = widgets.getViewFor(addWidget());
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);

		widget.findViewById(R.id.power_circle).performClick();
		// The tap reaches the provider through the main looper, so the looper is idled before
		// checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertFalse(shadowOf(vibrator).isVibrating());

		AutoWakeLock.savePreferences(app, "jindon_widget_yn", "True");
		AutoWakeLock.savePreferences(app, "float_item_widget", "1");
		widget.findViewById(R.id.power_circle).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Widget action 1 gives the assist action, and the vibration lasts 200 ms.
		assertEquals(Intent.ACTION_ASSIST, shadowOf(app).getNextStartedActivity().getAction());
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(200, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void widgetTabRefreshesAnAddedWidget() {
		int id = addWidget();
		FloatIntent activity = Robolectric.buildActivity(FloatIntent.class).setup().get();
		// Picking an icon on the widget tab updates the placed widget without the test calling the
		// provider.
		activity.findViewById(R.id.btnWidget).performClick();
		activity.findViewById(R.id.btnHandTwo).performClick();
		assertOnlyVisible(widgets.getViewFor(id), R.id.power_green);
		activity.findViewById(R.id.btnHome).performClick();
		assertOnlyVisible(widgets.getViewFor(id), R.id.power_home);
	}
}
