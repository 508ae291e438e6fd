package com.tellavio.fakechat.wowber.observers

import java.util.Observable

class ObservableHub : Observable() {

    /**
     * Tells every registered screen that shared state changed, so it redraws its list. The event
     * must not be null: the screens' update() takes a non-null argument.
     */
    fun notifyChanged(event: Any) {
        setChanged()
        notifyObservers(event)
    }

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
