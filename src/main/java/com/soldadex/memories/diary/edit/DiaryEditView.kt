/*
 * Builds the diary editing screen in Compose: a top bar with back, date title and save, a
 * scrolling card with the text field, the photo editor and a feeling and character-count row, and
 * a feeling picker and a date picker drawn over it. Values flow one way from DiaryEditViewModel
 * LiveData (content, images, feeling, time, time text, save flag) into observed state. User edits
 * flow back through the view model's update, add, delete and save calls. Local state holds only
 * the text field value with its cursor and whether each picker is showing. The view model's
 * content only seeds the field while it is empty.
 */
package com.soldadex.memories.diary.edit

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.soldadex.memories.R
import com.soldadex.memories.database.diary.DiaryFeeling
import com.soldadex.memories.global.timestampToLocalDateTime
import com.soldadex.memories.global.toTimestamp
import com.soldadex.memories.ui.theme.MemoriesTheme

/**
 * Hosts the whole editor; onBackClick is passed straight to the top bar's back button.
 */
@Composable
fun DiaryEditScreen(viewModel: DiaryEditViewModel, onBackClick: () -> Unit = {}) {

    // Attached to the text field below; the start-up effect and the feeling dialog's dismissal
    // both use it to put the cursor back in the field.
    val focusRequester = remember { FocusRequester() }
    // Clearing focus before a picker opens takes focus off the text field.
    val focusManager = LocalFocusManager.current

    // Holds the text together with the cursor position
    val textFieldValue = remember { mutableStateOf(TextFieldValue("", TextRange(0))) }
    // Starts hidden; the start-up effect shows it once in create mode, and both parts of the
    // feeling row reopen it.
    val feelingPickerVisibility = remember { mutableStateOf(false) }

    // Keyed on Unit, so this runs once when the screen enters composition, not on each
    // recomposition. In create mode the feeling picker opens first, and the field gets focus only
    // when the dialog is dismissed; otherwise the field is focused straight away.
    LaunchedEffect(Unit) {
        if (viewModel.isInCreateMode()) {
            feelingPickerVisibility.value = true
        } else {
            focusRequester.requestFocus()
        }
    }

    // Reads as an empty string until the LiveData emits, which the effect below skips because the
    // field is also empty.
    val content by viewModel.content.observeAsState(initial = "")
    LaunchedEffect(content) {
        // 适用于通过ViewModel赋默认值的情况
        if (textFieldValue.value.text.isEmpty()) {
            // The cursor goes to the end, e.g. content "Hello" gives TextRange(5), so typing
            // appends. While the field already holds text, later emissions are skipped, so the
            // user's cursor is not moved mid-edit.
            textFieldValue.value = TextFieldValue(content, TextRange(content.length))
        }
    }
    val displayImageList by viewModel.displayImageList.observeAsState(initial = emptyList())
    val feeling by viewModel.feeling.observeAsState(initial = DiaryFeeling.NONE)
    // Set by tapping the title in the top bar and cleared by the date picker's dismiss lambda.
    val datePickerVisibility = remember { mutableStateOf(false) }
    // Until diaryTime emits, the current time is shown and handed to the date picker.
    val time by viewModel.diaryTime.observeAsState(initial = System.currentTimeMillis())

    val scrollState = rememberScrollState()
    Box(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.background)
            .fillMaxSize()
    ) {
        // systemBarsPadding keeps the top bar and the card clear of the status and navigation
        // bars.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = 10.dp)
                .systemBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Focus is cleared before the date picker appears, so the text field is no longer
            // focused while a date is picked.
            DiaryEditTopBar(viewModel = viewModel, onTitleAction = {
                focusManager.clearFocus()
                datePickerVisibility.value = true
            }, onBackClick = { onBackClick() })

            Spacer(modifier = Modifier.height(10.dp))

            // The IME padding shrinks the card by the keyboard's height, so the scrolling column
            // stays above the keyboard; since it comes before background, the rounded surface also
            // ends above it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 10.dp)
                    .padding(WindowInsets.ime.asPaddingValues())
                    .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(8.dp))
            ) {

                Column(
                    modifier = Modifier
                        .verticalScroll(scrollState),
                ) {

                    // Local state keeps text and selection together; only the plain text is sent
                    // to the view model.
                    TextField(
                        value = textFieldValue.value,
                        onValueChange = { newTextFieldValue ->
                            textFieldValue.value = newTextFieldValue
                            viewModel.updateContent(newTextFieldValue.text)
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .widthIn(min = 250.dp)
                            .padding(6.dp)
                            .focusRequester(focusRequester),
                        textStyle = MaterialTheme.typography.bodyLarge.copy(
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 16.sp
                        ),
                        maxLines = 100,
                        colors = TextFieldDefaults.colors(
                            focusedContainerColor = MaterialTheme.colorScheme.surface,
                            unfocusedContainerColor = MaterialTheme.colorScheme.surface,
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent,
                            focusedLabelColor = MaterialTheme.colorScheme.onSurface
                        )
                    )

                    Spacer(modifier = Modifier.height(20.dp))

                    // The photo editor shows the observed list; adds and deletes go to the view
                    // model, and the list here changes only when displayImageList emits again.
                    DairyPhotoEditView(displayImageList, {
                        viewModel.addImages(it)
                    }, {
                        viewModel.deleteImage(it)
                    })

                    Spacer(modifier = Modifier.height(20.dp))

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 20.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // The icon and the label next to it both clear focus and open the feeling
                        // picker.
                        Image(
                            painter = painterResource(R.drawable.ic_diary_pick_feeling),
                            contentDescription = null,
                            modifier = Modifier
                                .size(14.dp)
                                .clickable {
                                    focusManager.clearFocus()
                                    feelingPickerVisibility.value = true
                                }
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        // NONE shows the prompt string; otherwise the feeling's title is shown,
                        // and orEmpty turns a null feeling into blank text.
                        Text(
                            text = if (feeling == DiaryFeeling.NONE) {
                                stringResource(R.string.diary_pick_feelings)
                            } else {
                                feeling?.title(LocalContext.current).orEmpty()
                            },
                            modifier = Modifier.clickable {
                                focusManager.clearFocus()
                                feelingPickerVisibility.value = true
                            },
                            style = MaterialTheme.typography.bodyMedium.copy(
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                fontSize = 12.sp
                            )
                        )
                        // The weighted spacer pushes the character count to the right end of the
                        // row.
                        Spacer(modifier = Modifier.weight(1f))
                        Image(
                            painter = painterResource(R.drawable.ic_diary_text_count),
                            contentDescription = null,
                            modifier = Modifier.size(14.dp)
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        // Counts the local field's text length in UTF-16 chars, so it updates on
                        // each keystroke without waiting for the view model.
                        Text(
                            text = stringResource(
                                R.string.diary_text_count,
                                textFieldValue.value.text.length
                            ),
                            style = MaterialTheme.typography.bodyMedium.copy(
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                fontSize = 12.sp
                            )
                        )
                    }

                    Spacer(modifier = Modifier.height(10.dp))
                }
            }
        }

        // Placed in the outer Box after the Column so it draws over the editor. Dismissing hides
        // it and refocuses the text field; a selection only goes to the view model, as this lambda
        // does not hide the dialog.
        DiaryFeelingPickerDialog(
            visible = feelingPickerVisibility.value,
            onDismissRequest = {
                feelingPickerVisibility.value = false
                focusRequester.requestFocus()
            },
            onFeelingSelected = {
                viewModel.updateFeeling(it)
            }
        )

        // Converted again on each recomposition from the observed timestamp.
        val timeDate = time.timestampToLocalDateTime()
        // The picked value is turned back into a timestamp before reaching the view model, which
        // then drives time and timeText; the trailing lambda only hides the picker.
        DiaryEditDatePicker(
            datePickerVisibility.value,
            timeDate,
            null,
            null,
            null,
            {
                viewModel.updateTimeStamp(it.toTimestamp())
            }
        ) { datePickerVisibility.value = false }
    }
}

