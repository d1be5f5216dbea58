/*
 * Adds one string, the video page, to the status fields of BaseTO.
 */
package com.wireguard.android.to;

public class DemoConfigTO extends BaseTO {
    private String videoPage;

    public String getVideoPage() {
        return videoPage;
    }

    public void setVideoPage(String videoPage) {
        this.videoPage = videoPage;
    }
}
