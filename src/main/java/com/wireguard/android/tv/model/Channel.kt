package com.wireguard.android.tv.model

/**
 * An entry of Favorites; nothing reads its fields.
 */
class Channel
