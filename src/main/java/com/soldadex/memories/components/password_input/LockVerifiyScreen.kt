/*
 * Shows a full-screen lock that opens either when a six-digit PIN equals the password stored by
 * PasswordManager or when a strong biometric prompt succeeds, and both paths end by calling
 * onFinished. BiometricPrompt needs a FragmentActivity, so the composable finds one by walking the
 * context chain with findActivity. It also reads isKeyboardOpen to animate the weight of the top
 * spacer, which lifts the PIN block while the soft keyboard is up. A forgot-password link mails
 * the stored recovery info, but only when a password has been set.
 */
package com.soldadex.memories.components.password_input

import android.content.Context
import android.content.ContextWrapper
import android.widget.Toast
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.soldadex.memories.R
import com.soldadex.memories.components.password_input.pintextfield.ComposePinInput
import com.soldadex.memories.components.password_input.pintextfield.ComposePinInputStyle
import com.soldadex.memories.global.AppUtil

/**
 * 进入App验证锁定屏幕，输入密码或者指纹验证
 */
@Composable
fun LockVerifiyScreen(onFinished: () -> Unit) {
    // Remembered so typed digits survive recomposition; it is reset to empty after a wrong PIN.
    val passwordInput = remember { mutableStateOf("") }
    val context = LocalContext.current

    /** 手机系统是否支持生物识别 */
    val isSystemSupportBiometric = BiometricManager.from(context)
        .canAuthenticate(
            BiometricManager.Authenticators.BIOMETRIC_STRONG
        ) == BiometricManager.BIOMETRIC_SUCCESS
    // Throws IllegalStateException during composition if no FragmentActivity wraps the current
    // context, so this screen must be hosted by one.
    val activity: FragmentActivity = LocalContext.current.findActivity()
    // The main executor makes the callbacks below run on the main thread, where they show Toasts
    // and call onFinished.
    val executor = remember { ContextCompat.getMainExecutor(context) }

    /** 指纹解锁信息 */
    val promptInfo = remember {
        BiometricPrompt.PromptInfo.Builder().setTitle("验证身份").setSubtitle("使用指纹或面容解锁")
            .setNegativeButtonText("取消").build()
    }

    /** 指纹校验回调 */
    val biometricPrompt = remember {
        // Built once and remembered, so the callback keeps the onFinished and context from the
        // first composition even if later recompositions pass new ones.
        BiometricPrompt(activity, executor, object : BiometricPrompt.AuthenticationCallback() {

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                onFinished()
            }

            // Also reached when the user taps the negative button or cancels the prompt, so those
            // cases show their error text as a Toast too.
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                Toast.makeText(context, errString.toString(), Toast.LENGTH_SHORT).show()
            }

            // A biometric that does not match only lands here; the prompt stays open for another
            // try and nothing else happens.
            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
            }
        })
    }

    /** 上方可伸缩区域高度 */
    val topSpacerWeight = animateFloatAsState(
        targetValue = if (isKeyboardOpen()) 0.3f else 0.8f, label = "topSpacerHeight"
    )

    // Children are stacked, so the cropped background image lies under the whole Column.
    Box(modifier = Modifier.fillMaxSize()) {
        Image(
            painter = painterResource(
                id = R.drawable.pwd_bg
            ),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .clickable {
                    // 阻止穿透
                },
            contentScale = ContentScale.Crop
        )

        Column(
            modifier = Modifier
                .fillMaxSize()
                .systemBarsPadding(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The weighted Spacer takes all free width, pushing the link to the right end, and the
            // fixed 16dp Spacer after it adds to the row padding.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp)
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Spacer(Modifier.weight(1f))
                Text(
                    text = stringResource(R.string.forget_password),
                    modifier = Modifier.clickable {
                        // With no stored password there is nothing to recover, so the else branch
                        // shows a Toast instead of opening the mail.
                        val pwd = PasswordManager.getPassword(context)
                        if (!pwd.isNullOrEmpty()) {
                            // This recovery info is placed after two line breaks below the
                            // localized mail body.
                            val forgetPasswordInfo = PasswordManager.getForgetPasswordInfo(context)
                            // 发送忘记密码邮件
                            AppUtil.sendEmail(
                                context,
                                "feedback@mail.example",
                                context.getString(R.string.forget_password_mail_title),
                                "${context.getString(R.string.forget_password_mail_content)}\n\n${forgetPasswordInfo}"
                            )
                        } else {
                            // Shown when the stored password is null or empty.
                            Toast.makeText(
                                context, R.string.not_set_password, Toast.LENGTH_SHORT
                            ).show()
                        }
                    },
                    color = Color(0xFF92615D),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.width(16.dp))
            }
            // 上方留白权重：无键盘时0.8，软键盘弹出时0.3
            Spacer(
                Modifier.weight(
                    topSpacerWeight.value
                )
            )
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Image(
                    painter = painterResource(
                        id = R.drawable.pwd_unlock
                    ), contentDescription = null
                )
                Spacer(Modifier.height(16.dp))
                Text(
                    stringResource(R.string.input_password), color = Color(0xFF92615D), fontSize = 14.sp
                )
                Spacer(Modifier.height(24.dp))
                // 输入框
                ComposePinInput(
                    text = passwordInput.value,
                    onTextChanged = { passwordInput.value = it },
                    pinCount = 6,
                    char = '⚫',
                    hint = false,
                    onFinish = {
                        if (passwordInput.value == PasswordManager.getPassword(context)) {
                            // The whole input string must equal the stored password exactly.
                            onFinished()
                        } else {
                            Toast
                                .makeText(
                                    context, R.string.password_error, Toast.LENGTH_SHORT
                                )
                                .show()
                            // Clearing the state empties every box, so the next attempt starts
                            // again from the first digit.
                            passwordInput.value = ""
                        }
                    },
                    shape = RoundedCornerShape(20.dp),
                    cursorColor = MaterialTheme.colorScheme.primary.copy(0.6f),
                    pinWidth = 40.dp,
                    highlightColor = MaterialTheme.colorScheme.primary,
                    errorColor = MaterialTheme.colorScheme.error,
                    style = ComposePinInputStyle.BOX
                )
                Spacer(Modifier.height(24.dp))
                // 支持则显示生物验证按钮
                if (isSystemSupportBiometric) {
                    // Shown only when strong biometrics can authenticate right now; the prompt has a
                    // negative button, so it takes no device credential.
                    Button(
                        onClick = { biometricPrompt.authenticate(promptInfo) },
                        modifier = Modifier
                            .height(40.dp)
                            .background(Color.Transparent)
                            .border(1.dp, Color(0xFF92615D), RoundedCornerShape(20.dp)),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color.Transparent, contentColor = Color(0xFF92615D)
                        )
                    ) {
                        Text(text = stringResource(R.string.face_id_or_fingerprint), fontSize = 14.sp)
                    }
                }
            }
            // This weight of 1 and the animated top weight share the free height: with the
            // keyboard closed 0.8/(0.8+1) gives about 44% above the block, and with it open
            // 0.3/(0.3+1) gives about 23%, so the block moves up.
            Spacer(Modifier.weight(1f))
        }
    }
}

/**
 * 预览
 */
@Composable
@Preview
private fun LockVerifiyScreenPreview() {
    // The empty callback means a successful unlock in the preview does nothing.
    LockVerifiyScreen(
        onFinished = {

        })
}

/**
 * 获取Activity
 */
fun Context.findActivity(): FragmentActivity {
    // Steps through baseContext links until a FragmentActivity turns up, since LocalContext may
    // hold a wrapper around the activity.
    var context = this
    while (context is ContextWrapper) {
        if (context is FragmentActivity) return context
        context = context.baseContext
    }
    // Reached once the chain ends at a context that is not a ContextWrapper and no
    // FragmentActivity was found on the way.
    throw IllegalStateException("Activity not found")
}

@Composable
fun isKeyboardOpen(): Boolean {
    // The bottom IME inset is the height the soft keyboard covers.
    val insets = WindowInsets.ime
    val density = LocalDensity.current
    // Any bottom inset above zero pixels counts as open, so a keyboard that is only partly shown
    // also returns true.
    return insets.getBottom(density) > 0
}
