package com.tellavio.fakechat.wowber.observers

import java.util.Observable

class ChatObservable : Observable() {
    var lastMessage: String? = null
        private set

    /**
     * The chat list filter text; nothing sets it yet, so the list shows unfiltered.
     */
    fun getSearchQuery(): String? = lastMessage

    companion object {
        /**
         * One eagerly created instance; observers must register on this shared object to receive
         * notifications.
         */
        private val instance = ChatObservable()
        fun getInstance(): ChatObservable {
            return instance
        }
    }
}
