package stubs.engine;

import com.pelvevan.mashagame.InappHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Native-engine stand-in (stubs/): the game's native side is not here. Robolectric runs this in
 * place of InappHelper's native methods and it keeps what the native side receives.
 */
@Implements(InappHelper.class)
public class ShadowInappHelper {
    /** Product ids reported bought, in order. */
    public static final List<String> bought = new ArrayList<String>();
    /** Prices reported, by product id. */
    public static final Map<String, String> prices = new LinkedHashMap<String, String>();

    @Implementation
    protected static void inappBuyed(String inappId) {
        bought.add(inappId);
    }

    @Implementation
    protected static void setProductPrice(String pId, String pPrice) {
        prices.put(pId, pPrice);
    }

    /** Forgets what was received; the tests call it. */
    public static void reset() {
        bought.clear();
        prices.clear();
    }
}
