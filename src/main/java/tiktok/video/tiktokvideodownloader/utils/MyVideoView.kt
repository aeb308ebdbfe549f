package tiktok.video.tiktokvideodownloader.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

/**
 * The detail screen's player; layouts inflate it, and callers use VideoView's own members.
 */
class MyVideoView(context: Context, attrs: AttributeSet?) : VideoView(context, attrs)
