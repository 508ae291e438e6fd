package com.tellavio.fakechat.wowber.managers

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import com.tellavio.fakechat.wowber.models.MessageStyle
import com.tellavio.fakechat.wowber.room.entities.ConversationEntity
import com.squareup.moshi.Moshi

/**
 * Singleton that caches one MessageStyle in memory and persists it as Moshi JSON under the
 * "SETTINGS" preference. Each getter reads one MessageStyle field, for example isOptedIn from
 * showTimestamp and isPremium from showAvatar.
 */
class AppStateManager private constructor() {

    private var state: MessageStyle? = null
    private var appName = ""

    /**
     * Lazily get the app state object
     *
     * @return App state object
     */
    private val appState: MessageStyle?
        get() {
            // The first access loads the state and later accesses return the cache. With no JSON,
            // a default is cached but not written. If fromJson yields null, state stays null and
            // the next access parses again.
            var appState = state
            // Return quickly if we have fetched or created the state earlier
            if (appState != null) return appState
            // Otherise load state from storage
            val json = GeneralPreferences.getInstance().getSettings()
            if (json == null) {
                // Create default state object
                appState = MessageStyle.createDefault()
                state = appState
            } else {
                try {
                    val moshi = Moshi.Builder().build()
                    val jsonAdapter = moshi.adapter(MessageStyle::class.java)
                    // Read state from shared preferences
                    state = jsonAdapter.fromJson(json)
                } catch (e: Exception) {
                    // On a parse failure the default is written back, so the next start reads
                    // valid JSON.
                    e.printStackTrace()
                    // If the json deserialization fails create a default state
                    state = MessageStyle
                            .createDefault()
                    // Persist the new state
                    saveStateWith(state)
                }

            }
            return state
        }

    val isOptedIn: Boolean
        get() {
            val appState = this.appState
            // Reads true when no state is available.
            return appState?.showTimestamp ?: true
        }

    val isPremium: Boolean
        get() {
            val appState = this.appState
            return appState?.showAvatar ?: false
        }

    val isDefaultMode: Boolean
        get() {
            val appState = this.appState
            // True when size equals sizeSmall, or when no state is available.
            val mode = appState?.size ?: MessageStyle.sizeSmall
            return if (mode == MessageStyle.sizeSmall) true else false
        }

    val isHidden: Boolean
        get() {
            val appState = this.appState
            return appState?.showReadReceipt ?: true
        }

    /**
     * Nullable: returns null when no state is available, so callers must handle three outcomes.
     */
    val lockEnabled: Boolean?
        get() {
            val appState = this.appState
            return appState?.bubbleRight
        }

    val archived: Boolean?
        get() {
            val appState = this.appState
            return appState?.tailVisible
        }

    val isMuted: Boolean
        get() {

            val appState = this.appState
            return appState?.selected ?: false
        }

    /**
     * The conversation screen's auto-conversation switch, kept as a flag in GeneralPreferences;
     * false until it is switched on.
     */
    var autoConversationEnabled: Boolean?
        get() = GeneralPreferences.getInstance().isAlertFlagSet("AUTO_CONVERSATION_ENABLED")
        set(value) = GeneralPreferences.getInstance().setAlertFlag("AUTO_CONVERSATION_ENABLED", value == true)

    companion object {

        @Volatile
        private var instance: AppStateManager? = null

        fun getInstance(): AppStateManager {
            return instance ?: synchronized(this) {
                instance ?: AppStateManager().also { instance = it }
            }
        }
    }

    val mode: Int
        get() {

            val appState = this.appState
            // Falls back to the default style's color rather than null.
            return (appState ?: MessageStyle.createDefault()).color
        }

    val conversationStatus: ConversationEntity.ReadState?
        get() {
            val appState = this.appState
            return appState?.getStatus()
        }

    /**
     * Lazily load and return the saved name of the app.
     * @return App name
     */
    fun getAppName(context: Context): String {
        // The value is cached once it is non-empty. A stored empty name is re-read from
        // preferences on every call.
        if (TextUtils.isEmpty(appName)) {
            appName = GeneralPreferences.getInstance().getAppName(context)
        }
        return appName
    }

