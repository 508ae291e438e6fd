package com.tellavio.fakechat.wowber.observers

import java.util.Observable

class ChatObservable : Observable() {
    var lastMessage: String? = null
        private set

    /**
     * The chat list filter text, typed in the main screen's search field.
     */
    fun getSearchQuery(): String? = lastMessage

    fun setSearchQuery(query: String?) {
        lastMessage = query
        setChanged()
        notifyObservers(query)
    }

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
