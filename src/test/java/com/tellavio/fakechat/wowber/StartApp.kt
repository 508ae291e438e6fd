package com.tellavio.fakechat.wowber

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import java.io.File

/**
 * The app's start, run on demand (the README command), not in the default test run:
 *
 *     mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.accept=true]
 *
 * Like a device, it keeps the app's storage (shared_prefs, databases, files) between runs, in
 * target/start/device-data (delete it for a fresh install). It launches the manifest's launcher
 * activity inside the app's Application, runs the main looper (start.millis, 5000 by default),
 * and writes target/start/screen.png and screen.txt (the visible texts, also printed). With
 * -Dstart.accept=true it then taps the accept button of each consent/terms dialog that shows, as a
 * user would, and writes the screen it reaches as screen-accepted.png/.txt.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
class StartApp {
    @Test
    fun start() {
        val out = File(System.getProperty("start.dir") ?: "target/start")
        val saved = File(out, "device-data")
        val accept = System.getProperty("start.accept", "false").toBoolean()
        val millis = System.getProperty("start.millis", "5000").toLong()
        val host = DeviceHost()
        // A device keeps the app's storage between starts: put back what the last run left.
        DeviceHost.copyStorage(saved, host.dataDir())

        host.launch()
        host.run(millis)
        report(host, out, "screen")
        if (accept && host.dialog() != null) {
            var taps = 0
            while (taps < 5 && host.tapInDialog(R.id.tvPositive)) {
                taps++
                host.run(millis)
            }
            println("START: accepted $taps dialog(s)")
            report(host, out, "screen-accepted")
        }

        host.settle()
        out.mkdirs()
        DeviceHost.copyStorage(host.dataDir(), saved)
    }

    private fun report(host: DeviceHost, out: File, name: String) {
        val texts = host.visibleTexts()
        val png = File(out, "$name.png")
        host.screenshot(png)
        File(out, "$name.txt").writeText(texts.joinToString("\n", postfix = "\n"))
        println("START: screen " + (host.top()?.javaClass?.simpleName ?: "none (app closed)") +
                (if (host.dialog() != null) " with a dialog" else "") + ", picture " + png)
        texts.forEach { println("START: text: $it") }
    }
}
