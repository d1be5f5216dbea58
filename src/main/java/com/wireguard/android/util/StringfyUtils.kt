/*
 * Converts a TunnelDto to Gson JSON that keeps null fields and backslash-escapes its quotes, and
 * parses JSON back into a TunnelDto.
 */
package com.wireguard.android.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.wireguard.android.model.tunnel.TunnelDto
import kotlinx.serialization.serializer

object StringfyUtils {
    fun convertToString(data: TunnelDto): String {
        serializer<TunnelDto>()
        val gson = GsonBuilder()
            .serializeNulls()
            .create()

        val jsonString = gson.toJson(data)

        // Every double quote gains a backslash, so {"a":1} becomes {\"a\":1}.
        return jsonString.replace("\"", "\\\"")
    }

    fun convertToTunnelDto(data: String): TunnelDto {
        val tunnelDtoType = object : TypeToken<TunnelDto>() {}.type
        return Gson().fromJson(data, tunnelDtoType)
    }
}
