/*
 * Accepts a string as a callback and ignores it, with no effect.
 */
package com.tellavio.fakechat.wowber

internal object NoOpStringCallback : (String) -> Unit {
    override fun invoke(url: String) {
        handleString(url)
    }

    private fun handleString(url: String) {
        // No-op Function
    }
}
