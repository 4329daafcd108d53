// Stand-in for the maker's statistics service (com.tencent.stat): no statistics server here, so a
// custom event is written to the log (tag "StatService") with its arguments.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class StatService {
    public static void trackCustomEvent(Context context, String eventId, String... args) {
        Log.i("StatService", "event " + eventId + " " + Arrays.toString(args) + " from " + context.getPackageName());
    }
}
