// Stand-in for com.csf.lame4android.utils.FLameUtils (lame4android, a JNI wrapper around the native LAME mp3
// encoder; no artifact of it is served). The encoding is handed on to jump3r (de.sciss:jump3r), LAME's pure-Java
// port: a raw 16-bit little-endian PCM file becomes an mp3 file.
package com.csf.lame4android.utils;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

public class FLameUtils {

    private final int numChannels;
    private final int sampleRate;
    private final int bitRate;

    /** Raw PCM input: channels and sample rate (Hz); mp3 output bit rate (kbit/s). */
    public FLameUtils(int numChannels, int sampleRate, int bitRate) {
        this.numChannels = numChannels;
        this.sampleRate = sampleRate;
        this.bitRate = bitRate;
    }

    /** Encodes the raw PCM file into an mp3 file (the library's a(String, String)); false when it can't. */
    public boolean convert(String rawPath, String mp3Path) {
        LameEncoder encoder = new LameEncoder(new AudioFormat(sampleRate, 16, numChannels, true, false), bitRate,
                numChannels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO,
                LameEncoder.QUALITY_MIDDLE, false);
        try (InputStream in = new BufferedInputStream(new FileInputStream(rawPath));
             OutputStream out = new BufferedOutputStream(new FileOutputStream(mp3Path))) {
            byte[] pcm = new byte[encoder.getPCMBufferSize()];
            byte[] mp3 = new byte[encoder.getMP3BufferSize()];
            int n;
            while ((n = fill(in, pcm)) > 0) {
                out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, n - n % (2 * numChannels), mp3));
            }
            out.write(mp3, 0, encoder.encodeFinish(mp3));
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        } finally {
            encoder.close();
        }
    }

    private static int fill(InputStream in, byte[] buffer) throws IOException {
        int total = 0;
        int n;
        while (total < buffer.length && (n = in.read(buffer, total, buffer.length - total)) != -1) {
            total += n;
        }
        return total;
    }
}
