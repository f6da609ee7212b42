package com.dormevo.cameraeyizco.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.cameraeyizco.AppTestCase;
import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.camera.Camera;
import com.dormevo.cameraeyizco.camera.CameraErrorInfo;
import com.dormevo.cameraeyizco.camera.CameraManage;
import com.dormevo.cameraeyizco.config.SystemValue;
import com.dormevo.cameraeyizco.db.DataBaseHelper;

import hsl.p2pipcam.nativecaller.NativeCaller;
import hsl.p2pipcam.nativecaller.SimCamera;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;

public class DeviceSettingsTest extends AppTestCase {

    /**
     * Must match the DID stored by openSettings.
     */
    static final String DID = "SIMC-000101-ABCDE";

    /**
     * Kept as a controller so that a test can pause and resume the Home tab.
     */
    ActivityController<MainTabActivity> home;
    ListView list;
    Camera cam;

    /**
     * Stored camera online on the Home tab, long-press, (the menu's sensor list loaded), the menu's
     * settings item: the settings screen.
     */
    Activity openSettings() {
        // Stored before the Home tab is built so the tab loads it; the IP and port are what the
        // info dialog and the network screen show later.
        DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).createCamera("Living room",
                DID, "admin", "admin", "127.0.0.2", "group", 8101, 1, 512, 10, 1, 384, 15, 1, 128, 10);
        home = Robolectric.buildActivity(MainTabActivity.class).setup();
        Activity main = home.get();
        list = (ListView) main.findViewById(R.id.lstCaremaResult);
        // The list is laid out inside the poll so that new rows appear; the camera's row is
        // expected as child 1.
        waitFor("the camera to come online", () -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            cam = SystemValue.CamManage.getCamera(DID);
            return cam != null && cam.isOnline() && list.getChildCount() > 1;
        });
        // Calls the long-click listener directly for position 1, which opens the camera menu
        // dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
        // Waits until the camera's sensor list has all 16 entries before leaving the menu.
        waitFor("the menu's sensor list", () -> cam.getSersoralPos().size() == 16);
        // nav_tab2_1 is the settings item; its intent is checked for the target class before the
        // screen is built from it.
        ShadowDialog.getLatestDialog().findViewById(R.id.nav_tab2_1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityDeviceSet.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityDeviceSet.class, next).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void infoDialogShowsFirmwareStatusAndIp() {
        Activity settings = openSettings();
        // The firmware text fills in once the camera answers; by then the status reads online.
        waitFor("the firmware version", () -> text(settings, R.id.txt_cam_gujian_id).equals("1.0.0.1"));
        assertEquals(settings.getString(R.string.pp_status_online), text(settings, R.id.txt_cam_status_id));

        settings.findViewById(R.id.dev_info_id).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Firmware: 1.0.0.1", ((TextView) info.findViewById(R.id.txt_dev_gujian_id)).getText().toString());
        assertEquals("Connection: Wired", ((TextView) info.findViewById(R.id.txt_dev_connect_status_id)).getText().toString());
        // The IP in the dialog is the stored 127.0.0.2.
        assertEquals("IP: 127.0.0.2", ((TextView) info.findViewById(R.id.txt_dev_ip_id)).getText().toString());
    }

    /**
     * Reads the simulated camera's state for the given type as JSON; the field names the tests
     * check come from that state.
     */
    static JSONObject camera(int type) throws Exception {
        return new JSONObject(SimCamera.state(DID, type));
    }

    /**
     * Returns one column of the first stored camera, of which each test stores only one. The
     * cursor is closed even when the assert fails.
     */
    static String stored(String column) {
        Cursor c = DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).fetchAllCameras();
        try {
            assertTrue(c.moveToFirst());
            return c.getString(c.getColumnIndexOrThrow(column));
        } finally {
            c.close();
        }
    }

    @Test
    public void renameReachesCameraListAndDatabase() throws Exception {
        Activity settings = openSettings();
        Activity alias = open(settings, R.id.layout_set_dev_name_id, SetActivityDeviceAlias.class);
        EditText name = (EditText) alias.findViewById(R.id.set_device_name_id);
        // The edit waits until the camera's current name has loaded into the field.
        waitFor("the camera's name", () -> name.getText().toString().equals("Living room"));

        name.setText("Nursery");
        alias.findViewById(R.id.img_cameraedit_id).performClick();
        // The screen closes only once the rename has gone through, so finishing marks success.
        waitFor("the rename to finish", alias::isFinishing);
        assertEquals(alias.getString(R.string.alias_setting_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Nursery", camera(9985).getString("alias"));
        // The camera and the database row both hold the new name.
        assertEquals("Nursery", stored("name"));

        // Pausing and resuming the Home tab makes it show the renamed camera.
        home.pause().resume();
        waitFor("the list to show the new name", () -> listText(list, R.id.camera_item_name).equals("Nursery"));
    }

    @Test
    public void passwordMismatchRefusedGoodOneSetStoredAndUsed() throws Exception {
        Activity settings = openSettings();
        Activity user = open(settings, R.id.layout_set_dev_pwd_id, SetActivityDeviceUser.class);
        // The current password shows once it has been read from the camera.
        waitFor("the camera's password", () -> text(user, R.id.set_device_pwd_id).equals("admin"));
        EditText pwd1 = (EditText) user.findViewById(R.id.set_device_newpwd1_id);
        EditText pwd2 = (EditText) user.findViewById(R.id.set_device_newpwd2_id);

        pwd1.setText("secret1");
        pwd2.setText("secret2");
        user.findViewById(R.id.img_cameraedit_id).performClick();
        // Differing new passwords are refused with this toast.
        assertEquals(user.getString(R.string.user_pwd1_pwd2), ShadowToast.getTextOfLatestToast());

        pwd2.setText("secret1");
        user.findViewById(R.id.img_cameraedit_id).performClick();
        waitFor("the password to be set", user::isFinishing);
        // The camera keeps the new password under pwd3, and the database row has it as well.
        assertEquals("secret1", camera(8195).getString("pwd3"));
        assertEquals("secret1", stored("pwd"));

        // reCreate must produce a new native user id that reaches online with the camera now
        // holding secret1.
        long before = cam.getUserId();
        cam.reCreate();
        waitFor("the camera to reconnect", () -> cam.getUserId() != before && cam.getStatus() == CameraErrorInfo.CAMERA_ERROR_ON_LINE);
    }

    @Test
    public void refusedRenameIsReported() throws Exception {
        Activity settings = openSettings();
        Activity alias = open(settings, R.id.layout_set_dev_name_id, SetActivityDeviceAlias.class);
        waitFor("the camera's name", () -> text(alias, R.id.set_device_name_id).equals("Living room"));
        // Stopping the native link keeps the simulated camera from answering, so only the injected
        // callback below decides the outcome.
        NativeCaller.Stop(cam.getUserId());
        alias.findViewById(R.id.img_cameraedit_id).performClick();
        bridge.CallBack_SetParam(cam.getUserId(), 9986, 0); // the camera refuses the name
        waitFor("the failure", () -> alias.getString(R.string.alias_setting_failes).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void passwordReadAgainOnceTheCameraReconnects() {
        Activity settings = openSettings();
        NativeCaller.Stop(cam.getUserId()); // the camera stops answering, with no status event
        Activity user = open(settings, R.id.layout_set_dev_pwd_id, SetActivityDeviceUser.class);
        // The spinner shown while the password is read.
        Dialog spinner = ShadowDialog.getLatestDialog();
        waitFor("the camera's password", () -> text(user, R.id.set_device_pwd_id).equals("admin") && !spinner.isShowing());
        // Five seconds of looper time run any pending delayed work; a failure toast after that
        // would mean the successful read was later reported as failed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotEquals(user.getString(R.string.alias_setting_failes), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detectionLoadsAndSaves() throws Exception {
        Activity settings = openSettings();
        // Set directly on the simulated camera before the screen opens, so the screen must read
        // these values.
        NativeCaller.SetParam(cam.getUserId(), 8215, "{\"motion_armed\":1,\"motion_sensitivity\":7}");
        Activity live = open(settings, R.id.layout_set_dev_live_id, SetActivityDeviceLiveCheck.class);
        CheckBox motion = (CheckBox) live.findViewById(R.id.checkbox_motion);
        waitFor("the camera's alarm settings", motion::isChecked);
        // Sensitivity 7 on the camera shows as progress 2, and the alarm-time box shows 10.
        assertEquals(2, ((SeekBar) live.findViewById(R.id.set_device_seek_id)).getProgress());
        assertEquals("10", text(live, R.id.spinner_box));

        // Unticks motion and ticks record before saving.
        motion.performClick();
        live.findViewById(R.id.checkbox_record).performClick();
        // The box opens a popup list; its item 8 is the alarm time that later appears as 30 in the
        // camera state.
        live.findViewById(R.id.spinner_box).performClick();
        PopupWindow times = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) times.getContentView()).performItemClick(null, 8, 8);
        live.findViewById(R.id.img_cameraedit_id).performClick();
        waitFor("the settings to be saved", live::isFinishing);

        JSONObject alarm = camera(8216);
        assertEquals(0, alarm.getInt("motion_armed"));
        assertEquals(1, alarm.getInt("record"));
        // The alarm time is kept under a different state type from motion and record, so it is
        // polled for on its own.
        waitFor("the alarm time", () -> SimCamera.state(DID, 12546).contains("\"alarmtime\":30"));
    }

    @Test
    public void detectionLoadsOnceTheSilentCameraIsRecreated() {
        Activity settings = openSettings();
        NativeCaller.SetParam(cam.getUserId(), 8215, "{\"motion_armed\":1}");
        NativeCaller.Stop(cam.getUserId());
        Activity live = open(settings, R.id.layout_set_dev_live_id, SetActivityDeviceLiveCheck.class);
        // Four seconds of looper time let the screen's delayed handling of the silent camera run;
        // the settings must then load once the camera is back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor("the settings after the reconnect", ((CheckBox) live.findViewById(R.id.checkbox_motion))::isChecked);
    }

    @Test
    public void detectionBoxTappedBeforeTheSettingsLoad() {
        Activity settings = openSettings();
        NativeCaller.Stop(cam.getUserId());
        Activity live = open(settings, R.id.layout_set_dev_live_id, SetActivityDeviceLiveCheck.class);
        // A tap before any settings arrive still changes the camera's alarm settings object.
        live.findViewById(R.id.checkbox_motion).performClick();
        assertEquals(1, cam.alermBean.getMotion_armed());
    }

    @Test
    public void detectionSaveRefusedByTheCameraIsAFailure() {
        Activity settings = openSettings();
        Activity live = open(settings, R.id.layout_set_dev_live_id, SetActivityDeviceLiveCheck.class);
        // Injected answers: 8215 with result 0 and 12547 with result 1. Together they must read as
        // a failure shown in a toast, with the screen left open.
        bridge.CallBack_SetParam(cam.getUserId(), 8215, 0);
        bridge.CallBack_SetParam(cam.getUserId(), 12547, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(live.getString(R.string.alias_setting_failes), ShadowToast.getTextOfLatestToast());
        assertFalse(live.isFinishing());
    }

    @Test
    public void wifiScanPickAndSave() throws Exception {
        Activity settings = openSettings();
        Activity wifi = open(settings, R.id.layout_set_dev_wifi_id, SetActivityDeviceWifi.class);
        // The prompt reads not connected once the camera's Wi-Fi settings have loaded.
        waitFor("the camera's Wi-Fi settings",
                () -> text(wifi, R.id.wifi_tv_prompt).equals(wifi.getString(R.string.wifi_not_connected)));

        // The camera scans, and three networks come back.
        wifi.findViewById(R.id.bt_search_dev_id).performClick();
        ListView nets = (ListView) wifi.findViewById(R.id.wifi_listview);
        waitFor("the camera's scan", () -> nets.getAdapter() != null && nets.getAdapter().getCount() == 3);
        // Position 0 is HomeNet, which fills the name field.
        nets.performItemClick(null, 0, 0);
        waitFor("the picked network", () -> text(wifi, R.id.wifi_tv_name).equals("HomeNet"));
        ((EditText) wifi.findViewById(R.id.set_device_wifipwd_id)).setText("wifi-pass");
        wifi.findViewById(R.id.bt_add_dev_id).performClick();
        // The screen closes once the camera has taken the network.
        waitFor("the Wi-Fi to be set", wifi::isFinishing);
        assertEquals(wifi.getString(R.string.wifi_set_success), ShadowToast.getTextOfLatestToast());
        JSONObject set = camera(8211);
        assertEquals("HomeNet", set.getString("ssid"));
        assertEquals("wifi-pass", set.getString("wpa_psk"));
        // Channel 6 is saved with HomeNet.
        assertEquals(6, set.getInt("channel"));
    }

    @Test
    public void wifiReadAgainOnceTheCameraReconnects() {
        Activity settings = openSettings();
        NativeCaller.Stop(cam.getUserId());
        Activity wifi = open(settings, R.id.layout_set_dev_wifi_id, SetActivityDeviceWifi.class);
        Dialog spinner = ShadowDialog.getLatestDialog();
        waitFor("the camera's Wi-Fi settings", () -> !spinner.isShowing()
                && text(wifi, R.id.wifi_tv_prompt).equals(wifi.getString(R.string.wifi_not_connected)));
    }

    @Test
    public void phoneScanWithoutACamera() {
        // With no current camera, the phone-side scan must still run and show nothing after 7 s of
        // looper time.
        CameraManage.mCurCamera = null;
        Activity wifi = Robolectric.buildActivity(SetActivityDeviceWifi.class,
                new Intent().putExtra("title", "Wi-Fi")).setup().get();
        wifi.findViewById(R.id.bt_localsearch_dev_id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(0, ((ListView) wifi.findViewById(R.id.wifi_listview)).getAdapter().getCount());
    }

    @Test
    public void networkFromThePhoneScanIsSet() throws Exception {
        Activity settings = openSettings();
        Activity wifi = open(settings, R.id.layout_set_dev_wifi_id, SetActivityDeviceWifi.class);
        waitFor("the camera's Wi-Fi settings",
                () -> text(wifi, R.id.wifi_tv_prompt).equals(wifi.getString(R.string.wifi_not_connected)));
        // The phone's scan returns one WPA2-PSK network, Office, at 2437 MHz.
        shadowOf((WifiManager) wifi.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setScanResults(
                Arrays.asList(ShadowScanResult.newInstance("Office", "02:00:00:00:03:01", "[WPA2-PSK-CCMP][ESS]", -60, 2437)));
        wifi.findViewById(R.id.bt_localsearch_dev_id).performClick();
        ListView nets = (ListView) wifi.findViewById(R.id.wifi_listview);
        waitFor("the phone's scan", () -> nets.getAdapter() != null && nets.getAdapter().getCount() == 1);
        nets.performItemClick(null, 0, 0);
        ((EditText) wifi.findViewById(R.id.set_device_wifipwd_id)).setText("office-pass");
        wifi.findViewById(R.id.bt_add_dev_id).performClick();
        waitFor("the Wi-Fi to be set", wifi::isFinishing);
        JSONObject set = camera(8211);
        assertEquals("Office", set.getString("ssid"));
        // 2437 MHz is 2.4 GHz channel (2437 - 2407) / 5 = 6, and the WPA2-PSK capabilities are
        // saved as authtype 4.
        assertEquals(6, set.getInt("channel"));
        assertEquals(4, set.getInt("authtype"));
        assertEquals("office-pass", set.getString("wpa_psk"));
    }

    @Test
    public void networkShowsTheCamerasAddress() {
        Activity settings = openSettings();
        Activity network = open(settings, R.id.layout_set_dev_network_id, SetActivityDeviceNetwork.class);
        assertEquals("127.0.0.2", text(network, R.id.network_ip));
        assertEquals("8101", text(network, R.id.network_port));
    }
}
