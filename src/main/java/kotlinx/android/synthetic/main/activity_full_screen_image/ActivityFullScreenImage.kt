// View accessors for layout activity_full_screen_image, as the retired kotlin-android-extensions plugin generated them.
package kotlinx.android.synthetic.main.activity_full_screen_image

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.tellavio.fakechat.wowber.R

val Activity.tvName: TextView get() = findViewById(R.id.tvName)
val Activity.tvMessage: TextView get() = findViewById(R.id.tvMessage)
val Activity.tvDate: TextView get() = findViewById(R.id.tvDate)
val Activity.ivImage: ImageView get() = findViewById(R.id.ivImage)
val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
