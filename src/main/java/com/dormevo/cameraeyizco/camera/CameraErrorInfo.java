/*
 * Integer codes used by Camera: connection status values compared with getStatus(), result codes
 * from takePicture, and the start code stamped on buffered audio frames.
 */
package com.dormevo.cameraeyizco.camera;

public class CameraErrorInfo {
   public static final int CAMERA_ERROR_CONNECTING     = 0;
   public static final int CAMERA_ERROR_ON_LINE        = 100;                    /**< 摄像机在线 */
   public static final int CAMERA_ERROR_OK             = 10086;
   public static final int CAMERA_ERROR_SDCARD_ERROR   = 102;
   public static final int CAMERA_ERROR_UNKNOWN        = -1;
   public static final int CAMERA_ERROR_CONNECT_ERRER  = 101;
   public static final int AUDIO_BUFFER_START_CODE     = 0xff00ff;
}
