/*
 * Plays a second raw video, records in PelveVan's settings that it has been shown, then opens the
 * mashagame activity when playback ends or the screen is touched. The flag is written as soon as
 * the activity is created, so even a skipped video counts as played and PelveVan goes straight to
 * mashagame on later launches. Playback pauses and resumes with the activity.
 */
package com.pelvevan.mashagame;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.VideoView;

public class MovieActivity extends Activity {

    public VideoView vv;
    private static final String TAG = "MOVIEACTIVITY";
    public Uri URI_MOVIE;
    private Activity me;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movie_activity);
        URI_MOVIE = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.intro_en_2);
        me = this;
        /********************** MEDIA PLAYER ************************/
        vv = findViewById(R.id.moviePlayer5);
        vv.setVideoURI(URI_MOVIE);
        vv.start();
        vv.requestFocus();

        /*******SETTINGS BEGIN*************/
        SharedPreferences.Editor editor = getSharedPreferences(PelveVan.APP_PREFERENCES, MODE_PRIVATE).edit();
        // Uses the preference file and key that PelveVan reads; apply saves in the background.
        editor.putBoolean(PelveVan.APP_PREFERENCES_COUNTER, true);
        editor.apply();
        /*******SETTINNGS END**************/

        vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Guards against a touch that already finished the activity, which would otherwise
                // open mashagame twice.
                if (me.isFinishing()) {
                    return;
                }

                me.finish();

                Intent i = new Intent();
                i.setClass(me, mashagame.class);
                me.startActivity(i);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // A tap on a screen that is already leaving, by tap or by completion, opens nothing more.
        if(event.getAction() == MotionEvent.ACTION_DOWN && !me.isFinishing())
        {
            me.finish();

            Intent i = new Intent();
            i.setClass(me, mashagame.class);
            me.startActivity(i);
        }

        // Every touch counts as handled.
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
