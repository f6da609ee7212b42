/*
 * Wraps one network camera handle from CameraSdk: create() obtains a positive user id that most
 * later SDK calls pass, and the play, talk, audio and record methods switch SDK features on and
 * off while mirroring them in boolean flags that release() reads to tear things down in order. SDK
 * and renderer callbacks come back into this object and are either passed to the registered
 * IRegisterListener objects or buffered: PCM audio into a CustomBuffer read by AudioPlayer, and
 * H.264 frames into two parallel queues drained by RecordThread. Helper threads handle delayed
 * handle creation, a reconnect countdown and a seconds counter for recording time. Device settings
 * are written as JSON key/value pairs through setCameraParam.
 */
package com.dormevo.cameraeyizco.camera;

import android.graphics.Bitmap;
import android.os.Environment;

import com.dormevo.cameraeyizco.app.MyApplication;
import com.dormevo.cameraeyizco.bean.AlermBean;
import com.dormevo.cameraeyizco.bean.SersoralPos;
import com.dormevo.cameraeyizco.config.SystemValue;
import com.dormevo.cameraeyizco.utils.BitRate;
import com.dormevo.cameraeyizco.utils.DateUtils;
import com.dormevo.cameraeyizco.utils.Utils;

import hsl.p2pipcam.nativecaller.CameraSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class Camera extends CameraParamsBean implements IpcamClientInterface, OnlineCountInterface,
      SettingsListener, MyRender.RenderListener, CustomAudioRecorder.AudioRecordResult, PlayInterface {

   /**
    * Link mode handed to create() by the delayed createhandle task; it is static, so it is shared
    * by every Camera.
    */
   private static int         mLinkMode        = 1;

   /**
    * Listeners notified by the callbacks; the synchronized list plus the contains check in
    * registerListener keeps one entry per listener.
    */
   private List<IRegisterListener> mListeners        = Collections.synchronizedList(new Vector<IRegisterListener>());

   /**
    * Holds only 3 or 0 as set by setCameraFz, starting at 3.
    */
   private int                     cameraFZ          = 3;

   /**
    * Renderer that receives the stream and snapshot requests; recording reads its width and
    * height, and release() clears it.
    */
   private MyRender                 mRender          = null;

   /**
    * Set by callers through setAlarmCapture and cleared again at the end of
    * takeFirstPicture(byte[], int).
    */
   private boolean                 bAlarmCapture     = false;
   private boolean                 mbPlaying         = false;                                     /**< 正在播放 */
   private boolean                 mbVideoRecord     = false;                                     /**< 正在录制 */
   private boolean                 mbTalking         = false;                                     /**< 正在对讲 */
   private boolean                 mbAudioing        = false;                                     /**< 正在播放音频 */

   private CustomAudioRecorder     mCustomAudioRecorder = null;                                     /**< 对讲录音类 */
   private CustomBuffer            mAudioBuffer      = null;
   private AudioPlayer             mAudioPlayer      = null;
   private RecordThread            mThreadRecord     = null;
   /**
    * Frame copies waiting for RecordThread; IorP holds each frame's type at the same position, so
    * both queues must stay the same length.
    */
   private LinkedList<byte[]>      h264JpegVideoDate = new LinkedList<byte[]>();
   private LinkedList<Integer>     IorP              = new LinkedList<Integer>();

   /**
    * Replaced with a new AlermBean on every create() call, whether or not a handle was obtained.
    */
   public AlermBean                 alermBean         = null;                                    //当前alarm bean
   public String                  alarmBitmapPath   = null;                                    //报警图片本地地址

   public int                     alramType;


   private String                  sersorName;
   public String                  sysVer            = "";
   public int                     audio;
   public int                     alarmtime;
   public int                     workmode;
   public int                     workmodeTemp;
   public String                  wifistatus        = "0";
   public int                     playmode          = 1;
   /**
    * Sensor entries addressed by index from getSersoralName and setLowElecType.
    */
   public ArrayList<SersoralPos>   arrayList         = new ArrayList<SersoralPos>();

   public ArrayList<SersoralPos> getSersoralPos() {
      // Returns the list itself, so changes made by the caller show up in this camera.
      return arrayList;
   }

   public void addSersoralPos(SersoralPos sersor) {
      arrayList.add(sersor);

   }

   /**
    * Gives "" for an empty list; otherwise pos must be a valid index or ArrayList throws
    * IndexOutOfBoundsException.
    */
   public String getSersoralName(int pos) {
      String name = "";
      if (!arrayList.isEmpty()) {
         SersoralPos sersor = arrayList.get(pos);
         name = sersor.name;
      }
      return name;
   }

   public void setSysVer(String ver) {
      sysVer = ver;
   }

   public String getSysVer() {
      return sysVer;
   }

   public void setWifiStatus(String wifistatus) {
      this.wifistatus = wifistatus;
   }

   public String getWifiStatus() {
      return wifistatus;
   }

   public void setAlarmCapture(boolean bAlarm) {
      bAlarmCapture = bAlarm;
   }

   public boolean isAlarmCapture() {
      return bAlarmCapture;
   }

   public void setSersorName(String sersorname) {
      sersorName = sersorname;
   }

   public String getSersorName() {
      return sersorName;
   }

   /**
    * Does nothing on an empty list; otherwise pos must be a valid index.
    */
   public void setLowElecType(int lowElecType, int pos) {
      if (!arrayList.isEmpty()) {
         SersoralPos sersor = arrayList.get(pos);
         sersor.setLowElecType(lowElecType);
      }
   }

   private int nAlarmType;

   public void setAlarmType(int alarmType) {

      nAlarmType = alarmType;
   }

   /**
    * Maps the stored alarm code to a picture name; for example 4100 gives "alarmpicture1", and any
    * code not listed, including the default 0, gives "alarmpicture".
    */
   public String getAlarmType() {
      String alarm = "alarmpicture";
      switch (nAlarmType) {
         case 4099: {
            alarm = "alarmpicture4";
            break;
         }
         case 4100: {
            alarm = "alarmpicture1";
            break;
         }
         case 4101: {
            alarm = "alarmpicture2";
            break;
         }
         case 4102: {
            alarm = "alarmpicture3";
            break;
         }
         case 32: {
            alarm = "alarmpicture6";
            break;
         }
         case 33: {
            alarm = "alarmpicture5";
            break;
         }
         case 36: {
            alarm = "alarmpicture7";
            break;
         }
      }
      return alarm;
   }

   /**
    * Starts playback on the current renderer, skipping the call when none is set.
    */
   private Runnable startPlay    = new Runnable() {
                                    public void run() {
                                       if (mRender != null) playStrem(mRender);
                                    }
                                 };
   /**
    * Stops through stopStreaming, which clears the playing flag even without a handle.
    */
   private Runnable stopPlay     = new Runnable() {
                                    public void run() {
                                       stopStreaming();
                                    }
                                 };

   /**
    * Waits one second before opening a handle with the shared link mode; an interrupt is only
    * printed and create still runs.
    */
   private Runnable createhandle = new Runnable() {
                                    public void run() {
                                       try {
                                          Thread.sleep(1000);
                                       }
                                       catch (InterruptedException e) {
                                          e.printStackTrace();
                                       }
                                       create(mLinkMode);
                                    }
                                 };

   public void setRender(MyRender render) {
      mRender = render;
   }

   public MyRender getRender() {
      return mRender;
   }

   public boolean isPlay() {
      return mbPlaying;
   }

   public boolean isRecording() {
      return mbVideoRecord;
   }

   public boolean isTalking() {
      return mbTalking;
   }

   public boolean isAudioing() {
      return mbAudioing;
   }

   /**
    * Online means the status equals CAMERA_ERROR_ON_LINE (100); connecting, error and any other
    * code count as offline.
    */
   public boolean isOnline() {
      return getStatus() == CameraErrorInfo.CAMERA_ERROR_ON_LINE;
   }

   /**
    * Maps 0 to 3 and every other value to 0, so setCameraFz(0) stores 3 and setCameraFz(5) stores
    * 0.
    */
   public void setCameraFz(int fz) {
      if (fz == 0)
         cameraFZ = 3;
      else
         cameraFZ = 0;
   }

   public int getCameraFz() {
      return cameraFZ;
   }

   /**
    * Equality by DID only; a null argument gives false.
    */
   public boolean equals(Camera cam) {
      return cam != null ? getDid().equals(cam.getDid()) : false;
   }

   /**
    * The player reads from the same buffer that callBackAudioData fills, and the recorder reports
    * captured audio to AudioRecordData. playAudio, stopAudio and callBackAudioData use these
    * objects without null checks, so this must run first; a successful create() calls it.
    */
   public void initAudio() {
      mAudioBuffer = new CustomBuffer();
      mAudioPlayer = new AudioPlayer(mAudioBuffer);
      mCustomAudioRecorder = new CustomAudioRecorder(this);
   }

   /**
    * Returns false and adds nothing when the listener is already registered.
    */
   public boolean registerListener(IRegisterListener listener) {
      boolean result = false;
      if (!mListeners.contains(listener)) {
         mListeners.add(listener);
         result = true;
      }
      return result;
   }

   /**
    * Returns false when the listener was not registered.
    */
   public boolean unregisterListener(IRegisterListener listener) {
      boolean result = false;
      if (mListeners.contains(listener)) {
         mListeners.remove(listener);
         result = true;
      }
      return result;
   }

   public boolean unregisterAllListener() {
      mListeners.clear();
      return true;
   }

   /**
    * Stops the stream and waits, stops and releases talk, stops audio and recording, waits
    * briefly, then destroys the handle. Destroy runs only when playback is no longer flagged, and
    * only a positive Destroy result clears the user id and gives true. The renderer is dropped in
    * every case.
    */
   public boolean release() {
      if (mbPlaying) {
         stopStream();
         SystemValue.sleep(500);
      }
      if (mbTalking) {
         stopTalk();
         releaseTalk();
      }
      if (mbAudioing) stopAudio();
      if (mbVideoRecord) stopRecord();
      SystemValue.sleep(50);

      int nRet = 0;
      if (!mbPlaying) {
         nRet = CameraSdk.Destroy(getUserId());
         if (nRet > 0) setUserId(0);
      }
      mRender = null;
      return nRet > 0;
   }

   /**
    * Opens an SDK handle from the stored credentials, address, port and DID; only a positive id is
    * stored and followed by initAudio(). The raw id is returned, so callers see zero or a negative
    * value on failure.
    */
   public long create(int LinkMode) {
      long userId = CameraSdk.Create(getUser(), getPwd(), getPip(), getPort(), getDid(), LinkMode);
      if (userId > 0) {
         setUserId(userId);
         initAudio();
      }
      alermBean = new AlermBean();
      return userId;
   }

   /**
    * Asks the renderer for a first snapshot, then starts the stream at the stored rate index;
    * mbPlaying mirrors the SDK result and is false when no handle exists.
    */
   private boolean playStrem(MyRender render) {
      boolean started = false;
      if (getUserId() > 0) {
         takeFirstPicture();
         started = CameraSdk.PlayStream(getUserId(), render, 0, getRate());
         mbPlaying = started;
      }
      else {
         mbPlaying = false;
      }
      return started;
   }

   /**
    * The return value is always false.
    */
   private boolean stopStreaming() {
      if (getUserId() > 0) CameraSdk.StopStream(getUserId());
      mbPlaying = false;
      return false;
   }

   /**
    * Arms the renderer to capture its next frame and report to this object. Result:
    * CAMERA_ERROR_OK (10086) when online with a renderer and mounted or shared storage,
    * CAMERA_ERROR_SDCARD_ERROR (102) when online but either is missing, CAMERA_ERROR_UNKNOWN (-1)
    * when not online.
    */
   public int takePicture() {
      int result = CameraErrorInfo.CAMERA_ERROR_UNKNOWN;
      if (getStatus() == CameraErrorInfo.CAMERA_ERROR_ON_LINE) {
         if (mRender != null && hasSdcard()) {
            mRender.setListener(this);
            mRender.setTakePicture(true);
            result = CameraErrorInfo.CAMERA_ERROR_OK;
         }
         else
            result = CameraErrorInfo.CAMERA_ERROR_SDCARD_ERROR;
      }
      else
         result = CameraErrorInfo.CAMERA_ERROR_UNKNOWN;
      return result;
   }

   /**
    * Writes the whole buffer as <did>.jpg in the first-image folder, decodes it scaled to the
    * screen size, keeps it as this camera's bitmap, saves it through CamManage and notifies
    * listeners. A size of 0 returns at once. A failed decode also returns early and leaves the
    * alarm-capture flag set, while an exception is printed, the stream closed and the flag still
    * cleared.
    */
   public void takeFirstPicture(byte[] buf, int size) {
      if (size == 0) return;
      File div = new File(Environment.getExternalStorageDirectory(), SystemValue.FirstImagePath);
      if (!div.exists()) div.mkdirs();
      FileOutputStream fos = null;
      try {
         File file = new File(div, getDid() + ".jpg");
         fos = new FileOutputStream(file);
         fos.write(buf);
         fos.flush();
         fos.close();
         String path = file.getAbsolutePath();
         Bitmap bmp = Utils.getBitmap2(path, MyApplication.getInstance().screenWidth, MyApplication.getInstance().screenHeight);
         if (bmp == null) return;
         setBmp(bmp);
         SystemValue.CamManage.saveCameraFirstPic(this, bmp);
         updataCameraCapture();
      }
      catch (Exception e) {
         e.printStackTrace();
         try {
            if (fos != null) fos.close();
         }
         catch (Exception e1) {
         }
      }
      setAlarmCapture(false);
   }

   /**
    * Only arms the renderer; does nothing when offline or without a renderer.
    */
   public void takeFirstPicture() {

      if (getStatus() == CameraErrorInfo.CAMERA_ERROR_ON_LINE) {
         if (mRender != null) {
            mRender.setListener(this);
            mRender.setTakePicture(true);
         }
      }

   }

   /**
    * Starts a thread that counts the given seconds down; see ReConnectTime.
    */
   public void playReconnectTimeout(int time) {
      new ReConnectTime(time).start();
   }

   /**
    * The flag is set before recording starts, so a RecordThread's frames from callBackH264Data
    * are queued from the first callback.
    */
   public void playRecord() {
      mbVideoRecord = true;
      starRecord(getUserId(), getDid());
      StartRecordTimer();
   }

   /**
    * Stops the SDK recording and the timer before clearing the flag.
    */
   public void stopRecord() {
      stopRecord(getUserId());
      StopRecordTimer();
      mbVideoRecord = false;
   }

   /**
    * Requires initAudio() to have run; without it, talk is not started at all.
    */
   public void playTalk() {
      if (mCustomAudioRecorder != null) {
         mCustomAudioRecorder.StartRecord();
         mbTalking = true;
         CameraSdk.StartTalk(getUserId());
      }
   }

   /**
    * Clears the talking flag only when a recorder exists.
    */
   public void stopTalk() {
      if (mCustomAudioRecorder != null) {
         mCustomAudioRecorder.StopRecord();
         mbTalking = false;
         CameraSdk.StopTalk(getUserId());
      }
   }

   public void releaseTalk() {
      if (mCustomAudioRecorder != null) {
         mCustomAudioRecorder.releaseRecord();
      }
   }

   /**
    * Clears leftover frames, then starts the player before asking the SDK for audio, so
    * callBackAudioData, which buffers only while the player reports playing, can keep the first
    * frames. Needs initAudio() to have run.
    */
   public void playAudio() {
      mAudioBuffer.ClearAll();
      mAudioPlayer.AudioPlayStart();
      mbAudioing = true;
      CameraSdk.StartAudio(getUserId(), 1);
   }

   /**
    * The player is stopped before the buffer is emptied, since callBackAudioData keeps adding
    * frames while the player reports playing.
    */
   public void stopAudio() {
      mAudioPlayer.AudioPlayStop();
      mAudioBuffer.ClearAll();
      mbAudioing = false;
      CameraSdk.StopAudio(getUserId());
   }

   /**
    * Starts only when not already playing, a handle exists and a renderer is set; otherwise
    * returns false.
    */
   public boolean playStream() {
      return !mbPlaying && getUserId() > 0 && mRender != null ? playStrem(mRender) : false;
   }

   /**
    * Refreshes the renderer's GL view after stopping; does nothing when not playing or without a
    * handle.
    */
   public void stopStream() {
      if (mbPlaying && getUserId() > 0) {
         stopStreaming();
         mRender.onRefreshGl();
      }
   }

   /**
    * Destroys the current handle and opens a new one on a background thread. If Destroy is not
    * positive the user id stays set, so createPlayHandle starts nothing; without a handle nothing
    * happens. Always returns true.
    */
   public boolean reCreate() {
      if (getUserId() > 0) {
         if (CameraSdk.Destroy(getUserId()) > 0) setUserId(0);
         mbPlaying = false;
         createPlayHandle();
      }
      return true;
   }

   /**
    * Needs a DID and no current handle; the handle is created about one second later on a new
    * thread.
    */
   public void createPlayHandle() {
      if (getDid() != null && getUserId() <= 0) {
         new Thread(createhandle).start();
      }
   }

   /**
    * Names the file from DateUtils.getDateTime(did) plus ".avi" inside the video folder, sized to
    * the renderer, which must be set. Nothing is recorded when storage is neither mounted nor
    * shared.
    */
   private void starRecord(long userid, String did) {
      String videoName = DateUtils.getDateTime(did);
      String status = Environment.getExternalStorageState();
      if (status.equals(Environment.MEDIA_MOUNTED) || status.equals(Environment.MEDIA_SHARED)) {
         File div = new File(Environment.getExternalStorageDirectory(), SystemValue.VideoPath);
         if (!div.exists()) div.mkdirs();
         {
            int w = mRender.getWidth();
            int h = mRender.getHeight();
            String fileName = videoName + ".avi";
            File file = new File(div, fileName);
            String path = file.getAbsolutePath();
            CameraSdk.StartRecord(userid, path, w, h, 20);
         }
      }
   }

   private void stopRecord(long userid) {
      CameraSdk.StopRecord(userid);
   }

   /** 更新摄像机状态 */
   public void updataCameraStatus(int status) {
      // The status is stored before listeners are called, so each receiveCameraStatus sees the new
      // value.
      setStatus(status);
      for (int i = 0; i < mListeners.size(); i++) {
         IRegisterListener listener = mListeners.get(i);
         listener.receiveCameraStatus(this);
      }
   }

   /**
    * Notifies listeners without changing the status, after a new first picture is stored.
    */
   public void updataCameraCapture() {
      for (int i = 0; i < mListeners.size(); i++) {
         IRegisterListener listener = mListeners.get(i);
         listener.receiveCameraStatus(this);
      }
   }

   /**
    * Gathers keyframe, bit rate and mode for the main, sub and sub-sub streams, then writes those
    * of the stream chosen by getRate(), which must be 0, 1 or 2, using that row of the key table
    * and pausing time between writes. Example: rate 1 writes key 12 with the sub keyframe, key 19
    * with the sub bit rate and key 22 with the sub mode, then setMakeFeng() runs.
    */
   public void setCameraBitRateParam(int time) {
      int[][] rate = { { 6, 13, 21 },
            { 12, 19, 22 },
            { 17, 20, 23 } };

      BitRate[] br = new BitRate[3];
      br[0] = new BitRate();
      br[0].setCurBitVal(0, getEncBitRate());
      br[0].setCurFbs(getEncKeyframe());
      br[0].setCurCVBR(getEncMode());

      br[1] = new BitRate();
      br[1].setCurBitVal(1, getSubEncBitRate());
      br[1].setCurFbs(getSubEncKeyframe());
      br[1].setCurCVBR(getSubEncMode());

      br[2] = new BitRate();
      br[2].setCurBitVal(2, getSubSubEncBitRate());
      br[2].setCurFbs(getSubSubKeyframe());
      br[2].setCurCVBR(getSubSubEncMode());

      int param = getRate();
      int bit = br[param].getCurBitVal();
      int fbs = br[param].getCurFbs();
      int cvbr = br[param].getCurCVBR();
      setCameraParam(rate[param][0], fbs);
      SystemValue.sleep(time);
      setCameraParam(rate[param][1], bit);
      SystemValue.sleep(time);
      setCameraParam(rate[param][2], cvbr);
      SystemValue.sleep(time);
      setMakeFeng();
   }

   /**
    * After each one-second sleep the counter drops; once it is at or below zero the status is
    * checked every second until it is CAMERA_ERROR_CONNECTING or 10, then the loop ends and, when
    * a timer interface is set, the stream is stopped and onReconnect called. Example: time 5 means
    * the first check comes after about five seconds.
    */
   class ReConnectTime extends Thread {
      private int     h;
      private int     m;
      private int     s;
      private boolean bRuning = false;

      public ReConnectTime(int time) {
         bRuning = true;
         s = time;
      }

      public void stopRecordTime() {
         bRuning = false;
      }

      public void run() {

         while (bRuning) {

            try {
               Thread.sleep(1000);
            }
            catch (InterruptedException e) {

               e.printStackTrace();
            }

            s--;

            if (s <= 0) {
               if (getStatus() == CameraErrorInfo.CAMERA_ERROR_CONNECTING || getStatus() == 10) {
                  bRuning = false;
                  if (RecordTimeInterface != null) {
                     stopStream();
                     RecordTimeInterface.onReconnect();
                  }
               }
            }
         }
      }
   }

   /**
    * Writes value 31 to keys 24 and 25, with a short pause between them.
    */
   public void setMakeFeng() {
      setCameraParam(24, 31);
      SystemValue.sleep(50);
      setCameraParam(25, 31);
   }

   /**
    * Mounted and shared both count as having storage.
    */
   public boolean hasSdcard() {
      String status = Environment.getExternalStorageState();
      if (status.equals(Environment.MEDIA_MOUNTED) || status.equals(Environment.MEDIA_SHARED)) {
         return true;
      }
      return false;
   }

   /** 获取数字摄像机在线人数 */
   public void getOnlineNum() {
      // Only sends the request; nothing is returned here.
      CameraSdk.getOnlineNum(getUserId());
   }

   public void getUserInfo() {
      CameraSdk.getUserInfo(getUserId());
   }

   /**
    * Sends {"param": key, "value": value} as an SDK parameter of type 8230 for the current handle;
    * the JSON is sent even if a put fails.
    */
   public void setCameraParam(int key, int value) {
      JSONObject jsonObject = new JSONObject();
      try {
         jsonObject.put("param", key);
         jsonObject.put("value", value);
      }
      catch (JSONException e) {
         e.printStackTrace();
      }
      CameraSdk.setParam(getUserId(), 8230, jsonObject);
   }

   /** 摄像机状态通知(在线状态) */
   @Override
   public void callBackStateChangeNotify(long userId, long param) {
      // Narrows the SDK's long value to int before storing it, then notifies each listener.
      setStatus(new Long(param).intValue());
      for (int i = 0; i < mListeners.size(); i++) {
         IRegisterListener listener = mListeners.get(i);
         listener.receiveCameraStatus(this);
      }
   }

   /** 音频数据 */
   @Override
   public void callBackAudioData(byte[] pcm, long userId, int size) {
      // Frames arriving while the player is stopped are dropped. The pcm array is stored by
      // reference, with size recorded in the header.
      if (mAudioPlayer.isAudioPlaying()) {
         CustomBufferHead head = new CustomBufferHead();
         CustomBufferData data = new CustomBufferData();
         head.length = size;
         head.startcode = CameraErrorInfo.AUDIO_BUFFER_START_CODE;
         data.head = head;
         data.data = pcm;
         mAudioBuffer.addData(data);
      }
   }

   /** 获取参数 */
   @Override
   public void callBackParams(long UserID, long nType, String json) {
      // Passes the JSON text unchanged; the type argument is not used.
      for (int i = 0; i < mListeners.size(); i++) {
         IRegisterListener listener = mListeners.get(i);
         listener.receiveCameraParam(this, json);
      }
   }

   /** 单独在线人数回调 */
   @Override
   public void callBackOnlineParams(long userid, String json) {
      // Listeners get 0 when the JSON cannot be parsed or lacks "p2pcount".
      JSONObject jsonObject;
      int p2pCount = 0;
      try {
         jsonObject = new JSONObject(json);
         p2pCount = jsonObject.getInt("p2pcount");
      }
      catch (JSONException e) {
         e.printStackTrace();
      }
      for (int i = 0; i < mListeners.size(); i++) {
         IRegisterListener listener = mListeners.get(i);
         listener.receiveCameraOnlice(p2pCount);
      }
   }

   /** 音频录音数据 */
   @Override
   public void AudioRecordData(byte[] data, int size) {
      // Forwards recorder output as talk data; empty reads are skipped.
      if (size > 0) CameraSdk.SendTalkData(getUserId(), data, size);
   }

   @Override
   public void callBackCameraParamNotify(String did, int resolution, int brightness, int contrast, int hue,
         int saturation, int flip, int fram, int involume, int outvolume) {
   }

   @Override
   public void callBaceVideoData(String did, byte[] videobuf, int h264Data, int len, int width,
         int height, int time) {
   }

   @Override
   public void callBackH264Data(long nUserID, byte[] data, int type, int size) {
      // Queues only type 0 frames, and only while recording with a RecordThread to drain the
      // queue. bIFrameSeen records that a type 0 frame has been seen. Each frame is copied to its own
      // array of exactly size bytes.
      synchronized (this) {
         // The type is stored before the check, so a type 0 frame opens the gate on its own
         // callback.
         nLastFrameType = type;
         if (h264JpegVideoDate != null && mbVideoRecord && mThreadRecord != null && (bIFrameSeen || nLastFrameType == 0)) {
            if (type == 0) {
               byte[] pBuf = new byte[size];
               System.arraycopy(data, 0, pBuf, 0, size);
               h264JpegVideoDate.add(pBuf);
               IorP.add(type);
            }
            if (nLastFrameType == 0 && !bIFrameSeen) {
               bIFrameSeen = true;
            }
         }
      }
   }

   @Override
   public void callBackH264Data(String did, byte[] h264, int type, int size) {
   }

   /**
    * Gate state shared with RecordThread, which resets both whenever it opens a file or flushes
    * the queues, so queuing restarts only at the next type 0 frame.
    */
   private int     nLastFrameType = 1;
   private boolean bIFrameSeen    = false;

   @Override
   public void callBackMessageNotify(String did, int msgType, int param) {
   }

   @Override
   public void callBackAudioData(byte[] pcm, int len) {

   }

   @Override
   public void callBack_getParam(long UserID, long nType, String json) {
      // Only type 8195 is handled. Each getString throws on a missing key, so user1 through pwd2
      // must be present before user3 and pwd3 are stored; the first four values are read but not
      // kept.
      if (8195L == nType) {
         try {
            JSONObject userList;
            userList = new JSONObject(json);
            userList.getString("user1");
            userList.getString("pwd1");
            userList.getString("user2");
            userList.getString("pwd2");
            SystemValue.mAdminUser = userList.getString("user3");
            SystemValue.mAdminPwd = userList.getString("pwd3");
         }
         catch (JSONException e) {
            e.printStackTrace();
         }
      }
   }

   @Override
   public void callBack_setParam(long UserID, long nType, int nResult) {

   }

   @Override
   public void recordFileList(long UserID, int filecount, String fname, String strDate, int size) {

   }

   @Override
   public void initComplete(int size, int width, int height) {

   }

   @Override
   public void takePicture(byte[] imageBuffer, int width, int height) {
      // Hands the captured frame and its size to each listener.
      for (int i = 0; i < mListeners.size(); i++) {
         IRegisterListener listener = mListeners.get(i);
         listener.receiveCameraPicData(this, imageBuffer, width, height);
      }
   }

   /**
    * Ignores size 0; otherwise CamManage saves the picture with the alarm type and sensor name.
    */
   public void AlarmTakePic(byte[] buf, int size, String alarmType, String sersorName) {
      if (size == 0) return;
      SystemValue.CamManage.savePicto(this, buf, size, alarmType, sersorName);
   }

   /**
    * Receives one-second ticks from RecordTime and the reconnect signal from ReConnectTime; may be
    * null.
    */
   public IRecordTimerInterface RecordTimeInterface;

   public interface IRecordTimerInterface {
      public void onRecordTime(int h, int m, int s);

      public void onReconnect();
   }

   public void setRecordInterface(IRecordTimerInterface RecordTimeInterface) {
      this.RecordTimeInterface = RecordTimeInterface;
   }

   /**
    * Each call starts a fresh timer counting from zero.
    */
   public void StartRecordTimer() {

      TimeThread = new RecordTime();
      TimeThread.start();

   }

   /**
    * Only clears the run flag; the thread ends after its current one-second sleep.
    */
   public void StopRecordTimer() {
      if (TimeThread != null) {
         TimeThread.stopRecordTime();
      }
   }

   /**
    * Writer for the frame queue filled by callBackH264Data. On its first pass it resets the frame
    * gate and opens an AVI file named from the DID, sized to the renderer. After each sleep of 30
    * it writes one queued frame with its type, or an empty type 1 write when the queue is empty.
    * If the queues differ in length or more than 20 frames wait, both are emptied and the gate
    * reset; for example 21 waiting frames are all dropped and writing resumes from the next type 0
    * frame. It ends when recording stops.
    */
   private class RecordThread extends Thread {
      private String did;

      RecordThread(String did) {
         this.did = did;
      }

      @Override
      public void run() {
         boolean bPathCreate = false;
         while (mbVideoRecord) {
            SystemValue.sleep(30);
            if (!bPathCreate) {
               bIFrameSeen = false;
               nLastFrameType = 1;
               String videoName = DateUtils.getDateTime(did);
               File divTakeVideo = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                     SystemValue.VideoPath);
               if (!divTakeVideo.exists()) {
                  divTakeVideo.mkdirs();
               }
               {
                  int w = mRender.getWidth();
                  int h = mRender.getHeight();
                  CameraSdk.RecordOpenAvi(
                        divTakeVideo.getPath() + File.separator + videoName + ".avi", "h264",
                        w, h, 20);
                  bPathCreate = true;
               }
            }
            synchronized (this) {
               if ((h264JpegVideoDate.size() > 0 && (h264JpegVideoDate.size() != IorP.size()))
                     || h264JpegVideoDate.size() > 20) {
                  h264JpegVideoDate.clear();
                  IorP.clear();
                  bIFrameSeen = false;
                  nLastFrameType = 1;
                  continue;
               }
               if (h264JpegVideoDate.size() > 0) {
                  byte[] datebyte = h264JpegVideoDate.poll();
                  CameraSdk.RecordWriteData(datebyte, datebyte.length, IorP.poll());
               }
               else {
                  CameraSdk.RecordWriteData(new byte[0], 0, 1);
               }

            }
         }
      }
   }

   /**
    * 录像计时
    */

   class RecordTime extends Thread {
      private int     h;
      private int     m;
      private int     s;
      private boolean bRuning = false;

      public RecordTime() {

         bRuning = true;

      }

      public void stopRecordTime() {
         bRuning = false;
      }

      /**
       * Seconds advance every tick, but the rollover into minutes and hours and the report happen
       * only while RecordTimeInterface is set. Example: at s 59 the next tick makes 60, which
       * rolls to 0 with m 1 and is reported as 0, 1, 0.
       */
      public void run() {

         while (bRuning) {

            try {
               Thread.sleep(1000);
            }
            catch (InterruptedException e) {

               e.printStackTrace();
            }

            s++;
            if (RecordTimeInterface != null) {
               if (s > 59) {
                  m++;
                  s = 0;
                  if (m > 59) {
                     h++;
                     m = 0;
                  }
               }

               RecordTimeInterface.onRecordTime(h, m, s);
            }

         }

      }
   }

   /**
    * Timer started by StartRecordTimer; each call replaces it.
    */
   private RecordTime TimeThread = null;
}
