/*
 * Provides static logging helpers: logInfo and logError write to Logcat under a tag made of a
 * fixed prefix plus the caller's class name. When isDebugMode is set, they also append the same
 * line to a text file in external storage. The flags isErrorLogEnabled and isInfoLogEnabled gate
 * each kind of message, and setLogLevel resets and re-enables them. The logging methods and
 * showToast return their message, so a call can wrap a value in place.
 */
package com.tellavio.fakechat.wowber.utils

import android.content.Context
import android.os.Environment
import android.util.Log
import android.widget.Toast
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter

class AppLogger {

    companion object {

        /**
         * Integer codes run from 0 for NONE up to 5 for DEBUG in declaration order; only the
         * getters are visible outside, and setLogLevel compares its argument against them.
         */
        object LogLevel {
            private val NONE = 0
            private val ERROR = NONE + 1
            private val WARN = ERROR + 1
            private val VERBOSE = WARN + 1
            private val INFO = VERBOSE + 1
            private val DEBUG = INFO + 1

            val levelVerbose: Int
                get() = VERBOSE

            val levelNone: Int
                get() = NONE

            val levelWarn: Int
                get() = WARN

            val levelDebug: Int
                get() = DEBUG

            val levelInfo: Int
                get() = INFO

            val levelError: Int
                get() = ERROR
        }

        // Appends the calling class name when logging is enabled
        val tag: String
            get() {
                return if (isLoggingEnabled) {
                    // Frame 0 is this getter and frame 1 is the method that read it, so when tag
                    // is read from logInfo or logError, index 2 is the code that called that
                    // method.
                    val caller = Exception().stackTrace[2]
                    "CCUNIQUE" + caller.className
                } else {
                    "CCUNIQUE"
                }
            }

        /**
         * Writes at Log.d priority only when isInfoLogEnabled is true; the message comes back
         * unchanged either way.
         */
        fun logInfo(msg: String): String {
            if (isInfoLogEnabled) {
                Log.d(tag, msg)
                // The file line repeats the tag before the message and is written only if
                // isDebugMode is on.
                writeIfDebug(tag + " : " + msg)
            }
            return msg
        }

        fun resolveText(context: Context, text: String): String {
            return text
        }

        /**
         * Returns s in every case; a null s or null context shows nothing, and an exception from
         * Toast is printed and swallowed.
         */
        fun showToast(context: Context?, s: String?): String? {
            if (s == null) {
                return s
            } else if (context == null) {
                return s
            } else {
                try {
                    Toast.makeText(context, s, Toast.LENGTH_SHORT).show()
                } catch (_e: Throwable) {
                    _e.printStackTrace()
                }

                return s
            }
        }

        fun logError(msg: String): String {
            if (isErrorLogEnabled) {
                Log.e(tag, msg)
                writeIfDebug(tag + " : " + msg)
            }
            return msg
        }

        /**
         * Synchronized on the companion so entries from several threads append one at a time; the
         * file is opened in append mode per call and closed so each entry is flushed, and any
         * failure, such as no storage access, is printed and dropped.
         */
        @Synchronized
        private fun writeToFile(s: String) {
            try {
                val sdCard = Environment.getExternalStorageDirectory()
                val fw = FileWriter(sdCard.toString() + File.separator + logFileName, true)
                val bw = BufferedWriter(fw)
                bw.write("\n\n$s")
                bw.newLine()
                bw.close()
            } catch (_e: Throwable) {
                _e.printStackTrace()
            }

        }

        @Synchronized
        private fun writeIfDebug(s: String) {
            // isDebugMode starts false, so file output stays off until it is set.
            if (!isDebugMode) {
                return
            }
            writeToFile(s)
        }

        /**
         * Clears every flag first, then re-enables by level: levelNone, levelError and levelWarn
         * turn isErrorLogEnabled back on, while levelVerbose and levelInfo also turn on
         * isInfoLogEnabled; a value matching no level leaves both off.
         */
        fun setLogLevel(level: Int) {
            isErrorLogEnabled = false
            setDebugLogEnabled(false)
            setWarnLogEnabled(false)
            isInfoLogEnabled = false
            setVerboseLogEnabled(false)
            if (level == LogLevel.levelDebug) {
                return
            } else if (level == LogLevel.levelInfo) {
                setVerboseLogEnabled(true)
                isInfoLogEnabled = true
                setWarnLogEnabled(true)
                setDebugLogEnabled(true)
                isErrorLogEnabled = true
            } else if (level == LogLevel.levelVerbose) {
                isInfoLogEnabled = true
                setWarnLogEnabled(true)
                setDebugLogEnabled(true)
                isErrorLogEnabled = true
            } else if (level == LogLevel.levelWarn) {
                setWarnLogEnabled(true)
                setDebugLogEnabled(true)
                isErrorLogEnabled = true
            } else if (level == LogLevel.levelError) {
                setDebugLogEnabled(true)
                isErrorLogEnabled = true
            } else if (level == LogLevel.levelNone) {
                isErrorLogEnabled = true
            }

        }

        private val LOG_FILE_NAME = "Logger.txt"
        /**
         * Both default to true, so logging works before any setLogLevel call.
         */
        var isErrorLogEnabled = true
        var isInfoLogEnabled = true
        var isDebugMode = false
        /**
         * Fixed at true, so tag always takes the stack-trace branch.
         */
        val isLoggingEnabled = true

        val logFileName: String
            get() = LOG_FILE_NAME

        fun setVerboseLogEnabled(b: Boolean) {

        }

        fun setDebugLogEnabled(b: Boolean) {

        }

        fun setWarnLogEnabled(b: Boolean) {

        }
    }
}
