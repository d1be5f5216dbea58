/*
 * Holds a GitHub user's login, URL and contribution count.
 */
package com.wireguard.android.tv.model

class GithubUser {
    lateinit var login: String
    lateinit var url: String
    var contributions = 0
}
