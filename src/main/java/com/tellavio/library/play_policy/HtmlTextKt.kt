package com.tellavio.library.play_policy

import android.os.Build
import android.text.Html
import android.widget.TextView

/**
 * Sets formatted text using [Html].
 *
 * @param value the html string to be formatted and displayed inside the [TextView].
 */
fun TextView.setHtmlText(value: String?) {
    // On API 24 and later, FROM_HTML_MODE_LEGACY gives the same parsing as the older
    // single-argument call.
    text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY)
    } else {
        Html.fromHtml(value)
    }
}
