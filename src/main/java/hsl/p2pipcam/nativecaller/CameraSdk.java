/*
 * Wraps native camera calls in static helpers. A camera handle comes from Create, which runs
 * CreateInstance then Start. That handle is passed to the stream, audio, talk, record and
 * parameter calls, and Destroy releases it with Stop then DestroyInstance. AVI recording goes
 * through another package's NativeCaller and takes no handle. Device search registers its callback
 * object in setSearchObject before SearchDevice runs.
 */
package hsl.p2pipcam.nativecaller;

import android.util.Log;

import com.dormevo.cameraeyizco.config.SystemValue;

import org.json.JSONObject;

public class CameraSdk {
    /**
     * Destroy returns this for a non-positive id. The value is positive, so a caller that treats
     * only negative results as failure will not see this as one.
     */
    public static int USER_ID_INVALID = 10000;
    // 函数功能:销毁库
    public static int UnInitLib() {
        return NativeCaller.UnInitLib();
    }

    //函数功能:销毁对象
    //输入:userId 对象ID
    //返回值:<0 销毁失败
    public static int Destroy(long userId) {
        int nRet = -1;
        if (userId > 0) {
            SystemValue.sleep(200);
            // DestroyInstance runs only when Stop returns a positive value. If Stop returns 0, the
            // instance is not destroyed and nothing is logged, because 0 is not below zero.
            nRet = NativeCaller.Stop(userId);
            if (nRet > 0) {
                SystemValue.sleep(250);
                nRet = NativeCaller.DestroyInstance(userId);
            }
            if (nRet < 0)
                Log.d("CameraSdk", "Stop , DestroyInstance fail userid:" + userId);
        } else {
            nRet = USER_ID_INVALID;

        }
        return nRet;
    }

    // 函数功能:创建P2P摄像机对象
    // 输入:strUsername 摄像机用户名 strPwd 登陆密码 strHost 设备IP地址 nPort 设备端口号; StrDid 摄像机连接ID
    // 返回值:<=0 创建失败;>0 用于标识摄像机的ID;
    public static long Create(String strUsername, String strPwd, String strHost,
                              int nPort, String StrDid, int NetType) {
        long userid = NativeCaller.CreateInstance(strUsername, strPwd, strHost, nPort, StrDid, NetType);
        SystemValue.sleep(50);
        if (userid > 0) {
            // Only a negative Start result counts as failure. A zero result keeps the handle.
            int nRet = NativeCaller.Start(userid);
            if (nRet < 0) {
                Log.d("CameraSdk", "Start fail userid:" + userid);
                if (NativeCaller.DestroyInstance(userid) < 0)
                    Log.d("CameraSdk", "DestroyInstance fail userid:" + userid);
                // After a failed Start the half-built instance is destroyed and 0 is returned, so
                // the caller sees the documented "<=0 creation failed" result.
                userid = 0;
            }
        } else
            Log.d("CameraSdk", "CreateInstance fail userid:" + userid);
        return userid;
    }

    // 函数功能:播放视频流
    // 输入:userid 摄像机ID;render 渲染对象,StreamId 媒体流ID
    // 返回值:true 成功;false 失败
    public static boolean PlayStream(long userid, Object render, int StreamId, int subStreamId) {
        int nRet;
        // The render target is set before StartStream. Success requires a strictly positive
        // result, so 0 returns false and is logged.
        NativeCaller.SetRender(userid, render);
        nRet = NativeCaller.StartStream(userid, StreamId, subStreamId);
        if (nRet <= 0)
            Log.d("CameraSdk", "StartStream fail userid:" + userid);
        return nRet > 0;
    }

    // 函数功能:停止播放视频流
    // 输入:userid 摄像机ID
    // 返回值:true 成功;false 失败
    public static boolean StopStream(long userid) {
        int nRet = NativeCaller.StopStream(userid);
        // A result of 0 returns false but is not logged, since only negative results are.
        if (nRet < 0)
            Log.d("CameraSdk", "StopStream fail userid:" + userid);
        return nRet > 0;
    }

    // 函数功能:发送对讲数据
    // 输入:userid 摄像机ID;buff 数据缓冲区,len 数据长度
    public static int SendTalkData(long userid, byte[] buff, int len) {
        return NativeCaller.SendTalkData(userid, buff, len);
    }

    public static int StartAudio(long userid, int nCh) {
        return NativeCaller.StartAudio(userid, nCh);
    }

    public static int StopAudio(long userid) {
        return NativeCaller.StopAudio(userid);
    }

    public static int StartTalk(long userid) {
        return NativeCaller.StartTalk(userid);
    }

    public static int StopTalk(long userid) {
        return NativeCaller.StopTalk(userid);
    }

    public static int StartRecord(long userid, String filename, int width, int height, int framerate) {
        return NativeCaller.StartRecord(userid, filename, width, height, framerate);
    }

    public static int StopRecord(long userid) {
        return NativeCaller.StopRecord(userid);
    }

    public static int RecordOpenAvi(String filename, String forcc, int height, int width, int framerate) {
        // Height is passed before width, following OpenAvi's parameter order, which is the reverse
        // of StartRecord.
        return object.p2pipcam.nativecaller.NativeCaller.OpenAvi(filename, forcc, height, width, framerate);
    }

    public static int RecordWriteData(byte[] buff, int len, int keyframe) {
        return object.p2pipcam.nativecaller.NativeCaller.WriteData(buff, len, keyframe);
    }

    public static int RecordCloseAvi() {
        return object.p2pipcam.nativecaller.NativeCaller.CloseAvi();
    }

    public static void setParam(long userid, int cmd, JSONObject obj) {
        // The JSON object is serialised with toString, so a null obj throws NullPointerException
        // here.
        NativeCaller.SetParam(userid, cmd, obj.toString());
    }

    public static void setSearchObject(Object obj) {
        // The search library is initialised before the callback object is registered.
        NativeCaller.SearchDeviceInit();
        NativeCaller.SetSearchCallBack(obj);
    }

    public static int SearchDevice() {
        return NativeCaller.SearchDevice();
    }

    public static void getOnlineNum(long userid) {
        // Nothing is returned. The method only sends GetParam with a fixed command code, so any
        // reply arrives outside this method.
        NativeCaller.GetParam(userid, 9997);
    }


    public static void getUserInfo(long userid) {
        NativeCaller.GetParam(userid, 8195);
    }

}
