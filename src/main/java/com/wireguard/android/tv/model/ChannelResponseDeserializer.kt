/*
 * Reads the "data" array of a JSON object and deserializes each element as ChannelMain through the
 * Gson context. mapNotNull drops any element that comes back null, so the resulting list holds no
 * null entries even though its type allows them.
 */
package com.wireguard.android.tv.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class ChannelResponseDeserializer : JsonDeserializer<ChannelResponse> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): ChannelResponse {
        val dataArray = json.asJsonObject.getAsJsonArray("data")
        val channels = dataArray.mapNotNull { channelJson ->
            context.deserialize<ChannelMain>(channelJson, ChannelMain::class.java)
        }
        return ChannelResponse(channels)
    }
}
