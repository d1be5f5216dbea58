/*
 * Holds favorite channels in a mutable list that starts empty.
 */
package com.wireguard.android.tv.model

class Favorites {
    var channels: ArrayList<Channel> = ArrayList()
}
