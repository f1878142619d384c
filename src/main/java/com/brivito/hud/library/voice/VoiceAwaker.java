/*
 * Listens for a wake word through the speech SDK's wakeuper and reports hits to a RobotListener.
 * startAwake configures the engine via setParameter and starts listening with this object as the
 * callback, and onResult parses the JSON result and passes it on with the wake-word id. Each
 * control method re-reads the SDK's current wakeuper through getWakeuper() instead of relying on
 * the stored field, and setParameter re-creates it with init() when none is returned.
 */
package com.brivito.hud.library.voice;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.VoiceWakeuper;
import com.iflytek.cloud.WakeuperListener;
import com.iflytek.cloud.WakeuperResult;
import com.iflytek.cloud.util.ResourceUtil;
import com.brivito.hud.R;
import com.brivito.hud.library.util.AMapToastUtil;
import com.brivito.hud.library.util.Log;
import com.brivito.hud.library.voice.listener.RobotListener;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceAwaker implements WakeuperListener {
    private static final String TAG = VoiceAwaker.class.getName();
    private Context mContext;

    public static VoiceAwaker instance;

    // 唤醒对象
    private VoiceWakeuper mIvw;
    // 唤醒结果内容
    private String resultString;
    // 设置门限值 ： 门限值越低越容易被唤醒
    private int curThresh = 10;
    // 是否持续进行唤醒
    private String keep_alive = "0";
    private String ivwNetMode = "0";

    /**
     * Nesting depth of setParameter's re-create-and-retry path; it is reset to zero as each call
     * finishes.
     */
    private int reSetParameterTimes = 0;

    private RobotListener robotListener;

    public VoiceAwaker(Context mContext) {
        this.mContext = mContext;
    }

    public static VoiceAwaker getInstance(Context mContext) {
        if (instance == null) {
            instance = new VoiceAwaker(mContext);
        }
        return instance;
    }

    /**
     * No init listener is passed, so creation is not confirmed here; setParameter detects a
     * missing engine when getWakeuper() returns null.
     */
    public void init() {
        // 初始化唤醒对象
        mIvw = VoiceWakeuper.createWakeuper(mContext, null);
    }

    // 设置参数
    public void setParameter() {
        // While the wakeuper stays null, each nested attempt raises the counter: levels seeing 0,
        // 1, 2 and 3 pass, and a fifth level sees 4 and returns. That allows at most four
        // attempts, after which startAwake finds mIvw null and starts nothing.
        if (reSetParameterTimes <= 3) {
            reSetParameterTimes++;
            // 非空判断，防止因空指针使程序崩溃
            mIvw = VoiceWakeuper.getWakeuper();
            if (mIvw != null) {
                resultString = "";
                // 清空参数
                mIvw.setParameter("params", null);
                // 唤醒门限值，根据资源携带的唤醒词个数按照“id:门限;id:门限”的格式传入
                mIvw.setParameter("ivw_threshold", "0:"
                        + curThresh);
                // 设置唤醒模式
                mIvw.setParameter("sst", "wakeup");
                // 设置持续进行唤醒
                mIvw.setParameter("keep_alive", keep_alive);
                // 设置闭环优化网络模式
                mIvw.setParameter("ivw_net_mode", ivwNetMode);
                // 设置唤醒资源路径
                mIvw.setParameter("ivw_res_path", getResource());
            } else {
                AMapToastUtil.show(mContext, "唤醒未初始化，正在重新初始化" + reSetParameterTimes);
                init();
                setParameter();
            }
            // Reached after a success and after a nested retry alike, so the next startAwake
            // starts counting from zero again.
            reSetParameterTimes = 0;
        }
    }

    // 开始唤醒
    public void startAwake() {
        setParameter();
        if (mIvw != null) {
            mIvw.startListening(this);
        }
    }

    public boolean isListening() {
        mIvw = VoiceWakeuper.getWakeuper();
        if (null != mIvw) {
            return mIvw.isListening();
        } else {
            return false;
        }
    }

    // 停止唤醒
    public void stopAwake() {
        mIvw = VoiceWakeuper.getWakeuper();
        if (mIvw != null) {
            mIvw.stopListening();
        }
    }

    // 唤醒资源路径
    private String getResource() {
        // Path to a .jet resource in assets under ivw/, named after the app_id string resource.
        return ResourceUtil.generateResourcePath(mContext,
                ResourceUtil.RESOURCE_TYPE.assets, "ivw/"
                        + mContext.getString(R.string.app_id) + ".jet");
    }

    // 销毁唤醒对象
    public void destroy() {
        // mIvw keeps the old reference after destroy; later calls read getWakeuper() again rather
        // than using it.
        mIvw = VoiceWakeuper.getWakeuper();
        if (mIvw != null) {
            mIvw.stopListening();
            mIvw.cancel();
            mIvw.destroy();
        }
    }

    public void cancelAwake() {
        mIvw = VoiceWakeuper.getWakeuper();
        if (mIvw != null) {
            mIvw.cancel();
        }
    }

    @Override
    public void onBeginOfSpeech() {
    }

    @Override
    public void onResult(WakeuperResult result) {
        Log.d(TAG, "onResult");
        // optString yields an empty string for a missing key, so a result without "id" still
        // reaches the listener with "" as the id. Malformed JSON skips the listener entirely and
        // is only logged.
        try {
            String text = result.getResultString();
            JSONObject object = new JSONObject(text);
            StringBuffer buffer = new StringBuffer();
            buffer.append("【RAW】 " + text);
            buffer.append("\n");
            buffer.append("【操作类型】" + object.optString("sst"));
            buffer.append("\n");
            buffer.append("【唤醒词id】" + object.optString("id"));
            buffer.append("\n");
            buffer.append("【得分】" + object.optString("score"));
            buffer.append("\n");
            buffer.append("【前端点】" + object.optString("bos"));
            buffer.append("\n");
            buffer.append("【尾端点】" + object.optString("eos"));
            resultString = buffer.toString();
            if (null != robotListener) {
                robotListener.AwakeSuccess(result, object.optString("id"));
            }
        } catch (JSONException e) {
            resultString = "结果解析出错";
            e.printStackTrace();
        }
        Log.d(TAG, resultString);
    }

    @Override
    public void onError(SpeechError error) {
        Log.d(TAG, error.getErrorDescription());
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
    }

    @Override
    public void onVolumeChanged(int volume) {
    }

    public void setRobotListener(RobotListener robotListener) {
        this.robotListener = robotListener;
    }

}
