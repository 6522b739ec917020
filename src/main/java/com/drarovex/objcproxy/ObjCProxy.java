package com.drarovex.objcproxy;

/**
 * A Java object whose peer is a native object: the handle of that object and the native call that
 * performs one of its selectors.
 */
public interface ObjCProxy
{
	public long getObjcObject();

	public String performSelector(long targetObject, String selector, String params, boolean useCallback);
}
