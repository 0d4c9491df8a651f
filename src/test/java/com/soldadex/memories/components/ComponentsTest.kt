/*
 * Drives the shared Compose components and the PIN store under Robolectric. Each UI test builds a
 * fresh ComponentActivity, sets Compose content on it, and reaches that content through the empty
 * compose rule. The PIN field and the action sheet get their values from Compose state that the
 * test owns, so their callbacks rewrite that state and the assertions read it after the UI
 * settles. The PasswordManager tests call it directly with the application context: one collects
 * the global event bus while a PIN is set and deleted, and the other checks the encoded recovery
 * text.
 */
package com.soldadex.memories.components

import android.content.Context
import android.util.Base64
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasSetTextAction
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.soldadex.memories.components.password_input.PasswordManager
import com.soldadex.memories.components.password_input.pintextfield.ComposePinInput
import com.soldadex.memories.global.GlobalEvent
import com.soldadex.memories.global.GlobalEventBus
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ComponentsTest {
    /**
     * Empty because the content is set on activities built by show rather than by the rule; the
     * rule is still used to find and drive their nodes.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private fun show(content: @Composable () -> Unit) =
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent(content = content)

    /** The PIN field keeps digits only, at most pinCount, and reports completion once. */
    @Test
    fun pinInput_takesDigitsUpToCount_andFinishesOnce() {
        // Held in Compose state, so each value the field sends back through onTextChanged reaches
        // the field again on recomposition.
        var text by mutableStateOf("")
        val finished = mutableListOf<String>()
        show { ComposePinInput(text = text, onTextChanged = { text = it }, pinCount = 6, onFinish = { finished += it }) }
        val field = rule.onNode(hasSetTextAction())

        // The letter is dropped and the digits are kept, so "12a" gives "12". That is short of six
        // digits, so nothing finishes yet.
        field.performTextInput("12a")
        rule.waitForIdle()
        assertEquals("12", text)
        assertEquals(emptyList<String>(), finished)
        // Five more digits would make seven, but the field stops at six and finishes once with
        // "123456". The extra "8" afterwards neither changes the text nor finishes again.
        field.performTextInput("34567")
        field.performTextInput("8")
        rule.waitForIdle()
        assertEquals("123456", text)
        assertEquals(listOf("123456"), finished)
    }

    /** Tapping an action runs it and then closes the sheet; cancel only closes it. */
    @Test
    fun actionSheet_runsTheTappedActionThenDismisses() {
        var present by mutableStateOf(true)
        val log = mutableListOf<String>()
        show {
            ActionSheetDialog(listOf(DialogAction("Edit") { log += "edit" }, DialogAction("Delete", isDestructive = true) { log += "delete" }),
                cancelTitle = "Cancel", isPresent = present) { log += "dismiss"; present = false }
        }
        // The log order shows the action runs before onDismiss. onDismiss sets present to false,
        // so the sheet's items leave the tree.
        rule.onNodeWithText("Delete").performClick()
        assertEquals(listOf("delete", "dismiss"), log)
        rule.onNodeWithText("Delete").assertDoesNotExist()

        // The sheet is reopened through state. Cancel has no action of its own, so only the
        // dismiss is logged.
        present = true
        log.clear()
        rule.onNodeWithText("Cancel").performClick()
        assertEquals(listOf("dismiss"), log)
    }

    /** Setting and deleting the PIN each announce PasswordChangedEvent, which Settings listens for. */
    @Test
    fun passwordManager_setAndDelete_announceTheChange() = runTest {
        val events = mutableListOf<GlobalEvent>()
        // An unconfined dispatcher starts the collection at once, before the first event is sent.
        // backgroundScope cancels this endless collection when the test ends.
        backgroundScope.launch(UnconfinedTestDispatcher(testScheduler)) { GlobalEventBus.events.toList(events) }

        PasswordManager.setPassword("123456", context)
        assertTrue(PasswordManager.isPasswordSet(context))
        PasswordManager.deletePassword(context)
        assertFalse(PasswordManager.isPasswordSet(context))
        assertNull(PasswordManager.getPassword(context))
        assertEquals(listOf(GlobalEvent.PasswordChangedEvent, GlobalEvent.PasswordChangedEvent), events)
    }

    /** The forgot-password mail carries the PIN's character codes shifted by -10, -7, -4, ... in Base64. */
    @Test
    fun passwordManager_forgetInfo_encodesThePin() {
        // Before a PIN is set, a fixed message is returned instead of an encoding.
        assertEquals("No password set", PasswordManager.getForgetPasswordInfo(context))
        PasswordManager.setPassword("123456", context)
        val encoded = PasswordManager.getForgetPasswordInfo(context).removePrefix("Password Info: ")
        // Each character code is shifted by a step that grows by 3. '1' is 49, minus 10 gives 39;
        // '2' is 50, minus 7 gives 43; '6' is 54, plus 5 gives 59. The results are joined by
        // underscores.
        assertEquals("39_43_47_51_55_59", String(Base64.decode(encoded, Base64.NO_WRAP)))
    }
}
