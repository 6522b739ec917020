/*
 * Tests ObjCProxyHelper's bridge between native code and Java objects. The first part covers
 * reflective calls into a proxy's method by name with JSON params. The second covers selector
 * calls that go out to native with a JSON payload, run either on the calling thread or on a new
 * thread. The last part covers the marshal helpers, which read one value from JSON text and fall
 * back to defaults.
 */
package com.drarovex.objcproxy;

import static org.junit.Assert.*;

import com.drarovex.NativeRuntime;
import com.drarovex.media.MediaScanner;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObjCProxyHelperTest {

	/**
	 * A proxy with handle 5. Its public next method reads "n" from the params and returns n + 1,
	 * which invokeMethod is expected to find by name.
	 */
	private final AbstractObjCProxy mTarget = new AbstractObjCProxy(5) {
		@Override
		public String performSelector(long targetObject, String selector, String params, boolean useCallback) {
			return null;
		}

		public Object next(JSONObject params) throws JSONException {
			return params.getInt("n") + 1;
		}
	};

	@Before
	public void setUp() {
		NativeRuntime.calls.clear();
	}

	@Test
	public void invokeMethodRunsTheNamedMethodAndReturnsItsResult() {
		// Params {"n":7} make next return the Integer 8, and the test expects it back as the
		// string "8".
		assertEquals("8", ObjCProxyHelper.invokeMethod(mTarget, "next", "{\"n\":7}"));
	}

	@Test
	public void invokeMethodThrowsOnMissingMethodBadJsonOrFailure() {
		// There are three failing cases: no method of that name, params that are not JSON, and
		// next throwing JSONException because "n" is missing. Each must surface as a
		// RuntimeException.
		for (String[] call : new String[][] {{"missing", "{}"}, {"next", "not json"}, {"next", "{}"}}) {
			try {
				ObjCProxyHelper.invokeMethod(mTarget, call[0], call[1]);
				fail(call[0] + " " + call[1]);
			} catch (RuntimeException expected) {
			}
		}
	}

	@Test
	public void performSelectorHandsHandleSelectorAndPayloadToNative() throws Exception {
		CallbackPayload payload = new CallbackPayload();
		payload.put("a", 1);
		MediaScanner scanner = new MediaScanner(42);
		// The MediaScanner shadow answers with selector + params, so "done" and {"a":1} give
		// "done{\"a\":1}".
		assertEquals("done{\"a\":1}", ObjCProxyHelper.performSelectorWithPayload(scanner, "done", payload));
		ObjCProxyHelper.performSelectorWithPayload(scanner, "done", null);
		String main = " on " + Thread.currentThread().getName();
		// The synchronous calls are expected to pass handle 42 and useCallback true, and to run on
		// the test's own thread. A null payload is expected to arrive as "{}".
		assertArrayEquals(new Object[] {"performSelector 42 done {\"a\":1} true" + main, "performSelector 42 done {} true" + main}, NativeRuntime.calls.toArray());
		// The async variant must pass useCallback as given, here false, and run on a new plain
		// thread.
		ObjCProxyHelper.performAsyncSelectorWithPayload(scanner, "later", payload, false);
		// Polls up to 500 times 10 ms, that is five seconds, for the third recorded call.
		for (int i = 0; i < 500 && NativeRuntime.calls.size() < 3; i++) {
			Thread.sleep(10);
		}
		assertTrue(NativeRuntime.calls.get(2).startsWith("performSelector 42 later {\"a\":1} false on Thread-"));
	}

	@Test
	public void marshalReadsElementZero() {
		// Each scalar marshal reads element zero of a JSON array. JSONArray and JSONObject are
		// read from the whole text.
		assertEquals("abc", ObjCProxyHelper.marshalToString("[\"abc\"]"));
		assertEquals(2.5, ObjCProxyHelper.marshalToDouble("[2.5]"), 0);
		assertTrue(ObjCProxyHelper.marshalToBoolean("[true]"));
		assertEquals(7, ObjCProxyHelper.marshalToInt("[7]"));
		assertEquals(3, ObjCProxyHelper.marshalToJSONArray("[1,2,3]").length());
		assertEquals(1, ObjCProxyHelper.marshalToJSONObject("{\"a\":1}").optInt("a"));
	}

	@Test
	public void marshalFallsBackOnNumbersNullAndBadInput() {
		// Numbers are accepted as booleans: 1 reads as true and 0 as false.
		assertTrue(ObjCProxyHelper.marshalToBoolean("[1]"));
		assertFalse(ObjCProxyHelper.marshalToBoolean("[0]"));
		// Null, non-JSON text and an empty array all give defaults: "", 0.0, false, 0 and an empty
		// array or object.
		for (String bad : new String[] {null, "oops", "[]"}) {
			assertEquals("", ObjCProxyHelper.marshalToString(bad));
			assertEquals(0.0, ObjCProxyHelper.marshalToDouble(bad), 0);
			assertFalse(ObjCProxyHelper.marshalToBoolean(bad));
			assertEquals(0, ObjCProxyHelper.marshalToInt(bad));
			assertEquals(0, ObjCProxyHelper.marshalToJSONArray(bad).length());
			assertEquals(0, ObjCProxyHelper.marshalToJSONObject(bad).length());
		}
	}
}
