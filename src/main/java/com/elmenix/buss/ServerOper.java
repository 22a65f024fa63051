/*
 * Wraps the app's calls to a JSON HTTP API. Each public method builds a POST to a URL made from
 * HTTP, SERVERIP and VERSION (or a full URL passed in), sends a JSON or multipart body, reads the
 * whole response as text and parses it as a JSON object with "code" and "message" fields. Code "0"
 * means success and any other code shows a toast; in call_server_func, postGuZhangFanKui and both
 * upload methods, code "401" clears the saved session through UserInfo.ExitLogin and opens the
 * login screen. Every call blocks the calling thread on network I/O, while toasts are handed to
 * the UI thread. login fills the shared static UserInfo state, including the token that most other
 * requests send in their Token header.
 */
package com.elmenix.buss;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elmenix.util.MD5;
import com.elmenix.util.MessageUtils;
import com.privotra.ym.R;
import com.privotra.ym.user.LoginActivity_;
import com.privotra.ym.user.LoginHelper;

import org.androidannotations.api.UiThreadExecutor;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerOper {

    private static final String TAG = "ServerOper";
    /**
     * Parts of the base URL; they are public and non-final, so reassigning one at runtime changes
     * the target of every later request.
     */
    public static String HTTP = "https";
    public static String SERVERIP = "api.example";
    public static String VERSION = "v1";

    private static String get_server_url_pre() {
        return HTTP + "://" + SERVERIP + "/" + VERSION;
    }

    /**
     * Asks the server to send an SMS code to phone and returns the server's code string: "0" on
     * success, the failing code after its message is toasted, or "" when sending, reading or
     * parsing throws.
     */
    public static String vcode(Context context, String phone, String type) {
        String retCode = "";
        String s_oper = "/vcode";
        String url = get_server_url_pre() + s_oper;

        HttpPost request = new HttpPost(url);

        JSONObject param = new JSONObject();
        HttpClient httpClient = new DefaultHttpClient();
        try {
            param.put("phone", phone);
            param.put("type", type);

            String s_json_in = param.toString();
            StringEntity se = new StringEntity(s_json_in);
            se.setContentType("application/json");
            request.setEntity(se);

            // Only type "2" sends the session token, so that type needs a prior login; other types
            // go out with no Token header.
            if ("2".equals(type)) {
                request.addHeader("Token", UserInfo.token);
            }

            //发送请求
            HttpResponse httpResponse = httpClient.execute(request);

            String retSrc = EntityUtils.toString(httpResponse.getEntity());

            Log.d("==vcode:", s_json_in);
            Log.d("==vcode:", url + "  返回：" + retSrc);

            JSONObject result = new JSONObject(retSrc);
            // get throws JSONException when a key is absent, which lands in the catch below and
            // returns "" with the network-error toast.
            String code = result.get("code").toString();//返回信息码值
            String message = result.get("message").toString();//信息描述
            retCode = code;
            if (code.equals("0")) {//发送成功
                showMessageToastInUiThread(context, "短信验证码发送成功");

            } else {
                showMessageToastInUiThread(context, message);

            }

        } catch (Exception e) {
            Log.e("reg_user", e.toString());
            showMessageToastInUiThread(context, context.getString(R.string.network_error));
            retCode = "";
        } finally {
            // Each method creates its own DefaultHttpClient; shutting down its connection manager
            // in finally releases the connection whether the call succeeded or threw.
            httpClient.getConnectionManager().shutdown();
        }

        return retCode;
    }

    /**
     * Registers phone with the hashed password and SMS code; returns true only when the response
     * code is "0", and false after a toast on any other code or any exception.
     */
    public static boolean user(Context context, String phone, String password, String vcode) {
        boolean bResult = false;
        String s_oper = "/user";
        String url = get_server_url_pre() + s_oper;

        HttpPost request = new HttpPost(url);

        JSONObject param = new JSONObject();
        HttpClient httpClient = new DefaultHttpClient();
        try {

            param.put("phone", phone);
            // The password is sent as its MD5 hash, the same form login sends through
            // get_password_md5, so registration and login send the password in the same form.
            param.put("password", MD5.encrypt(password)); //MD5加密
            param.put("vcode", vcode);  //短信验证码

            String s_json_in = param.toString();
            StringEntity se = new StringEntity(s_json_in);
            se.setContentType("application/json");
            request.setEntity(se);

            //发送请求
            HttpResponse httpResponse = httpClient.execute(request);

            String retSrc = EntityUtils.toString(httpResponse.getEntity());

            Log.d("==user:", url + "  返回：" + retSrc);

            JSONObject result = new JSONObject(retSrc);
            String code = result.get("code").toString();//返回信息码值

            if (code.equals("0")) {//注册成功
                bResult = true;

            } else {
                // message is read only on failure, so a success response needs no "message" field.
                String message = result.get("message").toString();//信息描述
                showMessageToastInUiThread(context, message);
            }

        } catch (Exception e) {
            Log.e("user:", e.toString());
            showMessageToastInUiThread(context, context.getString(R.string.network_error));
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        return bResult;
    }

    private static String get_password_md5(String password) {
        return MD5.encrypt(password);//MD5加密
    }


    //微信支付
    public static JSONObject get_paywx_info(Context context, String orderNo) {
        JSONObject result_data = null;
        String s_oper = "/wx/payForOrder";
        String url = get_server_url_pre() + s_oper;


        HttpPost request = new HttpPost(url);

        JSONObject param = new JSONObject();
        HttpClient httpClient = new DefaultHttpClient();
        try {
            param.put("orderNo", orderNo);


            String s_json_in = param.toString();
            StringEntity se = new StringEntity(s_json_in);
            se.setContentType("application/json");
            request.setEntity(se);

            request.addHeader("Token", UserInfo.token);

            //发送请求
            HttpResponse httpResponse = httpClient.execute(request);

            String retSrc = EntityUtils.toString(httpResponse.getEntity());

            Log.d("==get_paywx_info:", s_json_in);
            Log.d("==get_paywx_info:", url + "  返回：" + retSrc);

            JSONObject result = new JSONObject(retSrc);
            String code = result.get("code").toString();//返回信息码值
            String message = result.get("message").toString();//错误信息
            if (!"0".equals(code)) {
                showMessageToastInUiThread(context, message);
            } else {
                // data is turned into text and parsed again, so an embedded object and a
                // JSON-encoded string both work; anything else throws and ends in the catch with
                // null.
                result_data = new JSONObject(result.get("data").toString());
                Log.e("====get_paywx_info:", message);
            }

        } catch (Exception e) {
            Log.e("get_paywx_info:", e.toString());
            showMessageToastInUiThread(context, context.getString(R.string.network_error));
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        return result_data;
    }


    /**
     * Returns true at once when UserInfo.is_login is already set, without contacting the server,
     * so forcing a fresh login requires clearing is_login first, e.g. through ExitLogin.
     */
    public static boolean login(Context context, String phone, String password) {
        boolean bRet = false;

        if (UserInfo.is_login) {
            bRet = true;

        } else {
            String s_oper = "/token";
            String url = get_server_url_pre() + s_oper;

            HttpPost request = new HttpPost(url);

            JSONObject param = new JSONObject();
            HttpClient httpClient = new DefaultHttpClient();
            try {

                param.put("phone", phone);
                param.put("password", get_password_md5(password));

                String s_json_in = param.toString();
                StringEntity se = new StringEntity(s_json_in);
                se.setContentType("application/json");
                request.setEntity(se);

                //发送请求
                HttpResponse httpResponse = httpClient.execute(request);

                String retSrc = EntityUtils.toString(httpResponse.getEntity());

                Log.d("==login:", url + "  返回：" + retSrc);

                JSONObject result = new JSONObject(retSrc);
                // getString throws when "code" or "message" is missing, which ends in the catch
                // and returns false.
                String code = result.getString("code");
                String message = result.getString("message");
                Log.e("==login:", message);
                if (code.equals("0")) {//登录成功
                    bRet = true;

                    //Token: ENCRYPTED_STRING
                    String s_token = httpResponse.getHeaders("Token")[0].toString();
                    // Header.toString gives the whole header line, e.g. "Token: abc"; removing
                    // "Token:" leaves the value with the space that followed the colon. When the
                    // response has no Token header, indexing [0] throws and the catch returns
                    // false.
                    UserInfo.token = s_token.replace("Token:", "");
                    UserInfo.is_login = true;//登录成功
                    UserInfo.username = phone;
                    // loginpwd holds the password as typed, not the hash sent above, and
                    // SaveUserInfo writes it out.
                    UserInfo.loginpwd = password;

                    String data = result.getString("data");
                    UserInfo.userType = data;

                    // Persists the session so ReadUserInfo can restore it on a later start.
                    UserInfo.SaveUserInfo();

                } else {
                    UserInfo.is_login = false;
                    showMessageToastInUiThread(context, message);

                }

            } catch (Exception e) {
                Log.e("login:", e.toString());
                showMessageToastInUiThread(context, context.getString(R.string.network_error));
                // Reset needed because the exception may come after bRet was set to true, e.g.
                // from a missing Token header or "data" field.
                bRet = false;
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
        }

        return bRet;
    }

    /**
     * Generic authenticated POST: sends s_json_in as UTF-8 JSON with the Token header and returns
     * the whole parsed response when code is "0", otherwise null.
     */
    public static JSONObject call_server_func(Context context, String s_json_in, String url) {
        JSONObject result_json = null;
        String url1 = url;
        if (url1.indexOf("http") < 0) {
            url1 = get_server_url_pre() + url1;
        }

        HttpPost request = new HttpPost(url1);
        HttpClient httpClient = new DefaultHttpClient();
        try {
            // Passing "utf-8" encodes non-ASCII text in the body as UTF-8 instead of the
            // StringEntity default charset.
            StringEntity se = new StringEntity(s_json_in, "utf-8");
            se.setContentEncoding("UTF-8");
            se.setContentType("application/json");
            request.setEntity(se);

            request.addHeader("Token", UserInfo.token);

            //发送请求
            HttpResponse httpResponse = httpClient.execute(request);

            String retSrc = EntityUtils.toString(httpResponse.getEntity());

            Log.d("==call_server_func:", s_json_in);
            Log.d("==call_server_func:", url + "  返回：" + retSrc);

            //是否为正确响应 否继续
            try {
                // A separate try tells a malformed body apart from transport errors; returning
                // here still runs the finally block.
                result_json = new JSONObject(retSrc);
            } catch (JSONException e1) {
                Log.e(TAG, "响应内容格式错误: " + retSrc, e1);
                showMessageToastInUiThread(context, context.getString(R.string.network_error));
                return null;
            }


            String code = result_json.getString("code");
            if (!code.equals("0")) {
                // Code "401" clears the stored session and starts the login screen, returning null
                // with no toast. The Intent is created once with the first caller's context,
                // cached in LoginHelper.intent_login and reused on later 401 responses.
                if (code.equals("401")) {
                    //token 超时 调用登出
                    UserInfo.ExitLogin();
                    //直接跳转到LoginActivity
                    if (LoginHelper.intent_login == null)
                        LoginHelper.intent_login = new Intent(context, LoginActivity_.class);
                    context.startActivity(LoginHelper.intent_login);

                    return null;
                }
                String message = result_json.getString("message");
                showMessageToastInUiThread(context, message);
                // Any other non-zero code shows the server's message and returns null, so callers
                // see null for both server and network failures.
                result_json = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "==result_json:", e);
            showMessageToastInUiThread(context, context.getString(R.string.network_error));
            result_json = null;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        return result_json;
    }

    //故障反馈
    public static JSONObject postGuZhangFanKui(Context context, String url, String strFault
            , String strAddress, String strNo, String strImgUrls) {
        // Sends fault text, machine address, machine number and image URL string as JSON, with the
        // same URL, code and 401 handling as call_server_func, except that a malformed body or an
        // exception returns null without any toast.
        JSONObject result_json = null;
        String url1 = url;
        if (url1.indexOf("http") < 0) {
            url1 = get_server_url_pre() + url1;
        }

        HttpPost request = new HttpPost(url1);


        JSONObject param = new JSONObject();
        HttpClient httpClient = new DefaultHttpClient();
        try {
            param.put("fault", strFault);
            param.put("machineAddr", strAddress);
            param.put("machineNo", strNo);
            param.put("imgUrls", strImgUrls);

            String s_json_in = param.toString();
            StringEntity se = new StringEntity(s_json_in, "utf-8");
            se.setContentEncoding("UTF-8");
            se.setContentType("application/json");
            request.setEntity(se);

            request.addHeader("Token", UserInfo.token);

            //发送请求
            HttpResponse httpResponse = httpClient.execute(request);

            String retSrc = EntityUtils.toString(httpResponse.getEntity());

            Log.d("==call_server_func:", s_json_in);
            Log.d("==call_server_func:", url + "  返回：" + retSrc);

            //是否为正确响应 否继续
            try {
                result_json = new JSONObject(retSrc);
            } catch (JSONException e1) {
                Log.e(TAG, "响应内容格式错误: " + retSrc, e1);
                return null;
            }


            String code = result_json.getString("code");
            if (!code.equals("0")) {
                if (code.equals("401")) {
                    //token 超时 调用登出
                    UserInfo.ExitLogin();
                    //直接跳转到LoginActivity
                    if (LoginHelper.intent_login == null)
                        LoginHelper.intent_login = new Intent(context, LoginActivity_.class);
                    context.startActivity(LoginHelper.intent_login);

                    return null;
                }
                String message = result_json.getString("message");
                showMessageToastInUiThread(context, message);
                result_json = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "==result_json:", e);
            result_json = null;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        return result_json;
    }

    /**
     * Puts the file argument into the JSON body as the string field "file"; URL building, 401
     * handling and return values match call_server_func.
     */
    public static JSONObject call_server_upload_pic2(String file, Context context, String url) {
        JSONObject result_json = null;
        String url1 = url;
        if (url1.indexOf("http") < 0) {
            url1 = get_server_url_pre() + url1;
        }

        HttpPost request = new HttpPost(url1);

        JSONObject param = new JSONObject();
        HttpClient httpClient = new DefaultHttpClient();
        try {
            param.put("file", file);

            String s_json_in = param.toString();
            StringEntity se = new StringEntity(s_json_in, "utf-8");
            se.setContentEncoding("UTF-8");
            se.setContentType("application/json");
            request.setEntity(se);

            request.addHeader("Token", UserInfo.token);


            //发送请求
            HttpResponse httpResponse = httpClient.execute(request);

            String retSrc = EntityUtils.toString(httpResponse.getEntity());

            Log.d("==call_server_func:", s_json_in);
            Log.d("==call_server_func:", url + "  返回：" + retSrc);

            //是否为正确响应 否继续
            try {
                result_json = new JSONObject(retSrc);
            } catch (JSONException e1) {
                Log.e(TAG, "响应内容格式错误: " + retSrc, e1);
                showMessageToastInUiThread(context, context.getString(R.string.network_error));
                return null;
            }


            String code = result_json.getString("code");
            if (!code.equals("0")) {
                if (code.equals("401")) {
                    //token 超时 调用登出
                    UserInfo.ExitLogin();
                    //直接跳转到LoginActivity
                    if (LoginHelper.intent_login == null)
                        LoginHelper.intent_login = new Intent(context, LoginActivity_.class);
                    context.startActivity(LoginHelper.intent_login);

                    return null;
                }
                String message = result_json.getString("message");
                showMessageToastInUiThread(context, message);
                result_json = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "==result_json:", e);
            showMessageToastInUiThread(context, context.getString(R.string.network_error));
            result_json = null;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        return result_json;
    }

    /**
     * Sends the file argument as a multipart form part instead of a JSON body; response handling
     * matches call_server_func.
     */
    public static JSONObject call_server_upload_pic(String file, Context context, String s_json_in, String url) {
        JSONObject result_json = null;
        String url1 = url;
        if (url1.indexOf("http") < 0) {
            url1 = get_server_url_pre() + url1;
        }

        HttpPost request = new HttpPost(url1);
        // The boundary is the current time in milliseconds as text, e.g. "1700000000000"; the
        // Content-Type header and MultipartEntity must use the same value, which is why both take
        // BOUNDARY.
        String BOUNDARY = System.currentTimeMillis() + ""; //数据分隔线
        request.setHeader("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
        request.setHeader("Content-Disposition", "form-data;name=file");
        request.addHeader("Token", UserInfo.token);
        HttpClient httpClient = new DefaultHttpClient();
        try {

            MultipartEntity reqEntity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE, BOUNDARY, null);
            try {
                // The part holds the text of the file argument; if building the StringBody throws,
                // a part named "image" holding "image error" is sent instead, and the request
                // still goes out.
                reqEntity.addPart("file", new StringBody(file));
            } catch (Exception e) {
                reqEntity.addPart("image", new StringBody("image error"));
            }
            request.setEntity(reqEntity);

            //发送请求
            HttpResponse httpResponse = httpClient.execute(request);

            String retSrc = EntityUtils.toString(httpResponse.getEntity());

            Log.d("==call_server_func:", s_json_in);
            Log.d("==call_server_func:", url + "  返回：" + retSrc);

            //是否为正确响应 否继续
            try {
                result_json = new JSONObject(retSrc);
            } catch (JSONException e1) {
                Log.e(TAG, "响应内容格式错误: " + retSrc, e1);
                showMessageToastInUiThread(context, context.getString(R.string.network_error));
                return null;
            }


            String code = result_json.getString("code");
            if (!code.equals("0")) {
                if (code.equals("401")) {
                    //token 超时 调用登出
                    UserInfo.ExitLogin();
                    //直接跳转到LoginActivity
                    if (LoginHelper.intent_login == null)
                        LoginHelper.intent_login = new Intent(context, LoginActivity_.class);
                    context.startActivity(LoginHelper.intent_login);

                    return null;
                }
                String message = result_json.getString("message");
                showMessageToastInUiThread(context, message);
                result_json = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "==result_json:", e);
            showMessageToastInUiThread(context, context.getString(R.string.network_error));
            result_json = null;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        return result_json;
    }

    /**
     * Returns the parsed response whatever its code, with no code check, toast or 401 handling,
     * and null on any exception; callers must inspect "code" themselves. The Token header is still
     * added and is "" when no session exists.
     */
    public static JSONObject call_server_func_nologin(String s_json_in, String url) {
        JSONObject result_json = null;
        String url1 = url;
        if (url1.indexOf("http") < 0) {
            url1 = get_server_url_pre() + url1;
        }

        HttpPost request = new HttpPost(url1);
        HttpClient httpClient = new DefaultHttpClient();
        try {
            StringEntity se = new StringEntity(s_json_in, "utf-8");
            se.setContentEncoding("UTF-8");
            se.setContentType("application/json");
            request.setEntity(se);

            request.addHeader("Token", UserInfo.token);

            //发送请求
            HttpResponse httpResponse = httpClient.execute(request);

            String retSrc = EntityUtils.toString(httpResponse.getEntity());

            Log.d("==call_server_func_n:", s_json_in);
            Log.d("==call_server_func_n:", url + "  返回：" + retSrc);

            result_json = new JSONObject(retSrc);
            Log.e("==call_server_func:", url + "  返回：" + result_json.toString());

        } catch (Exception e) {
            Log.e("==result_json:", e.toString());
            result_json = null;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        return result_json;
    }


    /**
     * Posts the toast to the UI thread with no delay and an empty task id, so methods running on a
     * background thread can show messages; context and message are final so the Runnable can
     * capture them.
     */
    private static void showMessageToastInUiThread(final Context context, final String message) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // display toast in UI thread
                MessageUtils.showToast(context, message);
            }
        }, 0L);
    }

}