/**
 * Reads timeText and canSave itself, so the parent passes only the view model and the two click
 * handlers.
 */
@Composable
fun DiaryEditTopBar(viewModel: DiaryEditViewModel, onTitleAction: () -> Unit, onBackClick: () -> Unit) {
    val timeText by viewModel.timeText.observeAsState("")
    // Starts false, so Save stays disabled until the view model emits true.
    val canSave by viewModel.canSave.observeAsState(false)

    val context = LocalContext.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Spacer(modifier = Modifier.width(13.dp))

        IconButton(onClick = { onBackClick() }, modifier = Modifier.size(44.dp)) {
            Icon(
                painter = painterResource(id = R.drawable.back_icon),
                contentDescription = null,
                modifier = Modifier.size(14.dp)
            )
        }

        // This spacer and the one after the title have equal weight, so the title sits centred
        // between the back button and Save.
        Spacer(modifier = Modifier.weight(1f))

        Text(
            text = timeText,
            modifier = Modifier.clickable { onTitleAction() },
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 16.sp
        )

        Spacer(modifier = Modifier.weight(1f))

        // Save goes straight to the view model; this bar does not navigate or show any result
        // itself.
        Button(
            onClick = { viewModel.save() },
            modifier = Modifier.height(30.dp),
            enabled = canSave,
            contentPadding = PaddingValues(horizontal = 4.dp)
        ) {
            Text(stringResource(R.string.save), fontSize = 14.sp)
        }

        Spacer(modifier = Modifier.width(13.dp))
    }
}

@Preview(showBackground = true)
@Composable
fun DiaryEditScreenPreview() {
    MemoriesTheme {
    }
}
