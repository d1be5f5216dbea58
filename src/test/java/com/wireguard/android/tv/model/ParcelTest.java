/*
 * Round-trips each tv model through an Android Parcel and checks that the copy read back equals
 * the original and that the reader consumed exactly what the writer wrote. The cases include null
 * list entries, a null list and null fields, so the null paths of each writer and reader are
 * covered too.
 */
package com.wireguard.android.tv.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelTest {
    @Test
    public void modelsSurviveAParcel() {
        CategoryMain news = new CategoryMain(3, "News", 1);
        ChannelMain one = new ChannelMain(7, 1, "One", "101", "https://video.example/hls/one/index.m3u8", "",
                1, "one.png", List.of(news, new CategoryMain(4, "Sport", 0)));
        // CategoryMain and ChannelMain appear both alone and nested inside other models, so their
        // nested writing is checked as well.
        List<Parcelable> models = List.of(
                news,
                one,
                new ChannelResponse(Arrays.asList(one, null)),
                new ChannelResponse(null),
                new DataChannelsList(Arrays.asList(new CategoryDetails(3, "News", 1), null), "one.png", 7, 1, 1,
                        "https://video.example/hls/one/index.m3u8", "One", "101", null),
                new CategoryModel("News", new ArrayList<>(List.of(new Channels(7, "https://video.example/one", "One", 101),
                        new Channels(8, null, "Two", null)))));
        for (Parcelable model : models) {
            Parcel parcel = Parcel.obtain();
            // writeParcelable writes the class name before the fields, and readParcelable uses the
            // given class loader to find that class's CREATOR.
            parcel.writeParcelable(model, 0);
            parcel.setDataPosition(0);
            // Relies on each model's equals comparing its fields.
            assertEquals(model, parcel.readParcelable(getClass().getClassLoader()));
            // The reader takes exactly what the writer wrote.
            assertEquals(0, parcel.dataAvail());
            parcel.recycle();
        }
    }
}
