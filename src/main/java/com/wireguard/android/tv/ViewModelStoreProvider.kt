package com.wireguard.android.tv

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val self: ComponentActivity) : () -> ViewModelStore {
    /**
     * Reads the activity's store on every call instead of caching it.
     */
    override fun invoke(): ViewModelStore {
        return self.viewModelStore
    }
}
