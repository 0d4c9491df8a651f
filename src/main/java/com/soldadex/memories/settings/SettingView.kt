/*
 * Builds the settings screen in Jetpack Compose: SettingView stacks a top bar over a scrolling
 * card of rows, and each row turns a tap into an intent, an email helper call, a preference write
 * or a password flow. Changing or deleting the password takes two steps: the action sheet stores
 * the chosen follow-up in actionAfterVerified and raises the verification overlay, and the
 * LockVerifiyScreen callback then hides the overlay and runs that stored lambda. hasPassword is
 * read from PasswordManager at first composition and read again whenever GlobalEventBus delivers a
 * PasswordChangedEvent. SettingsCell and SettingSwitchCell give each row the same 64dp layout with
 * 25dp side gaps.
 */
package com.soldadex.memories.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.net.toUri
import com.soldadex.memories.R
import com.soldadex.memories.components.ActionSheetDialog
import com.soldadex.memories.components.DialogAction
import com.soldadex.memories.components.password_input.LockVerifiyScreen
import com.soldadex.memories.components.password_input.PasswordManager
import com.soldadex.memories.global.AppUtil
import com.soldadex.memories.global.GlobalEvent
import com.soldadex.memories.global.GlobalEventBus
import com.soldadex.memories.global.PreferencesHelper
import com.soldadex.memories.global.updatePersonalAd
import com.soldadex.memories.settings.password.PasswordSettingActivity

/**
 * isPreview lets the preview render without app-specific calls: it fixes the version subtitle to
 * "1.0" and skips the footer check entirely.
 */
