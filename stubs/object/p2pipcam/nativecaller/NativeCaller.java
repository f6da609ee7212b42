/*
 * Stand-in for the camera makers' native AVI writer (the JNI library behind
 * object.p2pipcam.nativecaller.NativeCaller), which cannot be had here: OpenAvi opens the file,
 * WriteData appends the data as given, CloseAvi closes it. One file at a time, as the callers use it.
 */
package object.p2pipcam.nativecaller;

import java.io.FileOutputStream;
import java.io.IOException;

public class NativeCaller {
    private static FileOutputStream out;

    public static synchronized int OpenAvi(String filename, String forcc, int height, int width, int framerate) {
        CloseAvi();
        try {
            out = new FileOutputStream(filename);
            return 1;
        } catch (IOException e) {
            return 0;
        }
    }

    public static synchronized int WriteData(byte[] buff, int len, int keyframe) {
        if (out == null) return 0;
        try {
            out.write(buff, 0, len);
            return len;
        } catch (IOException e) {
            return 0;
        }
    }

    public static synchronized int CloseAvi() {
        if (out == null) return 0;
        try {
            out.close();
        } catch (IOException e) {
            return 0;
        } finally {
            out = null;
        }
        return 1;
    }
}
