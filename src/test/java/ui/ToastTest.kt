/*
 * Checks the app's showToast, called both as a plain function and as a Context extension. Each
 * call stores a new toast in AppHolder.appState, and that toast, carrying the second text, is the
 * latest one Robolectric recorded.
 */
package ui

import com.core.base.AppHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = AppHolder::class)
class ToastTest {

    @Test
    fun aNewToastReplacesThePreviousOne() {
        val context = RuntimeEnvironment.getApplication()
        showToast(context, "first")
        val first = AppHolder.appState.toast
        context.showToast("second")
        val second = AppHolder.appState.toast
        assertNotSame(first, second)
        assertEquals(second, ShadowToast.getLatestToast())
        assertEquals("second", ShadowToast.getTextOfLatestToast())
    }
}
