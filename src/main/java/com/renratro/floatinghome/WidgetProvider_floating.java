/*
 * Drives a home-screen widget that shows one of five icon views, picked by a stored preference,
 * and turns a tap on any of them into a broadcast with the ACTION_ITEM action. onUpdate and
 * updateWidgetIcon each build a fresh RemoteViews and pass it through changeView, which wires the
 * click intent and sets which icon is visible. onReceive handles the tap action, optionally
 * vibrates, and hands the stored item code to executeProcess, which dispatches to an AutoWakeLock
 * helper. mContext is static, so it is shared by every instance and overwritten on each callback.
 */
package com.renratro.floatinghome;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.RemoteViews;

import com.renratro.floatinghome.util.AutoWakeLock;
import com.renratro.floatinghomebutton.R;

public class WidgetProvider_floating extends AppWidgetProvider {

	/**
	 * Action carried by the tap broadcast; onReceive matches on this exact string, so the sender
	 * and the check must stay identical.
	 */
	private static String ACTION_ITEM = "com.record.widget.floatingicon.ITEM";
	/**
	 * Context from the most recent onUpdate or onReceive; only the preference read in onReceive
	 * uses it.
	 */
	private static Context mContext;
	
	/**
	 * Looked up on each vibrating tap; used only inside onReceive.
	 */
	private Vibrator vib;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		mContext = context;
		try{
		  // A single RemoteViews is reused for every widget id, because each widget gets the same
		  // click wiring and the same icon choice.
		  RemoteViews rViews = new RemoteViews(context.getPackageName(), R.layout.widget_button);
		  final int N = appWidgetIds.length;
		  for (int i = 0; i < N; ++i) {  
	            int widgetID = appWidgetIds[i];  
	            appWidgetManager.updateAppWidget(widgetID, changeView(rViews, context));  
	      } 
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
	
	/**
	 * Mutates and returns the RemoteViews it is given; exceptions propagate, and both callers
	 * catch and log them.
	 */
	private static RemoteViews changeView(RemoteViews rViews,Context context) throws Exception{
		 Intent recordIntentPower = new Intent(ACTION_ITEM);
	  // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so all five icons in
	  // every widget instance send the same broadcast.
	  PendingIntent pendoinPower = PendingIntent.getBroadcast(context,0, recordIntentPower, PendingIntent.FLAG_UPDATE_CURRENT);
		   rViews.setOnClickPendingIntent(R.id.power_circle, pendoinPower);
		   rViews.setOnClickPendingIntent(R.id.power_green, pendoinPower);
		   rViews.setOnClickPendingIntent(R.id.power_home, pendoinPower);
		   rViews.setOnClickPendingIntent(R.id.power_iphone, pendoinPower);
		   rViews.setOnClickPendingIntent(R.id.power_white, pendoinPower);
		   
		   // Expected values are "circle", "green", "home", "iphone" and "white"; calling equals
		   // on the literal keeps a null result from throwing.
		   String WidgetIconPosition = AutoWakeLock.getPreferences(context, "WidgetIconPosition");
		   
		    // Exactly one icon is VISIBLE; the rest are INVISIBLE, which still keeps their layout
		    // space. A missing or unknown preference falls through to the circle icon.
		    if("circle".equals(WidgetIconPosition)){
		    	 rViews.setViewVisibility(R.id.power_circle, View.VISIBLE);
				   rViews.setViewVisibility(R.id.power_green, View.INVISIBLE);
				   rViews.setViewVisibility(R.id.power_home, View.INVISIBLE);
				   rViews.setViewVisibility(R.id.power_iphone, View.INVISIBLE);
				   rViews.setViewVisibility(R.id.power_white, View.INVISIBLE);
		    }else if("green".equals(WidgetIconPosition)){
		    	 rViews.setViewVisibility(R.id.power_circle, View.INVISIBLE);
				   rViews.setViewVisibility(R.id.power_green, View.VISIBLE);
				   rViews.setViewVisibility(R.id.power_home, View.INVISIBLE);
				   rViews.setViewVisibility(R.id.power_iphone, View.INVISIBLE);
				   rViews.setViewVisibility(R.id.power_white, View.INVISIBLE);
		    }else if("home".equals(WidgetIconPosition)){
		    	 rViews.setViewVisibility(R.id.power_circle, View.INVISIBLE);
				   rViews.setViewVisibility(R.id.power_green, View.INVISIBLE);
				   rViews.setViewVisibility(R.id.power_home, View.VISIBLE);
				   rViews.setViewVisibility(R.id.power_iphone, View.INVISIBLE);
				   rViews.setViewVisibility(R.id.power_white, View.INVISIBLE);
		    }else if("iphone".equals(WidgetIconPosition)){
		    	 rViews.setViewVisibility(R.id.power_circle, View.INVISIBLE);
				   rViews.setViewVisibility(R.id.power_green, View.INVISIBLE);
				   rViews.setViewVisibility(R.id.power_home, View.INVISIBLE);
				   rViews.setViewVisibility(R.id.power_iphone, View.VISIBLE);
				   rViews.setViewVisibility(R.id.power_white, View.INVISIBLE);
		    }else if("white".equals(WidgetIconPosition)){
		    	 rViews.setViewVisibility(R.id.power_circle, View.INVISIBLE);
				   rViews.setViewVisibility(R.id.power_green, View.INVISIBLE);
				   rViews.setViewVisibility(R.id.power_home, View.INVISIBLE);
				   rViews.setViewVisibility(R.id.power_iphone, View.INVISIBLE);
				   rViews.setViewVisibility(R.id.power_white, View.VISIBLE);
				   
		    }
		    else{
		    	 rViews.setViewVisibility(R.id.power_circle, View.VISIBLE);
				   rViews.setViewVisibility(R.id.power_green, View.INVISIBLE);
				   rViews.setViewVisibility(R.id.power_home, View.INVISIBLE);
				   rViews.setViewVisibility(R.id.power_iphone, View.INVISIBLE);
				   rViews.setViewVisibility(R.id.power_white, View.INVISIBLE);
		    }
		   
		   return rViews;
	}
    
    /**
     * Refreshes every placed widget of this provider at once through its ComponentName, so no
     * widget ids are needed; call it after the icon preference changes.
     */
    public static void updateWidgetIcon(Context context){
    	try{
    		 RemoteViews rViews = new RemoteViews(context.getPackageName(), R.layout.widget_button);
    		    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    		    ComponentName watchWidget = new ComponentName(context, WidgetProvider_floating.class);
    		    appWidgetManager.updateAppWidget(watchWidget, changeView(rViews, context));
    	}catch(Exception e){
    	  e.printStackTrace();	
    	}
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		
		mContext = context;
		// Any other action goes to the base class, so the standard widget broadcasts still reach
		// onUpdate.
		if (ACTION_ITEM.equals(intent.getAction())) {
			try{
			// Vibrates for 200 ms only when the stored flag is exactly "True"; any other value,
			// including null, skips it.
			if("True".equals(AutoWakeLock.getPreferences(context, "jindon_widget_yn"))){
			    vib = (Vibrator) context
			    .getSystemService(context.VIBRATOR_SERVICE);			    
			    vib.vibrate(200);
			}
			// Reads through mContext, which holds the same context that was just assigned above.
			executeProcess(context, AutoWakeLock.getPreferences(mContext, "float_item_widget"));
			}catch(Exception e){
				e.printStackTrace();
				
			}
		}else{
			super.onReceive(context, intent);
		}
	}
	
	/**
	 * 아이템 처리.
	 * */
	public static void executeProcess(Context context,String flag){
    	// "0", "4" and any other value, including null, all run executeHomeEvent; "1" runs the
    	// long-press action, "2" the flash, and "3" passes the raw "statusbar" system service
    	// object. For example, flag "7" falls to the final else and runs the home event.
    	try{
    		if("0".equals(flag))	AutoWakeLock.executeHomeEvent(context);
    		else if("1".equals(flag)) AutoWakeLock.executeLongPressHomeEvent(context);
    		else if("2".equals(flag)) AutoWakeLock.executeFlash(context);
    		else if("3".equals(flag)) AutoWakeLock.executeNotificationFloatingDown(context,context.getSystemService("statusbar"));
    		else if("4".equals(flag)) AutoWakeLock.executeHomeEvent(context);
    		else AutoWakeLock.executeHomeEvent(context);
    	}catch(Exception e){
    	  e.printStackTrace();	
    	}
    }


}
