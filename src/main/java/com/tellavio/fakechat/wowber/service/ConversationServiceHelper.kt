/*
 * Runs conversation writes off the main thread. Each startAction method launches a new coroutine
 * on the IO dispatcher, which passes the entities to the AppRepository instance for the context.
 * The calls return at once and nothing is awaited. The scopes are new each time and tied to no
 * lifecycle, so callers get no signal when a write finishes and no ordering between successive
 * actions.
 */
package com.tellavio.fakechat.wowber.service

import android.content.Context
import com.tellavio.fakechat.wowber.room.db.AppRepository
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object ConversationServiceHelper {

    /**
     * Returns immediately, and an exception thrown inside the coroutine never reaches the caller.
     */
    fun startActionAdd(context: Context, conversationEntity: ConversationEntity) {
        CoroutineScope(Dispatchers.IO).launch { addConversation(context, conversationEntity) }
    }

    fun startActionRemove(context: Context, conversationEntity: ArrayList<ConversationEntity>) {
        CoroutineScope(Dispatchers.IO).launch { removeConversations(context, conversationEntity) }
    }

    fun startActionUpdate(context: Context, conversationEntities: ArrayList<ConversationEntity>) {
        CoroutineScope(Dispatchers.IO).launch { updateConversations(context, conversationEntities) }
    }

    private fun addConversation(context: Context, entity: ConversationEntity?) {
        // A null entity is skipped without touching the repository.
        entity?.let {
            AppRepository.getInstance(context).saveMessage(entity)
        }
    }

    private fun removeConversations(context: Context, entities: ArrayList<ConversationEntity>?) {
        entities?.let {
            AppRepository.getInstance(context).updateConversations(entities)
        }
    }

    private fun updateConversations(context: Context, entities: ArrayList<ConversationEntity>?) {
        entities?.let {
            AppRepository.getInstance(context).replaceConversations(entities)
        }
    }
}
