package com.wireguard.android;

import android.util.JsonReader;

import com.wireguard.android.to.BaseTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the status fields that every reply may carry.
 */
public class BaseParser {

    /**
     * Reads the value of name into to when it is one of the BaseTO fields and returns true;
     * returns false, leaving the value unread, for any other name.
     */
    public static boolean parseBase(JsonReader reader, BaseTO to, String name) throws IOException {
        switch (name) {
            case "result":
                to.setResult(reader.nextInt());
                return true;
            case "err":
                to.setErr(reader.nextInt());
                return true;
            case "errMessage":
                List<String> messages = new ArrayList<>();
                reader.beginArray();
                while (reader.hasNext()) {
                    messages.add(reader.nextString());
                }
                reader.endArray();
                to.setErrMessage(messages);
                return true;
            case "reply":
                to.setReply(reader.nextInt());
                return true;
            case "dataReady":
                to.setDataReady(reader.nextInt());
                return true;
            case "action":
                to.setAction(reader.nextInt());
                return true;
            default:
                return false;
        }
    }
}
