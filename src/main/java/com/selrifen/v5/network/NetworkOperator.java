/*
 * Calls the SDK backend. Its address is the com_gamota_api_url setting; answers come back on the
 * main thread. Requests made after login carry the stored access token.
 */
package com.selrifen.v5.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selrifen.v5.R;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.commons.Util;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Singleton. init must run before any request method, because the API and the context stay null
 * until then and every method uses them.
 */
public class NetworkOperator {
    private static final NetworkOperator INSTANCE = new NetworkOperator();
    private Api mApi;
    private Context mContext;

    /**
     * Every endpoint is a form-encoded POST relative to the base URL. No converter is added, so
     * each answer comes back as a raw ResponseBody that callers parse themselves.
     */
    interface Api {
        @FormUrlEncoded
        @POST("sdk/config")
        Call<ResponseBody> config(@Field("package_name") String packageName);

        @FormUrlEncoded
        @POST("game/login")
        Call<ResponseBody> login(@Field("username") String username, @Field("password") String password, @Field("device_id") String deviceId);

        @FormUrlEncoded
        @POST("game/quickLogin")
        Call<ResponseBody> quickLogin(@Field("device_id") String deviceId);

        @FormUrlEncoded
        @POST("game/login_facebook")
        Call<ResponseBody> loginFacebook(@Field("facebook_token") String token, @Field("device_id") String deviceId);

        @FormUrlEncoded
        @POST("game/login_google")
        Call<ResponseBody> loginGoogle(@Field("google_token") String token, @Field("device_id") String deviceId);

        @FormUrlEncoded
        @POST("game/register")
        Call<ResponseBody> register(@Field("username") String username, @Field("password") String password, @Field("email") String email);

        @FormUrlEncoded
        @POST("inbox/list")
        Call<ResponseBody> inboxList(@Field("access_token") String accessToken, @Field("page") int page);

        @FormUrlEncoded
        @POST("inbox/read")
        Call<ResponseBody> inboxRead(@Field("access_token") String accessToken, @Field("id") String id);

        @FormUrlEncoded
        @POST("payment/config")
        Call<ResponseBody> paymentConfig(@Field("access_token") String accessToken, @Field("package_name") String packageName);
    }

    public static NetworkOperator getInstance() {
        return INSTANCE;
    }

    public NetworkOperator init(Context context) {
        // Compares by identity. Later init calls from other activities of the same app leave the
        // existing client in place; only a different application context rebuilds it.
        if (mContext != context.getApplicationContext()) {
            mContext = context.getApplicationContext();
            final Handler main = new Handler(Looper.getMainLooper());
            mApi = new Retrofit.Builder()
                    .baseUrl(mContext.getString(R.string.com_gamota_api_url))
                    .callbackExecutor(main::post)
                    .build()
                    .create(Api.class);
        }
        return this;
    }

    private String deviceId() {
        // Initialises the helper with the stored context on every call before reading the device
        // id.
        return GamotaPreferencesHelper.getInstance().init(mContext).getGmoDeviceId();
    }

    private String accessToken() {
        // Opens a new store view on each call. Before login this returns "", and requests still go
        // out carrying an empty token.
        return Util.encryptedPreferences(mContext).getString("accessToken", "");
    }

    public void getConfig(CancelableCallback<ResponseBody> callback) {
        // enqueue returns at once. CancelableCallback routes every HTTP response to onSuccess,
        // error statuses included, and only transport failures go to onFailure.
        mApi.config(mContext.getPackageName()).enqueue(callback);
    }

    public void login(String username, String password, CancelableCallback<ResponseBody> callback) {
        mApi.login(username, password, deviceId()).enqueue(callback);
    }

    public void quickLogin(CancelableCallback<ResponseBody> callback) {
        mApi.quickLogin(deviceId()).enqueue(callback);
    }

    public void loginFacebook(String facebookToken, CancelableCallback<ResponseBody> callback) {
        mApi.loginFacebook(facebookToken, deviceId()).enqueue(callback);
    }

    public void loginGoogle(String googleToken, CancelableCallback<ResponseBody> callback) {
        mApi.loginGoogle(googleToken, deviceId()).enqueue(callback);
    }

    public void register(String username, String password, String email, CancelableCallback<ResponseBody> callback) {
        // Unlike the login calls, register sends no device id.
        mApi.register(username, password, email).enqueue(callback);
    }

    public void getInboxList(int page, CancelableCallback<ResponseBody> callback) {
        mApi.inboxList(accessToken(), page).enqueue(callback);
    }

    public void readInbox(String id, CancelableCallback<ResponseBody> callback) {
        mApi.inboxRead(accessToken(), id).enqueue(callback);
    }

    public void clientGetPaymentConfig(CancelableCallback<ResponseBody> callback) {
        // Sends the application context's package name along with the stored access token.
        mApi.paymentConfig(accessToken(), mContext.getPackageName()).enqueue(callback);
    }
}