@Composable
fun SettingView(isPreview: Boolean = false)
{
    val context = LocalContext.current
    
    // These strings are read here during composition because stringResource cannot be called from
    // inside the click lambdas that pass them to AppUtil.sendEmail.
    val feedback = stringResource(R.string.feedback)
    val pleaseWriteFeedback = stringResource(R.string.please_write_your_feedback_or_comments)
    // The stored preference is the negative form, DisablePersonalAd, so it is inverted here; a
    // missing key reads as false and shows the switch on. remember reads storage only once per
    // entry into composition.
    var personalAd by remember { 
        mutableStateOf(!PreferencesHelper.getBoolean("DisablePersonalAd", defaultValue = false, context = context))
    }
    
    var phoneInfoStr = """
        Brand: ${Build.BRAND}
        Model: ${Build.MODEL}
        OS Version: ${Build.VERSION.RELEASE}
        SDK: ${Build.VERSION.SDK_INT}
    """.trimIndent()
    
    var showActionSheet by remember { mutableStateOf(false) }
    var showPasswordVerify by remember { mutableStateOf(false) }
    // Holds the step to run after the password is verified; each action sheet entry sets it just
    // before setting showPasswordVerify, so the overlay never opens with a stale choice from this
    // sheet.
    var actionAfterVerified by remember { mutableStateOf<(() -> Unit)?>(null) }
    
    // Besides its initial read, this changes only through the event collector at the bottom and
    // through the delete action, which sets it to false directly.
    var hasPassword by remember { mutableStateOf(PasswordManager.isPasswordSet(context)) }
    
    val scrollState = rememberScrollState()
    
    Box(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)
    ) {
        Column (
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(44.dp))
            
            SettingsTopBar()
            
            // Only the card scrolls; the top bar above it and the footer below it stay in place.
            Column (
                modifier = Modifier.fillMaxWidth().wrapContentHeight().verticalScroll(scrollState)
            ) {
                Box (
                    modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(start = 15.dp, top = 20.dp, end = 15.dp, bottom = 15.dp)
                        .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(14.dp))
                ) {
                    Column (
                        modifier = Modifier.fillMaxWidth().wrapContentHeight()
                    ) {
                        val passwordStatus = if (hasPassword) stringResource(R.string.password_set)
                            else stringResource(R.string.not_set_password)
                        
                        SettingsCell(
                            title = stringResource(R.string.diary_password),
                            subtitle = passwordStatus){
                            // With a password set, the tap opens the modify/delete sheet, and both
                            // of its choices need verification; without one it opens
                            // PasswordSettingActivity directly so a new password can be created.
                            if (hasPassword) {
                                showActionSheet = true
                            }
                            else {
                                val intent = Intent(context, PasswordSettingActivity::class.java)
                                context.startActivity(intent)
                            }
                        }
    
                        SettingsCell(title = stringResource(R.string.good_review)) {
                            openAppInPlayStore(context)
                        }
    
                        SettingsCell(title = stringResource(R.string.contact_us), subtitle = "support@vendor.example") {
                            AppUtil.sendEmail(context, "support@vendor.example", feedback, pleaseWriteFeedback)
                        }
    
                        SettingsCell(title = stringResource(R.string.privacy_policy)) {
                            val url = "https://vendor.example/app-privacy.html"
                            // Hands the URL to whatever app handles ACTION_VIEW for it, typically
                            // a browser.
                            val intent = Intent(Intent.ACTION_VIEW, url.toUri())
                            context.startActivity(intent)
                        }
    
                        SettingsCell(title = stringResource(R.string.user_agreement)) {
                            val url = "https://vendor.example/app-terms.html"
                            val intent = Intent(Intent.ACTION_VIEW, url.toUri())
                            context.startActivity(intent)
                        }
                        
                        SettingSwitchCell(
                            title = stringResource(R.string.personal_ad),
                            checked = personalAd,
                        ) {
                            // The switch and the stored key are opposites: turning the switch on
                            // writes DisablePersonalAd=false and passes "1" to updatePersonalAd;
                            // turning it off writes true and passes "0".
                            personalAd = it
                            PreferencesHelper.setBoolean("DisablePersonalAd", !personalAd)
                            updatePersonalAd(if (personalAd) "1" else "0")
                        }
    
                        // The tap action is empty, so this row shows the version and an arrow but
                        // does nothing when tapped.
                        SettingsCell(title = stringResource(R.string.version),
                            subtitle = if (isPreview) "1.0" else AppUtil.getAppVersion(context)) {
                        }
                    }
                }
            }
    
            if (!isPreview)
            {
                if (AppUtil.isMainlandChinaUser())
                {
                    // weight(1f) takes the Column's leftover height, which pushes the text to the
                    // bottom of the screen above a 28dp gap.
                    Spacer(modifier = Modifier.weight(1f))
                    Text(text = "粤ICP备2022072392号-4A",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 10.sp)
                    
                    Spacer(modifier = Modifier.height(28.dp))
                }
            }
        }
        
        // The sheet is always composed and shows itself according to isPresent. Its trailing
        // lambda is the only code here that clears showActionSheet; the two actions only set up
        // the verification step.
        ActionSheetDialog(actions = listOf(
            DialogAction(title = stringResource(R.string.modify_password),
                action = {
                    actionAfterVerified = {
                        val intent = Intent(context, PasswordSettingActivity::class.java)
                        context.startActivity(intent)
                    }
                    showPasswordVerify = true
                }),
            DialogAction(title = stringResource(R.string.delete_password), isDestructive = true,
                action = {
                
                    actionAfterVerified = {
                        PasswordManager.deletePassword(context)
                        hasPassword = false
                        Toast.makeText(context, R.string.delete_success, Toast.LENGTH_SHORT).show()
                    }
                    showPasswordVerify = true
                })
        ), cancelTitle = stringResource(R.string.cancel), isPresent = showActionSheet) {
            showActionSheet = false
        }
        
        // It is declared after the Column and the sheet inside the same Box, so the verify screen
        // is drawn over both. It fades and expands in, and fades and shrinks out.
        AnimatedVisibility (
            visible = showPasswordVerify,
            enter = fadeIn() + expandVertically(),
            exit = fadeOut() + shrinkVertically()
        ) {
            LockVerifiyScreen {
                // The flag is cleared before the stored action runs, so the overlay begins hiding
                // even when the action opens another activity.
                showPasswordVerify = false
                actionAfterVerified?.invoke()
            }
        }
    }
    
    // Refresh the password status whenever it is changed elsewhere
    LaunchedEffect(Unit) {
        // Keyed on Unit, the collection starts once and runs until SettingView leaves composition.
        // The status is read again from PasswordManager rather than taken from the event, and
        // every other event type is ignored.
        GlobalEventBus.events.collect { event ->
            when (event) {
                is GlobalEvent.PasswordChangedEvent -> {
                    hasPassword = PasswordManager.isPasswordSet(context)
                }
                else -> {}
            }
        }
    }
}

