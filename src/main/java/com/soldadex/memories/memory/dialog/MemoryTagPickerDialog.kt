/*
 * Shows a bottom-anchored sheet that lists tags and reports the one the user taps.
 * MemoryTagPickerDialog keeps the checked tag in remembered state seeded from initialTag and draws
 * one MemoryCheckCell per entry of tagList. A tap sets that state, then calls onTagChanged and
 * then onDismiss, so picking a tag always closes the sheet. MemoryCheckCell keeps no state: it
 * shows a check or uncheck icon from its flag and forwards clicks.
 */
package com.soldadex.memories.memory.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.soldadex.memories.R
import com.soldadex.memories.components.AnimatedDialog
import com.soldadex.memories.memory.enums.MemoryTag

@Composable
fun MemoryTagPickerDialog(show: Boolean, initialTag: MemoryTag, tagList: List<MemoryTag>, onTagChanged: (MemoryTag) -> Unit, onDismiss: () -> Unit){
    // remember has no key, so initialTag is read only on first composition; a new initialTag
    // passed later does not reset checkedTag while this composable stays composed.
    var checkedTag by remember {
        mutableStateOf(initialTag)
    }
    AnimatedDialog(isVisible = show, alignment = Alignment.BottomCenter, onDismissRequest = onDismiss){
        // The empty click handler swallows clicks on the panel itself.
        Box(modifier = Modifier
            .wrapContentSize()
            .background(
                color = MaterialTheme.colorScheme.surface,
                shape = RoundedCornerShape(
                    topStart = 10.dp,
                    topEnd = 10.dp,
                    bottomStart = 0.dp,
                    bottomEnd = 0.dp
                )
            )
            .clickable {  }){
            Column(modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(), horizontalAlignment = Alignment.CenterHorizontally){
                Text(text = stringResource(id = R.string.date_category), modifier = Modifier.padding(15.dp), color = MaterialTheme.colorScheme.onSurface, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                HorizontalDivider(thickness = 0.5.dp)
                // An empty tagList leaves only the heading, divider and bottom spacer; duplicate
                // entries each get their own row.
                for (tag in tagList){
                    // A row is checked when its tag equals checkedTag by ==, so every equal entry
                    // in tagList shows as checked at once.
                    MemoryCheckCell(title = tag.title(), checked = tag == checkedTag, onChecked = {
                        checkedTag = tag
                        onTagChanged(tag)
                        onDismiss()
                    })
                }
                // Leaves 34dp of blank surface below the last row.
                Spacer(modifier = Modifier.height(34.dp))
            }
        }
    }
}

@Composable
fun MemoryCheckCell(title: String, checked: Boolean, onChecked: () -> Unit){
    Row(modifier = Modifier
        .fillMaxWidth()
        .height(64.dp)
        .clickable { onChecked() }, verticalAlignment = Alignment.CenterVertically){
        Text(text = title, modifier = Modifier.padding(horizontal = 30.dp, vertical = 0.dp), color = MaterialTheme.colorScheme.onSurface, fontSize = 16.sp)
        // The weighted spacer takes all width left after the title, pushing the icon to the end
        // with a 30dp right margin.
        Spacer(modifier = Modifier.weight(1f))
        if (checked){
            // Color.Unspecified draws the drawable in its own colors, and a null
            // contentDescription gives the icon no spoken label.
            Icon(painter = painterResource(id = R.drawable.check), contentDescription = null, modifier = Modifier.size(24.dp), tint = Color.Unspecified)
        }else{
            Icon(painter = painterResource(id = R.drawable.uncheck), contentDescription = null, modifier = Modifier.size(24.dp), tint = Color.Unspecified)
        }
        Spacer(modifier = Modifier.width(30.dp))
    }
}
