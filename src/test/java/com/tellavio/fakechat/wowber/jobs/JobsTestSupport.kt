package com.tellavio.fakechat.wowber.jobs

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.tellavio.fakechat.wowber.room.db.AppRepository
import com.tellavio.fakechat.wowber.room.db.DBHelper
import com.tellavio.fakechat.wowber.room.entities.ContactEntity
import com.tellavio.fakechat.wowber.utils.MediaCache
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.SimpleTimeZone
import java.util.TimeZone

/* What the job tests share: the main looper, waiting on the database, a fresh install per test. */

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until the check holds (database writes run on Dispatchers.IO). */
fun <T> waitFor(what: String, get: () -> T?, done: (T) -> Boolean = { true }): T {
    val end = System.nanoTime() + 10_000_000_000L
    while (true) {
        idle()
        val v = try { get() } catch (e: RuntimeException) { null }
        if (v != null && done(v)) return v
        if (System.nanoTime() > end) throw AssertionError("timed out waiting for $what, last: $v")
        Thread.sleep(20)
    }
}

fun <T> LiveData<T>.now(done: (T) -> Boolean): T {
    val observer = Observer<T> { }
    observeForever(observer)
    try { return waitFor("rows", { value }, done) } finally { removeObserver(observer) }
}

/** The database and the media root are kept per process: each test starts as a new install. */
fun forgetInstall() {
    AppRepository.getInstance(RuntimeEnvironment.getApplication()).getAppDatabase().close()
    AppRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    MediaCache::class.java.getDeclaredField("rootDir").apply { isAccessible = true }.set(null, null)
}

/** A contact stored the way AddContactActivity stores one. */
fun addContact(name: String, setUp: ContactEntity.() -> Unit = {}): ContactEntity {
    val app = RuntimeEnvironment.getApplication()
    DBHelper.addContact(app, ContactEntity(name = name).apply(setUp))
    return DBHelper.getContacts(app).now { l -> l.any { it.name == name } }.first { it.name == name }
}

/** Puts the local clock near midday (a zone of its own), so that a time later today stays today
 *  whenever the test runs; null puts the machine's zone back. */
fun middayClock(on: Boolean) = TimeZone.setDefault(if (on) SimpleTimeZone((43_200_000L - System.currentTimeMillis() % 86_400_000L).toInt(), "midday") else null)
