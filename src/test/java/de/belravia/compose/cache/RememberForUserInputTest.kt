/*
 * Tests that rememberForUserInput shows local edits over the outside value until that value
 * matches them, then follows later outside changes. A headless composition on a no-op applier and
 * frame clock runs the check, with settle() driving recomposition between steps.
 */
package de.belravia.compose.cache

import androidx.compose.runtime.*
import androidx.compose.runtime.snapshots.Snapshot
import kotlinx.coroutines.*
import kotlin.test.*

class RememberForUserInputTest {
    val clock = BroadcastFrameClock()
    val applier = object : AbstractApplier<Unit>(Unit) {
        override fun insertTopDown(index: Int, instance: Unit) {}
        override fun insertBottomUp(index: Int, instance: Unit) {}
        override fun remove(index: Int, count: Int) {}
        override fun move(from: Int, to: Int, count: Int) {}
        override fun onClear() {}
    }

    // Sends snapshot notifications, yields and sends a frame, twice, so state writes reach
    // recomposition before assertions.
    suspend fun settle() = repeat(2) {
        Snapshot.sendApplyNotifications()
        yield()
        clock.sendFrame(0)
    }

    @Test
    fun keepsEditsUntilTheValueCatchesUp() = runBlocking(clock) {
        var outside by mutableStateOf("a")
        var sent = ""
        lateinit var shown: Pair<String, (String) -> Unit>
        withRunningRecomposer { recomposer ->
            Composition(applier, recomposer).setContent { shown = rememberForUserInput(outside) { sent += it } }
            // Two identical edits: sent must equal "abc", not "abcabc", so the callback may pass
            // it on only once.
            repeat(2) { shown.second("abc") }
            settle()
            assertEquals("abc", shown.first)
            assertEquals("abc", sent)
            // Outside catches up to the edit, so the next outside change, "x", must show.
            outside = "abc"
            settle()
            outside = "x"
            settle()
            assertEquals("x", shown.first)
            recomposer.cancel()
        }
    }
}
