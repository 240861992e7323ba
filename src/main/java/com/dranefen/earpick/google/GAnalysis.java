/*
 * Forwards app events to Firebase Analytics. Each string map is copied into a new Bundle and
 * logged under the given event name. Screen views use the standard screen-view event.
 */
package com.dranefen.earpick.google;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dranefen.earpick.FApp;

import java.util.HashMap;

/**
 * Google Analytics
 */
public class GAnalysis
{
    public static void logScreenView( HashMap<String,String> paramsMap)
    {
        logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, paramsMap);
    }

    public static void logEvent(String event, HashMap<String,String> paramsMap)
    {
        Bundle b = getBaseBundle();

        // Every entry becomes a string parameter, and an empty map logs the bare event.
        for (String key : paramsMap.keySet())
        {
            b.putString(key, paramsMap.get(key));
        }
        FirebaseAnalytics.getInstance(FApp.getContext()).logEvent(event, b);
    }

    private static Bundle getBaseBundle()
    {
        return new Bundle();
    }
}
