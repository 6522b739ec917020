package com.drarovex.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * The runtime's activity. It registers itself when created, so Java code that native code calls can
 * reach the running activity.
 */
public class VerdeActivity extends Activity
{
	private static VerdeActivity sActivity;

	public static VerdeActivity getActivity()
	{
		return sActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		sActivity = this;
	}
}
