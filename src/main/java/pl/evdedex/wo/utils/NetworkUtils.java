/*
 * Reads the active network from the ConnectivityManager each time it is asked. A broadcast
 * receiver registered in the constructor also dispatches that network on the signal whenever the
 * system reports a connectivity change.
 */
package pl.evdedex.wo.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.wo.signal.Signal;
import pl.evdedex.wo.signal.SignalFactory;

/**
 * Tells whether the device is online and dispatches the active network whenever connectivity
 * changes.
 */
@Singleton
public class NetworkUtils {
    private final ConnectivityManager _connectivityManager;
    private final SignalFactory.SignalImpl<NetworkInfo> _networkChangedSignal;

    @Inject
    public NetworkUtils(Context context, ConnectivityManager connectivityManager, SignalFactory signalFactory) {
        _connectivityManager = connectivityManager;
        _networkChangedSignal = signalFactory.createSignal();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The message is read afresh rather than taken from the intent, and is null when
                // no network is active.
                _networkChangedSignal.dispatch(getNetworkInfo());
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public boolean isOnline() {
        NetworkInfo info = getNetworkInfo();
        // Both no active network and one that is not yet connected count as offline.
        return info != null && info.isConnected();
    }

    public NetworkInfo getNetworkInfo() {
        return _connectivityManager.getActiveNetworkInfo();
    }

    public Signal<NetworkInfo> getNetworkChangedSignal() {
        return _networkChangedSignal;
    }
}
