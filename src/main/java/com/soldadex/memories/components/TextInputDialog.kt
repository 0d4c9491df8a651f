/*
 * Shows a single-line text editor in a dialog, with an optional title and Cancel and confirm
 * buttons, while visibility stays with the caller through isVisible. The field's value lives in
 * one remembered state, and this composable writes it in three places: when the dialog is shown,
 * as the user types and when the clear icon is pressed. Confirm passes the current text to
 * onChangeAction. Outside dismissal and Cancel both clear focus before calling onDismiss, so focus
 * is released before the caller hides the dialog.
 */
package com.soldadex.memories.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun TextInputDialog(
    isVisible: Boolean,
    title: String?,
    initialText: String = "",
    onChangeAction: (String) -> Unit,
    onDismiss: () -> Unit,
    ) {

    // The value is remembered without keys, so it outlives hiding and showing and ignores later
    // changes to initialText. The effect below resets it each time the dialog is shown.
    val textState = remember { mutableStateOf(TextFieldValue(initialText)) }
    val focusRequester = remember { FocusRequester() }

    val focusManager = LocalFocusManager.current



    // derivedStateOf makes readers of canSave recompose only when the text switches between empty
    // and non-empty, not on every keystroke. Only the empty string counts as empty, so " " still
    // enables confirm.
    val canSave by remember {
        derivedStateOf { textState.value.text.isNotEmpty() }
    }

    AnimatedDialog(isVisible,
        Alignment.Center,
        onDismissRequest = { focusManager.clearFocus()
            onDismiss()
        }) {

        // The effect joins composition only while isVisible is true, so it runs again on each
        // false-to-true change. Each opening therefore drops edits left from the last one.
        if (isVisible) {
            LaunchedEffect(Unit) {
                focusRequester.requestFocus()
                // Focus is requested first, then the text is replaced. A plain TextFieldValue puts
                // the cursor at 0, so the copy below moves it to the end. For example, "Trip" gets
                // TextRange(4).
                textState.value = TextFieldValue(initialText)
                // Place the cursor at the end of the text
                textState.value =
                    textState.value.copy(selection = TextRange(textState.value.text.length))
            }
        }

        Column {

            // The empty clickable gives the card a click handler, so taps on it are used up here.
            Box(
                modifier = Modifier.fillMaxWidth().wrapContentHeight()
                    .padding(horizontal = 25.dp)
                    .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(10.dp))
                    .clickable {}
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {


                    title?.let {
                        Text(
                            text = it, modifier = Modifier.padding(15.dp),
                            color = MaterialTheme.colorScheme.onSurface, fontSize = 16.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }

                    // singleLine keeps the value on one line, and every keystroke is written
                    // straight back into textState.
                    OutlinedTextField(
                        value = textState.value,
                        onValueChange = { textState.value = it },
                        modifier = Modifier.fillMaxWidth()
                            .padding(start = 25.dp, end = 25.dp, top = 15.dp, bottom = 30.dp)
                            .focusRequester(focusRequester),
                        trailingIcon = {
                            if (textState.value.text.isNotEmpty()) {
                                // The clear icon is shown only while there is text. Resetting to
                                // an empty TextFieldValue also sets the cursor to 0 and disables
                                // confirm through canSave.
                                IconButton(onClick = { textState.value = TextFieldValue("") }) {
                                    ComposableSingletonsTextInputDialog.clearIcon()
                                }
                            }
                        },
                        singleLine = true,
                        shape = RoundedCornerShape(14.dp), colors = OutlinedTextFieldDefaults.colors(
                            focusedContainerColor = MaterialTheme.colorScheme.background,
                            unfocusedContainerColor = MaterialTheme.colorScheme.background,
                            disabledContainerColor = MaterialTheme.colorScheme.background,
                            unfocusedBorderColor = MaterialTheme.colorScheme.background,
                        ),
                    )


                    HorizontalDivider(thickness = .5.dp)

                    // Both buttons have weight 1f, so with the divider between them they split the
                    // 54dp row evenly.
                    Row (modifier = Modifier.fillMaxWidth().height(54.dp), verticalAlignment = Alignment.CenterVertically){

                    TextButton(
                        modifier = Modifier.weight(1f),

                        onClick = {
                            focusManager.clearFocus()
                            onDismiss.invoke()
                        },
                    ) {
                        ComposableSingletonsTextInputDialog.cancelLabel(this)

                    }

                    VerticalDivider(thickness = .5.dp)
                    // Confirm clears focus and hands the text to onChangeAction but does not call
                    // onDismiss, so the dialog stays open until the caller sets isVisible to
                    // false. The disabled colour is the primary colour at 30% alpha.
                    TextButton(

                        onClick = {
                            focusManager.clearFocus()
                            onChangeAction.invoke(textState.value.text)
                        },
                        modifier = Modifier.weight(1f),

                        enabled = canSave, colors = ButtonDefaults.textButtonColors(

                            contentColor = MaterialTheme.colorScheme.primary,
                            disabledContentColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.3f),


                        )
                    ) {
                        ComposableSingletonsTextInputDialog.confirmLabel(this)

                    }
                }
                }
            }
        }
    }
}
