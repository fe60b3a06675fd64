/*
 * Immutable holder for one channels row, built by ChannelDatabase.query from the twelve
 * CHANNEL_FIELDS columns in order. Every value stays as the stored text, including numeric ones
 * such as num and tv_archive_duration. Fields missing from the server arrive as empty strings.
 */
package com.synolix.mytotaltv.model;

// A live stream as the server lists it
public class Channel {
    private final String num, name, streamType, streamId, streamIcon, epgChannelId, added,
            categoryId, customSid, tvArchive, directSource, tvArchiveDuration;

    /**
     * All twelve parameters are Strings, so swapped arguments still compile. Keep the order
     * aligned with DatabaseHelper.CHANNEL_FIELDS.
     */
    public Channel(String num, String name, String streamType, String streamId, String streamIcon,
                   String epgChannelId, String added, String categoryId, String customSid,
                   String tvArchive, String directSource, String tvArchiveDuration) {
        this.num = num;
        this.name = name;
        this.streamType = streamType;
        this.streamId = streamId;
        this.streamIcon = streamIcon;
        this.epgChannelId = epgChannelId;
        this.added = added;
        this.categoryId = categoryId;
        this.customSid = customSid;
        this.tvArchive = tvArchive;
        this.directSource = directSource;
        this.tvArchiveDuration = tvArchiveDuration;
    }

    public String getNum() { return num; }
    public String getName() { return name; }
    public String getStreamType() { return streamType; }
    public String getStreamId() { return streamId; }
    public String getStreamIcon() { return streamIcon; }
    public String getEpgChannelId() { return epgChannelId; }
    public String getAdded() { return added; }
    public String getCategoryId() { return categoryId; }
    public String getCustomSid() { return customSid; }
    public String getTvArchive() { return tvArchive; }
    public String getDirectSource() { return directSource; }
    public String getTvArchiveDuration() { return tvArchiveDuration; }
}
