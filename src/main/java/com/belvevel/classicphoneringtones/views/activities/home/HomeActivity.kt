/*
 * Shows the ringtone list the loading screen stored, under a header, and plays a ringtone when its
 * row is tapped. The activity is the adapter's click listener and attaches itself to the shared
 * lifecycle listener when created. It owns a single MediaPlayer, which it releases when destroyed.
 */
package com.belvevel.classicphoneringtones.views.activities.home

import android.media.MediaPlayer
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.belvevel.classicphoneringtones.R
import com.belvevel.classicphoneringtones.application.EFilmtekaApplication
import com.belvevel.classicphoneringtones.databinding.HomeActivityBinding
import com.belvevel.classicphoneringtones.server.data.local.LocalData
import com.belvevel.classicphoneringtones.server.data.model.items.HeaderItem
import com.belvevel.classicphoneringtones.server.data.model.items.RingtoneItem

class HomeActivity : AppCompatActivity(), ItemListAdapter.ItemClickListener {

    private var _binding: HomeActivityBinding? = null
    /**
     * Valid only from onCreate until onDestroy, which clears it.
     */
    private val binding get() = _binding!!

    private var mediaPlayer: MediaPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = HomeActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        EFilmtekaApplication.lifecycleListener.attachActivity(this)

        // The ringtones stored by the loading screen, under a header naming the list.
        val adapter = ItemListAdapter(this)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        // When nothing is stored, orEmpty leaves the header alone on the list.
        adapter.itemList = listOf(HeaderItem(getString(R.string.app_name))) +
                LocalData.getInstance(this).currentItems.orEmpty()
    }

    override fun onRingtoneClick(ringtoneItem: RingtoneItem) {
        // One sound at a time: the one playing is released before the tapped one starts.
        mediaPlayer?.release()
        // create returns null when the sound cannot be prepared, and the safe call then plays
        // nothing.
        mediaPlayer = MediaPlayer.create(this, ringtoneItem.ringtonePath)
        mediaPlayer?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releasing here stops a sound that is still playing when the screen goes away.
        mediaPlayer?.release()
        mediaPlayer = null
        _binding = null
    }
}
