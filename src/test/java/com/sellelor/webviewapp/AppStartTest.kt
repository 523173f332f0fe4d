/*
 * Robolectric smoke tests of app start. One checks that the manifest's launch intent opens the
 * language screen with its list. The other checks that HomeIndex gets its injected fields.
 */
package com.sellelor.webviewapp

import com.sellelor.webviewapp.ui.HomeIndex
import com.sellelor.webviewapp.ui.language.LanguageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun launcherIsTheLanguageScreen() {
        val app = RuntimeEnvironment.getApplication()
        // Reads the launcher intent from the manifest, as the home screen would.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(LanguageActivity::class.java.name, launch.component!!.className)
        val activity = Robolectric.buildActivity(LanguageActivity::class.java, launch).setup().get()
        assertTrue(activity.findViewById<android.view.View>(R.id.rcViewLang) != null)
    }

    @Test
    fun homeIndexIsInjected() {
        // The stub API server must be running before HomeIndex starts.
        TestSupport.startServer()
        val home = Robolectric.buildActivity(HomeIndex::class.java).setup().get()
        // Both values come only from injection, so they show that the component reached the
        // activity.
        assertEquals("This is a string", home.testString)
        assertNotNull(home.pref)
    }
}
