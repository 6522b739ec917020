/*
 * Starts VerdeActivity under Robolectric and checks two things: that creating it stored it as the
 * activity getActivity returns, and that the package's launch intent names this class.
 */
package com.drarovex.activity;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerdeActivityTest {

	@Test
	public void launcherActivityStartsAndRegistersItself() {
		VerdeActivity activity = Robolectric.buildActivity(VerdeActivity.class).setup().get();
		assertSame(activity, VerdeActivity.getActivity());
		assertEquals(VerdeActivity.class.getName(), activity.getPackageManager().getLaunchIntentForPackage("com.drarovex").getComponent().getClassName());
	}
}
