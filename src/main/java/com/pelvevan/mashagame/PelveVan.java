/*
 * Plays a raw splash video and then routes the user on: on the first run to MovieActivity, later
 * straight to the mashagame activity. The choice rests on the isPlayed flag in the "mysettings"
 * preferences, which MovieActivity sets; it is read once in onCreate, so a flag written later in
 * this session does not change the route. The activity also registers itself with ActivityHelper
 * so a static playVideo call can jump to MovieActivity, and its video pauses and resumes with the
 * activity.
 */
package com.pelvevan.mashagame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.VideoView;

public class PelveVan extends Activity implements ActivityHelper.ActivityHelperListener {

    public VideoView vv;
    private static final String TAG = "APPSMACTIVITY";
    public Uri URI_MOVIE;
    private Activity me;
    /**
     * Route flag for this instance; false until onCreate reads the stored value.
     */
    public Boolean isPlayed = false;
    public final static String APP_PREFERENCES = "mysettings";
    /**
     * Static so other code can reach the same settings object once this activity has been created;
     * null before that.
     */
    public static SharedPreferences mSettings;
    public static final String APP_PREFERENCES_COUNTER = "isPlayed";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pelvevan);

        // Until this runs, ActivityHelper.playVideo has no listener to call.
        ActivityHelper.init(this);

        // Stored statically; MovieActivity opens the same settings by name to write the played flag.
        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);

        URI_MOVIE = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.appsministryen);

        me = this;
        /********************** MEDIA PLAYER ************************/
        vv = findViewById(R.id.appsPlayer);
        vv.setVideoURI(URI_MOVIE);
        vv.start();
        vv.requestFocus();

        // Read after start is called, but the completion callback runs on the main thread after
        // onCreate returns, so it always sees this value.
        isPlayed = mSettings.getBoolean(APP_PREFERENCES_COUNTER, false);

        vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                if (me.isFinishing()) {
                    return;
                }

                me.finish();

                // A fresh install has no stored flag, so the default false sends the user to
                // MovieActivity.
                if(!isPlayed){
                    Intent i = new Intent();
                    i.setClass(me, MovieActivity.class);
                    me.startActivity(i);
                }
                else{
                    Intent i = new Intent();
                    i.setClass(me, mashagame.class);
                    me.startActivity(i);
                }
            }
        });
    }

    @Override
    public void playVideo() {
        // Opens MovieActivity whatever isPlayed holds.
        me.finish();
        Intent i = new Intent();
        i.setClass(me, MovieActivity.class);
        me.startActivity(i);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Any touch skips the video with the same routing as completion, unless the screen is
        // already leaving.
        if(event.getAction() == MotionEvent.ACTION_DOWN && !me.isFinishing())
        {
            me.finish();

            if(!isPlayed){
                Intent i = new Intent();
                i.setClass(me, MovieActivity.class);
                me.startActivity(i);
            }
            else{
                Intent i = new Intent();
                i.setClass(me, mashagame.class);
                me.startActivity(i);
            }
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != vv) {
            vv.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != vv) {
            vv.resume();
        }
    }
}
