package com.wireguard.android.tv

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class PlayerTvActivityStoreProducer(private val activity: ComponentActivity): () -> ViewModelStore {
    /**
     * ViewModels share the activity's store and its lifetime.
     */
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