    /**
     * Persist the given app state to shared preferences
     *
     * @param newState App state to persist
     */
    private fun saveStateWith(newState: MessageStyle?) {
        try {
            val moshi = Moshi.Builder().build()
            val jsonAdapter = moshi.adapter(MessageStyle::class.java)
            val appStateJson = jsonAdapter.toJson(newState)
            GeneralPreferences.getInstance().setSettings(appStateJson)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Persist the current app state object
     */
    private fun saveState() {
        try {

            val moshi = Moshi.Builder().build()
            val jsonAdapter = moshi.adapter(MessageStyle::class.java)
            // Goes through the appState getter, so a setter on a fresh instance loads stored
            // state, changes one field, then rewrites the whole object.
            val appStateJson = jsonAdapter.toJson(appState)
            GeneralPreferences.getInstance().setSettings(appStateJson)
            // Open screens redraw with the new state (status, colour, loop and real mode).
            com.tellavio.fakechat.wowber.observers.ObservableHub.getInstance().notifyChanged(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun setAppName(context: Context, name: String) {
        appName = name
        GeneralPreferences.getInstance().setAppName(context, appName)
    }

    fun setMode(mode: Int) {
        val appState = this.appState
        if (appState != null) appState!!.color = mode
        saveState()
    }

    fun setOptedIn(isOptedIn: Boolean) {
        val appState = this.appState
        if (appState != null) appState!!.showTimestamp = isOptedIn
        saveState()
    }

    fun setPremium(isPremium: Boolean) {
        val appState = this.appState
        if (appState != null) appState!!.showAvatar = isPremium
        saveState()
    }

    fun setDefaultMode() {
        val appState = this.appState
        if (appState != null) appState!!.size = MessageStyle.sizeLarge
        saveState()
    }

    fun setHiddenMode() {
        val appState = this.appState
        if (appState != null) appState!!.size = MessageStyle.sizeSmall
        saveState()
    }

    fun setHidden(isHidden: Boolean) {
        val appState = this.appState
        if (appState != null) appState!!.showReadReceipt = isHidden
        saveState()
    }

    /**
     * seen = true also sets status to SEEN. seen = false leaves status unchanged. bubbleRight is
     * the field that lockEnabled returns.
     */
    fun setSeen(seen: Boolean) {
        if (seen) {
            val appState = this.appState
            if (appState != null) appState!!.setStatus(ConversationEntity.ReadState.SEEN)
        }

        val appState = this.appState
        if (appState != null) appState!!.bubbleRight = seen
        saveState()
    }

    /**
     * Writes tailVisible, the field that the archived getter returns.
     */
    fun setLocked(context: Context, isLocked: Boolean) {
        val appState = this.appState
        if (appState != null) appState!!.tailVisible = isLocked
        saveState()
    }

    fun setMuted(isMuted: Boolean) {
        val appState = this.appState
        if (appState != null) appState!!.selected = isMuted
        saveState()
    }

    /**
     * This method checks required upgrades by comparing preference value with
     * the current application version code.
     *
     * @param context Context of the application
     * @return True if the version changed and the stored version was below 4, false otherwise.
     */
    fun checkVersionUpgrade(context: Context): Boolean {
        // Example: stored 0 (never saved) and current 12 stores 12 and returns true. Stored 5 and
        // current 6 stores 6 and returns false. An unchanged version writes nothing and returns
        // false. A downgrade also counts as a change.
        try {
            val packageInfo = context.packageManager.getPackageInfo(
                    context.packageName, 0)

            val currentVersion: Int
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                // toInt keeps only the low 32 bits of longVersionCode, dropping versionCodeMajor.
                // versionCode is deprecated from P onward.
                currentVersion = packageInfo.longVersionCode.toInt()
            else
                currentVersion = packageInfo.versionCode

            val prefs = GeneralPreferences.getInstance()

            val previousVersion = prefs.getVersion()
            if (currentVersion != previousVersion) {

                // Update preference regardless of upgrade being required or not
                prefs.setVersion(currentVersion)
                // Return true if the stored version is below 4
                return previousVersion < 4
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // A missing package leaves the stored version untouched and returns false.
            e.printStackTrace()
        }

        return false
    }
}
