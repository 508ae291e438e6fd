// View accessors for layout activity_info, as the retired kotlin-android-extensions plugin generated them.
package kotlinx.android.synthetic.main.activity_info

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.tellavio.fakechat.wowber.R

val Activity.ibBack: View get() = findViewById(R.id.ibBack)
val Activity.rlWhatsappShare: View get() = findViewById(R.id.rlWhatsappShare)
val Activity.rlShare: View get() = findViewById(R.id.rlShare)
val Activity.rlRate: View get() = findViewById(R.id.rlRate)
val Activity.tvInstallWhatsFun: TextView get() = findViewById(R.id.tvInstallWhatsFun)
