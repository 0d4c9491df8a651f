package com.soldadex.memories

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as Android would (not a test; run on demand):
 *   mvn -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false; cat target/launch/screens.txt
 * It sends the package's MAIN/LAUNCHER intent, follows the activities the app starts, and for each
 * screen on the way writes its texts to target/launch/screens.txt and a PNG to target/launch/.
 * By default this is a first start. With -Dlaunch.agreed=true it first plays the first start
 * through (taps Agree, then the start button), then starts the app again: a later start.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp-xxhdpi")
class LaunchApp {
    private val out = File("target/launch").apply { deleteRecursively(); mkdirs() }
    private val report = StringBuilder()
    private var shot = 0

    @Test
    fun launch() {
        val driver = AppDriver()
        if (System.getProperty("launch.agreed") == "true") {
            log("# First start")
            follow(driver, launch = true)
            for (button in listOf(R.string.agree, R.string.start_story)) {
                val text = driver.app.getString(button)
                log("\n(taps \"$text\")")
                driver.click(text)
            }
            follow(driver, launch = false)
            log("\n# Later start (the app's process starts again)")
            driver.finishAll()
            driver.app.onCreate()
        }
        follow(driver, launch = true)
        File(out, "screens.txt").writeText(report.toString())
        print(report)
    }

    /** Shows each screen the app passes through until one stays. */
    private fun follow(driver: AppDriver, launch: Boolean) {
        if (launch) driver.start(driver.launcherIntent())
        while (true) {
            driver.settle()
            val name = driver.activity.javaClass.simpleName
            val passing = driver.texts()
            val png = File(out, "${++shot}-$name.png").also(driver::png)
            val next = driver.awaitStarted()
            when {
                next != null -> { screen(name, passing, png, "starts ${next.component!!.shortClassName}"); driver.start(next) }
                driver.activity.isFinishing && driver.back() -> screen(name, passing, png, "finishes")
                else -> { driver.png(png); screen(name, driver.texts(), png, "stays"); return }
            }
        }
    }

    private fun screen(name: String, texts: List<String>, png: File, then: String) {
        log("\n== $name ($then)  ${png.path}")
        texts.forEach { log("  $it") }
    }

    private fun log(line: String) {
        report.appendLine(line)
    }
}
