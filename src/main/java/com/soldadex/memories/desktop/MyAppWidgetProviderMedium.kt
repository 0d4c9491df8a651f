/*
 * Inherits every callback of MyAppWidgetProvider unchanged, under a separate receiver class.
 */
package com.soldadex.memories.desktop

class MyAppWidgetProviderMedium : MyAppWidgetProvider() {

}
