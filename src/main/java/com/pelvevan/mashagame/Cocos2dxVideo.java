/*
 * Plays a raw video resource in a VideoView and moves on to PelveVan when playback completes or
 * the screen is touched. Both exits finish this activity before starting the next, and the
 * isFinishing check lets only the first exit open PelveVan.
 */
package com.pelvevan.mashagame;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.VideoView;

/**
 * Intro video that leads to the PelveVan splash when it ends or is tapped.
 */
public class Cocos2dxVideo extends Activity {

    private static final String TAG = "Cocos2dxVideo";
    public VideoView vv;
    public Uri URI_MOVIE;
    private Activity me;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cocos2dx_video);

        URI_MOVIE = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.intro);

        // Kept so the anonymous listener can refer to this activity.
        me = this;
        /********************** MEDIA PLAYER ************************/
        vv = findViewById(R.id.videoPlayer);
        vv.setVideoURI(URI_MOVIE);
        vv.start();
        vv.requestFocus();

        vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // A tap may already have finished the activity; starting PelveVan again here would
                // open it twice.
                if (me.isFinishing()) {
                    return;
                }

                me.finish();

                Intent i = new Intent();
                i.setClass(me, PelveVan.class);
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
                i.setClass(me, PelveVan.class);
                me.startActivity(i);
        }

        // Every touch is reported as handled, including those that do not skip the video.
        return true;
    }
}
