/*
 * Application subclass holding static helpers; each helper first records an application context in
 * the shared static context field.
 */
package com.quabera.utils;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.quabera.model.Quabera;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class XmUtils extends Application {
	public static Context context;
	private static String pinNumber;
	/**
	 * The caller must be an ActivityGroup that is also the Activity whose content is replaced with
	 * the decor view of the activity started under id.
	 */
	@SuppressWarnings("deprecation")
	public static void replaceContentView(Context context, String id,Intent newIntent) {
		XmUtils.context=context.getApplicationContext();
        View view = ((ActivityGroup)context).getLocalActivityManager()
                .startActivity(id,newIntent)
                .getDecorView();
        ((Activity)context).setContentView(view);
	}
	
	//get current system time (only second)
	public static int getCurrentSystemTime(Context context){
		XmUtils.context=context.getApplicationContext();
        Calendar calendar=new GregorianCalendar();
        // Only the seconds field, 0 to 59, is returned: at 10:15:42 the result is 42.
        int timeInSecond=calendar.get(Calendar.SECOND);
        return timeInSecond;
	}
	
	/**
	 * Returns false when no PIN is stored, whatever the input; otherwise the match is exact and
	 * case-sensitive.
	 */
	public static boolean checkPinForAdultContent(String inputPin){
		context=Quabera.getAppContext();
		// get(ctx, key) returns "" for a missing key, so an empty value means no PIN is stored.
		if(UtilValidate.isNotEmpty(Prefferences.get(context, "pinnumber"))){
			pinNumber=Prefferences.get(context, "pinnumber");
			if(inputPin.equals(pinNumber)){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
}
