package com.tellavio.fakechat.wowber.observers

import java.util.Observable

class ObservableHub : Observable() {

    companion object {
        /**
         * One eagerly created instance; observers must register on this shared object to receive
         * notifications.
         */
        private val instance = ObservableHub()
        fun getInstance(): ObservableHub {
            return instance
        }
    }
}
