// View accessors for layout activity_camera, in place of those the retired Kotlin Android
// Extensions plugin generated for `import kotlinx.android.synthetic.main.activity_camera.*`.
package kotlinx.android.synthetic.main.activity_camera

import android.app.Activity
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.otaliastudios.cameraview.CameraView
import com.tellavio.fakechat.wowber.R

val Activity.cameraView: CameraView get() = findViewById(R.id.cameraView)
val Activity.ivFlash: ImageView get() = findViewById(R.id.ivFlash)
val Activity.icClose: ImageView get() = findViewById(R.id.icClose)
val Activity.progress: ProgressBar get() = findViewById(R.id.progress)
val Activity.rvGallery: RecyclerView get() = findViewById(R.id.rvGallery)
