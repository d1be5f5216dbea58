package com.wireguard.android.tv

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val self: ComponentActivity
) : () -> CreationExtras {
        /**
         * A supplied producer always wins; the activity's default extras are used only when it is
         * null.
         */
        override fun invoke(): CreationExtras {
            return extrasProducer?.invoke()
                ?: self.defaultViewModelCreationExtras
        }
}
