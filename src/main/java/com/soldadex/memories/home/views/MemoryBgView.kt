/*
 * Draws a memory's background, cropped to fill the modifier. It shows a bundled drawable found by
 * name when bgType equals MemoryBGType.System.value. Any other bgType decodes an image file from
 * bgImagePath instead. Nothing is drawn when the name is null or empty, no drawable has that name,
 * the path is null or the file fails to decode.
 */
package com.soldadex.memories.home.views

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import com.soldadex.memories.database.memory.MemoryRecord

@Composable
fun MemoryBGView(record: MemoryRecord, modifier: Modifier = Modifier.fillMaxSize()) {
    val context = LocalContext.current
    if (record.bgType == MemoryBGType.System.value) {
        // 系统预设图片
        record.bgImageName?.let { bgImageName ->
            if (bgImageName.isNotEmpty()) {
                // getIdentifier returns 0 when no drawable has this name. The check below then
                // skips drawing rather than passing an invalid id to painterResource.
                val resId = context.resources.getIdentifier(
                    bgImageName,
                    "drawable",
                    context.packageName
                )
                if (resId != 0) {
                    Image(
                        painter = painterResource(id = resId),
                        contentDescription = null,
                        modifier = modifier,
                        contentScale = ContentScale.Crop
                    )
                }
            }
        }
    } else {
        // 通过地址加载本地图片
        record.bgImagePath?.let {
            // The file is decoded again on every recomposition. decodeFile returns null for a
            // missing or undecodable file, and then nothing is drawn.
            val bitmap = BitmapFactory.decodeFile(it)
            bitmap?.let {
                Image(
                    bitmap = bitmap.asImageBitmap(),
                    contentDescription = null,
                    modifier = modifier,
                    contentScale = ContentScale.Crop
                )
            }
        }
    }
}
