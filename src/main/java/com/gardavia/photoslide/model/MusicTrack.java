/*
 * Plain record of one audio track: public mutable fields, no validation.
 */
package com.gardavia.photoslide.model;

public class MusicTrack {
    public long id;
    public String title;
    public String path;
    public long duration;
    public String displayName;
    public String trackData;
    public String trackName;
}
