/*
 * Builds the first-run screen: a background image, a skip button, a title, a wheel date picker and
 * a start button, with the agreement dialog layered above them in the same Box. Each picked date
 * is turned into a timestamp and passed to AddOfficialMemoryViewModel through setSelectedDate.
 * Skip and start only call the view model; the activity finishes when insertSuccess emits true.
 * Accepting the agreement first records it in the view model and then sets up the ad SDK, while
 * declining goes straight to onExit.
 */
package com.soldadex.memories.home.setup

import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.DpSize
import com.commandiron.wheel_picker_compose.core.WheelPickerDefaults
import com.soldadex.memories.R
import com.soldadex.memories.components.datepicker.common.CommonWheelDatePicker
import com.soldadex.memories.components.datepicker.common.DateSortOrder
import com.soldadex.memories.global.AppUtil
import com.soldadex.memories.global.localDateToTimestamp
import com.soldadex.memories.global.setupADSdk
import com.soldadex.memories.home.views.AgreementDialog
import com.soldadex.memories.ui.theme.MemoriesTheme
import java.time.LocalDate

/**
 * First-run setup: the agreement, then the love begin day. Finishes once the records are stored
 * (start or skip), or when the agreement is declined.
 */
class AddOfficialMemoryActivity : ComponentActivity() {

    /**
     * The factory receives the application, and the view model is created lazily on first access
     * and scoped to this activity, so the picked date outlives recreation.
     */
    private val viewModel: AddOfficialMemoryViewModel by viewModels {
        AddOfficialMemoryViewModelFactory(application)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MemoriesTheme {
                // This onExit lambda is used only when the agreement is declined; the normal paths
                // finish through the insertSuccess observer below.
                AddDate(Modifier.fillMaxSize(), viewModel) { finish() }
            }
        }
        // Registered with this activity as lifecycle owner, so values arrive only while it is
        // started. A false value is ignored and the screen stays open.
        viewModel.insertSuccess.observe(this) {
            if (it) finish()
        }
    }
}

@Composable
fun AddDate(
    modifier: Modifier,
    viewModel: AddOfficialMemoryViewModel,
    onExit: () -> Unit,
) {
    // The dialog is visible while agreementAccepted is false. remember reads hasShownAgreement only on first composition.
    var agreementAccepted by remember { mutableStateOf(viewModel.hasShownAgreement) }
    // Read here during composition because the accept callback below is not composable and cannot
    // read LocalContext itself.
    val context = LocalContext.current
    Box(
        modifier = modifier.background(MaterialTheme.colorScheme.primary), contentAlignment = Alignment.TopStart
    ) {
        Image(
            painter = painterResource(id = R.drawable.add_official_background),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(10.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // Skip does not finish directly; it relies on the view model reporting success
                // through insertSuccess.
                TextButton(
                    onClick = {
                        viewModel.skip()
                    },
                    content = {
                        Text(text = stringResource(R.string.skip), color = MaterialTheme.colorScheme.primary)
                    },
                )
            }
            // The 3, 3 and 1 weights share the vertical space left after the fixed-height items.
            // For example, 700dp left over gives 300dp above the title, 300dp below the picker and
            // 100dp under the button.
            Spacer(Modifier.weight(3f))
            Text(
                text = stringResource(R.string.love_begin_day),
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.titleLarge
            )
            Spacer(Modifier.height(24.dp))
            val itemTextStyle = MaterialTheme.typography.labelLarge
            // Dates are limited to 1970-01-01 through today, so a future begin day cannot be
            // picked. Wheel order is year-month-day when AppUtil.isCJKLanguage() is true and
            // day-month-year otherwise. Each snapped date is converted with localDateToTimestamp
            // before it reaches the view model.
            CommonWheelDatePicker(
                initPickedDate = LocalDate.now(),
                minDate = LocalDate.of(1970, 1, 1),
                maxDate = LocalDate.now(),
                size = DpSize(width = 240.dp, height = 100.dp),
                textColor = Color.Black,
                dateSortOrder = if(AppUtil.isCJKLanguage()) DateSortOrder.YEAR_MONTH_DAY else DateSortOrder.DAY_MONTH_YEAR,
                selectorProperties = WheelPickerDefaults.selectorProperties(
                    enabled = true,
                    shape = RoundedCornerShape(8.dp),
                    color = Color(0xFFF2F2F2).copy(alpha = 0.2f),
                    border = BorderStroke(1.dp, Color(0xFFF78686))
                ),
                textStyle = itemTextStyle,

                rowCount = 3,
                onDateChanged = { snappedDateTime ->
                    viewModel.setSelectedDate(snappedDateTime.localDateToTimestamp())

                }
            )
            Spacer(Modifier.weight(3f))
            // The start button only asks the view model to generate the record; whether the screen
            // closes depends on insertSuccess.
            Button(onClick = {
                Log.d("AddOfficialMemoryActivity", "click start")
                viewModel.generateOfficialMemory()
            },
                content = {
                    Text(text = stringResource(R.string.start_story))
                },
                )

            Spacer(Modifier.weight(1f))

        }

        // Shown until the user has accepted the agreement
        AgreementDialog(!agreementAccepted, {
            // Order matters: the acceptance is stored in the view model before the local flag
            // hides the dialog, and the ad SDK is set up only after acceptance.
            viewModel.didShowAgreement()
            agreementAccepted = true
            setupADSdk(context)
        }) {
            // Declining closes the screen through onExit without calling any view model method.
            onExit()
        }

    }
}
