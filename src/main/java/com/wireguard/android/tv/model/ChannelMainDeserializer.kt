/*
 * Builds a ChannelMain from a JSON object by hand rather than by reflection. It reads each field
 * by key, trims surrounding whitespace from both URLs so that "  abc " becomes "abc", and hands
 * each category element back to the Gson context to deserialize as CategoryMain.
 */
package com.wireguard.android.tv.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class ChannelMainDeserializer : JsonDeserializer<ChannelMain> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): ChannelMain {
        // asJsonObject throws if the element is not an object, and get returns null for an absent
        // key, so a missing field fails at its accessor.
        val jsonObject = json.asJsonObject
        return ChannelMain(
            id = jsonObject.get("id").asDouble,
            index = jsonObject.get("index").asDouble,
            name = jsonObject.get("name").asString,
            number = jsonObject.get("number").asString,
            mainUrl = jsonObject.get("main_url").asString.trim(),
            subUrl = jsonObject.get("sub_url").asString.trim(),
            isActive = jsonObject.get("is_active").asDouble,
            icon = jsonObject.get("icon").asString,
            categories = jsonObject.getAsJsonArray("categories").map {
                context.deserialize<CategoryMain>(it, CategoryMain::class.java)
            }
        )
    }
}
