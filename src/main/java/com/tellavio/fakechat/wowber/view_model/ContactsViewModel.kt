/*
 * Keeps the contact list and the call list in LiveData for observers. Both setters use postValue,
 * so they can be called from any thread, and the new list reaches observers later on the main
 * thread.
 */
package com.tellavio.fakechat.wowber.view_model

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.tellavio.fakechat.wowber.models.ContactConversation
import com.tellavio.fakechat.wowber.models.LocalContact

class ContactsViewModel(application: Application) : AndroidViewModel(application) {

    init {
        LiveDataHolder()
    }

    val contacts: MutableLiveData<List<LocalContact>> = MutableLiveData()
    val calls: MutableLiveData<List<ContactConversation>> = MutableLiveData()

    fun setContacts(contacts: List<LocalContact>) {
        this.contacts.postValue(contacts)
    }

    fun setCalls(calls: List<ContactConversation>?) {
        this.calls.postValue(calls)
    }

}
