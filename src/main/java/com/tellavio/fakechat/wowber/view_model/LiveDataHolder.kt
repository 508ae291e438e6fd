/*
 * Constructing it builds two MutableLiveData objects, and no field keeps either one.
 */
package com.tellavio.fakechat.wowber.view_model

import androidx.lifecycle.MutableLiveData

class LiveDataHolder {

    init {
        MutableLiveData<Any>()
        MutableLiveData<Any>()
    }

}
