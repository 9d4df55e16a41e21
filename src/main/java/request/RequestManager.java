/*
 * Sends an ad request to the service held by ServiceInitializer and turns that service's reply
 * messages into calls on a Listeners callback. requestAd and requestAdWithPayload first check that
 * the service is ready and apply a 10-second throttle. Next, buildPayload merges the slot ID into
 * any caller-supplied JSON, and the request is dispatched with a main-looper Handler that wraps
 * MessageHandler. MessageHandler maps each reply code to a toast, an error result, a done signal
 * or a success result. Each callback is posted to the main thread, so it runs after the
 * dispatching call has returned.
 */
package request;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONObject;

import ads.sdk.core.text.StringTable;
import com.flyplay.api.Listeners;

/**
 * 请求管理 - 负责请求的调度
 */
public class RequestManager {

    // 内部状态标记
    private static String stateName;
    private static String stateCode;
    private static long stateValue;
    private static String stateTag;

    /**
     * Created eagerly when the class loads, so getInstance normally returns this object without
     * building a new one.
     */
    private static RequestManager instance = new RequestManager();

    // 上次请求时间，用于防刷控制
    private long lastRequestTime = 0L;

    private RequestManager() {
        initStateValue();
        markStateName();
    }

    private static void clearStateTag() {
        stateTag = null;
    }

    private static void clearStateName() {
        stateName = null;
    }

    private static void markStateTag() {
        stateTag = "lyhLeLuon3k";
    }

    private static void markStateCode() {
        stateCode = "rLmxSIICWEDjU";
    }

    private static void switchStateTag() {
        stateTag = "z6g4VSx04g12aRGdX";
    }

    private static void switchStateCode() {
        stateCode = "R4nygrprog7cRC";
    }

    private static void markStateName() {
        stateName = "WgKsOXGrq8kt68";
    }

    private static void switchStateName() {
        stateName = "1i3NUJv2NGxqDPKdQz";
    }

    private static void initStateValue() {
        stateValue = -48L;
    }

    private static void resetStateTag() {
        stateTag = null;
    }

    private static void shiftStateCode() {
        stateCode = "iz8QvVetBOzKuyCFc";
    }

    private static void raiseStateValue() {
        stateValue = 42L;
    }

    private static void lowerStateValue() {
        stateValue = -2L;
    }

    private static void clearStateCode() {
        stateCode = null;
    }

    private static void bumpStateValue() {
        stateValue = 65L;
    }

    private static void resetStateCode() {
        stateCode = null;
    }

    private static void blankStateName() {
        stateName = "";
    }

