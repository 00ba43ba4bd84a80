/*
 * Routes AbsSpinner.setSelection to the framework's own method through a direct reflector call, so
 * Robolectric's version is skipped and listeners wait for layout. FloatIntentTest and
 * WidgetProvider_floatingTest load it through @Config.
 */
package com.renratro.floatinghome;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's own spinner shadow calls the listener inside setSelection, which a device does
 * not: there the listener hears of a selection once, at the next layout. This shadow keeps the
 * device's way.
 */
@Implements(AbsSpinner.class)
public class ShadowSpinnerSelection extends ShadowAbsSpinner {

	@RealObject private AbsSpinner spinner;

	@Implementation
	protected void setSelection(int position) {
		// @Direct calls the real framework method, not the shadowed one, which would otherwise
		// lead straight back here.
		reflector(SpinnerReflector.class, spinner).setSelection(position);
	}

	@ForType(AbsSpinner.class)
	interface SpinnerReflector {
		@Direct
		void setSelection(int position);
	}
}
