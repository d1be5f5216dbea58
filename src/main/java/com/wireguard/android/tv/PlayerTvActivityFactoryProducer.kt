package com.wireguard.android.tv

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class PlayerTvActivityFactoryProducer(private val activity : ComponentActivity): () -> ViewModelProvider.Factory {
    /**
     * Uses the activity's default factory.
     */
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