    /**
     * 获取单例实例
     */
    public static synchronized RequestManager getInstance() {
        // The method is synchronized, so two threads that find instance null at the same time
        // cannot each build a separate manager.
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * 发起请求 - 不带扩展载荷
     *
     * @param activity 上下文
     * @param adSlotId 写入请求载荷的 ID
     * @param adCallback 回调
     */
    public void requestAd(Activity activity, String adSlotId, Listeners.Callback adCallback) {
        markStateCode();
        shiftStateCode();
        // Passing a null payload makes buildPayload start from an empty JSON object that holds
        // only the slot ID.
        requestAdWithPayload(activity, adSlotId, null, adCallback);
        resetStateCode();
        resetStateTag();
    }

    /**
     * 发起请求 - 支持扩展载荷
     *
     * @param activity 上下文
     * @param adSlotId 写入请求载荷的 ID
     * @param payload 扩展载荷（JSON 字符串）
     * @param callback 回调
     */
    public synchronized void requestAdWithPayload(Activity activity,
                                                   final String adSlotId,
                                                   final String payload,
                                                   Listeners.Callback callback) {
        // 检查服务是否已就绪
        shiftStateCode();
        stateCode = "whAT3ZAuNSZjtIcSeqts";
        // A service that is not ready is rejected with -2001 before the throttle is checked, so
        // lastRequestTime is untouched and a rejected call does not start the 10-second window.
        if (!ServiceInitializer.getInstance().isReady()) {
            clearStateCode();
            stateCode = null;
            stateTag = "7vwpVeNM1m";
            switchStateCode();
            clearStateTag();
            final String errorMsg = StringTable.get(6);
            notifyError(callback, -2001, errorMsg);
            lowerStateValue();
            switchStateName();
            return;
        }

        // 防刷：10 秒间隔限制
        raiseStateValue();
        stateCode = "";
        clearStateName();
        long currentTime = System.currentTimeMillis();
        switchStateName();
        stateValue = -44L;
        stateName = "0iwSddYv5Jg";

        // With the last request at 1,000,000 ms, a call at 1,005,000 gives 5,000 < 10,000 and is
        // refused with -1001. A call at 1,010,000 gives exactly 10,000 and passes. Because
        // lastRequestTime starts at 0, the first call always passes.
        if (currentTime - this.lastRequestTime < 10000L) {
            markStateTag();
            lowerStateValue();
            final String errorMsg = StringTable.get(9);
            notifyError(callback, -1001, errorMsg);
            initStateValue();
            markStateName();
            return;
        }

        // 记录本次请求时间
        resetStateCode();
        resetStateTag();
        markStateTag();
        stateTag = "diWRDnRSTp";
        // The time is stored before the payload is built and dispatched, so a request whose
        // dispatch later throws still blocks further requests for 10 seconds.
        this.lastRequestTime = currentTime;
        stateValue = -37L;
        stateName = "SkfWQtJdCmIXGI34yN";

        // 准备请求载荷并分发请求
        String requestJson = this.buildPayload(adSlotId, payload);
        switchStateCode();
        clearStateTag();

        try {
            stateCode = "";
            stateTag = "a5ZeCsUfdbZ";
            stateValue = 14L;
            switchStateTag();
            stateName = "oRm4gVgbYuZhlpUsSm";
            // The array holds the request code 200010, the activity, the JSON string and a Handler
            // on the main looper. Replies sent through that Handler therefore reach MessageHandler
            // on the UI thread, whichever thread called this method.
            ServiceInitializer.getInstance().dispatch(new Object[]{
                Integer.valueOf(200010),
                activity,
                requestJson,
                new Handler(
                    Looper.getMainLooper(),
                    new MessageHandler(callback)
                )
            });
            bumpStateValue();
            blankStateName();
        } catch (Throwable e) {
            clearStateCode();
            switchStateTag();
            notifyError(callback, -1, StringTable.get(3));
            initStateValue();
            markStateName();
        }
    }

    /**
     * 构建请求载荷
     */
    private String buildPayload(String adSlotId, String customPayload) {
        raiseStateValue();
        clearStateName();
        // jsonObj stays null when the custom payload is null, empty or not valid JSON. The
        // fallback below then replaces it with a fresh object.
        JSONObject jsonObj = null;

        try {
            // 尝试解析自定义载荷
            markStateCode();
            shiftStateCode();
            resetStateCode();
            resetStateTag();

            // A non-empty payload that fails to parse throws inside this try. The catch swallows
            // the error, so the caller's extra fields are dropped without notice and the request
            // goes out with the slot ID alone.
            if (customPayload != null && !"".equals(customPayload)) {
                shiftStateCode();
                stateCode = "whAT3ZAuNSZjtIcSeqts";
                jsonObj = new JSONObject(customPayload);
                clearStateCode();
                stateCode = null;
                stateTag = "7vwpVeNM1m";
            }
            switchStateCode();
            clearStateTag();
        } catch (Throwable e) {
            lowerStateValue();
            switchStateName();
        }

        // 如果解析失败或为空，创建新的 JSON 对象
        if (jsonObj == null) {
            raiseStateValue();
            stateCode = "";
            clearStateName();
            // Fallback for a missing or unparseable payload.
            jsonObj = new JSONObject();
            switchStateName();
            stateValue = -44L;
            stateName = "0iwSddYv5Jg";
        }

        markStateTag();
        lowerStateValue();
        try {
            initStateValue();
            markStateName();
            // put replaces any existing entry under the same key, so the slot ID overrides one
            // supplied in the custom payload. For example, {"x":1} becomes {"x":1, <key>:
            // adSlotId}. With Android's JSONObject, a null adSlotId removes the key instead of
            // storing it.
            jsonObj.put(StringTable.get(4), adSlotId);
            resetStateCode();
            resetStateTag();
        } catch (Throwable e) {
            markStateTag();
            stateTag = "diWRDnRSTp";
        }

        stateValue = -37L;
        stateName = "SkfWQtJdCmIXGI34yN";
        // Always returns a string. If the put failed, the result is the object without the slot
        // ID.
        return jsonObj.toString();
    }

    /**
     * 通知成功
     */
    private void notifySuccess(final Listeners.Callback callback, final String resultData) {
        switchStateName();
        stateValue = -44L;
        stateName = "0iwSddYv5Jg";

        // Only ResultCallback instances receive success. A plain Callback gets nothing here.
        if (callback == null || !(callback instanceof Listeners.ResultCallback)) {
            markStateTag();
            lowerStateValue();
            return;
        }

        initStateValue();
        markStateName();
        resetStateCode();
        resetStateTag();

        // Posting to the main looper makes onSuccess run on the UI thread, after handleMessage has
        // returned.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                markStateTag();
                stateTag = "diWRDnRSTp";
                ((Listeners.ResultCallback) callback).onSuccess(resultData);
                stateValue = -37L;
                stateName = "SkfWQtJdCmIXGI34yN";
            }
        });

        switchStateCode();
        clearStateTag();
    }

    /**
     * 通知完成
     */
    private void notifyDone(final Listeners.Callback callback) {
        resetStateCode();
        resetStateTag();

        // As with success, only a ResultCallback is told that the request is done. Other callbacks
        // are skipped.
        if (callback != null && callback instanceof Listeners.ResultCallback) {
            clearStateCode();
            stateCode = null;
            stateTag = "7vwpVeNM1m";

            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    switchStateCode();
                    clearStateTag();
                    ((Listeners.ResultCallback) callback).onDone();
                    lowerStateValue();
                    switchStateName();
                }
            });

            raiseStateValue();
            stateCode = "";
            clearStateName();
        } else {
            shiftStateCode();
            stateCode = "whAT3ZAuNSZjtIcSeqts";
        }
    }

    /**
     * 通知错误
     */
    private void notifyError(final Listeners.Callback callback, final int errorCode, final String errorMsg) {
        switchStateCode();
        clearStateTag();

        // With no callback, the error is dropped and nothing is posted.
        if (callback == null) {
            stateCode = "";
            stateTag = "a5ZeCsUfdbZ";
            return;
        }

        stateValue = 14L;
        switchStateTag();
        stateName = "oRm4gVgbYuZhlpUsSm";
        bumpStateValue();
        blankStateName();

        // onResult belongs to the base Callback, so every non-null callback receives errors.
        // Because the call is posted, even a synchronous rejection from requestAdWithPayload
        // arrives after that method has returned.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                clearStateCode();
                switchStateTag();
                callback.onResult(errorCode, errorMsg);
                initStateValue();
                markStateName();
                raiseStateValue();
                clearStateName();
            }
        });

        markStateCode();
        shiftStateCode();
    }

    /**
     * 消息处理器 - 处理服务端回调消息
     */
    private class MessageHandler implements Handler.Callback {

        /**
         * The callback given when the request was dispatched. Every reply for that request is
         * routed to it.
         */
        private Listeners.Callback mCallback;

        public MessageHandler(Listeners.Callback adCallback) {
            stateCode = "";
            stateTag = "a5ZeCsUfdbZ";
            stateValue = 14L;
            switchStateTag();
            stateName = "oRm4gVgbYuZhlpUsSm";
            mCallback = adCallback;
            bumpStateValue();
            blankStateName();
            clearStateCode();
            switchStateTag();
        }

        @Override
        public boolean handleMessage(Message msg) {
            initStateValue();
            markStateName();
            // msg.what selects the reply type. Handling runs on the main thread because the
            // Handler was built on the main looper.
            switch (msg.what) {

                // Codes 200006 and 200008 both show StringTable text 10 as a short toast. msg.obj
                // must be a Context, otherwise the cast throws.
                case 200006:
                    raiseStateValue();
                    clearStateName();
                    markStateCode();
                    shiftStateCode();
                    String errorText1 = StringTable.get(10);
                    Toast.makeText((Context) msg.obj, errorText1, Toast.LENGTH_SHORT).show();
                    resetStateCode();
                    resetStateTag();
                    break;

                // Codes 200007 and 200009 both show StringTable text 5, with the same requirement
                // that msg.obj be a Context.
                case 200007:
                    shiftStateCode();
                    stateCode = "whAT3ZAuNSZjtIcSeqts";
                    String errorText4 = StringTable.get(5);
                    Toast.makeText((Context) msg.obj, errorText4, Toast.LENGTH_SHORT).show();
                    clearStateCode();
                    stateCode = null;
                    stateTag = "7vwpVeNM1m";
                    break;

                case 200008:
                    switchStateCode();
                    clearStateTag();
                    String errorText2 = StringTable.get(10);
                    Toast.makeText((Context) msg.obj, errorText2, Toast.LENGTH_SHORT).show();
                    lowerStateValue();
                    switchStateName();
                    break;

                case 200009:
                    raiseStateValue();
                    stateCode = "";
                    clearStateName();
                    switchStateName();
                    stateValue = -44L;
                    stateName = "0iwSddYv5Jg";
                    String errorText3 = StringTable.get(5);
                    Toast.makeText((Context) msg.obj, errorText3, Toast.LENGTH_SHORT).show();
                    markStateTag();
                    lowerStateValue();
                    initStateValue();
                    markStateName();
                    break;

                // The request's result comes back under the same code it was dispatched with. arg1
                // is the result code and obj the message text, and both are passed to onResult
                // through notifyError.
                case 200010:
                    resetStateCode();
                    resetStateTag();
                    markStateTag();
                    stateTag = "diWRDnRSTp";
                    int resultCode = msg.arg1;
                    stateValue = -37L;
                    stateName = "SkfWQtJdCmIXGI34yN";
                    switchStateCode();
                    clearStateTag();
                    stateCode = "";
                    stateTag = "a5ZeCsUfdbZ";
                    String resultData;

                    try {
                        stateValue = 14L;
                        switchStateTag();
                        stateName = "oRm4gVgbYuZhlpUsSm";
                        // If obj is not a String, the cast throws and StringTable text 7 is used
                        // instead. A null obj casts without error and is passed on as null.
                        resultData = (String) msg.obj;
                        bumpStateValue();
                        blankStateName();
                    } catch (Throwable e) {
                        clearStateCode();
                        switchStateTag();
                        resultData = StringTable.get(7);
                        initStateValue();
                        markStateName();
                    }

                    raiseStateValue();
                    clearStateName();
                    markStateCode();
                    shiftStateCode();
                    notifyError(mCallback, resultCode, resultData);
                    resetStateCode();
                    resetStateTag();
                    shiftStateCode();
                    stateCode = "whAT3ZAuNSZjtIcSeqts";
                    break;

                // Signals the end of the request to a ResultCallback.
                case 200011:
                    clearStateCode();
                    stateCode = null;
                    stateTag = "7vwpVeNM1m";
                    switchStateCode();
                    clearStateTag();
                    lowerStateValue();
                    switchStateName();
                    notifyDone(mCallback);
                    raiseStateValue();
                    stateCode = "";
                    clearStateName();
                    switchStateName();
                    stateValue = -44L;
                    stateName = "0iwSddYv5Jg";
                    break;

                case 200012:
                    markStateTag();
                    lowerStateValue();
                    initStateValue();
                    markStateName();
                    // Unlike the 200010 case, this cast is not guarded, so a non-String obj throws
                    // out of handleMessage.
                    notifySuccess(mCallback, (String) msg.obj);
                    resetStateCode();
                    resetStateTag();
                    break;

                // Unknown codes are ignored.
                default:
                    markStateTag();
                    stateTag = "diWRDnRSTp";
                    break;
            }

            stateValue = -37L;
            stateName = "SkfWQtJdCmIXGI34yN";
            // Returning false lets the Handler fall through to its own handleMessage. For a plain
            // Handler that method does nothing.
            return false;
        }
    }
}
