/*
 * Keeps location, address, speed and last-account strings in one private SharedPreferences file,
 * reached through a lazily created shared instance. Every public getter and setter passes a
 * Context and a fixed key to the two private helpers, which reopen the preferences file on each
 * call. Getters fall back to a per-key default when the key was never saved.
 */
package com.tencent.bugly.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SdkPrefs {
   private static SdkPrefs instance = null;

   private final String preferencesName = "bugly_sdk";
   private final String defaultVolume = "VALUE_DEFAULT_VOLUME";

   public static SdkPrefs getInstance() {
       if (instance == null) {
           instance = new SdkPrefs();
       }
       return instance;
   }

   private void putString(Context context, String key, String value) {
       SharedPreferences sp = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
       SharedPreferences.Editor editor = sp.edit();
       editor.putString(key, value);
       // commit writes synchronously and blocks until the value is stored, so a get right after a
       // set sees the new value.
       editor.commit();
   }

   private String getString(Context context, String key, String defValue) {
       SharedPreferences sp = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
       return sp.getString(key, defValue);
   }

   public String getLocation(Context context) {
       // Stored as one comma-separated string; "0.0,0.0" is returned when nothing was saved.
       return getString(context, "location_location", "0.0,0.0");
   }

   public void setLocation(Context context, String location) {
       putString(context, "location_location", location);
   }

   public String getAddress(Context context) {
       return getString(context, "location_address", "n/a");
   }

   public void setAddress(Context context, String address) {
       putString(context, "location_address", address);
   }

   public String getSpeed(Context context) {
       return getString(context, "location_speed","0.0");
   }

   public void setSpeed(Context context, String speed) {
       putString(context, "location_speed", speed);
   }

   public String getLastAccount(Context context) {
       // Returns null, not an empty string, when no account has been saved.
       return getString(context, "last_account", null);
   }

   public void setLastAccount(Context context, String lastUserName) {
       putString(context, "last_account", lastUserName);
   }

   /**
    * Only clears the cached instance; values already stored in the preferences file stay.
    */
   public void reset() {
       instance = null;
   }
}
