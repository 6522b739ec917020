package com.drarovex.objcproxy;

import org.json.JSONObject;

/**
 * The JSON that Java hands to a native selector as its params.
 */
public class CallbackPayload extends JSONObject
{
}
