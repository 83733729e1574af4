/*
 * One callback that picks a song by index, with a reload flag.
 */
package com.gardavia.photoslide.view;

public interface SeekListener {
    void selectSong(int index, boolean reload);
}
