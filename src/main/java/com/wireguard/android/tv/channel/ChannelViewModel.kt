/*
 * Turns a stored channel JSON string into category rows for a TV screen, and exposes the last
 * watched channel id as live data that follows preference changes. loadChannels reads the stored
 * text on an IO coroutine and passes it to parseChannels, which groups channels under each
 * category they list. Rows are sorted by name and published to LiveData on the main thread. The
 * last-watched value and the current playing name both read the same Preferences instance.
 */
package com.wireguard.android.tv.channel

import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.GsonBuilder
import com.wireguard.android.tv.model.CategoryMain
import com.wireguard.android.tv.model.CategoryModel
import com.wireguard.android.tv.model.ChannelMain
import com.wireguard.android.tv.model.ChannelMainDeserializer
import com.wireguard.android.tv.model.ChannelResponse
import com.wireguard.android.tv.model.ChannelResponseDeserializer
import com.wireguard.android.tv.model.Channels
import com.wireguard.android.tv.utils.Preferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChannelViewModel : ViewModel() {

    val preferences = Preferences()

    private val _categories = MutableLiveData<List<CategoryModel>>()
    val categories: LiveData<List<CategoryModel>> get() = _categories

    private val _currentPlayingChannelName = MutableLiveData<String>()
    val currentPlayingChannelName: LiveData<String> get() = _currentPlayingChannelName

    /**
     * Built on first access; starts from the stored id, or 0 when the key is absent.
     */
    val lastWatchedChannelLiveData: LiveData<Int> by lazy {
        val initialValue = preferences.preferences.getInt("LAST_WATCHED_CHANNEL_ID", 0)
        object : LiveData<Int>(initialValue) {
            // Only this one key updates the value; changes to other preference keys are ignored.
            private val listener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
                if (key == "LAST_WATCHED_CHANNEL_ID") {
                    value = sharedPreferences.getInt("LAST_WATCHED_CHANNEL_ID", 0)
                }
            }

            // The listener is registered only while observers are active, so the value is read
            // again on activation to pick up changes made while unobserved.
            override fun onActive() {
                preferences.preferences.registerOnSharedPreferenceChangeListener(listener)
                // The comparison avoids notifying observers again when the stored id has not
                // changed.
                preferences.preferences.getInt("LAST_WATCHED_CHANNEL_ID", 0).let { if (it != value) value = it }
            }

            override fun onInactive() {
                preferences.preferences.unregisterOnSharedPreferenceChangeListener(listener)
            }
        }
    }

    fun loadChannels() {
        viewModelScope.launch(Dispatchers.IO) {
            // The string template turns a null response into the text "null", which Gson reads as
            // a null object, so parseChannels returns an empty map.
            val channelsJson = "${preferences.channelsResponse}" // Ensure null safety
            val channelsByCategory = parseChannels(channelsJson)
            val categoryList = mutableListOf<CategoryModel>()

            // A channel listed under several categories is added to each of those rows.
            channelsByCategory.forEach { (category, channels) ->
                val categoryName = category.name
                val channelList = channels.map {
                    val channelIndex = it.index
                    val channel = Channels(channelIndex.toInt(), it.mainUrl, it.name,channelIndex.toInt())

                    // Each matching channel switches to the main thread to set the name, so if
                    // several channels share the last watched index, the last one processed wins.
                    if (channelIndex.toInt() == preferences.lastWatchedChannelId) {
                        withContext(Dispatchers.Main) {
                            _currentPlayingChannelName.value = it.name
                        }
                    }

                    channel
                }

                categoryList.add(CategoryModel(categoryName, channelList))
            }

            // Sort the categories based on the name
            val sortedCategoryList = categoryList.sortedBy { it.name }

            // Update LiveData on the main thread
            withContext(Dispatchers.Main) {
                // Each load replaces the whole list rather than merging it with the previous one.
                _categories.value = sortedCategoryList
            }
        }
    }

    private fun parseChannels(jsonString: String): Map<CategoryMain, List<ChannelMain>> {
        // A new Gson is built on every call, with custom deserializers for both the response and
        // each channel.
        val gson = GsonBuilder()
            .registerTypeAdapter(ChannelMain::class.java, ChannelMainDeserializer())
            .registerTypeAdapter(ChannelResponse::class.java, ChannelResponseDeserializer())
            .create()
        val cleanJsonString = jsonString
            .replace("\u00A0", "")  // Replace non-breakable spaces
        Log.e("category","jsonString ${cleanJsonString}")

        val channelResponse = gson.fromJson(cleanJsonString, ChannelResponse::class.java)
        Log.e("category","channelResponse ${channelResponse}")
        // The response (null when nothing is stored yet), the list and its entries may be null;
        // each gives no rows.
        val channels = channelResponse?.data
        Log.e("category","channels ${channels?.size}")
        val channelsByCategory = mutableMapOf<CategoryMain, MutableList<ChannelMain>>()

        channels?.forEach { channelMain ->
            channelMain?.let {
                Log.e("category","channelsByCategory channel Main url ${channelMain.mainUrl}")

                channelMain.categories.forEach { category ->
                    channelsByCategory.getOrPut(category) { mutableListOf() }.add(channelMain)
                }
                // Channels with no categories go to a fallback "All" category with id -1, created
                // anew for each such channel.
                if (channelMain.categories.isEmpty()) {
                    val defaultCategory = CategoryMain(-1, "All", 1)
                    channelsByCategory.getOrPut(defaultCategory) { mutableListOf() }.add(channelMain)
                }
            }
        }
        Log.e("category","channelsByCategory ${channelsByCategory}")

        // The mutable map is returned under a read-only type, keeping the insertion order.
        return channelsByCategory
    }


}
