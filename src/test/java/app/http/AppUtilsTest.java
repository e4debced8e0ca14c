/*
 * Under Robolectric, checks that AppUtils.isFirstLaunch answers true on its first call for the
 * application and false on the next. The first call therefore records the launch itself.
 */
package app.http;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

	@Test
	public void isFirstLaunchIsTrueOnce() {
		Context context = RuntimeEnvironment.getApplication();

		assertTrue(AppUtils.isFirstLaunch(context));
		assertFalse(AppUtils.isFirstLaunch(context));
	}
}
