// View accessors for layout contacts_activity, as the retired kotlin-android-extensions plugin made them
package kotlinx.android.synthetic.main.contacts_activity

import android.app.Activity
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tellavio.fakechat.wowber.R

/**
 * Each accessor calls findViewById again on every read and caches nothing, so the view comes from
 * whatever content the activity has set at that moment.
 */
val Activity.rvContact: RecyclerView get() = findViewById(R.id.rvContact)
/**
 * This accessor shares its name with ibBack for activity_info but has a different type, so the
 * import decides which one a call gets.
 */
val Activity.ibBack: ImageButton get() = findViewById(R.id.ibBack)
val Activity.fabSend: View get() = findViewById(R.id.fabSend)
val Activity.fabAdd: View get() = findViewById(R.id.fabAdd)
val Activity.tvSelectedContacts: TextView get() = findViewById(R.id.tvSelectedContacts)
