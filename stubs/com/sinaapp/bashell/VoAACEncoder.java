// Stand-in for the native AAC encoder com.sinaapp.bashell.VoAACEncoder (not served; no native code here):
// Enc hands back the 16-bit PCM it is given, so the ".aac" file holds the recorded PCM.
package com.sinaapp.bashell;

public class VoAACEncoder {
    public void Init(int sampleRate, int bitRate, short channels, short adtsUsed) {
    }

    public byte[] Enc(byte[] pcm) {
        return pcm;
    }

    public void Uninit() {
    }
}
