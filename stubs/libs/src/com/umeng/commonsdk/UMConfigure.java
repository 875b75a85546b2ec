// Stand-in for Umeng's UMConfigure (com.umeng.commonsdk): init only logs; the analytics stand-in needs no setup.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        Log.d("UMConfigure", "init appkey=" + appkey + " channel=" + channel + " (stand-in: nothing is sent)");
    }
}
