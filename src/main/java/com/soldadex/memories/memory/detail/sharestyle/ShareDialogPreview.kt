package com.soldadex.memories.memory.detail.sharestyle

import androidx.compose.ui.tooling.preview.Preview

/**
 * Multipreview for the share cards: each card once with Chinese and once with English text, on the
 * light background the share dialog puts them on.
 */
@Preview(name = "zh", locale = "zh", showBackground = true)
@Preview(name = "en", locale = "en", showBackground = true)
annotation class ShareDialogPreview
