/*
 * Exercises each DBHelper repository against a Room database under Robolectric: contacts with
 * their chat rows, group members, auto replies with trigger words, statuses, call logs, scheduled
 * calls and the video call library. Every step writes through DBHelper and then uses await on the
 * matching LiveData read until a predicate holds, so each write is visible before the next step.
 * After each test the database is closed and AppRepository's cached instance is cleared, so the
 * next test opens a new database.
 */
package com.tellavio.fakechat.wowber.room

import android.content.Context
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.tellavio.fakechat.wowber.models.AutoConversationConfig
import com.tellavio.fakechat.wowber.room.db.AppRepository
import com.tellavio.fakechat.wowber.room.db.DBHelper
import com.tellavio.fakechat.wowber.room.entities.AdvancedAutoConversationEntity
import com.tellavio.fakechat.wowber.room.entities.AdvancedAutoConversationEntity.TriggerType
import com.tellavio.fakechat.wowber.room.entities.AutoConversationEntity
import com.tellavio.fakechat.wowber.room.entities.AutoConversationTriggerWordEntity
import com.tellavio.fakechat.wowber.room.entities.CallEntity
import com.tellavio.fakechat.wowber.room.entities.ContactEntity
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity.Direction
import com.tellavio.fakechat.wowber.room.entities.GroupMemberEntity
import com.tellavio.fakechat.wowber.room.entities.ReceiveCallEntity
import com.tellavio.fakechat.wowber.room.entities.StatusEntity
import com.tellavio.fakechat.wowber.room.entities.StatusEntryEntity
import com.tellavio.fakechat.wowber.room.entities.VideoCallLibraryEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Date

/**
 * The data jobs, called through DBHelper the way the screens call it. DBHelper writes run on
 * Dispatchers.IO and return at once, so each test waits on DBHelper's LiveData reads until the rows
 * it expects are there (or fails after a timeout).
 */
