package com.wireguard.android.tv

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider(private val self: ComponentActivity) :
    () -> ViewModelProvider.Factory {
        /**
         * Reads the activity's factory on every call instead of caching it.
         */
        override fun invoke(): ViewModelProvider.Factory {
            return self.defaultViewModelProviderFactory
        }
}
