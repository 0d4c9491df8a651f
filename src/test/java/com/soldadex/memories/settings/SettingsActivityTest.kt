/*
 * Tests the Settings screen and the PIN setup screen under Robolectric. PINs are read and preset
 * through PasswordManager, and the ad switch through PreferencesHelper. Started intents are taken
 * one by one from the application's shadow, and toasts from ShadowToast. Activities that Settings
 * starts are not launched by Robolectric, so a test that needs one launches it from the captured
 * intent.
 */
package com.soldadex.memories.settings

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.hardware.biometrics.BiometricManager
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.soldadex.memories.R
import com.soldadex.memories.components.password_input.PasswordManager
import com.soldadex.memories.global.PreferencesHelper
import com.soldadex.memories.settings.password.PasswordSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    private fun str(id: Int) = app.getString(id)
    /**
     * Assumes exactly one text field on screen; two would make onNode fail.
     */
    private fun pinField() = rule.onNode(hasSetTextAction())
    // The home screen's gear opens Settings with a plain intent.
    private fun openSettings() = ActivityScenario.launch<SettingsActivity>(Intent(app, SettingsActivity::class.java))
    /**
     * Each call takes the next start recorded for the whole application off the queue, or null
     * when none is left.
     */
    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /** Diary password with no PIN opens the setup screen; two equal entries save the PIN and Settings shows it as set. */
    @Test
    fun setPin_enteredTwice_isSavedAndShownInSettings() {
        openSettings()
        rule.onNodeWithText(str(R.string.not_set_password)).assertExists()
        rule.onNodeWithText(str(R.string.diary_password)).performClick()
        // Robolectric records this start without launching it; the captured intent is launched
        // next.
        val intent = nextStarted()!!
        assertEquals(ComponentName(app, PasswordSettingActivity::class.java), intent.component)

        lateinit var setup: PasswordSettingActivity
        ActivityScenario.launch<PasswordSettingActivity>(intent).onActivity { setup = it }
        // Six digits fill the first entry, and the screen then asks for the second.
        pinField().performTextInput("123456")
        rule.onNodeWithText(str(R.string.input_password_again)).assertExists()
        pinField().performTextInput("123456")
        rule.waitForIdle()

        assertEquals("123456", PasswordManager.getPassword(app))
        assertEquals(str(R.string.password_set_success), ShadowToast.getTextOfLatestToast())
        // Setup finishes on success; the Settings screen under it then shows password_set.
        assertTrue(setup.isFinishing)
        rule.onNodeWithText(str(R.string.password_set)).assertExists()
    }

    /** A second entry that differs is reported, nothing is saved and setup starts over. */
    @Test
    fun setPin_mismatch_isReportedAndNotSaved() {
        // Opened directly; the mismatch path does not need Settings.
        ActivityScenario.launch<PasswordSettingActivity>(Intent(app, PasswordSettingActivity::class.java))
        pinField().performTextInput("123456")
        pinField().performTextInput("654321")
        rule.waitForIdle()

        assertEquals(str(R.string.password_not_match), ShadowToast.getTextOfLatestToast())
        // null is what getPassword returns when nothing was saved.
        assertNull(PasswordManager.getPassword(app))
        // After the mismatch, the prompt is back to the first entry.
        rule.onNodeWithText(str(R.string.input_password_first_time)).assertExists()
    }

    /** Modify goes through the lock screen: a wrong PIN is refused, "forget password" mails the PIN info, the right PIN opens setup. */
    @Test
    fun modify_verifiesThePinFirst() {
        PasswordManager.setPassword("123456", app)
        // Registers a mail app for mailto: so the SENDTO intent has an activity to resolve to.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "mail.app"; name = "Mail" } })
        openSettings()
        rule.onNodeWithText(str(R.string.diary_password)).performClick()
        rule.onNodeWithText(str(R.string.modify_password)).performClick()

        // A wrong PIN only toasts; no setup screen is started.
        pinField().performTextInput("000000")
        rule.waitForIdle()
        assertEquals(str(R.string.password_error), ShadowToast.getTextOfLatestToast())
        assertNull(nextStarted())

        rule.onNodeWithText(str(R.string.forget_password)).performClick()
        val mail = nextStarted()!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // The mail body ends with the text from getForgetPasswordInfo.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(PasswordManager.getForgetPasswordInfo(app)))

        pinField().performTextInput("123456")
        rule.waitForIdle()
        assertEquals(ComponentName(app, PasswordSettingActivity::class.java), nextStarted()!!.component)
        // Verification starts setup but leaves the stored PIN unchanged.
        assertEquals("123456", PasswordManager.getPassword(app))
    }

    /** Delete verified by the biometric button's prompt clears the PIN and says so. */
    @Test
    fun delete_afterBiometricPrompt_clearsThePin() {
        PasswordManager.setPassword("123456", app)
        // The biometric shadow reports that strong biometrics are available, so the prompt button
        // can start authentication.
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).apply {
            setCanAuthenticate(true)
            setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        }
        openSettings()
        rule.onNodeWithText(str(R.string.diary_password)).performClick()
        rule.onNodeWithText(str(R.string.delete_password)).performClick()
        rule.onNodeWithText(str(R.string.face_id_or_fingerprint)).performClick()
        // Advances the clock one second so the prompt is up; the PIN is still stored until
        // authentication succeeds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("123456", PasswordManager.getPassword(app))

        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        // The success callback is posted to the main looper and runs only once the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle()
        rule.waitForIdle()

        assertFalse(PasswordManager.isPasswordSet(app))
        assertEquals(str(R.string.delete_success), ShadowToast.getTextOfLatestToast())
        rule.onNodeWithText(str(R.string.not_set_password)).assertExists()
    }

    /** The personal-ad switch stores its inverse in DisablePersonalAd and comes back as left. */
    @Test
    fun personalAdSwitch_isKeptAcrossVisits() {
        // use closes the scenario, so the second openSettings reads the preference from a fresh
        // activity.
        openSettings().use {
            rule.onNode(isToggleable()).assertIsOn().performClick()
        }
        // Turning the switch off stores true under DisablePersonalAd.
        assertTrue(PreferencesHelper.getBoolean("DisablePersonalAd", context = app))
        openSettings()
        rule.onNode(isToggleable()).assertIsOff()
    }

    /** The top bar's back button (its first clickable) closes Settings. */
    @Test
    fun back_closesSettings() {
        lateinit var settings: SettingsActivity
        openSettings().onActivity { settings = it }
        // Relies on the back button being the first clickable node in the tree.
        rule.onAllNodes(hasClickAction()).onFirst().performClick()
        assertTrue(settings.isFinishing)
    }

    /** Good review opens the store's page for this app, or toasts when no store answers. */
    @Test
    fun goodReview_opensMarketOrToasts() {
        openSettings()
        rule.onNodeWithText(str(R.string.good_review)).performClick()
        // With no store installed, nothing is started and the literal toast text below is shown.
        assertNull(nextStarted())
        assertEquals("您的系统中没有安装应用市场", ShadowToast.getTextOfLatestToast())

        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${app.packageName}"))
        shadowOf(app.packageManager).addResolveInfoForIntent(market,
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "store.app"; name = "Store" } })
        rule.onNodeWithText(str(R.string.good_review)).performClick()
        // Once a store resolves, the started intent carries that same URI.
        assertEquals(market.data, nextStarted()!!.data)
    }
}
