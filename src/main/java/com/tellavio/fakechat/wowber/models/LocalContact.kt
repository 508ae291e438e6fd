/*
 * Holds one device contact's name, number and picture links; equality and hashing key on the
 * number with spaces removed.
 */
package com.tellavio.fakechat.wowber.models

class LocalContact(
    val localContactId: Long = -1,
    val displayName: String? = null,
    val number: String? = null,
    val profilePicUrl: String? = null,
    val profilePicThumbUrl: String? = null,
    var inContact: Boolean = false
) {

    /**
     * Only spaces are stripped, so "555 12" equals "55512" but not "555-12"; a null number here
     * falls back to identity.
     */
    override fun equals(obj: Any?): Boolean {
        return if (obj is LocalContact && number != null) number.replace(" ", "") == obj.number?.replace(" ", "")
        else super.equals(obj)
    }

    override fun hashCode(): Int {
        return number?.replace(" ", "")?.hashCode() ?: super.hashCode()
    }

    override fun toString(): String {
        return "LocalContact(localContactId=$localContactId, displayName=$displayName, number=$number, profilePicUrl=$profilePicUrl, profilePicThumbUrl=$profilePicThumbUrl, inContact=$inContact)"
    }
}
