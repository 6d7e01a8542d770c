/*
 * Checks that RingView asks to be redrawn after setAngle and after setText. The shadow's
 * invalidation flag is cleared between the two calls, so each call is judged on its own.
 */
package com.fendaria.edu.principal.view

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The attendance ring of the teachers' check-in tab. */
@RunWith(RobolectricTestRunner::class)
class RingViewTest {
    @Test
    fun aNewValueOrTextRedrawsTheRing() {
        val ring = RingView(RuntimeEnvironment.getApplication())
        ring.setAngle(25f, 100)
        assertTrue(shadowOf(ring).wasInvalidated())
        shadowOf(ring).clearWasInvalidated()
        ring.setText("25%")
        assertTrue(shadowOf(ring).wasInvalidated())
    }
}
