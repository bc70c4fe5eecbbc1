/*
 * Feeds raw response bodies to the request classes' parseNetworkResponse and checks the Response
 * their listeners would receive. The object requests turn unparsable text into a successful
 * Response with a null result, while KindsRequest filters rows by their rowtype and turns non-JSON
 * into an error Response.
 */
package com.renlerio.xsyx_yxlm.base;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.google.gson.JsonObject;
import com.renlerio.xsyx_yxlm.request.KindsRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * How request classes turn a server answer into what their listeners get.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestParsingTest {

    /**
     * Wraps the UTF-8 bytes of text in a NetworkResponse with the default status and headers.
     */
    private static NetworkResponse body(String text) throws Exception {
        return new NetworkResponse(text.getBytes("UTF-8"));
    }

    @Test
    public void objectRequestDeliversTheAnswerOrNullWhenItDoesNotParse() throws Exception {
        // The URL is never fetched and the listener is null, because parseNetworkResponse is
        // called directly.
        BaseObjRequest request = new BaseObjRequest("http://127.0.0.1/", null);
        Response<JSONObject> ok = request.parseNetworkResponse(body("{\"root\":{\"status\":\"success\",\"msg\":\"好\"}}"));
        assertEquals("好", ok.result.getJSONObject("root").getString("msg"));
        // A non-JSON body is still reported as success, with a null result that the listener must
        // handle.
        Response<JSONObject> broken = request.parseNetworkResponse(body("<html>502</html>"));
        assertTrue(broken.isSuccess());
        assertNull(broken.result);

        // JsonObjRequest gives a null result for a JSON array, since it expects an object.
        JsonObjRequest gson = new JsonObjRequest("http://127.0.0.1/", null, null);
        assertNull(gson.parseNetworkResponse(body("[1,2]")).result);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void feedRequestKeepsKnownRowsAndFailsOnNonJson() throws Exception {
        KindsRequest request = new KindsRequest("http://127.0.0.1/", null, null);
        // KindsRequest's parseNetworkResponse is not reachable from here, so it is called through
        // reflection.
        Method parse = KindsRequest.class.getDeclaredMethod("parseNetworkResponse", NetworkResponse.class);
        parse.setAccessible(true);
        Response<ArrayList<JsonObject>> rows = (Response<ArrayList<JsonObject>>) parse.invoke(request,
                body("{\"article\":[{\"rowtype\":\"news\",\"id\":1},{\"id\":2},{\"rowtype\":\"video\",\"id\":3}]}"));
        // The row without a rowtype is dropped, so three rows in give two out, and the second kept
        // row is the one with id 3.
        assertEquals(2, rows.result.size());
        assertEquals(3, rows.result.get(1).get("id").getAsInt());
        // Text that is not JSON makes an error Response rather than a null result.
        Response<?> error = (Response<?>) parse.invoke(request, body("not json"));
        assertFalse(error.isSuccess());
    }
}
