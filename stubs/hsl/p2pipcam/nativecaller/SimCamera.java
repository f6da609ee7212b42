/*
 * Stand-in for the IP cameras themselves (devices on the LAN), used by the stand-in for the camera
 * makers' native P2P SDK (NativeCaller beside this file). Each camera keeps its own state in
 * memory (name, users, alarm, Wi-Fi, SD card and its recordings, sensors, PTZ position and
 * presets, talk bytes taken) and draws its own picture.
 *
 * The LAN comes from stubs/cameras.properties. Maven does not copy files from stubs/ to the class
 * path, so it is read from the working directory (Maven runs the tests and the app's start from
 * the project root), else from the project root found from this class's location
 * (target/classes/../../stubs/cameras.properties).
 *
 * For tests: state(did, type) gives a camera's state as GetParam would answer it, talkBytes(did),
 * position(did) and preset(did, n) its PTZ, reset() reloads the LAN and drops every handle.
 */
package hsl.p2pipcam.nativecaller;

import android.graphics.Bitmap;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SimCamera {
    static final List<SimCamera> LAN = new ArrayList<SimCamera>();
    static final JSONArray WIFI = new JSONArray();
    static final int[][] SIZES = {{640, 360}, {320, 180}, {160, 90}};
    static final String NO_SENSOR = "00-00-00";

    final int index;
    final String did, ip, mac;
    final int port;
    String alias;
    final JSONObject users = new JSONObject(), alarm = new JSONObject(), wifi = new JSONObject(),
            sd = new JSONObject(), streamParams = new JSONObject();
    int alarmtime = 10, workmode = 0, playmode = 0;
    final JSONObject[] sit = new JSONObject[16];
    final List<Object[]> records = new ArrayList<Object[]>(); // name, date, size in bytes
    int pan, tilt, moving = -1;
    long moveStart;
    final Map<Integer, int[]> presets = new HashMap<Integer, int[]>();
    long talkBytes;
    int frameNo, learnSlot = -1, paired;

    SimCamera(int index, Properties p) throws JSONException {
        String k = "camera." + index + ".";
        this.index = index;
        did = p.getProperty(k + "did");
        alias = p.getProperty(k + "name", did);
        ip = p.getProperty(k + "ip", "127.0.0.1");
        port = Integer.parseInt(p.getProperty(k + "port", "80"));
        mac = p.getProperty(k + "mac", "");
        users.put("user1", "").put("pwd1", "").put("user2", "").put("pwd2", "")
                .put("user3", p.getProperty(k + "user", "admin")).put("pwd3", p.getProperty(k + "pwd", "admin"));
        for (String key : new String[]{"motion_armed", "input_armed", "ioin_level", "iolinkage",
                "iolinkage_level", "alarmpresetsit", "mail", "snapshot", "record", "upload_interval",
                "alarm_audio", "alarm_temp", "schedule_enable"})
            alarm.put(key, 0);
        alarm.put("motion_sensitivity", 5);
        for (String key : new String[]{"encrypt", "keyformat", "defkey", "enable", "channel", "mode",
                "authtype", "key1_bits", "key2_bits", "key3_bits", "key4_bits"})
            wifi.put(key, 0);
        for (String key : new String[]{"ssid", "key1", "key2", "key3", "key4", "wpa_psk"})
            wifi.put(key, "");
        sd.put("record_cover", 1).put("record_audio", 1).put("time_schedule_enable", 0)
                .put("sdcard_status", 1).put("sdcard_totalsize", 7580);
        for (int i = 0; i < 3; i++)
            records.add(new Object[]{String.format("2025010%d_%02d0000_%d.h264", i + 1, 8 + i, index),
                    String.format("2025-01-0%d %02d:00:00", i + 1, 8 + i), (i + 1) * 4 << 20});
        for (int i = 0; i < 16; i++) sit[i] = emptySlot();
    }

    static JSONObject emptySlot() throws JSONException {
        return new JSONObject().put("audio", 0).put("enable", 0).put("id", NO_SENSOR).put("name", "").put("scense", 0);
    }

    static synchronized void load() {
        LAN.clear();
        while (WIFI.length() > 0) WIFI.remove(0);
        Properties p = new Properties();
        File f = new File("stubs/cameras.properties");
        try {
            if (!f.exists())
                f = new File(new File(SimCamera.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                        .getParentFile().getParentFile(), "stubs/cameras.properties");
            InputStream in = new FileInputStream(f);
            p.load(in);
            in.close();
            for (int i = 1; p.getProperty("camera." + i + ".did") != null; i++) LAN.add(new SimCamera(i, p));
            for (int i = 1; p.getProperty("wifi." + i + ".ssid") != null; i++) {
                String k = "wifi." + i + ".";
                WIFI.put(new JSONObject().put("ssid", p.getProperty(k + "ssid"))
                        .put("channel", Integer.parseInt(p.getProperty(k + "channel", "1")))
                        .put("security", Integer.parseInt(p.getProperty(k + "security", "0")))
                        .put("dbm0", p.getProperty(k + "dbm0", "50")).put("mac", p.getProperty(k + "mac", ""))
                        .put("mode", Integer.parseInt(p.getProperty(k + "mode", "0")))
                        .put("dbm1", p.getProperty(k + "dbm1", "0")));
            }
        } catch (Exception e) {
            Log.e("SimCamera", "cannot read the LAN file " + f, e);
        }
    }

    static synchronized List<SimCamera> lan() {
        if (LAN.isEmpty()) load();
        return new ArrayList<SimCamera>(LAN);
    }

    static SimCamera find(String did) {
        for (SimCamera c : lan()) if (c.did.equals(did)) return c;
        return null;
    }

    // ---- state as GetParam answers it, and SetParam applied to it

    synchronized String get(int type, int p2pcount) throws JSONException {
        switch (type) {
            case 9985:
                return new JSONObject().put("alias", alias).put("sys_ver", "1.0.0." + index)
                        .put("wifi_status", wifi.getString("ssid").length() > 0 ? "1" : "0").toString();
            case 8195: return users.toString();
            case 8216: return alarm.toString();
            case 8211: return wifi.toString();
            case 8212: return WIFI.toString();
            case 8230: return streamParams.toString();
            case 9997: return new JSONObject().put("p2pcount", p2pcount).toString();
            case 8225:
                long used = 0;
                for (Object[] r : records) used += (Integer) r[2];
                int total = sd.getInt("sdcard_totalsize");
                return new JSONObject(sd.toString()).put("sdcard_remainsize", total - (int) ((used + (1 << 20) - 1) >> 20)).toString();
            case 12546:
                JSONArray a = new JSONArray();
                for (JSONObject s : sit) a.put(s);
                return new JSONObject().put("alarmtime", alarmtime).put("workmode", workmode).put("sit", a).toString();
        }
        return null;
    }

    /** Returns 1 when applied, 0 when the camera refuses; a slot to pair is left in learnSlot. */
    synchronized int set(int type, String json) {
        try {
            if (type == 8228) {
                records.clear();
                return 1;
            }
            JSONObject o = new JSONObject(json);
            switch (type) {
                case 9986: alias = o.getString("alias"); break;
                case 8194: merge(o, users); break;
                case 8215: merge(o, alarm); break;
                case 8210: merge(o, wifi); break;
                case 8230: streamParams.put(String.valueOf(o.getInt("param")), o.getInt("value")); break;
                case 8226:
                    for (String k : new String[]{"record_cover", "record_audio", "time_schedule_enable"})
                        if (o.has(k)) sd.put(k, o.getInt(k));
                    break;
                case 12547:
                    if (o.has("alarmtime")) alarmtime = o.getInt("alarmtime");
                    if (o.optInt("workmode", -1) != -1) workmode = o.getInt("workmode");
                    if (o.optInt("playmode", -1) != -1) playmode = o.getInt("playmode");
                    int clear = o.optInt("clearsit", -1);
                    for (int i = 0; i < 16; i++) {
                        if (clear == 255 || clear == i) sit[i] = emptySlot();
                        String nn = String.format("%02d", i);
                        if (o.has("sitaudio" + nn)) sit[i].put("audio", o.getInt("sitaudio" + nn));
                        if (o.has("sitenable" + nn)) sit[i].put("enable", o.getInt("sitenable" + nn));
                        if (o.has("sitname" + nn)) sit[i].put("name", o.getString("sitname" + nn));
                        if (o.has("sitscense" + nn)) sit[i].put("scense", o.getInt("sitscense" + nn));
                    }
                    learnSlot = o.optInt("learnsit", -1);
                    break;
                default: return 0;
            }
            return 1;
        } catch (JSONException e) {
            return 0;
        }
    }

    private static void merge(JSONObject from, JSONObject to) throws JSONException {
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String k = it.next();
            to.put(k, from.get(k));
        }
    }

    /** The sensor in that slot has been pressed while the camera was learning: it gets an id. */
    synchronized void pair(int slot) throws JSONException {
        if (slot >= 0 && slot < 16)
            sit[slot].put("id", String.format("%02X-%02X-%02X", index, slot, ++paired & 0xff));
    }

    // ---- PTZ: 0-7 up/down/left/right start/stop, 25 centre, 30+2n store preset n, 31+2n go to it

    synchronized void ptz(int cmd) {
        if (cmd >= 0 && cmd <= 7) {
            int[] p = position();
            pan = p[0];
            tilt = p[1];
            moving = cmd % 2 == 0 ? cmd : -1;
            moveStart = System.currentTimeMillis();
        } else if (cmd == 25) {
            pan = tilt = 0;
            moving = -1;
        } else if (cmd >= 30 && cmd < 62) {
            int n = (cmd - 30) / 2;
            if (cmd % 2 == 0) presets.put(n, position());
            else if (presets.containsKey(n)) {
                int[] p = presets.get(n);
                pan = p[0];
                tilt = p[1];
                moving = -1;
            }
        }
    }

    /** Pan and tilt in steps; a move goes one step each 100 ms (at least one) until stopped. */
    synchronized int[] position() {
        int x = pan, y = tilt;
        if (moving >= 0) {
            int steps = (int) Math.max(1, (System.currentTimeMillis() - moveStart) / 100);
            if (moving == 0) y += steps;
            else if (moving == 2) y -= steps;
            else if (moving == 4) x -= steps;
            else x += steps;
        }
        return new int[]{Math.max(-100, Math.min(100, x)), Math.max(-50, Math.min(50, y))};
    }

    // ---- the picture: a checkerboard moved by the PTZ position, a bar that runs across it
    // frame by frame and a tint of the camera's own

    synchronized byte[] frame(int w, int h) {
        int n = frameNo++;
        int[] p = position();
        byte[] yuv = new byte[w * h * 3 / 2];
        int bar = (n * 8) % w;
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                yuv[y * w + x] = (byte) ((x - bar + w) % w < 8 ? 235
                        : ((((x + p[0] * 4 + 4096) >> 4) + ((y - p[1] * 4 + 4096) >> 4)) & 1) == 0 ? 60 : 160);
        double hue = index * 2.1;
        byte u = (byte) (128 + 50 * Math.cos(hue)), v = (byte) (128 + 50 * Math.sin(hue));
        int q = w * h / 4;
        for (int i = 0; i < q; i++) {
            yuv[w * h + i] = u;
            yuv[w * h + q + i] = v;
        }
        return yuv;
    }

    static int rgb(int y, int u, int v) {
        int c = 298 * (y - 16) + 128, d = u - 128, e = v - 128;
        int r = (c + 409 * e) >> 8, g = (c - 100 * d - 208 * e) >> 8, b = (c + 516 * d) >> 8;
        r = r < 0 ? 0 : r > 255 ? 255 : r;
        g = g < 0 ? 0 : g > 255 ? 255 : g;
        b = b < 0 ? 0 : b > 255 ? 255 : b;
        return r << 16 | g << 8 | b;
    }

    static int yuvAt(byte[] yuv, int w, int h, int x, int y) {
        int q = w * h / 4, c = (y / 2) * (w / 2) + x / 2;
        return rgb(yuv[y * w + x] & 0xff, yuv[w * h + c] & 0xff, yuv[w * h + q + c] & 0xff);
    }

    /** A JPEG of the current picture. */
    byte[] jpeg(int w, int h) {
        byte[] yuv = frame(w, h);
        int[] argb = new int[w * h];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) argb[y * w + x] = 0xff000000 | yuvAt(yuv, w, h, x, y);
        Bitmap bmp = Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bmp.recycle();
        return out.toByteArray();
    }

    // ---- for tests

    /** The camera's state for a GetParam type, as the camera would answer it (null if none). */
    public static String state(String did, int type) {
        try {
            return find(did).get(type, NativeCaller.openHandles(did));
        } catch (JSONException e) {
            return null;
        }
    }

    public static long talkBytes(String did) {
        return find(did).talkBytes;
    }

    /** {pan, tilt} now. */
    public static int[] position(String did) {
        return find(did).position();
    }

    /** {pan, tilt} stored as preset n, or null. */
    public static int[] preset(String did, int n) {
        return find(did).presets.get(n);
    }

    /** Back to the LAN file's cameras with default state; every handle is dropped. */
    public static void reset() {
        NativeCaller.dropAll();
        load();
    }
}
