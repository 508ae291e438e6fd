package com.tellavio.fakechat.wowber.observers

import java.util.Observable

class ChatObservable : Observable() {
    var lastMessage: String? = null
        private set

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
