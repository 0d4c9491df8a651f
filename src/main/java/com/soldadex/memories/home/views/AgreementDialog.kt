/*
 * Shows a centred, animated consent dialog that asks the user to accept a user agreement and
 * privacy policy. AgreementDialog lays out a title, a scrollable detail area and agree/cancel
 * buttons, and reports the user's choice through two caller-supplied callbacks.
 * AgreementDetailText fills the detail area by splitting a formatted string resource at its two
 * placeholders and inserting underlined, tappable link texts. Tapping a link opens a web page
 * through an ACTION_VIEW intent.
 */
package com.soldadex.memories.home.views

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.soldadex.memories.R
import com.soldadex.memories.components.AnimatedDialog

/**
 * The dialog never hides itself: it stays on screen as long as the caller passes visible = true,
 * so the callbacks must change that flag to close it.
 */
@Composable
fun AgreementDialog(visible: Boolean, onConfirmAction: () -> Unit, onCancel: () -> Unit) {
    // Remembered so the detail text keeps its scroll position across recompositions while the
    // dialog is shown.
    val scrollState = rememberScrollState()

    AnimatedDialog (visible, Alignment.Center, {}) {
        // The first 25.dp padding keeps the card off the screen edges before clipping, and the
        // second insets the content inside the surface.
        Box (
            Modifier
                .wrapContentHeight()
                .widthIn(max = 400.dp)
                .padding(horizontal = 25.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(MaterialTheme.colorScheme.surface)
                .padding(horizontal = 25.dp)
                // Swallows clicks so they don't reach the dialog backdrop
                .clickable {},
            contentAlignment = Alignment.TopStart
        ) {
            // Centres the title and buttons, while the detail column below overrides this with
            // Start alignment.
            Column (
                horizontalAlignment = Alignment.CenterHorizontally
            ){
                Text(
                    text = stringResource(R.string.agreement_title),
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 15.dp),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    maxLines = 2
                )

                HorizontalDivider (thickness = 0.5.dp)
                Spacer(Modifier.height(25.dp))

                // Detail
                Column (
                    Modifier
                        .heightIn(max = 220.dp)
                        .verticalScroll(scrollState),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // heightIn caps this area at 220.dp, so longer text scrolls instead of pushing
                    // the buttons off the card.
                    AgreementDetailText()
                }

                Spacer(Modifier.height(25.dp))
                Button(
                    onClick = {onConfirmAction()},
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 25.dp)
                ) {
                    Text(
                        text = stringResource(R.string.agree),
                        fontWeight = FontWeight.Medium
                    )
                }

                // Cancel only invokes the callback and does not change the dialog's own state.
                TextButton(onClick = { onCancel() }) {
                    Text(
                        text = stringResource(R.string.cancel)
                    )
                }
            }
        }
    }
}

/**
 * Builds the consent sentence with two inline links; it is meant to sit inside a scrollable
 * parent.
 */
@Composable
fun AgreementDetailText() {
    val userAgreement = stringResource(R.string.user_agreement)
    val privacyPolicy = stringResource(R.string.privacy_policy)
    val alertDetail = stringResource(R.string.agreement_alert_detail)
    val context = LocalContext.current
    // agreement_alert_detail must contain two "%s" markers, in the order user agreement then
    // privacy policy. For "Read %s and %s.", the markers sit at 5 and 12, so the pieces are "Read
    // ", " and " and ".".
    val annotatedText = buildAnnotatedString {
        // 查找第一个 %s 的位置
        val firstFmtIndex = alertDetail.indexOf("%s")
        // The search starts after the first marker so the same "%s" is not found twice.
        val secondFmtIndex = alertDetail.indexOf("%s", firstFmtIndex + 1)
        // 将字符串按照 %s 分割成三个部分
        append(alertDetail.substring(0, firstFmtIndex))
        // The tag marks the character range of the link text so that a tap offset can be matched
        // to it later.
        pushStringAnnotation("URL1", "https://memories.example/app-terms.html")
        withStyle(style = SpanStyle(color = Color.Blue, textDecoration = TextDecoration.Underline)) {
            append(userAgreement)
        }
        // Ends the annotation begun by pushStringAnnotation, so the plain text that follows is not
        // treated as part of the link.
        pop()
        // Adding 2 skips the two characters of the "%s" marker itself.
        append(alertDetail.substring((firstFmtIndex + 2), secondFmtIndex))
        pushStringAnnotation("URL2", "https://memories.example/app-privacy.html")
        withStyle(style = SpanStyle(color = Color.Blue, textDecoration = TextDecoration.Underline)) {
            append(privacyPolicy)
        }
        pop()
        append(alertDetail.substring((secondFmtIndex + 2)))
    }

    val style = MaterialTheme.typography.bodySmall

    // remember rebuilds the click lambda only when the text or the context changes.
    ClickableText(
        text = annotatedText,
        onClick = remember(annotatedText, context) {{ offset ->
            annotatedText.getStringAnnotations("URL1", start = offset, end = offset)
                .firstOrNull()?.let { annotation ->

                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://memories.example/app-terms.html")))
                }
            // Both tags are checked on every tap; a tap outside both link ranges matches neither
            // and does nothing. The page that opens comes from the literal in each branch, not
            // from the annotation's stored value.
            annotatedText.getStringAnnotations("URL2", start = offset, end = offset)
                .firstOrNull()?.let { annotation ->

                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://memories.example/app-privacy.html")))
                }
        }},
        style = style
    )
}
