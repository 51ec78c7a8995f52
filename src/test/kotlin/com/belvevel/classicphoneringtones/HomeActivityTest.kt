/*
 * Checks the home screen under Robolectric: it must list a header and the ringtones stored in
 * LocalData, and tapped rows must play one at a time. Each test stores two ringtones before the
 * activity is built. It then reads the rows the RecyclerView laid out and turns each row into
 * text.
 */
package com.belvevel.classicphoneringtones

import android.media.MediaPlayer
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvevel.classicphoneringtones.server.data.local.LocalData
import com.belvevel.classicphoneringtones.server.data.model.items.RingtoneItem
import com.belvevel.classicphoneringtones.views.activities.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun storeRingtones() {
        // Stored before the activity is built, since onCreate reads the list from LocalData.
        LocalData.getInstance(context).currentItems = arrayListOf(
            RingtoneItem(39, "Old Phone Ring", R.raw.old_phone_ring, "", "", 5, false),
            RingtoneItem(17, "Vintage Bell", R.raw.vintage_bell, "", "", -1, false))
    }

    private fun rows(): List<View> {
        // setup takes the activity through create, start and resume, so the list has laid out its
        // rows.
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)!!
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun text(view: View): String =
        if (view is TextView) view.text.toString()
        else (0 until (view as ViewGroup).childCount).joinToString(" | ") { text(view.getChildAt(it)) }

    @Test
    fun listShowsHeaderAndStoredRingtones() {
        // A duration of 5 shows as "Duration: 5 seconds" and a duration of -1 as "Duration:
        // Unknown".
        assertEquals(
            listOf("Classic Phone Ringtones", "Old Phone Ring | Duration: 5 seconds", "Vintage Bell | Duration: Unknown"),
            rows().map(::text))
    }

    @Test
    fun tappedRingtonePlaysOneAtATime() {
        val players = mutableListOf<MediaPlayer>()
        // Collects every MediaPlayer the app creates, in order, so each tap can be checked against
        // its own player.
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        val sounds = listOf(R.raw.old_phone_ring, R.raw.vintage_bell)
            .map { DataSource.toDataSource("android.resource://${context.packageName}/$it") }
        // Gives each sound a 1000 ms duration and no preparation delay, so the shadow player can
        // prepare it.
        sounds.forEach { ShadowMediaPlayer.addMediaInfo(it, ShadowMediaPlayer.MediaInfo(1000, 0)) }
        val rows = rows()

        rows[1].performClick()
        // A second tap within the safe-click interval does nothing more.
        rows[1].performClick()
        assertEquals(1, players.size)
        assertEquals(sounds[0], shadowOf(players[0]).dataSource)
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players[0]).state)

        rows[2].performClick()
        // END is the shadow's state after release, so the first sound was let go before the second
        // player was created.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players[0]).state)
        assertEquals(sounds[1], shadowOf(players[1]).dataSource)
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players[1]).state)
    }
}
