/*
 * Holds the ad-network app and placement identifiers as top-level string values.
 */
package com.soldadex.memories.global

val groMoreAppId = "YOUR_GROMORE_APP_ID"
val splashId = "YOUR_SPLASH_ID"
val csjSplashId = "YOUR_CSJ_SPLASH_ID"
val interstitialId = "YOUR_INTERSTITIAL_ID"
val rewardId = "YOUR_REWARD_ID"
val dialogBannerId = "YOUR_DIALOG_BANNER_ID"
val bannerId = "YOUR_BANNER_ID"
