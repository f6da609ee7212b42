/*
 * Stand-in for the camera makers' native P2P SDK (the JNI library behind
 * hsl.p2pipcam.nativecaller.NativeCaller), which cannot be had here, talking to simulated cameras
 * instead of real ones: the cameras of stubs/cameras.properties (SimCamera beside this file).
 *
 * As the native side does, it calls back by method name (reflection) into the object given to
 * SetCallBack / SetSearchCallBack (BridgeService) and feeds the render given to SetRender through
 * its writeSample(byte[] yuv420, int width, int height). Every callback comes on the stand-in's
 * own thread, 100-300 ms after the call that caused it returned. Only a handle that went online
 * (event 100) gets answers; handle 0 and unknown handles are ignored.
 *
 * The camera's own side: alarm(did, code) stands for motion in front of the camera or a sensor
 * being pressed, and raises CallBack_AlarmMessage on every online handle of that camera.
 */
package hsl.p2pipcam.nativecaller;

import android.util.Log;

import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class NativeCaller {
    private static final String TAG = "NativeCaller";
    private static final ScheduledExecutorService THREAD = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "NativeCaller");
            t.setDaemon(true);
            return t;
        }
    });
    private static final Map<Long, Session> SESSIONS = new HashMap<Long, Session>();
    private static long nextHandle = 1;
    private static Object callback, searchCallback;

    private static class Session {
        long id;
        String did, user, pwd;
        SimCamera cam;
        boolean online, talking;
        int gen, sub;
        Object render;
        ScheduledFuture<?> stream, audio;
        OutputStream record;
        long tone;
    }

    // ---- library

    public static int InitLib(String s) { return 0; }

    public static int UnInitLib() {
        callback = null;
        dropAll();
        return 0;
    }

    public static int NetworkDetect() { return 0; }

    public static int SetCallBack(Object o) {
        callback = o;
        return 0;
    }

    public static int SearchDeviceInit() { return 0; }

    public static int SetSearchCallBack(Object o) {
        searchCallback = o;
        return 0;
    }

    public static int SearchDeviceUninit() {
        searchCallback = null;
        return 0;
    }

    /** One CallBack_SearchDevice(json) per camera on the LAN. */
    public static int SearchDevice() {
        int i = 0;
        for (final SimCamera c : SimCamera.lan()) {
            later(200 + 100 * i++, new Runnable() {
                public void run() {
                    try {
                        String json = new JSONObject().put("DeviceID", c.did).put("DeviceName", c.alias).put("DeviceType", 0)
                                .put("Mac", c.mac).put("IP", c.ip).put("Port", c.port).toString();
                        call(searchCallback, "CallBack_SearchDevice", new Class<?>[]{String.class}, json);
                    } catch (Exception e) {
                        Log.e(TAG, "search", e);
                    }
                }
            });
        }
        return 1;
    }

    // ---- handles; the P2P SDK reaches a camera by its DID, host and port are not needed

    public static long CreateInstance(String user, String pwd, String host, int port, String did, int netType) {
        synchronized (SESSIONS) {
            Session s = new Session();
            s.id = nextHandle++;
            s.did = did;
            s.user = user;
            s.pwd = pwd;
            s.cam = SimCamera.find(did);
            SESSIONS.put(s.id, s);
            return s.id;
        }
    }

    /** Events 0 (connecting), then 100 (online), 101 (wrong user/password) or 5 (unknown DID). */
    public static int Start(final long h) {
        final Session s;
        final int gen;
        synchronized (SESSIONS) {
            s = SESSIONS.get(h);
            if (s == null) return 0;
            gen = ++s.gen;
            s.online = false;
        }
        later(100, new Runnable() {
            public void run() {
                call(callback, "CallBack_Event", new Class<?>[]{long.class, long.class}, h, 0L);
            }
        });
        later(300, new Runnable() {
            public void run() {
                long status = 5;
                if (s.cam != null) {
                    synchronized (s.cam) {
                        status = s.user != null && s.user.equals(s.cam.users.optString("user3"))
                                && s.pwd != null && s.pwd.equals(s.cam.users.optString("pwd3")) ? 100 : 101;
                    }
                }
                synchronized (SESSIONS) {
                    if (s.gen != gen || SESSIONS.get(h) != s) return;
                    s.online = status == 100;
                }
                call(callback, "CallBack_Event", new Class<?>[]{long.class, long.class}, h, status);
            }
        });
        return 1;
    }

    public static int Stop(long h) {
        synchronized (SESSIONS) {
            Session s = SESSIONS.get(h);
            if (s != null) stop(s);
        }
        return 1;
    }

    public static int DestroyInstance(long h) {
        synchronized (SESSIONS) {
            Session s = SESSIONS.remove(h);
            if (s != null) stop(s);
        }
        return 1;
    }

    private static void stop(Session s) {
        s.gen++;
        s.online = false;
        s.talking = false;
        if (s.stream != null) s.stream.cancel(false);
        if (s.audio != null) s.audio.cancel(false);
        s.stream = s.audio = null;
        closeRecord(s);
    }

    static void dropAll() {
        synchronized (SESSIONS) {
            for (Session s : SESSIONS.values()) stop(s);
            SESSIONS.clear();
        }
    }

    static int openHandles(String did) {
        int n = 0;
        synchronized (SESSIONS) {
            for (Session s : SESSIONS.values()) if (s.did != null && s.did.equals(did)) n++;
        }
        return n;
    }

    private static Session online(long h) {
        synchronized (SESSIONS) {
            Session s = SESSIONS.get(h);
            return s != null && s.online ? s : null;
        }
    }

    // ---- parameters

    /** Answers with CallBack_GetParam(h, type, json); 9998 with CallBack_SnapShot, 8199 with CallBack_RecordFileList. */
    public static int GetParam(final long h, final int type) {
        final Session s = online(h);
        if (s == null) return 0;
        later(150, new Runnable() {
            public void run() {
                try {
                    if (type == 9998) {
                        int[] size;
                        synchronized (SESSIONS) {
                            size = SimCamera.SIZES[s.stream != null ? s.sub : 0];
                        }
                        byte[] jpeg = s.cam.jpeg(size[0], size[1]);
                        call(callback, "CallBack_SnapShot", new Class<?>[]{long.class, byte[].class, int.class}, h, jpeg, jpeg.length);
                    } else if (type == 8199) {
                        List<Object[]> list;
                        synchronized (s.cam) {
                            list = new ArrayList<Object[]>(s.cam.records);
                        }
                        for (Object[] r : list)
                            call(callback, "CallBack_RecordFileList", new Class<?>[]{long.class, int.class, String.class, String.class, int.class},
                                    h, list.size(), r[0], r[1], r[2]);
                    } else {
                        String json = s.cam.get(type, openHandles(s.did));
                        if (json != null)
                            call(callback, "CallBack_GetParam", new Class<?>[]{long.class, long.class, String.class}, h, (long) type, json);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "GetParam " + type, e);
                }
            }
        });
        return 1;
    }

    /** Applies the JSON to the camera, then CallBack_SetParam(h, type, 1), or 0 when refused. */
    public static int SetParam(final long h, final int type, String json) {
        final Session s = online(h);
        if (s == null) return 0;
        final int result = s.cam.set(type, json);
        final int learn;
        synchronized (s.cam) {
            learn = type == 12547 && result == 1 ? s.cam.learnSlot : -1;
        }
        later(150, new Runnable() {
            public void run() {
                call(callback, "CallBack_SetParam", new Class<?>[]{long.class, long.class, int.class}, h, (long) type, result);
            }
        });
        if (learn >= 0) {
            later(1000, new Runnable() {
                public void run() {
                    try {
                        s.cam.pair(learn);
                    } catch (Exception e) {
                        Log.e(TAG, "pair", e);
                    }
                }
            });
        }
        return 1;
    }

    public static int PtzControl(long h, int cmd) {
        Session s = online(h);
        if (s == null) return 0;
        s.cam.ptz(cmd);
        return 1;
    }

    // ---- video, audio, talk, record

    public static int SetRender(long h, Object render) {
        synchronized (SESSIONS) {
            Session s = SESSIONS.get(h);
            if (s == null) return 0;
            s.render = render;
            return 1;
        }
    }

    /** About 10 I420 frames a second to the render's writeSample; size by sub (0 largest, 2 smallest). */
    public static int StartStream(long h, int stream, int sub) {
        final Session s = online(h);
        if (s == null) return 0;
        synchronized (SESSIONS) {
            if (s.stream != null) s.stream.cancel(false);
            s.sub = Math.max(0, Math.min(2, sub));
            s.stream = THREAD.scheduleAtFixedRate(new Runnable() {
                public void run() {
                    int[] size;
                    Object render;
                    synchronized (SESSIONS) {
                        size = SimCamera.SIZES[s.sub];
                        render = s.render;
                    }
                    byte[] yuv = s.cam.frame(size[0], size[1]);
                    synchronized (SESSIONS) {
                        try {
                            if (s.record != null) s.record.write(yuv);
                        } catch (IOException e) {
                            Log.e(TAG, "record", e);
                        }
                    }
                    call(render, "writeSample", new Class<?>[]{byte[].class, int.class, int.class}, yuv, size[0], size[1]);
                }
            }, 100, 100, TimeUnit.MILLISECONDS);
        }
        return 1;
    }

    public static int StopStream(long h) {
        synchronized (SESSIONS) {
            Session s = SESSIONS.get(h);
            if (s == null) return 0;
            if (s.stream != null) s.stream.cancel(false);
            s.stream = null;
            return 1;
        }
    }

    /** Little-endian RGB565 (what Bitmap.copyPixelsFromBuffer takes) from I420. */
    public static int YUV420ToRGB565(byte[] yuv, byte[] rgb, int w, int h) {
        if (yuv == null || rgb == null || w <= 0 || h <= 0 || yuv.length < w * h * 3 / 2 || rgb.length < w * h * 2) return 0;
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int c = SimCamera.yuvAt(yuv, w, h, x, y);
                int p = (c >> 19 & 0x1f) << 11 | (c >> 10 & 0x3f) << 5 | (c >> 3 & 0x1f);
                rgb[2 * (y * w + x)] = (byte) p;
                rgb[2 * (y * w + x) + 1] = (byte) (p >> 8);
            }
        return 1;
    }

    /** 8 kHz mono 16-bit PCM (a 440 Hz tone), 100 ms a chunk, to callBackAudioData(h, pcm, size). */
    public static int StartAudio(final long h, int ch) {
        final Session s = online(h);
        if (s == null) return 0;
        synchronized (SESSIONS) {
            if (s.audio != null) s.audio.cancel(false);
            s.audio = THREAD.scheduleAtFixedRate(new Runnable() {
                public void run() {
                    byte[] pcm = new byte[1600];
                    for (int i = 0; i < 800; i++) {
                        short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * s.tone++ / 8000));
                        pcm[2 * i] = (byte) v;
                        pcm[2 * i + 1] = (byte) (v >> 8);
                    }
                    call(callback, "callBackAudioData", new Class<?>[]{long.class, byte[].class, int.class}, h, pcm, pcm.length);
                }
            }, 100, 100, TimeUnit.MILLISECONDS);
        }
        return 1;
    }

    public static int StopAudio(long h) {
        synchronized (SESSIONS) {
            Session s = SESSIONS.get(h);
            if (s == null) return 0;
            if (s.audio != null) s.audio.cancel(false);
            s.audio = null;
            return 1;
        }
    }

    public static int StartTalk(long h) {
        Session s = online(h);
        if (s == null) return 0;
        s.talking = true;
        return 1;
    }

    /** The camera takes the talk audio: it counts the bytes. */
    public static int SendTalkData(long h, byte[] b, int len) {
        Session s = online(h);
        if (s == null || !s.talking || b == null) return 0;
        synchronized (s.cam) {
            s.cam.talkBytes += Math.min(len, b.length);
        }
        return len;
    }

    public static int StopTalk(long h) {
        synchronized (SESSIONS) {
            Session s = SESSIONS.get(h);
            if (s == null) return 0;
            s.talking = false;
            return 1;
        }
    }

    /** Writes the streamed I420 frames, one after another, to the file until StopRecord. */
    public static int StartRecord(long h, String path, int width, int height, int fps) {
        Session s = online(h);
        if (s == null) return 0;
        synchronized (SESSIONS) {
            closeRecord(s);
            try {
                s.record = new FileOutputStream(path);
                return 1;
            } catch (IOException e) {
                Log.e(TAG, "record " + path, e);
                return 0;
            }
        }
    }

    public static int StopRecord(long h) {
        synchronized (SESSIONS) {
            Session s = SESSIONS.get(h);
            if (s == null) return 0;
            closeRecord(s);
            return 1;
        }
    }

    private static void closeRecord(Session s) {
        try {
            if (s.record != null) s.record.close();
        } catch (IOException e) {
            Log.e(TAG, "record", e);
        }
        s.record = null;
    }

    // ---- the camera's own side

    /** The camera raises an alarm (32 motion, 33 input, 36 audio, sensor (slot+1)<<24 | event). */
    public static void alarm(String did, final int code) {
        synchronized (SESSIONS) {
            for (final Session s : SESSIONS.values())
                if (s.online && did.equals(s.did))
                    later(100, new Runnable() {
                        public void run() {
                            call(callback, "CallBack_AlarmMessage", new Class<?>[]{long.class, int.class}, s.id, code);
                        }
                    });
        }
    }

    // ---- the stand-in's thread and callbacks

    private static void later(int ms, final Runnable r) {
        THREAD.schedule(new Runnable() {
            public void run() {
                try {
                    r.run();
                } catch (Throwable t) {
                    Log.e(TAG, "callback", t);
                }
            }
        }, ms, TimeUnit.MILLISECONDS);
    }

    private static void call(Object target, String name, Class<?>[] types, Object... args) {
        if (target == null) return;
        try {
            Method m;
            try {
                m = target.getClass().getMethod(name, types);
            } catch (NoSuchMethodException e) {
                m = target.getClass().getDeclaredMethod(name, types);
                m.setAccessible(true);
            }
            m.invoke(target, args);
        } catch (Throwable t) {
            Log.e(TAG, name, t);
        }
    }
}
