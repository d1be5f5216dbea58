package com.wireguard.android.util

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens url in whatever app handles it.
 */
fun openUrl(context: Context, url: String) {
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}