@RunWith(RobolectricTestRunner::class)
class DataJobsTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()

    @After
    fun closeDatabase() {
        // Each test has its own application; the repository singleton is dropped with the database.
        AppRepository.getInstance(ctx).getAppDatabase().close()
        // instance is a static field, hence the null receiver. Without clearing it, the next test
        // would get a repository that still holds the closed database.
        AppRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Polls every 20 ms for up to 10 s. An empty observer is attached because Room's LiveData
     * computes only while it has an active observer. Returns the first non-null value that passes
     * done; on timeout it throws AssertionError with the last value. The finally block removes the
     * observer on both paths.
     */
    private fun <T> LiveData<T>.await(done: (T) -> Boolean): T {
        val observer = Observer<T> { }
        observeForever(observer)
        try {
            val end = System.currentTimeMillis() + 10_000
            while (true) {
                // Values reach LiveData through the main thread, which Robolectric runs only when
                // its looper is idled.
                shadowOf(Looper.getMainLooper()).idle()
                val v = value
                // A null value, meaning nothing has loaded yet, never satisfies done.
                if (v != null && done(v)) return v
                if (System.currentTimeMillis() > end) throw AssertionError("timed out, last value: $v")
                Thread.sleep(20)
            }
        } finally {
            removeObserver(observer)
        }
    }

    private fun addContact(name: String): ContactEntity {
        DBHelper.addContact(ctx, ContactEntity(name = name))
        // Returns the stored row, so the caller gets the entityId the database assigned; if names
        // repeat, the first match is returned.
        return DBHelper.getContacts(ctx).await { list -> list.any { it.name == name } }.first { it.name == name }
    }

    /**
     * The contact's chat rows, including the DATE divider row.
     */
    private fun titles(contactId: Long) = DBHelper.getConversations(contactId, ctx)

    @Test
    fun contactAddUpdateRemoveTakesItsChatRows() {
        val ann = addContact("Ann")
        DBHelper.addConversation(ctx, ConversationEntity(title = "hi", contactId = ann.entityId))
        // The new contact starts with its date divider; the message comes after it.
        titles(ann.entityId).await { it.size == 2 }

        ann.name = "Anna"
        DBHelper.updateContact(ctx, ann)
        // The read is awaited until it shows Anna, which shows the update reached the database.
        assertEquals("Anna", DBHelper.getContact(ctx, ann.entityId).await { it.name == "Anna" }.name)

        DBHelper.removeContact(ctx, ann)
        DBHelper.getContacts(ctx).await { it.isEmpty() }
        // Removing the contact also takes its chat rows.
        titles(ann.entityId).await { it.isEmpty() }
    }

    @Test
    fun chatRowsInAndOutReadBackInOrder() {
        val bob = addContact("Bob")
        val sent = listOf("one" to Direction.INCOMING, "two" to Direction.OUTGOING, "three" to Direction.INCOMING)
        // Each message is awaited before the next, so rows go in in the given order; i + 2 counts
        // the divider, so the first message makes 2 rows.
        sent.forEachIndexed { i, (text, direction) ->
            DBHelper.addConversation(ctx, ConversationEntity(title = text, direction = direction, contactId = bob.entityId))
            titles(bob.entityId).await { it.size == i + 2 }
        }
        val rows = titles(bob.entityId).await { it.size == 4 }
        // Row 0 is the date divider; the rows after it match sent in order, with their directions.
        assertEquals(ConversationEntity.MessageType.DATE, rows[0].type)
        assertEquals(sent, rows.drop(1).map { it.title to it.direction })

        // rows[2] is "two": index 0 is the divider and index 1 is "one".
        DBHelper.removeConversations(ctx, arrayListOf(rows[2]))
        val left = titles(bob.entityId).await { it.size == 3 }
        assertEquals(listOf("one", "three"), left.drop(1).map { it.title })

        // Editing a row saves it in place.
        left[1].title = "uno"
        // The edited row is written back, and it keeps its place between "one"'s replacement and
        // "three".
        DBHelper.updateConversations(ctx, arrayListOf(left[1]))
        assertEquals(listOf("uno", "three"), titles(bob.entityId).await { it[1].title == "uno" }.drop(1).map { it.title })
    }

    @Test
    fun groupIsSavedWithItsMembers() {
        val group = ContactEntity(name = "Team", isGroup = true)
        // The group and its members are saved in one call; each member gets the group's id as its
        // contactId, as checked below.
        DBHelper.addGroupContact(ctx, group, listOf(GroupMemberEntity(name = "Cid", color = 1), GroupMemberEntity(name = "Dee", color = 2)))
        val saved = DBHelper.getContactConversations(ctx).await { l -> l.any { it.contact?.name == "Team" } }
            .first { it.contact?.name == "Team" }.contact!!
        assertTrue(saved.isGroup)
        val members = DBHelper.GroupMemberRepository.getGroupMembersLive(ctx, saved.entityId).await { it.size == 2 }
        assertEquals(listOf("Cid" to 1, "Dee" to 2), members.map { it.name to it.color })
        assertTrue(members.all { it.contactId == saved.entityId })

        DBHelper.GroupMemberRepository.addGroupMember(ctx, GroupMemberEntity(contactId = saved.entityId, name = "Eve"))
        DBHelper.GroupMemberRepository.getGroupMembersLive(ctx, saved.entityId).await { it.size == 3 }
        // members[0] is Cid, so Dee and Eve remain, in insert order.
        DBHelper.GroupMemberRepository.deleteGroupMember(ctx, members[0])
        val left = DBHelper.GroupMemberRepository.getGroupMembersLive(ctx, saved.entityId).await { it.size == 2 }
        assertEquals(listOf("Dee", "Eve"), left.map { it.name })
    }

    @Test
    fun autoConversationRows() {
        val cal = addContact("Cal")
        val autos = DBHelper.AutoConversationDatabase
        listOf("a", "b", "c").forEach { text ->
            autos.addAutoConversation(ctx, AutoConversationEntity().apply { title = text; contactId = cal.entityId })
            // Each title is awaited before the next one is added, so the read order a, b, c
            // matches the insert order.
            autos.getAutoConversations(cal.entityId, ctx).await { l -> l.any { it.title == text } }
        }
        val rows = autos.getAutoConversations(cal.entityId, ctx).await { it.size == 3 }
        assertEquals(listOf("a", "b", "c"), rows.map { it.title })

        // Removal works both by entity and by id: a and b are gone and c remains.
        autos.removeAutoConversation(ctx, rows[0])
        autos.removeAutoConversationById(ctx, rows[1].entityId)
        assertEquals(listOf("c"), autos.getAutoConversations(cal.entityId, ctx).await { it.size == 1 }.map { it.title })
    }

    @Test
    fun advancedRepliesFoundByWordTimeAndTypeWithTheirTriggerWords() {
        val dan = addContact("Dan")
        val adv = DBHelper.AdvancedAutoConversation
        // Saves one reply with its trigger words as an AutoConversationConfig, then waits until
        // the reply can be read back.
        fun save(title: String, type: TriggerType, time: Long = 0, words: List<String> = emptyList()) {
            val reply = AdvancedAutoConversationEntity(triggerTime = time, triggerType = type).apply { this.title = title; contactId = dan.entityId }
            adv.addAdvancedAutoConversationData(ctx, AutoConversationConfig().apply {
                conversation = reply
                triggerWords = words.map { AutoConversationTriggerWordEntity(phrase = it) }
            })
            adv.getConversationsWithTriggers(dan.entityId, ctx).await { l -> l.any { it.conversation?.title == title } }
        }
        save("greet", TriggerType.WORD, words = listOf("hello", "hi"))
        save("early", TriggerType.TIME, time = 1_000)
        save("late", TriggerType.TIME, time = 5_000)
        save("pic", TriggerType.IMAGE)

        assertEquals(listOf("greet"), adv.getWordTriggeredAdvancedAutoConversations(dan.entityId, "hello", ctx).await { it.isNotEmpty() }.map { it.title })
        // No reply has "bye", so the read gives an empty list, which { true } accepts as soon as
        // any value arrives.
        assertTrue(adv.getWordTriggeredAdvancedAutoConversations(dan.entityId, "bye", ctx).await { true }.isEmpty())
        // Of early at 1_000 and late at 5_000, only late is returned for 2_000, so this query
        // picks trigger times later than the one given.
        assertEquals(listOf("late"), adv.getTimeTriggeredAdvancedAutoConversations(dan.entityId, 2_000, ctx).await { it.isNotEmpty() }.map { it.title })
        assertEquals(listOf("pic"), adv.getTriggerAdvancedAutoConversations(dan.entityId, TriggerType.IMAGE, ctx).await { it.isNotEmpty() }.map { it.title })

        val configs = adv.getConversationsWithTriggers(dan.entityId, ctx).await { it.size == 4 }
        val greet = configs.first { it.conversation?.title == "greet" }
        assertEquals(setOf("hello", "hi"), greet.triggerWords!!.map { it.phrase }.toSet())

        // Deleting the "hi" word leaves greet with one word, and the reply itself stays.
        DBHelper.TriggerWordRepository.deleteAutoTriggerWords(ctx, greet.triggerWords!!.filter { it.phrase == "hi" })
        adv.getConversationsWithTriggers(dan.entityId, ctx).await { l -> l.first { it.conversation?.title == "greet" }.triggerWords!!.size == 1 }
        // Removing the two TIME configs leaves greet and pic.
        adv.removeAdvancedAutoConversations(ctx, configs.filter { it.conversation?.triggerType == TriggerType.TIME })
        assertEquals(setOf("greet", "pic"), adv.getConversationsWithTriggers(dan.entityId, ctx).await { it.size == 2 }.map { it.conversation?.title }.toSet())
    }

    @Test
    fun statusEntriesKeepTheirSeenCount() {
        val eve = addContact("Eve")
        val statuses = DBHelper.StatusRepository
        statuses.addStatusEntity(ctx, StatusEntity(date = Date(), contactId = eve.entityId))
        val status = statuses.getStatuses(ctx).await { it.isNotEmpty() }.first().statusEntity!!
        statuses.addStatusEntry(ctx, StatusEntryEntity(statusId = status.id, body = "first"))
        statuses.addStatusEntry(ctx, StatusEntryEntity(statusId = status.id, body = "second"))
        val entries = statuses.getStatus(ctx, status.id).await { it.entries?.size == 2 }.entries!!

        // Marking an entry seen, as the status viewer does, updates it in place.
        val seen = entries.first { it.body == "first" }.apply { isSeen = true; viewCount += 1 }
        statuses.updateStatusEntry(ctx, seen)
        val after = statuses.getStatus(ctx, status.id).await { s -> s.entries!!.any { it.isSeen } }.entries!!
        assertEquals(2, after.size)
        val first = after.first { it.body == "first" }
        assertTrue(first.isSeen)
        assertEquals(1, first.viewCount)

        // Removing one entry leaves the other entry and the status in place.
        statuses.removeStatusEntry(ctx, after.first { it.body == "second" })
        assertEquals(listOf("first"), statuses.getStatus(ctx, status.id).await { it.entries?.size == 1 }.entries!!.map { it.body })
    }

    @Test
    fun callLogIsJoinedWithItsContact() {
        val fay = addContact("Fay")
        // status 2 and the VIDEO type come back unchanged in the joined log row, which also
        // carries the contact's name as userName.
        DBHelper.CallDao.addCall(ctx, CallEntity(timestamp = Date(1_000), contactId = fay.entityId, status = 2, callType = ReceiveCallEntity.CallType.VIDEO))
        val log = DBHelper.CallDao.getCallLogs(ctx, 10).await { it.isNotEmpty() }.single()
        assertEquals("Fay", log.userName)
        assertEquals(fay.entityId, log.refContactId)
        assertEquals(ReceiveCallEntity.CallType.VIDEO, log.callType)
        assertEquals(2, log.status)
        assertEquals(Date(1_000), log.callDate)
    }

    @Test
    fun scheduledCallsAreAddedAndDeletedByCodeAndById() {
        val gus = addContact("Gus")
        val schedules = DBHelper.ScheduleManager
        schedules.addCallSchedule(ctx, ReceiveCallEntity(callDate = 1_000, refContactId = gus.entityId, scheduleCode = 7, callType = ReceiveCallEntity.CallType.AUDIO))
        schedules.addCallSchedule(ctx, ReceiveCallEntity(callDate = 2_000, refContactId = gus.entityId, scheduleCode = 8, callType = ReceiveCallEntity.CallType.VIDEO))
        val rows = schedules.getReceiveCallSchedules(ctx).await { it.size == 2 }
        // The joined schedule row gives scheduleCode back in its status field: 7 and 8, both with
        // Gus's name.
        assertEquals(listOf(7 to "Gus", 8 to "Gus"), rows.map { it.status to it.userName })

        // Deleting by schedule code 7 leaves code 8, which is then deleted by its callId.
        schedules.deleteCallScheduleByScheduleCode(ctx, 7)
        assertEquals(listOf(8), schedules.getReceiveCallSchedules(ctx).await { it.size == 1 }.map { it.status })
        schedules.deleteCallSchedule(ctx, rows[1].callId)
        schedules.getReceiveCallSchedules(ctx).await { it.isEmpty() }
    }

    @Test
    fun videoCallLibraryAddAndRemove() {
        val library = DBHelper.VideoCallLibraryRepository
        // path and fileName come back as uri and filePath on the single-item read.
        library.addVideoCallLibraryItem(ctx, VideoCallLibraryEntity().apply { path = "/v/one.mp4"; fileName = "one.jpg"; name = "one" })
        library.getVideoCallLibrary(ctx).await { it.size == 1 }
        library.addVideoCallLibraryItem(ctx, VideoCallLibraryEntity().apply { path = "/v/two.mp4"; name = "two" })
        val items = library.getVideoCallLibrary(ctx).await { it.size == 2 }
        assertEquals(listOf("two", "one"), items.map { it.name }) // newest first
        // items[1] is "one", the older item.
        val one = library.getVideoCallLibraryItem(ctx, items[1].id).await { true }
        assertEquals("/v/one.mp4", one.uri)
        assertEquals("one.jpg", one.filePath)

        library.removeVideoCallLibraryItem(ctx, one)
        assertEquals(listOf("two"), library.getVideoCallLibrary(ctx).await { it.size == 1 }.map { it.name })
    }
}
