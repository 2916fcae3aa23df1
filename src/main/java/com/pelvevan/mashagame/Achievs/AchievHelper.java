/*
 * Keeps one process-wide Google Play Games client in a static field and wraps its connection
 * lifecycle. init builds the client from an Activity with the Games API and scope and the two
 * listeners below. connect and disconnect then drive that client, and unlock sends an achievement
 * ID through it. init must run before connect or disconnect, because those two use the field
 * without a null check.
 */
package com.pelvevan.mashagame.Achievs;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class AchievHelper {

    /**
     * Null until init runs; replaced on each later init call.
     */
    private static GoogleApiClient mGoogleApiClient;

    public static void init(Activity act) {
        mGoogleApiClient = new GoogleApiClient.Builder(act)
                .addConnectionCallbacks(mConnListener)
                .addOnConnectionFailedListener(mConnFailedListener)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();
    }

    public static void connect() {
        mGoogleApiClient.connect();
    }

    public static void disconnect() {
        mGoogleApiClient.disconnect();
    }


    public static void unlockPassTraining() {
    }

    /**
     * Skips the request when init has not run or the client is not connected yet, so an unlock
     * asked for at those times is not sent and is not retried here.
     */
    private static void unlock(String s) {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
            Games.Achievements.unlock(mGoogleApiClient, s);
    }


    /**
     * Created once when the class loads, so every client built by init shares the same listener
     * objects.
     */
    private static final GoogleApiClient.ConnectionCallbacks mConnListener =
            new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(Bundle connectionHint) {

                }

                @Override
                public void onConnectionSuspended(int cause) {

                }
            };

    private static final GoogleApiClient.OnConnectionFailedListener mConnFailedListener =
            new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult connectionResult) {

                }
            };
}
