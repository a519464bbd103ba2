/*
 * Application subclass used as process-wide static storage. It holds the application context, set
 * when the application is created, and the tab bar container registered by TabHostActivity. It
 * also holds the flag that makes the tab host open on Settings, and a filtered-content flag. Until
 * set, the flags read false and the references read null.
 */
package com.quabera.model;

import android.app.Application;
import android.content.Context;
import android.widget.LinearLayout;

public class Quabera extends Application {

    public static LinearLayout Id;
    public static boolean settingTabStatus;

    @Override
    public void onCreate() {
        // Until this runs, getAppContext returns null.
        Quabera.context = getApplicationContext();

    }

    public static Context getAppContext() {
        return Quabera.context;
    }

    public static Context context;

    public static void setID(LinearLayout tabContainer) {
        Id = tabContainer;
    }

    public static LinearLayout getID() {
        return Id;
    }

    public static void setTabStatus(boolean tabstatus) {
        settingTabStatus = tabstatus;
    }

    public static boolean getTabStatus() {
        return settingTabStatus;
    }

    public static boolean isAdutlContent = false;

    public static void setFilteredContentStatus(boolean content) {
        isAdutlContent = content;
    }

    public static boolean getFilteredContentStatus() {
        return isAdutlContent;
    }

}
