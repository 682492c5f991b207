/*
 * Runs a login screen with four routes: username and password, Facebook, Google, and a quick "play
 * now" account. Each route calls a backend through networkOperator and reads a JSON envelope whose
 * status and error_code decide success. On success it stores the user in encryptedPreferences,
 * posts a GMOUserLoginResult on the EventBus under "LoginSuccess" and finishes the host activity.
 * The field loginType is shared state: each entry point sets it before its request, and
 * loginSuccess reads it when the response arrives. onCreateView reads preferenceHelper, which only
 * initVariables assigns, so initVariables must have run first.
 */
package com.selrifen.v5.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.selrifen.v5.R;
import com.selrifen.v5.commons.ErrorNotifier;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.commons.JsonUtil;
import com.selrifen.v5.commons.OpenScreenUtil;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.libs.butterknife.ButterKnife;
import com.selrifen.v5.libs.eventbus.EventBus;
import com.selrifen.v5.libs.eventbus.Subscriber;
import com.selrifen.v5.libs.kayvannj.PermissionUtil;
import com.selrifen.v5.libs.picasso.Picasso;
import com.selrifen.v5.model.GMOUserLoginResult;
import com.selrifen.v5.network.CancelableCallback;
import com.selrifen.v5.network.NetworkOperator;
import com.selrifen.v5.tracking.SelriFenTracking;
import com.selrifen.v5.ui.BaseFragment;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as its own receiver for the Facebook login result, for Google client connection failures,
 * and for clicks on the login, Facebook, Google and play-now buttons.
 */
public class LoginFragment extends BaseFragment implements FacebookCallback<LoginResult>, GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {
    private static final String TAG = "GamotaSDK_" + LoginFragment.class.getSimpleName();
    private long mLastClickTime = 0;

    private EditText editUserName;
    private EditText editPassword;

    private Button btnLogin;
    private Button btnLoginFacebook;
    private Button btnLoginGoogle;
    private Button btnPlayNow;
    private GoogleApiClient mGoogleApiClient;
    private ImageButton btnClose;
    private ProgressDialog progressDialog;
    private TextView tvForgotPassword;
    private Button btnRegister;
    private TextView tvPrivacy;


    private NetworkOperator networkOperator;
    private GamotaPreferencesHelper preferenceHelper;
    private CallbackManager callbackManager;
    private PermissionUtil.PermissionRequestObject mRequestObject;

    /**
     * Request code for the Google sign-in intent; onActivityResult compares against it to pick out
     * the Google result.
     */
    private static final int RC_SIGN_IN = 0;
    /**
     * Records which route started the login in progress; it is saved with the user data and
     * decides in loginSuccess whether the username is cached for prefilling.
     */
    private String loginType = "login_appota";

    private ImageView imgLogo18;



    /**
     * Set to true only by the play-now button and to false by the login button; when login() fails
     * it selects the dialog that offers to drop the stored quick account and create a new one.
     */
    private boolean isQuickLogin = false;


    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void initVariables() {
        networkOperator = NetworkOperator.getInstance().init(mContext);

        // Not cancelable, so the user cannot dismiss the spinner while a request is pending; only
        // dimissDialog hides it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);

        // The Facebook SDK is initialized before the CallbackManager is created; registerCallback
        // then routes Facebook results to this fragment's onSuccess, onCancel and onError.
        FacebookSdk.sdkInitialize(mContext);
        callbackManager = CallbackManager.Factory.create();
        preferenceHelper = GamotaPreferencesHelper.getInstance().init(mContext);
        LoginManager.getInstance().registerCallback(callbackManager, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.com_gamota_fragment_login, container, false);
        ButterKnife.bind(this, mParent);
        // Registering lets onLoginSuccess receive any "LoginSuccess" post, including those from
        // other screens, so that a login finishing elsewhere also closes this screen.
        EventBus.getDefault().register(this);


        editUserName = ButterKnife.findById(mParent, R.id.com_gamota_editLoginName);
        editPassword = ButterKnife.findById(mParent, R.id.com_gamota_editPassword);
        btnLogin = ButterKnife.findById(mParent, R.id.com_gamota_btnLogin);
        btnLoginFacebook = ButterKnife.findById(mParent, R.id.com_gamota_btn_fb);
        btnLoginGoogle = ButterKnife.findById(mParent, R.id.com_gamota_btn_gg);
        btnPlayNow = ButterKnife.findById(mParent, R.id.com_gamota_btnPlay);
        tvForgotPassword = ButterKnife.findById(mParent, R.id.com_gamota_forgot_password);
        btnRegister = ButterKnife.findById(mParent, R.id.com_gamota_button_register);
        tvPrivacy = ButterKnife.findById(mParent, R.id.com_gamota_privacy);
        btnClose = ButterKnife.findById(mParent, R.id.com_gamota_btn_close);
        imgLogo18 = ButterKnife.findById(mParent, R.id.com_gamota_logo18);


        btnClose.setOnClickListener(onClickListenerClose);
        initGoogleClient();


        // Prefills the username that loginSuccess cached after the last successful password login;
        // the Facebook, Google and play-now buttons clear this cache.
        if(!TextUtils.isEmpty(preferenceHelper.getCacheLoginSessionUsername())){
            editUserName.setText(preferenceHelper.getCacheLoginSessionUsername());
        }

        btnLogin.setOnClickListener(this);
        btnLoginFacebook.setOnClickListener(this);
        btnLoginGoogle.setOnClickListener(this);
        btnPlayNow.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(forgotPasswordclickListener);
        btnRegister.setOnClickListener(onClickListenerRegister);

        setLanguage(preferenceHelper.getLang());
        initTextPolicyAndTerm();
        initLoginSocial();

        return mParent;
    }

