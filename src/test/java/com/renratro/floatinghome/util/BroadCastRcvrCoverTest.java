/*
 * Checks the boot receiver: both switches are saved through AutoWakeLock.savePreferences,
 * BOOT_COMPLETED is sent, the main looper is idled so the receiver runs, and the next started
 * service is read.
 */
package com.renratro.floatinghome.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.renratro.floatinghome.ToucherService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BroadCastRcvrCoverTest {

	private Intent startedAfterBoot(String booting, String floating) {
		Application app = RuntimeEnvironment.getApplication();
		AutoWakeLock.savePreferences(app, "booting_service_yn", booting);
		AutoWakeLock.savePreferences(app, "floating_service_yn", floating);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast is delivered on the main looper, so without idling the receiver never runs
		// and every case would read null.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void bootStartsThePointerOnlyWhenBothSwitchesAreOn() {
		assertNull(startedAfterBoot("True", "False"));
		assertNull(startedAfterBoot("False", "True"));
		// Empty strings stand for unset switches and must count as off.
		assertNull(startedAfterBoot("", ""));
		assertEquals(ToucherService.class.getName(),
				startedAfterBoot("True", "True").getComponent().getClassName());
	}
}
