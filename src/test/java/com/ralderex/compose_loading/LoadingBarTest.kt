/*
 * Checks that LoadingBar paints the expected share of its width in the fill color. It captures the
 * node tagged "bar" and counts red pixels along its middle row. One test drives the fill from a
 * progress state. The other freezes the test clock and steps a fakeMillis sweep through time.
 */
package com.ralderex.compose_loading

import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createComposeRule
import org.junit.*
import org.junit.Assert.assertEquals

class LoadingBarTest {
    @get:Rule val rule = createComposeRule()

    // The filled share of the bar's middle row.
    private fun filled(): Double {
        val pixels = rule.onNodeWithTag("bar").captureToImage().toPixelMap()
        // Matching red pixels divided by the row width; for example, 50 red pixels out of 100
        // gives 0.5.
        return (0 until pixels.width).count { pixels[it, pixels.height / 2] == Color.Red } / pixels.width.toDouble()
    }

    @Test fun progressFillsItsShareAtOnce() {
        var progress by mutableStateOf(0.5f)
        rule.setContent { LoadingBar(Modifier.testTag("bar"), progress = progress, fillColor = Color.Red) }
        assertEquals(0.5, filled(), 0.05)
        // Changing the state recomposes the bar, and the next check expects the new share without
        // waiting for animation.
        progress = 0.25f
        assertEquals(0.25, filled(), 0.05)
    }

    @Test fun fakeMillisSweepsTheWholeWidth() {
        // With auto-advance off, time moves only through the explicit advance calls below.
        rule.mainClock.autoAdvance = false
        rule.setContent { LoadingBar(Modifier.testTag("bar"), fakeMillis = 1000, fillColor = Color.Red) }
        rule.mainClock.advanceTimeByFrame() // the first frame draws and stores the canvas width
        // Halfway through the 1000 ms sweep, about half the width should be filled.
        rule.mainClock.advanceTimeBy(500)
        assertEquals(0.5, filled(), 0.05)
        rule.mainClock.advanceTimeBy(500)
        assertEquals(1.0, filled(), 0.05)
    }
}
