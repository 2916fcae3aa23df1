/*
 * Tests JSONRPCRequest without a network, using a request that holds two recording methods with
 * ids 1 and 2. The request is serialised, and replies are fed to it directly. The checks cover the
 * shape of the posted batch, routing of results by id whether they arrive in an array or alone,
 * error replies being skipped, and a non-JSON reply raising IOException. AppGCMConstants is
 * initialised before each test and its singleton cleared after, so no settings carry over between
 * tests.
 */
package biz.mitetra.server.gcm.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import biz.mitetra.server.gcm.AppGCMConstants;

import com.pelvevan.mashagame.MashagameGCMUtils;
import com.pelvevan.mashagame.mashagame;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class JSONRPCRequestTest {

    /** Records the results routed to it. */
    static class Recording extends RCPMethod {
        final List<String> results = new ArrayList<String>();

        Recording(int id) {
            super(Collections.singletonMap("registration_id", "reg-" + id), id);
            name = "register";
        }

        @Override
        Object parseResponse(String response) {
            results.add(response);
            return null;
        }
    }

    private final Recording one = new Recording(1);
    private final Recording two = new Recording(2);
    private final JSONRPCRequest request = new JSONRPCRequest(Arrays.<RCPMethod>asList(one, two));

    @Before
    public void setUp() {
        AppGCMConstants.init(false, "test", "136", "sender", 1, mashagame.class, MashagameGCMUtils.class);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(AppGCMConstants.class, "instance", null);
    }

    @Test
    public void postsOneBatchWithEachMethodsNameParamsAndId() throws Exception {
        // Two methods serialise to a JSON array of two calls in list order, so index 1 is the
        // method with id 2.
        JSONArray batch = new JSONArray(request.fetchPOSTData());
        assertEquals(2, batch.length());
        JSONObject call = batch.getJSONObject(1);
        assertEquals("2.0", call.getString("jsonrpc"));
        assertEquals("register", call.getString("method"));
        assertEquals(2, call.getInt("id"));
        assertEquals("reg-2", call.getJSONObject("params").getString("registration_id"));
        // The request adds an options object with the device's default language to the params of
        // each call.
        assertEquals(Locale.getDefault().getLanguage(), call.getJSONObject("params").getJSONObject("options").getString("lang"));
    }

    @Test
    public void routesEachResultToTheMethodWithItsId_andSkipsErrors() throws Exception {
        // The results arrive out of order, id 2 before id 1, and each is routed by its id rather
        // than its position.
        request.parseRCPResponse("[{\"jsonrpc\":\"2.0\",\"id\":2,\"result\":\"b\"},{\"jsonrpc\":\"2.0\",\"id\":1,\"result\":\"a\"}]");
        request.parseRCPResponse("{\"jsonrpc\":\"2.0\",\"id\":2,\"result\":\"c\"}");
        // An error reply carries no result, so nothing is recorded and id 1 keeps only "a".
        request.parseRCPResponse("{\"jsonrpc\":\"2.0\",\"id\":1,\"error\":{\"code\":-32602,\"message\":\"Invalid call\"}}");
        assertEquals(Arrays.asList("a"), one.results);
        assertEquals(Arrays.asList("b", "c"), two.results);
    }

    @Test
    public void aReplyThatIsNeitherObjectNorArrayThrows() {
        // A reply that is not JSON, such as a gateway's HTML page, must fail as IOException, and
        // that is what makes post in GCMServerUtilities return false.
        assertThrows(IOException.class, () -> request.parseRCPResponse("<html>Bad Gateway</html>"));
    }
}
