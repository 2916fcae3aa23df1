/*
 * Walks the app's start-up screens under Robolectric. Each screen is started from the intent the
 * previous one issued, finished by completing its video or by a tap, and its next intent is
 * checked. The helpers start, playThrough, tap and next chain together, so a test reads as the
 * sequence of screens. The played flag lives in shared preferences, which last across launches
 * within a test, so the first test's second launch skips the intro movie.
 */
package com.pelvevan.mashagame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * How the app starts: the launcher's intro video, the splash, the intro movie on the first run
 * and the game itself.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts the activity that the intent names, the way Android would. */
    static Activity start(Intent intent) throws ClassNotFoundException {
        // Resolves the class from the intent's component name. A class that is not an Activity
        // fails at asSubclass.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Finishes the activity's video and returns the intent of the screen it opened. */
    static Intent playThrough(Activity activity, int videoId) {
        VideoView video = (VideoView) activity.findViewById(videoId);
        // Calls the completion listener that the activity set on its VideoView, as if playback had
        // ended. The player argument is null, so the listener must not need it.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        return next(activity);
    }

    static Intent tap(Activity activity) {
        // A single ACTION_DOWN at (1,1) counts as the tap, and it is delivered to onTouchEvent
        // directly.
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        return next(activity);
    }

    private static Intent next(Activity activity) {
        // Every screen must finish itself when it moves on, otherwise the back stack would keep
        // it.
        assertEquals(true, activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher activity must be the video screen, because every walk begins there.
        assertEquals(Cocos2dxVideo.class.getName(), launcher.getComponent().getClassName());
        return start(launcher);
    }

    @Test
    public void firstRunPlaysTheIntroMovieThenTheGame_laterRunsGoStraightToTheGame() throws Exception {
        Intent splash = playThrough(launch(), R.id.videoPlayer);
        assertEquals(PelveVan.class.getName(), splash.getComponent().getClassName());
        Intent movie = playThrough(start(splash), R.id.appsPlayer);
        assertEquals(MovieActivity.class.getName(), movie.getComponent().getClassName());
        Intent game = playThrough(start(movie), R.id.moviePlayer5);
        assertEquals(mashagame.class.getName(), game.getComponent().getClassName());
        start(game);
        // the game asks GCM for a registration id for its pushes
        Intent gcm;
        // Other services may start first, so started services are drained until the register
        // intent. If none is left, gcm becomes null and the loop throws.
        do {
            gcm = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!"com.google.android.c2dm.intent.REGISTER".equals(gcm.getAction()));
        assertEquals(Constants.getGCMId(), gcm.getStringExtra("sender"));

        // the next run, skipped by taps: the played flag has been kept
        splash = tap(launch());
        // On the second run, tapping the splash goes straight to the game because the played flag
        // is already set.
        Intent next = tap(start(splash));
        assertEquals(mashagame.class.getName(), next.getComponent().getClassName());
        start(next);
    }

    @Test
    public void aTapSkipsTheIntroMovieToo() throws Exception {
        // Taps skip the launcher video and the splash, and land on the intro movie.
        Intent movie = tap(start(tap(launch())));
        assertEquals(MovieActivity.class.getName(), movie.getComponent().getClassName());
        assertEquals(mashagame.class.getName(), tap(start(movie)).getComponent().getClassName());
    }

    @Test
    public void theIntroMovieRecreatedInANewProcessStillMarksTheIntroAsPlayed() throws Exception {
        // Nulling PelveVan's static settings imitates a fresh process in which the splash never
        // ran. MovieActivity then has to reach the preferences by itself.
        PelveVan.mSettings = null;
        playThrough(start(new Intent(RuntimeEnvironment.getApplication(), MovieActivity.class)), R.id.moviePlayer5);
        assertEquals(true, RuntimeEnvironment.getApplication().getSharedPreferences(PelveVan.APP_PREFERENCES,
                Context.MODE_PRIVATE).getBoolean(PelveVan.APP_PREFERENCES_COUNTER, false));
    }

    @Test
    public void replayFromTheGameOpensTheIntroMovie() throws Exception {
        start(tap(launch()));
        // playVideo starts MovieActivity on its own, so the intent is read from the application
        // rather than from an activity.
        ActivityHelper.playVideo();
        Intent movie = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MovieActivity.class.getName(), movie.getComponent().getClassName());
    }
}
