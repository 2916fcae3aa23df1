package stubs.engine;

import com.pelvevan.mashagame.AdColonyHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Native-engine stand-in (stubs/): Robolectric runs this in place of AdColonyHelper's native
 * methods and it keeps what the native side receives, one entry a call.
 */
@Implements(AdColonyHelper.class)
public class ShadowAdColonyHelper {
    /** "giveReward N", "setAvailability B" or "videoAdNotShowed", in order. */
    public static final List<String> received = new ArrayList<String>();

    @Implementation
    protected static void giveReward(int rewardCount) {
        received.add("giveReward " + rewardCount);
    }

    @Implementation
    protected static void setAvailability(boolean availability) {
        received.add("setAvailability " + availability);
    }

    @Implementation
    protected static void videoAdNotShowed() {
        received.add("videoAdNotShowed");
    }

    /** Forgets what was received; the tests call it. */
    public static void reset() {
        received.clear();
    }
}
