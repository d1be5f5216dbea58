/*
 * Four constants naming sides: left, right, top and bottom.
 */
package com.wireguard.android.tv.utils

enum class Direction {
    LEFT, RIGHT, TOP, BOTTOM
}
