/*
 * Describes a release. Reading versionName or changelog while unset throws.
 */
package com.wireguard.android.tv.model

class Release {
    var versionCode = 0

    lateinit var versionName: String

    var downloadUrl: String = ""

    lateinit var changelog: List<String>
}
