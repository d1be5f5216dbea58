package com.wireguard.android.tv.utils

import androidx.media3.datasource.DataSource

/**
 * Hands out the data sources of the wrapped factory.
 */
class CustomDataSourceFactory(private val factory: DataSource.Factory) : DataSource.Factory {
    override fun createDataSource(): DataSource = factory.createDataSource()
}