/**
 * The back button finishes the host only when the context is an Activity; otherwise the tap does
 * nothing. The trailing 57dp spacer equals the 13dp spacer plus the 44dp button on the left, so
 * the two weighted spacers split the remaining width evenly and the title sits at the true center.
 */
@Composable
fun SettingsTopBar()
{
    val context = LocalContext.current
    
    Row (
        modifier = Modifier.fillMaxWidth().height(52.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(modifier = Modifier.width(13.dp))
        
        IconButton(
            onClick = { (context as? Activity)?.finish() },
            modifier = Modifier.size(44.dp)
        ) {
            SettingsBackIcon()
        }
        
        Spacer(modifier = Modifier.weight(1f))
        Text(text = stringResource(R.string.settings),
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 16.sp)
        
        Spacer(modifier = Modifier.weight(1f))
        Spacer(modifier = Modifier.width(57.dp))
    }
}

/**
 * The whole row is clickable. A null subtitle skips the text along with its 18dp padding, while
 * the arrow icon always appears; Color.Unspecified keeps the drawable's own colors instead of
 * tinting it.
 */
@Composable
fun SettingsCell(title: String, subtitle: String? = null,
                 onTapAction: () -> Unit)
{
    Row (
        modifier = Modifier.fillMaxWidth().height(64.dp)
            .clickable { onTapAction() },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(modifier = Modifier.width(25.dp))
        Text(text = title, color = MaterialTheme.colorScheme.onSurface)
        
        Spacer(modifier = Modifier.weight(1f))
        subtitle?.run {
            Text(text = this,
                modifier = Modifier.padding(horizontal = 18.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp)
        }
        
        Icon(
            painter = painterResource(R.drawable.edit_right_arrow),
            contentDescription = null,
            modifier = Modifier.size(12.dp),
            tint = Color.Unspecified
        )
        Spacer(modifier = Modifier.width(25.dp))
    }
}

/**
 * Asks resolveActivity for a handler of the market: URI before starting it, so a device without a
 * store app shows a short toast instead of throwing ActivityNotFoundException.
 */
fun openAppInPlayStore(context: Context)
{
    val appPackageName = context.packageName
    val marketUri = "market://details?id=$appPackageName".toUri()
    val marketIntent = Intent(Intent.ACTION_VIEW, marketUri)

    if (marketIntent.resolveActivity(context.packageManager) != null)
    {
        context.startActivity(marketIntent)
    } else
    {
        Toast.makeText(context, "您的系统中没有安装应用市场", Toast.LENGTH_SHORT).show()
    }
}

/**
 * isChecked is copied from checked only on first composition, so later changes to checked from the
 * caller do not move the switch. Each flip updates the local state first and then reports the new
 * value through onSwitchChanged.
 */
@Composable
fun SettingSwitchCell(title: String, checked: Boolean, onSwitchChanged: (Boolean) -> Unit)
{
    var isChecked by remember { mutableStateOf(checked) }
    
    Row (
        modifier = Modifier.fillMaxWidth().height(64.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(modifier = Modifier.width(25.dp))
        Text(text = title, color = MaterialTheme.colorScheme.onSurface)
        
        Spacer(modifier = Modifier.weight(1f))
        // Copying the default colors with a transparent uncheckedBorderColor removes the outline
        // around the track when the switch is off.
        Switch(
            checked = isChecked,
            onCheckedChange = {
                isChecked = it
                onSwitchChanged(it)
            },
            colors = SwitchDefaults.colors().copy(uncheckedBorderColor = Color.Transparent)
        )
        Spacer(modifier = Modifier.width(25.dp))
    }
}

/**
 * Passes isPreview = true so the preview shows a fixed version string and skips the footer check.
 */
@Preview
@Composable
private fun SettingViewPreview()
{
    SettingView(isPreview = true)
}
