/*
 * Subclasses MyAppWidgetProvider without overriding anything, so it behaves exactly like its
 * parent.
 */
package com.soldadex.memories.desktop

class MiuiWidgetProvider : MyAppWidgetProvider()
