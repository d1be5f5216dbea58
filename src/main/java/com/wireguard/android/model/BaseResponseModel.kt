package com.wireguard.android.model

/**
 * The API replies wrap their payload in "data".
 */
data class BaseResponseModel<T>(
    val data: T? = null
)
