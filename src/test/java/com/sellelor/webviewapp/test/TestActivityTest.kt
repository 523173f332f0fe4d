/*
 * Checks that TestActivity sets its content from its view binding: the binding root must be the
 * first child of the content frame.
 */
package com.sellelor.webviewapp.test

import android.view.ViewGroup
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TestActivityTest {

    @Test
    fun opensItsLayout() {
        val activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        assertSame(activity.binding.root, activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
    }
}