    /**
     * Each button is first shown and then hidden when its preference flag is false, so the result
     * depends only on the current flags and not on the layout's default visibility.
     */
    private void initLoginSocial() {
        btnLoginFacebook.setVisibility(View.VISIBLE);
        if (!preferenceHelper.getOptionFacebook()) {
            btnLoginFacebook.setVisibility(View.GONE);
        }

        btnLoginGoogle.setVisibility(View.VISIBLE);
        if (!preferenceHelper.getOptionGoogle()) {
            btnLoginGoogle.setVisibility(View.GONE);
        }

        btnPlayNow.setVisibility(View.VISIBLE);
        if (!preferenceHelper.getOptionQuickLogin()) {
            btnPlayNow.setVisibility(View.GONE);
        }
        imgLogo18.setVisibility(View.GONE);
        // The age-rating logo appears only when its status flag is set, and Picasso loads it from
        // the stored image address.
        if (preferenceHelper.get18LogoStatus()) {
            imgLogo18.setVisibility(View.VISIBLE);
            Picasso.with(mContext).load(preferenceHelper.get18LogoImage()).into(imgLogo18);
        }
    }

    /**
     * Builds the consent line as a SpannableString so that only part of it is a link; tapping that
     * part opens the stored terms address in the SDK's browser screen.
     */
    private void initTextPolicyAndTerm() {
        SpannableString str = new SpannableString("Tôi đã đọc và đồng ý với điều khoản sử dụng");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                OpenScreenUtil.browserView(mContext, preferenceHelper.getTerms(), "Privacy", true);
            }
        };

        // Characters 25..43 are the "terms of use" part, shown as a link
        str.setSpan(clickableSpan, 25, 43, 0);
        str.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.com_gamota_color_privacy)), 25, 43, 0);
        str.setSpan(new UnderlineSpan(), 25, 43, 0);
        // Without LinkMovementMethod a TextView does not pass taps to ClickableSpan, so the terms
        // link would not respond.
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacy.setText(str, TextView.BufferType.SPANNABLE);
        tvPrivacy.setSelected(true);
    }

    /**
     * Records the close in tracking and posts an empty string under "CloseLoginViewSuccess" before
     * finishing, so subscribers learn the user left without logging in.
     */
    private View.OnClickListener onClickListenerClose = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            SelriFenTracking.getInstance().init(mContext).trackLoginClose();

            EventBus.getDefault().post("", "CloseLoginViewSuccess");
            close();
        }
    };


    /**
     * Mở màn hình đăng kí
     */
    private View.OnClickListener onClickListenerRegister = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            OpenScreenUtil.registerView(mContext);
        }
    };

    /**
     * Mở màn hình quên mật khẩu
     */
    private View.OnClickListener forgotPasswordclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SelriFenTracking.getInstance().init(mContext).trackForgotPassword();

            // The forgot-password flow is a web page: the support address from preferences opens
            // in the browser screen with a fixed title.
            OpenScreenUtil.browserView(mContext, preferenceHelper.getSupportForgotPassword(), "Quên mật khẩu", true);
        }
    };

    /**
     * Requests the account email on top of DEFAULT_SIGN_IN because handleSignInResult needs that
     * email to fetch an OAuth token; signIn builds its intent from this client.
     */
    private void initGoogleClient() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();


    }

    /**
     * Password login, also used by play-now with the stored quick-account credentials. When
     * offline it posts "LoginError" with the message, shows a toast and returns before the spinner
     * appears.
     */
    private void login(String username, String password) {

        if (!Util.isNetworkConnected(mContext)) {
            EventBus.getDefault().post("Bạn hãy kiểm tra lại kết nối mạng", "LoginError");
            showErrorWithMessage("Bạn hãy kiểm tra lại kết nối mạng");
            return;
        }

        showDialog();
        loginType = "login_appota";
        networkOperator.login(username, password, new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The spinner is dismissed first, so every later branch, including a null body
                // where nothing else happens, leaves the screen interactive.
                dimissDialog();

                // Reports the HTTP status to analytics under the endpoint name; getResponseData
                // then gives the parsed JSON, or null.
                JsonUtil.getResponseHTTPStatus(response, mFirebaseAnalytics, "game/login");
                JSONObject responseData = JsonUtil.getResponseData(response);
                if (responseData != null) {
                    try {

                        boolean status = responseData.getBoolean("status");
                        int errorCode = responseData.getInt("error_code");
                        // Both checks must pass: for example status true with error_code 3 still
                        // goes to the failure branch. getBoolean or getInt throws when the key is
                        // missing, and the catch below then shows the generic error.
                        if (status && errorCode == 0) {
                            // The user object comes from "data" when present; otherwise the whole
                            // envelope is handed on as the user data.
                            JSONObject data = responseData.has("data") ? responseData.getJSONObject("data") : responseData;
                            SelriFenTracking.getInstance().init(mContext).trackLoginSuccess("login_normal");

                            loginSuccess(data);

                        } else {

                            // A failed quick-account login does not show the server message. It
                            // asks the user instead, and OK wipes the stored device id, quick
                            // credentials and forced-update flag, then calls quickLogin to get a
                            // fresh account.
                            if(isQuickLogin){
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if(which == DialogInterface.BUTTON_POSITIVE){
                                            preferenceHelper.clearGmoDeviceId();
                                            preferenceHelper.clearQuickLoginUsername();
                                            preferenceHelper.clearQuickLoginPassword();
                                            preferenceHelper.clearForceUpdateInfoQuickLogin();
                                            quickLogin();
                                        }
                                    }
                                };
                                new AlertDialog.Builder(mContext)
                                        .setMessage(Util.getStringFromResource(mContext, R.string.v6_com_gamota_alert_quick_login))
                                        .setPositiveButton(Util.getStringFromResource(mContext, R.string.ok), listener)
                                        .show();
                            }else {
                                // getString throws when "message" is absent; the exception falls
                                // to the catch below and the generic error shows instead.
                                showErrorWithMessage(responseData.getString("message"));
                            }

                            // Tracking runs after the user-facing branch and only when a message
                            // exists, so envelopes without a message are not reported here.
                            if (responseData.has("message")) {
                                String message = responseData.getString("message");
                                SelriFenTracking.trackAPIError(mFirebaseAnalytics, "game/login", errorCode, message);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorDefault();
                    }

                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                dimissDialog();
                throwable.printStackTrace();
                showErrorDefault();
            }
        });
    }

    /**
     * Util.saveUserInfoLoginSuccess writes the user into encryptedPreferences first, because
     * createLoginResult builds the posted result from those same preferences. JSONException is
     * left to the callers, which catch Exception and show the generic error.
     */
    private void loginSuccess(JSONObject data) throws JSONException {
        Util.saveUserInfoLoginSuccess(encryptedPreferences, loginType, data, getActivity());

        EventBus.getDefault().post(Util.createLoginResult(getActivity(), encryptedPreferences), "LoginSuccess");
        // Only the password route caches the user id and name for the next prefill; social logins
        // leave the cache cleared by onClick.
        if (loginType.equals("login_appota")) {
            preferenceHelper.setCacheLoginSessionUserID(encryptedPreferences.getString("userId", ""));
            preferenceHelper.setCacheLoginSessionUsername(encryptedPreferences.getString("userName", ""));
        }
        close();
    }


    /**
     * Creates or reuses a device-bound quick account. Offline it only shows a resource-based toast
     * and posts no "LoginError". loginType is set to "login_quick" before the request so later
     * steps see the right route.
     */
    private void quickLogin() {

        if (!Util.isNetworkConnected(mContext)) {
            ErrorNotifier.showErrorToast(mContext, getString(R.string.no_network_connection));
            return;
        }
        showDialog();
        loginType = "login_quick";
        networkOperator.quickLogin( new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                dimissDialog();

                JsonUtil.getResponseHTTPStatus(response, mFirebaseAnalytics, "game/quickLogin");
                JSONObject responseData = JsonUtil.getResponseData(response);
                if (responseData != null) {
                    try {

                        boolean status = responseData.getBoolean("status");
                        int errorCode = responseData.getInt("error_code");
                        if (status && errorCode == 0) {

                            // Here "data" is an array, and only its first element is used; an
                            // empty array goes to the message toast below even though status was
                            // good.
                            JSONArray data = responseData.getJSONArray("data");
                            if(data.length() > 0) {
                                JSONObject object = data.getJSONObject(0);

                                JSONObject token = object.getJSONObject("token");
                                // Writes the preferences itself instead of using
                                // Util.saveUserInfoLoginSuccess. shouldUpdateInfo comes from
                                // require_update_password, and firstLogin is read from the
                                // envelope, not from the user object. apply() stores
                                // asynchronously.
                                encryptedPreferences.edit()
                                        .putString("accessToken", token.getString("access_token"))
                                        .putString("verifyToken", token.getString("verify_token"))
                                        .putString("userId", object.getString("user_id"))
                                        .putString("userName", object.getString("username"))
                                        .putString("userEmail", object.getString("email"))
                                        .putString("loginType", loginType)
                                        .putBoolean("isLogin", true)
                                        .putBoolean("shouldUpdateInfo", object.getBoolean("require_update_password"))
                                        .putInt("firstLogin", responseData.getInt("first_login"))
                                        .apply();


                                // The result is built from the JSON fields directly, not from
                                // preferences, so it does not wait on the asynchronous apply()
                                // above.
                                GMOUserLoginResult result = new GMOUserLoginResult();
                                result.setUserName(object.getString("username"));
                                result.setLoginType(loginType);
                                result.setUserId(object.getString("user_id"));
                                result.setEmail(object.getString("email"));
                                result.setVerifyToken(token.getString("verify_token"));
                                result.setAccessToken(token.getString("access_token"));
                                result.setPackageName(mContext.getPackageName());


                                SelriFenTracking.getInstance().init(mContext).trackLoginSuccess("login_quick");


                                EventBus.getDefault().post(result, "LoginSuccess");
                                // Posting "LoginSuccess" also reaches this fragment's own
                                // onLoginSuccess subscriber, which calls close as well; close is
                                // what finishes the activity here.
                                close();

                            }else{
                                showErrorWithMessage(responseData.getString("message"));
                            }

                        } else {

                            if (responseData.has("message")) {
                                String message = responseData.getString("message");
                                SelriFenTracking.trackAPIError(mFirebaseAnalytics, "game/quickLogin", errorCode, message);
                            }

                            showErrorWithMessage(responseData.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showErrorDefault();
                    }

                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A transport failure shows only the generic error, and nothing is sent to API
                // error tracking.
                throwable.printStackTrace();
                dimissDialog();
                showErrorDefault();
            }
        });
    }


    /**
     * Starts the Facebook login UI with read permissions. The outcome returns through
     * onActivityResult, then callbackManager, then onSuccess, onCancel or onError, so no spinner
     * is shown until a token exists.
     */
    private void loginFacebook() {

        if (!Util.isNetworkConnected(mContext)) {
            showErrorWithMessage("Bạn hãy kiểm tra lại kết nối mạng");
            return;
        }

        loginType = "login_facebook";
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email", "user_friends"));

    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // Only the token string of the Facebook access token goes to the backend, which turns it
        // into a session.
        String facebookToken = loginResult.getAccessToken().getToken();
        loginToFacebook(facebookToken);
    }

    /**
     * A user cancel is shown as the generic error, like a failure.
     */
    @Override
    public void onCancel() {
        showErrorDefault();
    }

    @Override
    public void onError(FacebookException e) {
        e.printStackTrace();
        showErrorDefault();
    }

    /**
     * Uses the same envelope handling as login() but has no quick-account branch, so a failure
     * always shows the server message. The network check happens earlier, in loginFacebook.
     */
    private void loginToFacebook(String facebookToken) {
        showDialog();
        networkOperator.loginFacebook(facebookToken, new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                dimissDialog();
                JsonUtil.getResponseHTTPStatus(response, mFirebaseAnalytics, "game/login_facebook");
                JSONObject responseData = JsonUtil.getResponseData(response);
                if (responseData != null) {
                    try {

                        boolean status = responseData.getBoolean("status");
                        int errorCode = responseData.getInt("error_code");
                        if (status && errorCode == 0) {
                            JSONObject data = responseData.has("data") ? responseData.getJSONObject("data") : responseData;

                            SelriFenTracking.getInstance().init(mContext).trackLoginSuccess("login_facebook");

                            loginSuccess(data);
                        } else {

                            if (responseData.has("message")) {
                                String message = responseData.getString("message");
                                SelriFenTracking.trackAPIError(mFirebaseAnalytics, "game/login_facebook", errorCode, message);
                            }
                            showErrorWithMessage(responseData.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorDefault();
                    }

                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                dimissDialog();
                throwable.printStackTrace();
                showErrorDefault();
            }
        });
    }

    /**
     * Request code for the consent intent raised by UserRecoverableAuthException in
     * RetrieveTokenTask.
     */
    private static final int REQ_SIGN_IN_REQUIRED = 55664;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is first handed to the Facebook CallbackManager, which acts only on its own
        // request codes; the Google branch then checks RC_SIGN_IN.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {

            Log.e("dev_google", "onActivityResult");
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else if (requestCode == REQ_SIGN_IN_REQUIRED && resultCode == Activity.RESULT_OK) {
            // Consent given: signing in again fetches the token that consent held back.
            signIn();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mRequestObject.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * loginType is set before the sign-in activity starts because the backend response arrives
     * much later, in RetrieveTokenTask.
     */
    private void signIn() {
        loginType = "login_google";
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
        Log.e("dev_google", "signIn");
    }

    /**
     * Only a successful result moves on, passing the account email to a background token fetch; an
     * unsuccessful result does nothing here.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            Log.e("dev_google", "handleSignInResult");
            GoogleSignInAccount acct = result.getSignInAccount();
            new RetrieveTokenTask().execute(acct.getEmail());
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        showErrorDefault();
    }

    /**
     * Sends each click to its flow by view id. The password button checks the username first, then
     * the password, and each empty field shows its own toast and stops.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.com_gamota_btnLogin) {
            isQuickLogin = false;

            if(TextUtils.isEmpty(editUserName.getText().toString())){
                ErrorNotifier.showErrorToast(mContext,Util.getStringFromResource(getContext(),R.string.email_empty));
                return;
            }else if (TextUtils.isEmpty(editPassword.getText().toString())){
                ErrorNotifier.showErrorToast(mContext,Util.getStringFromResource(getContext(),R.string.password_please_input));
                return;
            }
            login(editUserName.getText().toString(), editPassword.getText().toString());
        } else if (id == R.id.com_gamota_btn_fb) {
            preferenceHelper.clearCacheLoginSessionUsername();

            loginFacebook();
        } else if (id == R.id.com_gamota_btn_gg) {
            preferenceHelper.clearCacheLoginSessionUsername();
            signIn();
        } else if (id == R.id.com_gamota_btnPlay) {
            preferenceHelper.clearCacheLoginSessionUsername();
            // isQuickLogin is set before either path so that a failed login() with the stored
            // credentials offers the reset dialog.
            isQuickLogin = true;


            // If either stored credential is empty, a new quick account is requested. Otherwise
            // the stored password is Base64-decoded with the platform default charset and sent
            // through the normal password login.
            if (TextUtils.isEmpty(preferenceHelper.getQuickLoginUsername()) || TextUtils.isEmpty(preferenceHelper.getQuickLoginPassword())) {
                quickLogin();
            }else{
                byte[] data = Base64.decode(preferenceHelper.getQuickLoginPassword(), Base64.DEFAULT);
                String password = new String(data);
                login(preferenceHelper.getQuickLoginUsername(),password);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Fetches a Google OAuth2 token for the signed-in email on a worker thread, because
     * GoogleAuthUtil.getToken blocks and must not run on the main thread. onPostExecute then runs
     * on the main thread and exchanges the token with the backend.
     */
    private class RetrieveTokenTask extends  AsyncTask<String,Void,String> {

        @Override
        protected String doInBackground(String... params) {
            Log.e("dev_googLogle", "doInBackground");

            String email = params[0];
            try {
                // The scope string asks for profile and email access. IOException and
                // GoogleAuthException are logged, and the method returns null after any of the
                // three catches.
                return GoogleAuthUtil.getToken(mContext, email, "oauth2:profile email");
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            } catch (UserRecoverableAuthException e) {
                // A recoverable error, for example consent not yet given, starts Google's consent
                // screen under REQ_SIGN_IN_REQUIRED; the task is cancelled, so no login is sent
                // until onActivityResult signs in again.
                startActivityForResult(e.getIntent(), REQ_SIGN_IN_REQUIRED);
                cancel(false);
            } catch (GoogleAuthException e) {
                Log.e(TAG, e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String token) {
            super.onPostExecute(token);
            Log.e("dev_googLogle", "onPostExecute");
            if (token == null) {
                showErrorDefault();
                return;
            }
            // The spinner stays up for the whole backend call; unlike the other flows, onSuccess
            // dismisses it at the end, after the envelope is handled.
            showDialog();
            networkOperator.loginGoogle(token, new CancelableCallback<ResponseBody>(TAG) {
                @Override
                public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                    JsonUtil.getResponseHTTPStatus(response, mFirebaseAnalytics, "game/login_google");
                    JSONObject responseData = JsonUtil.getResponseData(response);
                    Log.e("dev_googLogle", "networkOperator.loginGoogle.onSuccess");
                    if (responseData != null) {
                        try {

                            boolean status = responseData.getBoolean("status");
                            int errorCode = responseData.getInt("error_code");
                            if (status && errorCode == 0) {
                                JSONObject data = responseData.has("data") ? responseData.getJSONObject("data") : responseData;
                                SelriFenTracking.getInstance().init(mContext).trackLoginSuccess("login_google");

                                loginSuccess(data);
                                Log.e("dev_googLogle", "loginSuccess");
                            } else {

                                if (responseData.has("message")) {
                                    String message = responseData.getString("message");
                                    SelriFenTracking.trackAPIError(mFirebaseAnalytics, "game/login_google", errorCode, message);
                                }

                                showErrorWithMessage(responseData.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showErrorDefault();
                        }

                    }

                    // Reached on every onSuccess path, including a null body and caught
                    // exceptions, so the spinner always closes after a server reply.
                    dimissDialog();
                }

                @Override
                public void onFailure(Throwable throwable) {

                    dimissDialog();
                    showErrorDefault();
                }
            });
        }
    }


    @Override
    public void loadData() {
    }

    /**
     * Checks isShowing so that repeated calls do not stack; any exception from show() is only
     * logged so that a late callback cannot crash the app.
     */
    private void showDialog() {
        try {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Mirrors showDialog: it dismisses only when the spinner is showing and only logs failures.
     */
    private void dimissDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Finishing the host activity is how every flow closes. If the fragment is detached,
     * getActivity() returns null, and the resulting NullPointerException is caught and logged.
     */
    private void close() {
        try {
            getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs for any "LoginSuccess" post on the default bus, whatever its source, and finishes the
     * host activity.
     */
    @Subscriber(tag = "LoginSuccess")
    private void onLoginSuccess(GMOUserLoginResult gamotaUserResult) {
        close();
    }

    private void showErrorDefault() {
        // Fixed Vietnamese message meaning "an error occurred, please try again", used wherever no
        // server message is available.
        ErrorNotifier.showErrorToast(mContext, "Có lỗi xảy ra, vui lòng thử lại");
    }

    private void showErrorWithMessage(String message) {
        // Shows server or caller text as-is in the same toast style as the generic error.
        ErrorNotifier.showErrorToast(mContext, message);
    }
}
