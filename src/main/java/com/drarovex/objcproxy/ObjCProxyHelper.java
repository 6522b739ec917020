/*
 * Bridges calls between Java proxies and native objects. invokeMethod calls a proxy method by name
 * through reflection. The performSelector helpers send a method name and a serialized payload the
 * other way, either synchronously or on a new thread. The marshal helpers unpack JSON strings into
 * Java values, logging and returning a default instead of throwing when the input does not match.
 */
package com.drarovex.objcproxy;

import android.util.Log;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjCProxyHelper
{
	private static String TAG = "ObjCProxyHelper";

	public static String invokeMethod(ObjCProxy target, String method, String params)
	{
		Log.v(TAG, " called from JavaProxy" + " with methodName " + method);

		String returnVal = null;
		try {
			// Only a method declared on the target's own class with a single JSONObject parameter
			// is found. Inherited methods, or ones with other parameters, fail here.
			Method objMethod = target.getClass().getDeclaredMethod(method, JSONObject.class);
			// A null params string passes null to the method rather than an empty object. The
			// result is returned as its toString, or as null for a void or null result.
			Object retval = objMethod.invoke(target,	(params != null ? new JSONObject(params) : null) );
			returnVal = (retval != null) ? retval.toString() : null;
		} catch (Exception e) {
			Log.e(TAG, "Failed method invokation due to: ", e);
			// Any lookup, parse or invocation failure reaches the caller as an unchecked
			// exception.
			throw new RuntimeException("Failed to invoke method " + method + " due to exception: ", e);
		}

		return returnVal;
	}

	public static void performAsyncSelectorWithPayload(final AbstractObjCProxy callee, final String methodName, final CallbackPayload payload, final boolean useMainThread) {
		// Each call starts its own thread, so the caller does not wait, and several async calls
		// may complete in any order.
		new Thread() {
			@Override
			public void run() {
				callee.performSelector(callee.getObjcObject(), methodName, payload.toString(), useMainThread);
			}
		}.start();
	}

	public static String performSelectorWithPayload(ObjCProxy callee, String methodName, CallbackPayload payload) {
		// A null payload is replaced by an empty one, so the native side always receives a
		// serialized payload.
		return payload != null ? callee.performSelector(callee.getObjcObject(), methodName, payload.toString(), true) :
			callee.performSelector(callee.getObjcObject(), methodName, new CallbackPayload().toString(), true);
	}

	static public String marshalToString(String in)
	{
		// Null or unparsable input yields an empty array, so reading element 0 then fails and the
		// default is returned.
		JSONArray jsonin = marshalToJSONArray(in);
		String out = "";
		try {
			out = jsonin.getString(0);
		} catch (JSONException e) {
			Log.e(TAG, "Expected: JSON Array with String at element 0.  " + "Actual: " + in);
		}
		return out;
	}

	static public double marshalToDouble(String in)
	{
		JSONArray jsonin = marshalToJSONArray(in);
		double out = 0.0;
		try {
			out = jsonin.getDouble(0);
		} catch (JSONException e) {
			Log.e(TAG, "Expected: JSON Array with double at element 0.  " + "Actual: " + in);
		}
		return out;
	}

	static public boolean marshalToBoolean(String in)
	{
		JSONArray jsonin = marshalToJSONArray(in);
		boolean out = false;
		try {
			out = jsonin.getBoolean(0);
		} catch (JSONException e) {
			// fall back to a numeric value, non-zero meaning true
			try {
				// For example, "[1]" gives true and "[0]" gives false, while "[\"x\"]" fails both
				// reads and leaves false.
				out = (jsonin.getInt(0) != 0);
			} catch (JSONException e2) {
				Log.e(TAG, "Expected: JSON Array with boolean at element 0.  " + "Actual: " + in);
			}
		}
		return out;
	}

	static public int marshalToInt(String in)
	{
		JSONArray jsonin = marshalToJSONArray(in);
		int out = 0;
		try {
			out = jsonin.getInt(0);
		} catch (JSONException e) {
			Log.e(TAG, "Expected: JSON Array with int at element 0.  " + "Actual: " + in);
		}
		return out;
	}

	static public JSONArray marshalToJSONArray(String in)
	{
		JSONArray arr;
		if (in == null) {
			// not even a string
			arr = new JSONArray();
		} else {
			try {
				arr = new JSONArray(in);
			} catch (JSONException e) {
				Log.e(TAG, "Expected: JSON Array String.  " + "Actual: " + in);
				arr = new JSONArray();
			}
		}
		return arr;
	}

	static public JSONObject marshalToJSONObject(String in)
	{
		JSONObject obj;
		// Like marshalToJSONArray, a null or unparsable string gives an empty object rather than
		// null.
		if (in == null) {
			// not even a string
			obj = new JSONObject();
		} else {
			try {
				obj = new JSONObject(in);
			} catch (JSONException e) {
				Log.e(TAG, "Expected: JSON Array String.  " + "Actual: " + in);
				obj = new JSONObject();
			}
		}
		return obj;
	}
}
