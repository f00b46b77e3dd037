/*
 * Draws a rounded horizontal bar whose fill grows from the left. The fill either jumps to a
 * fraction of the width or sweeps to full width over a set time. An Animatable holds the fill
 * width in pixels, and a LaunchedEffect drives it. The Canvas reads that width to draw and writes
 * the measured width into shared state, which the effect waits on before it animates.
 */
package com.ralderex.compose_loading

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.first

/**
 * progress is a fraction of the bar width, so 0.5 on a 600px canvas fills 300px. When fakeMillis
 * is nonzero, a new progress value only restarts the effect and its value is ignored.
 */
@Composable
fun LoadingBar(
    modifier: Modifier = Modifier,
    progress: Float = 0f,
    fakeMillis: Int = 0,
    width: Dp = 200.dp,
    backgroundColor: Color = MaterialTheme.colorScheme.background,
    fillColor: Color = MaterialTheme.colorScheme.primary,
    borderColor: Color = MaterialTheme.colorScheme.onBackground
) {
    // Holds the fill width in pixels rather than a fraction, starting at 0 when the composable
    // first enters composition.
    val loadingBarProgress = remember { Animatable(0f) }
    var canvasWidth by remember { mutableStateOf(0f) }

    // Keyed on progress, so a new progress value restarts it; a change of fakeMillis alone does
    // not.
    LaunchedEffect(progress) {
        // The canvas stores its width on its first draw, which comes after this effect starts.
        snapshotFlow { canvasWidth }.first { it > 0f }
        // Any nonzero fakeMillis sweeps linearly from the current fill to full width; 2000 gives a
        // two-second fill.
        if(fakeMillis != 0){
            loadingBarProgress.animateTo(
                canvasWidth,
                animationSpec = tween(durationMillis = fakeMillis, easing = LinearEasing)
            )
        }else{
            // A duration of 0 makes the fill jump straight to this width.
            val newProgress = progress * canvasWidth
            loadingBarProgress.animateTo(
                newProgress,
                animationSpec = tween(durationMillis = 0, easing = LinearEasing)
            )
        }
    }

    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // Height, corner radius and border all scale with width: 200.dp gives a bar about 16.7dp
        // tall with fully rounded ends and a border about 1.7dp thick.
        val height = width / 12
        Surface(
            modifier = Modifier.height(height).width(width),
            shape = RoundedCornerShape(height),
            color = backgroundColor,
            tonalElevation = 0.dp,
            shadowElevation = 0.dp,
            border = BorderStroke(width / 120, borderColor),
        ) {
            Canvas(modifier = Modifier.fillMaxSize()) {
                // This write during drawing is what releases the wait in the effect above.
                canvasWidth = this.size.width
                val canvasHeight = this.size.height
                drawRect(
                    color = fillColor,
                    topLeft =  Offset(x = 0f, y = 0f),
                    size = Size(width = loadingBarProgress.value, height = canvasHeight)
                )
            }
        }
    }
}
