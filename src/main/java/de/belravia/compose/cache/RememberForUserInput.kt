/*
 * Holds a local copy of a user-edited value so external updates replace it only while no edit is
 * pending, and returns that copy with a setter that forwards real changes.
 */
package de.belravia.compose.cache

import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

@Composable
fun <T> rememberForUserInput(
    value: T,
    equals: (T, T) -> Boolean = remember { { a, b -> a == b } },
    onValueChange: (T) -> Unit,
): Pair<T, (T) -> Unit> {

    var currentValue by remember { mutableStateOf(value) }
    // Set by the setter on any differing input; while true, the side effect keeps the local value
    // instead of the external one.
    var dirty by remember { mutableStateOf(false) }

    // Adopt the external value unless the user has pending edits; clear the dirty flag once they match.
    SideEffect {
        when {
            !equals(currentValue, value)
                    && !dirty ->
                currentValue = value
            equals(value, currentValue) ->
                dirty = false
        }
    }
    return Pair(currentValue, remember(onValueChange) {
        { it: T ->
            val changed = !equals(currentValue, it)
            dirty = dirty || changed
            currentValue = it
            // Equal inputs never reach the callback.
            if (changed) onValueChange(it)
        }
    })
}
