// Stand-in for an audio decoding library's sound file (frames of samples, a gain and a byte
// offset each). This screen never loads one, so it stays idle.
package com.audio.soundfile;

public class SoundFile {
    int sampleRate;
    int samplesPerFrame;
    int[] frameGains = {};
    int[] frameOffsets = {};

    public int getNumFrames() {
        return frameGains.length;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    public int getFrameOffset(int frame) {
        return frameOffsets[frame];
    }
}
