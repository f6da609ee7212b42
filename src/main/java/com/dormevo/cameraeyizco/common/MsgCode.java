/*
 * Maps the numeric error codes carried in server replies to Chinese messages for display. The
 * codes are grouped by their leading digits: 400xx for incomplete or unverifiable requests, 401xx
 * for app_token problems, 500xx for failed data writes, and 600xx for user lookup,
 * verification-code and profile errors. getMsgInfo is the single lookup, and the int constants
 * serve both as its case labels and as names callers can compare against.
 */
package com.dormevo.cameraeyizco.common;

public class MsgCode {
    private static final String TAG = Constants.class.getSimpleName(); // debug日志头

    public static final int MsgCode_40001 = 40001;  // 参数不全
    public static final int MsgCode_40002 = 40002;  // 参数格式错误
    public static final int MsgCode_40003 = 40003;  // 签名验证失败
    public static final int MsgCode_40004 = 40004;  // 资源不存在
    public static final int MsgCode_40005 = 40005;  // 模块错误
    public static final int MsgCode_40006 = 40006;  // 方法错误

    public static final int MsgCode_40101 = 40101;  // 获取app_token失败
    public static final int MsgCode_40102 = 40102;  // 该app_token无效，请重新获取

    public static final int MsgCode_50001 = 50001;  // 数据插入错误
    public static final int MsgCode_50002 = 50002;  // 数据更新错误
    public static final int MsgCode_50003 = 50003;  // 数据删除错误
    public static final int MsgCode_50004 = 50004;  // 数据操作错误

    public static final int MsgCode_60001 = 60001;  // 该用户不存在
    public static final int MsgCode_60002 = 60002;  // 发送验证码失败，请重新获取
    public static final int MsgCode_60003 = 60003;  // 验证失败，请重新获取验证码
    public static final int MsgCode_60004 = 60004;  // 该验证码已失效，请重新获取
    public static final int MsgCode_60005 = 60005;  // 尚未发送验证码
    public static final int MsgCode_60006 = 60006;  // 已发送验证码，请勿重复获取

    public static final int MsgCode_60011 = 60011;  // 个人信息更新失败
    public static final int MsgCode_60012 = 60012;  // 头像上传失败
    public static final int MsgCode_60013 = 60013;  // 邮箱格式不正确
    public static final int MsgCode_60014 = 60014;  // token提交失败

    /**
     * Starts from the fallback 未知错误 and overwrites it only when a case matches. Any code not
     * listed therefore returns the fallback, including ordinary HTTP statuses such as 200 or 404
     * despite the parameter name, and the unused gap 60007 to 60010. For example getMsgInfo(60006)
     * returns 已发送验证码，请勿重复获取, while getMsgInfo(60007) returns 未知错误.
     */
    public static String getMsgInfo(int httpCode) {
        String strCode = "未知错误";
        // Switching on these fields compiles only because they are static final int fields
        // initialised with literals, which makes them constant expressions usable as case labels;
        // each value must stay unique or the switch will not compile.
        switch (httpCode) {
            case MsgCode_40001:  // 参数不全
                strCode = "参数不全";
                break;
            case MsgCode_40002:  // 参数格式错误
                strCode = "参数格式错误";
                break;
            case MsgCode_40003:  // 签名验证失败
                strCode = "签名验证失败";
                break;
            case MsgCode_40004:  // 资源不存在
                strCode = "资源不存在";
                break;
            case MsgCode_40005:  // 模块错误
                strCode = "模块错误";
                break;
            case MsgCode_40006:  // 方法错误
                strCode = "方法错误";
                break;
            case MsgCode_40101:  // 获取app_token失败
                strCode = "获取app_token失败";
                break;
            case MsgCode_40102:  // 该app_token无效，请重新获取
                strCode = "该app_token无效，请重新获取";
                break;

            case MsgCode_50001:  // 数据插入错误
                strCode = "数据插入错误";
                break;
            case MsgCode_50002:  // 数据更新错误
                strCode = "数据更新错误";
                break;
            case MsgCode_50003:  // 数据删除错误
                strCode = "数据删除错误";
                break;
            case MsgCode_50004:  // 数据操作错误
                strCode = "数据操作错误";
                break;

            case MsgCode_60001:  // 该用户不存在
                strCode = "该用户不存在";
                break;
            case MsgCode_60002:  // 发送验证码失败，请重新获取
                strCode = "发送验证码失败，请重新获取";
                break;
            case MsgCode_60003:  // 验证失败，请重新获取验证码
                strCode = "验证失败，请重新获取验证码";
                break;
            case MsgCode_60004:  // 该验证码已失效，请重新获取
                strCode = "该验证码已失效，请重新获取";
                break;
            case MsgCode_60005:  // 尚未发送验证码
                strCode = "尚未发送验证码";
                break;
            case MsgCode_60006:  // 已发送验证码，请勿重复获取
                strCode = "已发送验证码，请勿重复获取";
                break;
            case MsgCode_60011:  // 个人信息更新失败
                strCode = "个人信息更新失败";
                break;
            case MsgCode_60012:  // 头像上传失败
                strCode = "头像上传失败";
                break;
            case MsgCode_60013:  // 邮箱格式不正确
                strCode = "邮箱格式不正确";
                break;
            case MsgCode_60014:  // token提交失败
                strCode = "token提交失败";
                break;

        }
        // Every case ends in break, so exactly one message is assigned and none falls through into
        // the next.
        return strCode;
    }

}
