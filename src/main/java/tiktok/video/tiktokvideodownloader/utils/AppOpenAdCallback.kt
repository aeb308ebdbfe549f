/*
 * Lets AdManager tell the splash screen that app open ad handling is finished.
 */
package tiktok.video.tiktokvideodownloader.utils

interface AppOpenAdCallback {
    fun adsLoaded()
}
