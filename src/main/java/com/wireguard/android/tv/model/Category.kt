package com.wireguard.android.tv.model

/**
 * An entry of Playlist; nothing reads its fields.
 */
class Category
