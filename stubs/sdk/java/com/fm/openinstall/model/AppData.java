// Stand-in for OpenInstall's AppData (vendor jar, not served): install parameters, channel and data.
package com.fm.openinstall.model;

public class AppData {

    private final String channel;
    private final String data;

    public AppData(String channel, String data) {
        this.channel = channel;
        this.data = data;
    }

    public String getChannel() {
        return channel;
    }

    public String getData() {
        return data;
    }

    public boolean isEmpty() {
        return (channel == null || channel.length() == 0) && (data == null || data.length() == 0);
    }
}
