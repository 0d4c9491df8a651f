/*
 * Shows a centered confirmation dialog with Cancel and OK buttons, optionally placed alongside a
 * banner ad. ConfirmDialog asks the hosting context to load the banner once and keeps the returned
 * view in remembered state. When that state becomes non-null, the layout switches to include the
 * banner. ConfirmContentBox draws the message and buttons in both layouts. Whenever a bannerId is
 * given, the context must implement BannerAdLoader, or the cast throws.
 */
package com.soldadex.memories.home.views

import android.util.Size
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.soldadex.memories.ad_manager.BannerAdLoader
import com.soldadex.memories.components.AnimatedDialog
import com.soldadex.memories.global.AppUtil

@Composable
fun ConfirmDialog(
    visible: Boolean,
    text: String,
    bannerId: String? = null,
    onConfirmAction: () -> Unit,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    val width = 300
    val height = 130
    // The ad width is the screen width in dp minus 50, so a 400 dp screen gives 350.
    val adWidth = AppUtil.getScreenSizeInDp(context).width.value - 50
    // The height keeps the 300:130 ratio: 350 * 130 / 300 ≈ 151.67 dp, which toInt truncates to
    // 151 for the requested Size.
    val adHeight = adWidth * height / width
    // Holds the loaded banner view; null means no banner is shown. The load callback sets it, and
    // closing the banner clears it back to null.
    val bannerView = remember { mutableStateOf<View?>(null) }
    // Keyed on Unit, so the load runs once while this composable stays in composition, not on
    // recomposition or when visible changes.
    LaunchedEffect(Unit) {
        // ad must be loaded a time, do not reload on the second recompose
        if(bannerView.value == null && bannerId != null){
            (context as BannerAdLoader).loadBannerAd(
                slotId = bannerId,
                size = Size(adWidth.toInt(), adHeight.toInt()),
                callback = {
                    bannerView.value = it
                },
                onBannerClosed = {
                    bannerView.value = null
                }
            )
        }
    }
    AnimatedDialog(
        isVisible = visible,
        alignment = Alignment.Center,
        onDismissRequest = onDismiss
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
        ){
            // With a banner, an empty spacer of the ad's height sits above the content while the
            // ad takes the same height below, so the message box stays near the vertical center.
            if(bannerView.value != null) {
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(adHeight.dp)
                        .padding(bottom = 16.dp)
                )
                ConfirmContentBox(
                    text = text,
                    onConfirmAction = onConfirmAction,
                    onDismiss = onDismiss
                )
                // The 25 dp horizontal padding matches the padding ConfirmContentBox applies to
                // itself.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 25.dp)
                        .height(adHeight.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The !! holds because this branch is composed only while bannerView is
                    // non-null.
                    AndroidView(
                        factory = { bannerView.value!! },
                        modifier = Modifier
                            .wrapContentSize()
                            .padding(top = 16.dp)
                    )
                }
            }
            else {
                // Without a banner, only the message box is shown.
                ConfirmContentBox(
                    text = text,
                    onConfirmAction = onConfirmAction,
                    onDismiss = onDismiss
                )
            }
        }
    }
}

/**
 * Draws the dialog body: the centered message above a row of Cancel and OK buttons that call the
 * given callbacks.
 */
@Composable
fun ConfirmContentBox(
    text: String,
    onConfirmAction: () -> Unit,
    onDismiss: () -> Unit
){
    // The empty click handler makes the box consume taps itself, so taps on the body are not
    // passed to whatever lies beneath it.
    Box(
        modifier = Modifier
            .wrapContentSize()
            .padding(horizontal = 25.dp)
            .background(
                color = MaterialTheme.colorScheme.surface,
                shape = RoundedCornerShape(10.dp)
            )
            .clickable {  },
        contentAlignment = Alignment.TopStart
    ) {
        // The 240 dp minimum width keeps the button row from collapsing when the message is short.
        Column(
            modifier = Modifier
                .widthIn(min = 240.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                modifier = Modifier.padding(25.dp),
                text = text,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.sp,
                textAlign = TextAlign.Center
            )
            Row(
                modifier = Modifier
            ) {
                // Both buttons have weight 1f, so they split the row's width equally.
                TextButton(
                    modifier = Modifier.weight(1f),
                    onClick = onDismiss
                ) { Text("Cancel") }
                TextButton(
                    modifier = Modifier.weight(1f),
                    onClick = onConfirmAction
                ) { Text("OK") }
            }
        }
    }
}
