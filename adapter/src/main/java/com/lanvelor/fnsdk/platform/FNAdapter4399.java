/*
 * Starts the channel SDK for an activity and turns the support items that SupportManager has
 * stored into click listeners the host can show. init keeps the activity in a static field, copies
 * FNConfig4399.CLIENT_ID into AppConfig's appId and then initialises SupportManager.
 * getAssiFuncList depends on that stored activity, so it returns an empty list until init has run.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;

import com.welvaren.net.Welvaren;
import com.welvaren.sdk.base.config.AppConfig;
import com.welvaren.sdk.support.SupportManager;
import com.welvaren.sdk.support.model.ShowAction;
import com.welvaren.sdk.support.model.SupportData;

/**
 * The channel's start, called by the aggregator: hands the channel settings to the SDK and starts it.
 */
public class FNAdapter4399 {
    /**
     * Shared by init and getAssiFuncList; holds the activity from the latest init, which the
     * listeners open pages on.
     */
    private static Activity sActivity;

    public void init(Activity activity) {
        sActivity = activity;
        AppConfig.getInstance(activity).appId = FNConfig4399.CLIENT_ID;
        SupportManager.getInstance().init(activity);
    }

    /**
     * One click listener per support item that SupportManager has loaded, keyed by the item's id;
     * empty until the data has loaded.
     */
    public static SparseArray<View.OnClickListener> getAssiFuncList() {
        final SparseArray<View.OnClickListener> list = new SparseArray<>();
        if (sActivity == null) {
            return list;
        }
        // SupportManager keeps the last answer that it loaded here; of its items, registerCallback
        // answers at once for those that are loaded now (SHOW_ADS never is).
        SupportData data = SupportData.parse(sActivity.getSharedPreferences("supportSDK_data", Context.MODE_PRIVATE).getString("lastdata", ""));
        if (data == null) {
            return list;
        }
        for (final ShowAction item : data.showActions) {
            // Entries are added inside the callback, not here, so an item whose callback fires
            // later still joins this same returned list after the method has returned.
            SupportManager.getInstance().registerCallback(item.id, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    list.put(item.id, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // sActivity is read at click time, not when the listener is built, so
                            // a later init changes which activity the page opens on.
                            Welvaren.getInstance().showSupportItem(sActivity, item.id);
                        }
                    });
                    return true;
                }
            });
        }
        return list;
    }
}
