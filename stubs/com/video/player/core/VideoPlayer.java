// Stand-in for the video player library: only the type, since the preview holds a field of it
// that is never set.
package com.video.player.core;

public class VideoPlayer {
}
