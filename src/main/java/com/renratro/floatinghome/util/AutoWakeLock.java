/*
 * Keeps every setting as a string in one private preferences file, and runs the actions a tap can
 * trigger: going home, the assist action, switching the torch, and pulling down the notification
 * panel. The camera handle is static state shared by all calls, so executeFlash turns the torch on
 * or off depending on whether a handle is held. Activity starts go through one helper, which adds
 * a new-task flag when the caller is not an activity.
 */
package com.renratro.floatinghome.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;

/**
 * Preferences shared by the activity, the service and the receivers, and the actions run by the
 * pointer, the widget and the preview.
 */
public class AutoWakeLock {

	// One file for the whole app, whichever context asks.
	private static final String PREFERENCES_NAME = "floatinghome";
	
	// Held while the flash light is on; the next executeFlash turns it off and releases it.
	private static Camera camera = null;

	/** 저장된 값, 없으면 "". */
	public static String getPreferences(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return pref.getString(key, "");
	}

	/** 값 저장. */
	public static void savePreferences(Context context, String key, String value) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// commit() writes synchronously and returns when it is done, so another component reading
		// right afterwards sees the new value.
		pref.edit().putString(key, value).commit();
	}

	/** 홈 화면으로 이동. */
	public static void executeHomeEvent(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(context, intent);
	}

	/** 홈 버튼 길게 누르기: the assist action. */
	public static void executeLongPressHomeEvent(Context context) {
		startActivity(context, new Intent(Intent.ACTION_ASSIST));
	}

	/** 플래시 켜기, 다음 호출에 끄기. */
	public static void executeFlash(Context context) {
		try{
			if(camera == null){
				camera = Camera.open();
				Camera.Parameters parameters = camera.getParameters();
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				camera.setParameters(parameters);
				// The preview is started after the torch mode is set, so the mode takes effect
				// while the camera stays open.
				camera.startPreview();
			}else{
				Camera.Parameters parameters = camera.getParameters();
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(parameters);
				camera.stopPreview();
				// Releasing the camera and nulling the handle lets the next call open it again.
				camera.release();
				camera = null;
			}
		}catch(Exception e){
			// Failures are only printed, and the caller gets no signal.
			e.printStackTrace();
		}
	}

	/** 알림창 내리기, through the given "statusbar" service object. */
	public static void executeNotificationFloatingDown(Context context, Object sbservice) {
		try{
			// The method was renamed in API 17.
			String methodName = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 ? "expandNotificationsPanel" : "expand";
			// Reflection looks up the public no-argument method by name on the object's runtime
			// class and calls it. A missing method or a refused call ends in the catch.
			sbservice.getClass().getMethod(methodName).invoke(sbservice);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private static void startActivity(Context context, Intent intent) {
		// Starting an activity from a context that is not an activity, such as a service or a
		// receiver, needs FLAG_ACTIVITY_NEW_TASK, or the platform throws.
		if(!(context instanceof Activity)){
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
