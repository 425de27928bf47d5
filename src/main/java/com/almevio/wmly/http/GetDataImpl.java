/*
 * Talks to the SDK server and turns its replies into strings. WsdkLogin, WsdkSetRole and WsdkPay
 * build a JSON body from their arguments and from the static objects in UConstants. They post it
 * through doRequest, which encodes the body with Encrypt.encode and retries, then read the reply
 * with stream2jobject and Encrypt.decode. WsdkLogin stores the returned user fields in
 * UConstants.getUserInfo(), and the role and pay calls read the username from there, so login has
 * to succeed before them. There are also gzip helpers and a connectivity check.
 */
package com.almevio.wmly.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.almevio.wmly.Util.Encrypt;
import com.almevio.wmly.Util.UConstants;
import com.almevio.wmly.domain.PayInfor;
import com.almevio.wmly.domain.RoleInfo;
import com.valnonor.sdk.ValnonorSDKAppService;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDataImpl {
    private static final String TAG = "GetDataImpl";
    private static GetDataImpl getdataImpl = null;
    /**
     * Static, so every instance shares the context that was passed to the first constructor call.
     */
    private static Context ctx;

    private GetDataImpl(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * A new instance is built only when none exists or the stored context is null. A later call
     * with a different context returns the old instance, which keeps using the first context.
     */
    public static GetDataImpl getInstance(Context _ctx) {
        if (getdataImpl == null || ctx == null) {
            getdataImpl = new GetDataImpl(_ctx);
        }
        return getdataImpl;
    }


    //Json 请求方式
    public InputStream doRequest(String URL, String data) {
        // Makes at most two attempts. A non-200 status or an I/O error sleeps 3 s before the next
        // attempt, including after the last one. Two failures therefore block for about 6 s plus
        // network time and return null. This method should run off the UI thread. The caller owns
        // the returned stream and must close it; stream2jobject does so.
        InputStream inputStream = null;
        HttpClient http = NewHttpsClient.getHttpClient();
        if (http != null) {
            HttpPost request = new HttpPost(URL);
            request.setHeader("content-type", "text/html");

            Log.e("sdk", "request url:::" + URL);
            Log.e("sdk", "request data:::" + data);
            if (data != null) {
                // A null data argument sends the POST with no body. Otherwise the encoded text is
                // sent as bytes in the platform default charset.
                String encoded = Encrypt.encode(data);
                HttpEntity entity = new ByteArrayEntity(encoded.getBytes());
                request.setEntity(entity);
            }
            HttpResponse response = null;
            for (int i = 0; i < 2; i++) {
                try {
                    response = http.execute(request);
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                        inputStream = response.getEntity().getContent();
                        return inputStream;
                    }
                } catch (ClientProtocolException e) {
                    Log.e("sdk", "网络连接异常");
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.e("sdk", "网络连接异常");
                    e.printStackTrace();
                }
                try {
                    Thread.sleep(3000);  //延迟3秒
                } catch (InterruptedException e) {
                    Log.e("sdk", "网络连接异常");
                    e.printStackTrace();
                }
            }
        }
        return inputStream;
    }

    public InputStream doGetRequest(String URL) {
        // Uses the same two-attempt, 3-second-wait pattern as doRequest, but sends no body. It
        // returns null when the client is unavailable or both attempts fail.
        InputStream inputStream = null;
        HttpClient http = NewHttpsClient.getHttpClient();
        if (http != null) {
            HttpGet request = new HttpGet(URL);

            request.setHeader("content-type", "text/html");
            Log.e("sdk", "request url:::" + URL);
            HttpResponse response = null;
            for (int i = 0; i < 2; i++) {
                try {
                    response = http.execute(request);
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                        inputStream = response.getEntity().getContent();
                        return inputStream;
                    }
                } catch (ClientProtocolException e) {
                    Log.e("sdk", "网络连接异常");
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.e("sdk", "网络连接异常");
                    e.printStackTrace();
                }
                try {
                    Thread.sleep(3000);  //延迟3秒
                } catch (InterruptedException e) {
                    Log.e("sdk", "网络连接异常");
                    e.printStackTrace();
                }
            }
        }
        return inputStream;
    }


    //  form-data
    public InputStream doFormRequest(String URL, List<NameValuePair> data) {
        // data must be non-null, because data.toString() is logged before the entity is built. If
        // UTF-8 encoding is unsupported, the request is still sent without a body.
        InputStream inputStream = null;
        HttpClient http = NewHttpsClient.getHttpClient();
        if (http != null) {
            HttpPost request = new HttpPost(URL);
            request.setHeader("content-type", "application/x-www-form-urlencoded");

            Log.e("sdk", "request url:::" + URL);
            Log.e("sdk", "request data:::" + data.toString());
            try {
                request.setEntity(new UrlEncodedFormEntity(data, "UTF-8"));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            HttpResponse response = null;
            for (int i = 0; i < 2; i++) {
                try {
                    response = http.execute(request);
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                        inputStream = response.getEntity().getContent();
                        return inputStream;
                    }
                } catch (ClientProtocolException e) {
                    Log.e("sdk", "网络连接异常");
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.e("sdk", "网络连接异常");
                    e.printStackTrace();
                }
                try {
                    Thread.sleep(3000);  //延迟3秒
                } catch (InterruptedException e) {
                    Log.e("sdk", "网络连接异常");
                    e.printStackTrace();
                }
            }
        }

        return inputStream;
    }


    /**
     * Returns the gzip bytes of data, or null if any exception occurs during compression.
     */
    public static byte[] compress(byte[] data) {
        byte[] output = null;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            compress(bais, baos);
            // The bytes are read after the inner compress call has finished the gzip stream, so
            // the trailer is already included.
            output = baos.toByteArray();
            baos.flush();
            baos.close();
            bais.close();
        } catch (Exception e) {
            e.printStackTrace();
            output = null;
        }
        return output;
    }

    /**
     * Copies the input in 1024-byte chunks into a gzip stream. finish writes the gzip trailer, and
     * close also closes os. The input stream is left open for the caller to close.
     */
    public static void compress(InputStream is, OutputStream os)
            throws Exception {
        GZIPOutputStream gos = new GZIPOutputStream(os);
        int count;
        byte data[] = new byte[1024];
        while ((count = is.read(data, 0, 1024)) != -1) {
            gos.write(data, 0, count);
        }
        gos.finish();
        gos.close();
    }

    /**
     * 解压文件
     *
     * @param in
     **/
    public static String unzip(InputStream in) {
        // Returns null when the stream is null or an IOException occurs. Otherwise it returns
        // Encrypt.decode of the inflated bytes, read as text in the default charset.
        String back_data = null;
        try {
            if (in != null) {
                GZIPInputStream gin = new GZIPInputStream(new BufferedInputStream(in));
                Log.e("sdk", "文件解压成功");
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len;
                // The loop stops on any read result of zero or less, not only on -1.
                while ((len = gin.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                gin.close();
                out.close();
                String str_result = new String(out.toByteArray());
                Log.e("sdk", "service back data:" + Encrypt.decode(str_result));
                return Encrypt.decode(str_result);
            } else {
                Log.e("sdk", "没有输入流========");
            }
        } catch (IOException e) {
            Log.e("sdk", "解压文件异常:" + e.getMessage());
            e.printStackTrace();
        }
        return back_data;
    }

    /**
     * 判断网络连接
     */
    public static boolean isNetWorkConneted(Context ctx) {

        // Returns true only when an active network exists, is connected or connecting, and reports
        // itself as available. A missing service or any exception yields false.
        try {
            ConnectivityManager cmr = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cmr != null) {
                NetworkInfo networkinfo = cmr.getActiveNetworkInfo();
                if (networkinfo != null
                        && networkinfo.isConnectedOrConnecting()) {
                    return networkinfo.isAvailable();

                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }


    //登陆
    public String WsdkLogin() {
        // Result codes: "1" means success; when field "a" is not 1, the server's message in "b" is
        // returned; "0" means an empty reply or a JSON error. For example, a reply {"a":0,"b":"x"}
        // returns "x".
        JSONObject jsonObject = new JSONObject();
        String result = "0";
        try {
            jsonObject.put("username", UConstants.getLoginInfo().getLoginUser());
            jsonObject.put("imeil", UConstants.Imei(ctx));
            jsonObject.put("gameid", UConstants.getLoginInfo().getGameid());
            jsonObject.put("age", UConstants.getLoginInfo().getAge());
            jsonObject.put("androidid", UConstants.getandroidId(ctx));
            jsonObject.put("channelname", UConstants.getLoginInfo().getChannelName());
            jsonObject.put("os", UConstants.getLoginInfo().getPhoneType());

            jsonObject.put("extrasparams", UConstants.getLoginInfo().getExtrasparams());
            InputStream inputStream = doRequest(UConstants.URL_BASE + "login/index", jsonObject.toString());
            // A failed request gives a null stream, which stream2jobject turns into "" before
            // decoding.
            String inResult = Encrypt.decode(stream2jobject(inputStream));
            Log.e("sdk", inResult);
            if (inResult != null && !inResult.equals("")) {
                JSONObject jsObj = new JSONObject(inResult);
                int code = jsObj.getInt("a");

                // 登录成功
                if (code == 1) {

                    // The user fields are written one at a time. If a later key such as "token" is
                    // missing, the JSONException leaves the user info partly updated, and the
                    // method returns "0".
                    JSONObject jsonc = jsObj.getJSONObject("c");

                    UConstants.getUserInfo().setLogin_time(jsonc.getString("logintime"));
                    UConstants.getUserInfo().setUsername(jsonc.getString("username"));
                    UConstants.getUserInfo().setToken(jsonc.getString("token"));
                    // The age arrives as an int and is stored as text, so 18 becomes "18".
                    UConstants.getUserInfo().setAge(jsonc.getInt("age") + "");


                    result = "1";

                } else {
                    result = jsObj.getString("b");
                }
            } else {
                result = "0";
            }
        } catch (JSONException e) {
            result = "0";

        }


        return result;
    }

    //设置角色信息
    public String WsdkSetRole(RoleInfo role) {
        // The role is stored in another class's static field before the request is sent. The
        // method returns "1" whatever the server answers, and also after a JSON error.
        ValnonorSDKAppService.roleInfo = role;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roleid", role.getRoleId());
            jsonObject.put("serverid", role.getServerId());
            jsonObject.put("servername", role.getServerName());
            jsonObject.put("rolename", role.getRoleName());
            jsonObject.put("rolelevel", role.getRoleLevel());
            jsonObject.put("viplevel", role.getVipLevel());
            jsonObject.put("partyid", role.getPartyId());
            jsonObject.put("imeil", UConstants.Imei(ctx));
            jsonObject.put("androidid", UConstants.getandroidId(ctx));
            jsonObject.put("partyname", role.getPartyName());
            jsonObject.put("rolegender", role.getGameRoleGender());
            jsonObject.put("rolepower", role.getGameRolePower());
            jsonObject.put("professionid", role.getProfessionId());
            jsonObject.put("profession", role.getProfession());
            jsonObject.put("friendlist", role.getFriendlist());
            jsonObject.put("partyroleid", role.getPartyId());
            jsonObject.put("partyrolename", role.getPartyRoleName());
            jsonObject.put("rolecdt", role.getRoleCreateTime());
            jsonObject.put("rolebalance", role.getGameRoleBalance());

            //SDK请求
            jsonObject.put("username", UConstants.getUserInfo().getUsername());
            jsonObject.put("gameid", UConstants.getGameInfo().getGameid());
            jsonObject.put("channelname", UConstants.getChannelInfo().getChannelName());


            InputStream inputStream = doRequest(UConstants.URL_BASE + "role/index", jsonObject.toString());
            String result = Encrypt.decode(stream2jobject(inputStream));
            Log.e("result", result);
        } catch (JSONException e) {
        }
        return "1";
    }

    //支付
    public String WsdkPay(PayInfor payInfor) {
        // Returns the decoded server body as it is, for the caller to parse. It returns "0" when
        // that body is null or empty, or when building the JSON fails.
        JSONObject jsonObject = new JSONObject();
        String pay_result = "0";
        try {
            jsonObject.put("roleid", payInfor.getRoleId());
            jsonObject.put("serverid", payInfor.getServerId());
            jsonObject.put("servername", payInfor.getServerName());
            jsonObject.put("rolename", payInfor.getRoleName());
            jsonObject.put("rolelevel", payInfor.getUserLevel());
            jsonObject.put("viplevel", payInfor.getVipLevel());
            jsonObject.put("partyname", payInfor.getPartyName());
            jsonObject.put("cporderid", payInfor.getCpOrderID());
            jsonObject.put("amount", payInfor.getAmount());
            jsonObject.put("count", payInfor.getCount());
            jsonObject.put("androidid", UConstants.getandroidId(ctx));
            jsonObject.put("imeil", UConstants.Imei(ctx));
            jsonObject.put("rolebalance", payInfor.getGameRoleBalance());


            jsonObject.put("extrasparams", payInfor.getExtrasParams());
            jsonObject.put("goodsid", payInfor.getGoodsID());
            jsonObject.put("goodsname", payInfor.getGoodsdesc());
            jsonObject.put("os", "android");
            //sdk请求参数
            jsonObject.put("channelname", UConstants.getChannelInfo().getChannelName());
            jsonObject.put("gameid", UConstants.getGameInfo().getGameid());
            jsonObject.put("username", UConstants.getUserInfo().getUsername());

            InputStream inputStream = doRequest(UConstants.URL_BASE + "pay/indexnew", jsonObject.toString());

            pay_result = Encrypt.decode(stream2jobject(inputStream));
            Log.e("result", pay_result);
            if (pay_result == null || pay_result.equals("")) {
                pay_result = "0";
            }
        } catch (JSONException e) {
            pay_result = "0";
        }
        return pay_result;
    }

    /**
     * Reads the whole stream, closes it, and converts the bytes with the default charset. A body
     * starting with "[" is wrapped so that it parses as a JSON object: "[1,2]" becomes
     * {"jarray":[1,2]}. A null stream or an IOException returns "".
     */
    public static String stream2jobject(InputStream inputStream) {
        String s_json = "";
        if (inputStream != null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len = 0;
            try {
                while ((len = inputStream.read(buf)) != -1) {
                    bytes.write(buf, 0, len);
                }
                inputStream.close();
                String body = bytes.toString();
                if (body.startsWith("[")) {
                    s_json = "{\"jarray\":" + body + "}";
                } else {
                    s_json = body;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return s_json;
    }


}
