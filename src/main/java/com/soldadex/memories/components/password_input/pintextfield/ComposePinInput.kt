package com.soldadex.memories.components.password_input.pintextfield

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A row of pinCount cells over one hidden text field. Only digits are taken, at most pinCount of
 * them; each entered digit is drawn as char. onFinish gets the PIN once the last cell is filled.
 * A rejected key (not a digit) draws the current cell in errorColor until the next accepted key.
 * With hint, empty cells show char faintly.
 */
@Composable
fun ComposePinInput(
    text: String,
    onTextChanged: (String) -> Unit,
    modifier: Modifier = Modifier,
    pinCount: Int = 6,
    char: Char = '⚫',
    hint: Boolean = false,
    onFinish: (String) -> Unit = {},
    shape: Shape = RoundedCornerShape(8.dp),
    cursorColor: Color = MaterialTheme.colorScheme.primary,
    pinWidth: Dp = 40.dp,
    highlightColor: Color = MaterialTheme.colorScheme.primary,
    errorColor: Color = MaterialTheme.colorScheme.error,
    style: ComposePinInputStyle = ComposePinInputStyle.BOX
) {
    val focusRequester = remember { FocusRequester() }
    var isFocused by remember { mutableStateOf(false) }
    var isError by remember { mutableStateOf(false) }

    // The TextFieldValue form reports every edit; the String form skips a text equal to the last
    // one it reported, which would swallow a PIN typed again after the caller cleared the field.
    BasicTextField(
        value = TextFieldValue(text, TextRange(text.length)),
        onValueChange = { newValue ->
            val newText = newValue.text
            val digits = newText.filter { it.isDigit() }
            isError = digits.length != newText.length
            val pin = digits.take(pinCount)
            if (pin != text) {
                onTextChanged(pin)
                if (pin.length == pinCount) onFinish(pin)
            }
        },
        modifier = modifier.focusRequester(focusRequester).onFocusChanged { isFocused = it.isFocused },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
        cursorBrush = SolidColor(Color.Transparent),
        decorationBox = { innerTextField ->
            Box {
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    repeat(pinCount) { index ->
                        val isCurrent = isFocused && index == text.length
                        val lineColor = when {
                            isCurrent && isError -> errorColor
                            isCurrent || index < text.length -> highlightColor
                            else -> highlightColor.copy(alpha = 0.3f)
                        }
                        val cellModifier = if (style == ComposePinInputStyle.BOX) {
                            Modifier.border(if (isCurrent) 2.dp else 1.dp, lineColor, shape)
                        } else {
                            Modifier.drawBehind {
                                drawLine(lineColor, Offset(0f, size.height), Offset(size.width, size.height), 2.dp.toPx())
                            }
                        }
                        Box(modifier = Modifier.size(pinWidth).then(cellModifier), contentAlignment = Alignment.Center) {
                            when {
                                index < text.length -> Text(text = char.toString(), color = highlightColor, fontSize = 12.sp)
                                isCurrent -> Box(Modifier.width(2.dp).height(pinWidth / 2).background(cursorColor))
                                hint -> Text(text = char.toString(), color = highlightColor.copy(alpha = 0.2f), fontSize = 12.sp)
                            }
                        }
                    }
                }
                // The real field stays invisible; it only takes the keys.
                Box(modifier = Modifier.matchParentSize().alpha(0f)) { innerTextField() }
            }
        }
    )

    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
}
