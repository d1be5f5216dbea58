/*
 * Copies a text view's contents to the system clipboard, labelled by its hint or content
 * description, and shows a confirming snackbar on older Android versions.
 */
package com.wireguard.android.util

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Build
import android.view.View
import android.widget.TextView

import androidx.core.content.getSystemService

import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.wireguard.android.R

import kotlin.jvm.JvmStatic

object ClipboardUtils {

    @JvmStatic
    fun copyTextView(view: View) {
        // TextInputEditText must be checked first because it is a TextView subclass; otherwise its
        // hint would never be used as the label.
        val (contents, label) = when (view) {
            is TextInputEditText -> view.editableText to view.hint
            is TextView -> view.text to view.contentDescription
            else -> return
        }
        // Null or empty text copies nothing and shows no message.
        if (contents.isNullOrEmpty()) {
            return
        }
        val context = view.context
        val clipboard = context.getSystemService<ClipboardManager>() ?: return
        clipboard.setPrimaryClip(ClipData.newPlainText(label, contents))
        // From Android 13 the system shows its own clipboard confirmation, so the snackbar appears
        // only below that version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            val message = view.context.getString(R.string.copied_to_clipboard, label)
            Snackbar.make(view, message, Snackbar.LENGTH_LONG).show()
        }
    }
}
