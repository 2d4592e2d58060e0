/*
 * Turns a raw push payload string into a PushMessage and forwards it to the application. The
 * payload is parsed as JSON with PushData as the data type. The resulting object is sent to
 * MyApplication.sendMessage as the obj of an android.os.Message.
 */
package br.anime.tv.animetv.animes.online.module.firebase;

import android.os.Message;

import br.anime.tv.animetv.animes.online.app.MyApplication;
import br.anime.tv.animetv.animes.online.module.firebase.entity.PushData;
import br.anime.tv.animetv.animes.online.module.firebase.entity.PushMessage;
import br.anime.tv.animetv.animes.online.utils.JsonUtils;
import br.anime.tv.animetv.animes.online.utils.StringUtils;
import common.AppLog;

import org.json.JSONObject;

public class PushIntentHandler {
    private static final String TAG = "AppPushIntentService";
    private static int counter = 0;

    /**
     * Empty input, malformed JSON and a null parse result all end the method without sending
     * anything.
     */
    public static void handlePayload(String data) {
        if (StringUtils.isEmpty(data)) {
            AppLog.info(TAG, "receiver data  is null");
            return;
        }
        AppLog.info(TAG, "receiver payload = " + data);
        PushMessage<PushData> pushMsgObj = null;
        try {
            JSONObject jsonObj = new JSONObject(data);
            // Read only for the log line below; -1 when the key is absent.
            int sendType = JsonUtils.getInt(jsonObj, "sendType", -1);
            AppLog.info(TAG, "sendType = " + sendType);
            pushMsgObj = PushMessage.parseJson(data, PushData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pushMsgObj == null) {
            return;
        }
        Message msg = new Message();
        msg.obj = pushMsgObj;
        MyApplication.sendMessage(msg);
    }

}
