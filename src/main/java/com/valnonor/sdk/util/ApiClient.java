package com.valnonor.sdk.util;

import android.content.Context;
import android.os.AsyncTask;

import com.almevio.wmly.http.GetDataImpl;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.ActivityResult;
import com.valnonor.sdk.domain.AuthResult;
import com.valnonor.sdk.domain.CommentResult;
import com.valnonor.sdk.domain.CouponResult;
import com.valnonor.sdk.domain.DeductionInfo;
import com.valnonor.sdk.domain.FloatTrumpetResult;
import com.valnonor.sdk.domain.FuLiResult;
import com.valnonor.sdk.domain.GiftBean;
import com.valnonor.sdk.domain.GiftResult;
import com.valnonor.sdk.domain.RecordResult;
import com.valnonor.sdk.domain.Result;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.domain.ServerResult;
import com.valnonor.sdk.domain.StrategyResult;
import com.valnonor.sdk.domain.UserCencerResult;
import com.valnonor.sdk.domain.ZBCResult;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The SDK's requests to its server: each is a form post of the signed-in account, the game id and
 * the request's own fields, answered with JSON. The plain forms block and return null when nothing
 * answers; the forms with an ApiCallback run the plain one off the main thread and answer on it.
 */
public class ApiClient {

    public static final String BASE_URL = "https://api.sdkportal.example/sdkapicouponv2/";

    private static ApiClient instance;
    public final Context context;
    public final Gson gson = new Gson();

