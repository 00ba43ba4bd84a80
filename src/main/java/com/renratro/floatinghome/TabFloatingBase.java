/*
 * Compound view that, when built from XML attributes, inflates the toucher_tabmenu layout and
 * attaches its children directly under this LinearLayout.
 */
package com.renratro.floatinghome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.renratro.floatinghomebutton.R;

public class TabFloatingBase extends LinearLayout {
	
	Context mcontext = null;
	
	public TabFloatingBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mcontext = context;
		LayoutInflater myInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		myInflater.inflate(R.layout.toucher_tabmenu, this, true);
		
	}
}
