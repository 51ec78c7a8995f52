/*
 * Keeps the started screens as a stack of controllers, newest last, and runs them as a console
 * session. settle opens each activity the app starts and prints the newest screen whenever its
 * text changes. find looks through that screen's dialogs and window for the view a tap names. Each
 * MediaPlayer created is kept, so its state can be printed after the tap that made it.
 */
package com.belvevel.classicphoneringtones

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/**
 * The app's start, not a test (surefire runs it only when asked: tools/start.sh). It runs the app
 * under Robolectric from its launcher as Android would, prints what each screen shows, and delivers
 * the taps named in -Dtaps (the texts of buttons or list rows, comma-separated) in order.
 */
@RunWith(RobolectricTestRunner::class)
class Start {

    private val application = RuntimeEnvironment.getApplication()
    private val looper = shadowOf(Looper.getMainLooper())
    /**
     * A screen is dropped from this list only if it was finishing when the next one opened.
     */
    private val screens = mutableListOf<ActivityController<out Activity>>()
    private var shown = emptyList<String>()
    private val players = mutableListOf<ShadowMediaPlayer>()

    @Test
    fun start() {
        // The sounds play as if the device could read them.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        // The second argument is the shadow, which reports the player's state.
        ShadowMediaPlayer.setCreateListener { _, player -> players += player }
        open(application.packageManager.getLaunchIntentForPackage(application.packageName)!!)
        settle()
        // Blank names are dropped, so "a,,b" gives the taps a and b.
        for (tap in System.getProperty("taps").orEmpty().split(',').filter { it.isNotBlank() }) {
            println("> tap $tap")
            val played = players.size
            (find(tap) ?: error("nothing on the screen shows \"$tap\"")).performClick()
            players.drop(played).forEach { println("  (a sound: ${it.state})") }
            settle()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent) {
        screens.lastOrNull()?.run {
            pause().stop()
            // A screen that finished is destroyed; one that only went to the background stays in
            // the list, stopped.
            if (get().isFinishing) screens.removeAt(screens.lastIndex).destroy()
        }
        // The class named in the intent is loaded by name and taken through create, start and
        // resume.
        screens += Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
    }

    /** Lets the app's time run until nothing more starts for five seconds of it, printing each change of the screen. */
    private fun settle() {
        var quiet = 0
        // quiet++ < 50 allows 50 rounds of 100 ms each, which is the five seconds; any start sets
        // quiet to 0 and the count begins again.
        while (quiet++ < 50) {
            // Real time for background threads, such as the configuration request, to finish and
            // post their answers.
            Thread.sleep(10)
            looper.idleFor(Duration.ofMillis(100))
            shadowOf(application).nextStartedActivity?.let { open(it); quiet = 0 }
            val activity = screens.last().get()
            val screen = listOf("== ${activity.javaClass.simpleName}") + windows(activity).flatMap { lines(it) }
            if (screen != shown) screen.forEach(::println)
            shown = screen
        }
    }

    /** The activity's window, then its dialogs'. */
    private fun windows(activity: Activity) = listOf(activity.window.decorView) +
        (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
            .mapNotNull { fragment -> fragment.dialog?.takeIf { it.isShowing }?.window?.decorView }

    private fun lines(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is WebView -> listOf("  web page ${view.url}")
        view is RecyclerView -> rows(view).map { "  " + text(it) }
        view is Button -> listOf("  [${view.text}]")
        view is TextView -> listOfNotNull(view.text.takeIf { it.isNotEmpty() }?.let { "  $it" })
        view is ViewGroup -> (0 until view.childCount).flatMap { lines(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Every row of a list, bound as the list binds it, the ones off the screen too. */
    private fun rows(list: RecyclerView): List<View> {
        val adapter = list.adapter ?: return emptyList()
        // The holders made here are new ones, so the rows the list has laid out are left as they
        // are.
        return (0 until adapter.itemCount).map { position ->
            adapter.createViewHolder(list, adapter.getItemViewType(position))
                .also { adapter.bindViewHolder(it, position) }.itemView
        }
    }

    private fun text(view: View): String = when (view) {
        is TextView -> view.text.toString()
        is ViewGroup -> (0 until view.childCount).joinToString(" | ") { text(view.getChildAt(it)) }
        else -> ""
    }

    /** The button showing [tap], or the list row whose title it is, scrolled onto the screen. */
    private fun find(tap: String): View? {
        fun search(view: View): View? = when {
            view.visibility != View.VISIBLE -> null
            view is Button -> view.takeIf { it.text.toString() == tap }
            // A row matches when its first text, the part before " | ", equals the tap.
            view is RecyclerView -> rows(view).indexOfFirst { text(it).substringBefore(" | ") == tap }
                .takeIf { it >= 0 }?.let { position ->
                    view.scrollToPosition(position)
                    // Lets the list lay the row out after scrolling, so its holder can be found by
                    // position.
                    looper.idleFor(Duration.ofMillis(100))
                    view.findViewHolderForAdapterPosition(position)?.itemView
                }
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { search(view.getChildAt(it)) }
            else -> null
        }
        // Dialogs are searched first because they sit over the window, and the first match wins.
        return windows(screens.last().get()).reversed().firstNotNullOfOrNull { search(it) }
    }
}