    public ApiClient(Context context) {
        this.context = context;
    }

    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context.getApplicationContext());
        }
        return instance;
    }

    /** Posts the fields (name, value, name, value...) to the path; the reply's text, or "" when nothing answers. */
    public String post(String path, String... fields) {
        List<NameValuePair> data = new ArrayList<>();
        data.add(new BasicNameValuePair("username", ValnonorSDKAppService.userInfo.username));
        data.add(new BasicNameValuePair("gameid", ValnonorSDKAppService.gameId));
        for (int i = 0; i + 1 < fields.length; i += 2) {
            data.add(new BasicNameValuePair(fields[i], fields[i + 1]));
        }
        return GetDataImpl.stream2jobject(GetDataImpl.getInstance(context).doFormRequest(BASE_URL + path, data));
    }

    public <T> T post(Type type, String path, String... fields) {
        try {
            return gson.fromJson(post(path, fields), type);
        } catch (JsonSyntaxException e) {
            Logger.msg(path + ": " + e.getMessage());
            return null;
        }
    }

    public <T> void async(final Callable<T> request, final ApiCallback<T> callback) {
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... voids) {
                try {
                    T result = request.call();
                    return result != null ? result : new IOException("no answer from the server");
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void onPostExecute(Object result) {
                if (result instanceof Exception) {
                    callback.onFailure((Exception) result);
                } else {
                    callback.onSuccess((T) result);
                }
            }
        }.execute();
    }

    // the account

    public UserCencerResult getUserCenter() {
        return post(UserCencerResult.class, "user/center");
    }

    public void getUserInfo(ApiCallback<UserCencerResult> callback) {
        async(this::getUserCenter, callback);
    }

    public void updateNickname(final String nickname, ApiCallback<ABCResult> callback) {
        async(() -> post(ABCResult.class, "user/nickname", "nickname", nickname), callback);
    }

    /** Sends a captcha by SMS to the account's bound phone. */
    public void sendCaptcha(ApiCallback<ZBCResult> callback) {
        sendCaptcha("", callback);
    }

    /** Sends a captcha by SMS to this phone number (one to bind), or to the bound one when empty. */
    public void sendCaptcha(final String mobile, ApiCallback<ZBCResult> callback) {
        async(() -> post(ZBCResult.class, "sms/send", "mobile", mobile), callback);
    }

    public void changePassword(final String oldPassword, final String newPassword, final String captcha, ApiCallback<ABCResult> callback) {
        async(() -> post(ABCResult.class, "user/password", "old", oldPassword, "password", newPassword, "code", captcha), callback);
    }

    public void bindPhone(final String mobile, final String captcha, ApiCallback<ABCResult> callback) {
        async(() -> post(ABCResult.class, "phone/bind", "mobile", mobile, "code", captcha), callback);
    }

    public void unbindPhone(final String captcha, ApiCallback<ABCResult> callback) {
        async(() -> post(ABCResult.class, "phone/unbind", "code", captcha), callback);
    }

    public void requestAuthInfo(ApiCallback<AuthResult> callback) {
        async(() -> post(AuthResult.class, "user/auth"), callback);
    }

    /** data: the JSON of the real name (r) and id card number (id); with no answer, code 0 and the network message. */
    public ResultCode submitRealName(String data) {
        ResultCode result = post(ResultCode.class, "user/realname", "data", data);
        if (result == null) {
            result = new ResultCode();
            result.data = "网络连接失败，请稍后再试";
        }
        return result;
    }

    // sub-accounts

    /** The sub-accounts in use, or with recycled set those given back for recycling. */
    public void getTrumpetList(final boolean recycled, ApiCallback<FloatTrumpetResult> callback) {
        async(() -> post(FloatTrumpetResult.class, "trumpet/lists", "recycle", recycled ? "1" : "0"), callback);
    }

    public void addTrumpet(final String nickname, ApiCallback<Result> callback) {
        async(() -> post(Result.class, "trumpet/add", "nickname", nickname), callback);
    }

    public void updateTrumpetNickname(final String trumpet, final String nickname, ApiCallback<ABCResult> callback) {
        async(() -> post(ABCResult.class, "trumpet/nickname", "trumpet", trumpet, "nickname", nickname), callback);
    }

    // welfare

    public ActivityResult getActivityList(int page) {
        return post(ActivityResult.class, "activity/lists", "page", String.valueOf(page));
    }

    public void getActivities(final int page, ApiCallback<ActivityResult> callback) {
        async(() -> getActivityList(page), callback);
    }

    /** The rebate text, "" when the game has none. */
    public void getRebate(ApiCallback<String> callback) {
        async(() -> {
            ABCResult result = post(ABCResult.class, "rebate/index");
            return result == null ? null : result.getC();
        }, callback);
    }

    public FuLiResult getFuLi() {
        return post(FuLiResult.class, "fuli/index");
    }

    /** The gifts of one kind (0 all, 1 new, 2 VIP, 3 other), each with the player's status and code. */
    public GiftResult getGiftList(int type) {
        return post(GiftResult.class, "gift/lists", "type", String.valueOf(type));
    }

    public void getGifts(final int type, ApiCallback<List<GiftBean>> callback) {
        async(() -> {
            GiftResult result = getGiftList(type);
            return result == null ? null : new ArrayList<GiftBean>(result.getJarray());
        }, callback);
    }

    /** Claims a gift: a "1" with the gift's code in c, or the reason in b. */
    public ABCResult receiveGift(String id) {
        return post(ABCResult.class, "gift/receive", "id", id);
    }

    public void claimGift(final int id, ApiCallback<ABCResult> callback) {
        async(() -> receiveGift(String.valueOf(id)), callback);
    }

    public void getCoupons(ApiCallback<CouponResult> callback) {
        async(() -> post(CouponResult.class, "coupon/lists"), callback);
    }

    public void claimCoupon(final String id, ApiCallback<ABCResult> callback) {
        async(() -> post(ABCResult.class, "coupon/receive", "id", id), callback);
    }

    /** The vouchers (代金券) the player holds. */
    public void getDeductions(ApiCallback<List<DeductionInfo>> callback) {
        async(() -> {
            JsonObject result = post(JsonObject.class, "djq/lists");
            return result == null ? null : gson.<List<DeductionInfo>>fromJson(result.get("jarray"), new TypeToken<List<DeductionInfo>>() { }.getType());
        }, callback);
    }

    public ServerResult getServerList(String page, String type) {
        return post(ServerResult.class, "server/lists", "page", page, "type", type);
    }

    // strategy and comments

    public StrategyResult getStrategyList(int page) {
        return post(StrategyResult.class, "strategy/lists", "page", String.valueOf(page));
    }

    /** sort: "1" by likes, "0" by time. */
    public CommentResult getCommentList(int page, String sort) {
        return post(CommentResult.class, "comment/lists", "page", String.valueOf(page), "sort", sort);
    }

    public void getCommentReplies(final String id, final int page, ApiCallback<CommentResult> callback) {
        async(() -> post(CommentResult.class, "comment/reply", "id", id, "page", String.valueOf(page)), callback);
    }

    public ABCResult likeComment(String id) {
        return post(ABCResult.class, "comment/good", "id", id);
    }

    public ABCResult sendComment(String content) {
        return post(ABCResult.class, "comment/send", "content", content);
    }

    // records

    /** type: "ptb" platform coins, "star" star coins, "message" system messages, "yuyue" reservations. */
    public void getRecords(final String type, final int page, ApiCallback<RecordResult> callback) {
        async(() -> post(RecordResult.class, "record/lists", "type", type, "page", String.valueOf(page)), callback);
    }
}
