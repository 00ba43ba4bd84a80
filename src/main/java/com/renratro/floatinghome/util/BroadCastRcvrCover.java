/*
 * Starts ToucherService after the device finishes booting, but only when both stored flags,
 * booting_service_yn and floating_service_yn, read exactly "True". The service is addressed by an
 * explicit component built from this package and the service class name.
 */
package com.renratro.floatinghome.util;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.renratro.floatinghome.ToucherService;

public class BroadCastRcvrCover extends BroadcastReceiver
{
  public void onReceive(Context context, Intent intent)
  {
    try
    {
      // If an intent has no action, getAction() returns null and this call throws; the catch logs
      // it and no service is started.
      if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED"))
        if (("True".equals(AutoWakeLock.getPreferences(context, "booting_service_yn"))) && ("True".equals(AutoWakeLock.getPreferences(context, "floating_service_yn"))))
        {
          ComponentName cn = new ComponentName(context.getPackageName(),ToucherService.class.getName());
          Intent intentService = new Intent();
          intentService.setComponent(cn);
          context.startService(intentService);
          return;
        }      
    }
    catch (Exception e)
    {
    	e.printStackTrace();
    }    
  }
}
