// View accessors for layout activity_full_screen_video, as the retired kotlin-android-extensions plugin generated them.
package kotlinx.android.synthetic.main.activity_full_screen_video

import android.app.Activity
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import com.tellavio.fakechat.wowber.R
import com.tellavio.fakechat.wowber.views.AudioSeekBar

/**
 * Each accessor calls findViewById on every read, so nothing is cached and each use repeats the
 * lookup.
 */
val Activity.tvDuration: TextView get() = findViewById(R.id.tvDuration)
val Activity.tvPlayTime: TextView get() = findViewById(R.id.tvPlayTime)
val Activity.tvContactName: TextView get() = findViewById(R.id.tvContactName)
val Activity.tvDate: TextView get() = findViewById(R.id.tvDate)
/**
 * Typed as the app's AudioSeekBar, so the screen can use its millisecond setters and seek listener
 * without a cast.
 */
val Activity.seekVideo: AudioSeekBar get() = findViewById(R.id.seekVideo)
val Activity.vvVideo: VideoView get() = findViewById(R.id.vvVideo)
/**
 * These three are plain View, so only View methods such as visibility are reachable without a
 * cast.
 */
val Activity.rlTaskBar: View get() = findViewById(R.id.rlTaskBar)
val Activity.rlSeekContainer: View get() = findViewById(R.id.rlSeekContainer)
val Activity.rlVideoPlay: View get() = findViewById(R.id.rlVideoPlay)
