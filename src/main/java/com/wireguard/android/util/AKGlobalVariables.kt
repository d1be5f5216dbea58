/*
 * Keeps one mutable access token that any code in the process can read or replace.
 */
package com.wireguard.android.util

object AKGlobalVariables {
    var ACCESS_TOKEN:String = ""
}
