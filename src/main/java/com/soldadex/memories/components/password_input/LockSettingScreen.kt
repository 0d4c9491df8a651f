/*
 * A Compose screen that asks for a six-cell PIN twice and saves it through PasswordManager only
 * when both entries match. Three remembered values hold the state: the text now in the field, the
 * first complete entry, and a flag for which pass is active. The PIN input's onFinish callback
 * drives the flow. On the first pass it stores the entry and clears the field. On the second it
 * either saves the PIN and calls onFinished, or resets to the first pass and shows a toast. The
 * top spacer's weight animates with isKeyboardOpen(), which moves the prompt block up or down.
 */
package com.soldadex.memories.components.password_input

import android.widget.Toast
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.soldadex.memories.R
import com.soldadex.memories.components.password_input.pintextfield.ComposePinInput
import com.soldadex.memories.components.password_input.pintextfield.ComposePinInputStyle

@Composable
fun LockSettingScreen(
    onBack: () -> Unit,
    onFinished: () -> Unit
){
    // Text shown in the PIN field. It is cleared after each completed entry so the next pass
    // starts empty.
    var pin = remember { mutableStateOf("") }
    // Starts as the same empty string as pin. It holds the first complete entry so the second pass
    // can be compared against it.
    var firstPin = remember { mutableStateOf(pin.value) }
    val context = LocalContext.current
    // True while the first entry is being asked for. It picks the prompt text and which branch of
    // onFinish runs.
    var isFirstInput = remember { mutableStateOf(true) }
    // The weight is 0.30 when isKeyboardOpen() is true and 0.80 otherwise, animated between the
    // two. Against the bottom spacer's weight of 1, 0.80 gives the top spacer 0.80/1.80 of the
    // free height, about 44%, and 0.30 gives it 0.30/1.30, about 23%.
    val topSpacerWeight by animateFloatAsState(
        targetValue = if (isKeyboardOpen())  0.30f else 0.80f,
        label = "topSpacerHeight"
    )

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // The empty click handler makes the full-screen background take taps on the empty area, so
        // they go no further.
        Image(
            painter = painterResource(R.drawable.pwd_bg),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .clickable(
                    onClick = { }
                ),
            contentScale = ContentScale.Crop
        )
        Column(
            modifier = Modifier.fillMaxSize()
                .systemBarsPadding()
            ,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp)
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(
                    onClick = {
                        onBack()
                    },
                    modifier = Modifier.size(32.dp)
                ) {
                    Icon(
                        painter = painterResource(R.drawable.chevron_back_circle),
                        tint = Color(0xFF3399BB),
                        contentDescription = stringResource(R.string.activity_main_back),
                        modifier = Modifier.fillMaxSize()
                    )
                }
            }
            // With the weight-1 spacer at the end of the column, this shares out the leftover
            // height above and below the prompt block.
            Spacer(modifier = Modifier.weight(topSpacerWeight))

            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ){
                Text(
                    text = stringResource(R.string.password_setting),
                    color = Color(0xff92615d),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.height(10.dp))
                // Switches from the first-time prompt to the repeat prompt once isFirstInput turns
                // false.
                Text(
                    text = if(isFirstInput.value) stringResource(R.string.input_password_first_time) else stringResource(R.string.input_password_again),
                    color = Color(0xff92615d),
                    fontSize = 14.sp
                )
                Spacer(modifier = Modifier.height(24.dp))
                val primary: Color = MaterialTheme.colorScheme.primary
                val error: Color = MaterialTheme.colorScheme.error
                // pinCount sets six cells, each filled character is drawn as the given dot, and
                // the field text is read from and written back to pin.
                ComposePinInput(
                    text = pin.value,
                    onTextChanged = { text -> pin.value = text },
                    pinCount = 6,
                    char = '⚫',
                    onFinish = { enteredPin ->
                        if(isFirstInput.value){
                            // First pass: clear the field, keep the entry in firstPin, and flip to
                            // the second pass. Recomposition then shows the repeat prompt.
                            pin.value = ""
                            firstPin.value = enteredPin
                            isFirstInput.value = false
                        } else if(enteredPin == firstPin.value){
                            // Both entries match, so the PIN is stored with the current context
                            // and the caller's onFinished hook runs.
                            PasswordManager.setPassword(enteredPin, context)
                            onFinished()
                        } else {
                            // A mismatch discards both entries and returns to the first pass, so
                            // the user must type the PIN twice again.
                            pin.value = ""
                            firstPin.value = ""
                            isFirstInput.value = true
                            Toast.makeText(context, R.string.password_not_match, Toast.LENGTH_SHORT).show()
                        }
                    },
                    shape = RoundedCornerShape(20.dp),
                    cursorColor = primary.copy(alpha = 0.6f),
                    pinWidth = 40.dp,
                    highlightColor = primary,
                    errorColor = error,
                    style = ComposePinInputStyle.BOX
                )
                Spacer(modifier = Modifier.height(24.dp))
            }
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}

@Preview(widthDp = 411, heightDp = 891)
@Composable
private fun LockSettingScreenPreview() {
    // Renders at a fixed 411 by 891 dp with no-op callbacks so the layout can be checked in the
    // IDE.
    LockSettingScreen(
        onBack = {},
        onFinished = {}
   )
}
