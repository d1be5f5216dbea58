/*
 * Pairs a path with an active flag that starts true.
 */
package com.wireguard.android.tv.model

class Source {

    var active = true
    var path: String = ""

}
