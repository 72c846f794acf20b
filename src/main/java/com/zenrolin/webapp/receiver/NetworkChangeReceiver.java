/*
 * On each broadcast it checks Constant.isNetworkAvailable and calls the connected listener when
 * the network is up, otherwise the disconnected one. Both listeners sit in static fields, so each
 * setter replaces the previous listener for the whole process, passing null unregisters, and an
 * event with no listener set is dropped.
 */
package com.zenrolin.webapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenrolin.webapp.helper.Constant;

/**
 * Tells the registered listeners when the network comes and goes.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    public interface onNetworkConnected {
        void onConnected();
    }

    public interface onNetworkDisConnected {
        void onDisConnected();
    }

    private static onNetworkConnected onConnectedListener;
    private static onNetworkDisConnected onDisConnectedListener;

    public static void setTheListenerOnData(onNetworkConnected listener) {
        onConnectedListener = listener;
    }

    public static void setTheListenerOffData(onNetworkDisConnected listener) {
        onDisConnectedListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Constant.isNetworkAvailable(context)) {
            if (onConnectedListener != null) {
                onConnectedListener.onConnected();
            }
        } else if (onDisConnectedListener != null) {
            onDisConnectedListener.onDisConnected();
        }
    }
}
