package com.drarovex.objcproxy;

/**
 * Keeps the native object's handle; each subclass declares performSelector native.
 */
public abstract class AbstractObjCProxy implements ObjCProxy
{
	private long mObjcObject;

	public AbstractObjCProxy(long objcObject)
	{
		mObjcObject = objcObject;
	}

	@Override
	public long getObjcObject()
	{
		return mObjcObject;
	}
}
