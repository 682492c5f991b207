/*
 * Shows the account sign-up screen, checks the typed fields and, when they pass, registers the
 * account over the network and then logs straight in with the same password. Control runs from the
 * register button through doRegister's checks to register, whose success callback calls login,
 * whose success callback calls loginSuccess to save the session, post a login event and close the
 * host activity. One non-cancelable progress dialog is shared by both requests, and each callback
 * dismisses it before reading the response. The back button and the terms link are the other
 * exits, and screen show, sign-up and close are reported to tracking.
 */
package com.selrifen.v5.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selrifen.v5.R;
import com.selrifen.v5.commons.ErrorNotifier;
import com.selrifen.v5.commons.JsonUtil;
import com.selrifen.v5.commons.OpenScreenUtil;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.libs.butterknife.ButterKnife;
import com.selrifen.v5.libs.eventbus.EventBus;
import com.selrifen.v5.network.CancelableCallback;
import com.selrifen.v5.network.NetworkOperator;
import com.selrifen.v5.tracking.SelriFenTracking;
import com.selrifen.v5.ui.BaseFragment;

import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class RegisterFragment extends BaseFragment {
    private static final String TAG = "RegisterFragment";

    private EditText editEmail, editUserName, editPassword, editConfirmPassword;
    private Button btnRegister, btnBack;
    private TextView tvPrivacy, tvSDKVersion;

    private NetworkOperator networkOperator;
    private ProgressDialog progressDialog;
    /**
     * Passed to the saved user info in loginSuccess; login sets it to this same value again before
     * every request, so the saved type is always this one here.
     */
    private String loginType = "login_appota";
    private int firstLogin;

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    @Override
    public void initVariables() {
        // Read from encrypted preferences with 0 when the key is absent.
        firstLogin = encryptedPreferences.getInt("firstLogin", 0);
        networkOperator = NetworkOperator.getInstance().init(mContext);
        progressDialog = new ProgressDialog(mContext);
        // Not cancelable, so a back press cannot hide it while a request is pending; only
        // dimissDialog closes it.
        progressDialog.setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mParent = inflater.inflate(R.layout.com_gamota_fragment_register, container, false);
        ButterKnife.bind(this, mParent);

        // Each widget is looked up by id in the inflated layout after binding, so these fields are
        // null until onCreateView has run.
        editUserName = ButterKnife.findById(mParent, R.id.com_gamota_edit_username);
        editPassword = ButterKnife.findById(mParent, R.id.com_gamota_editPassword);
        editConfirmPassword = ButterKnife.findById(mParent, R.id.com_gamota_editConfirmPassword);
        editEmail = ButterKnife.findById(mParent, R.id.com_gamota_edit_email);
        btnRegister = ButterKnife.findById(mParent, R.id.com_gamota_btn_register);
        btnBack = ButterKnife.findById(mParent, R.id.com_gamota_button_back);
        tvPrivacy = ButterKnife.findById(mParent, R.id.com_gamota_privacy);
        tvSDKVersion = ButterKnife.findById(mParent, R.id.com_gamota_tv_sdkversion);

        btnBack.setOnClickListener(onClickListenerBack);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRegister();
            }
        });

        // The language is applied before the policy text is built.
        setLanguage(preferenceHelper.getLang());
        initTextPolicyAndTerm();
        tvSDKVersion.setText("SelriFen 6.1.12");
        // Every creation of the view records one register-screen show.
        SelriFenTracking.getInstance().init(mContext).trackRegisterShow();
        return mParent;
    }

    @Override
    public void loadData() {
    }

    private void initTextPolicyAndTerm() {
        String registerDesc = "Tôi đã đọc và đồng ý với điều khoản sử dụng";
        SpannableString string = new SpannableString(registerDesc);

        ClickableSpan clickableTerm = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                OpenScreenUtil.browserView(mContext, preferenceHelper.getTerms(), "Privacy",  true);
            }
        };

        // The three spans share the range 25 to 43, which is the tail of the 43-character text
        // after the first 25 characters; editing the text means moving both offsets, or the link
        // covers the wrong words or goes past the end.
        string.setSpan(clickableTerm, 25, 43, 0);
        string.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.com_gamota_color_privacy)), 25, 43, 0);
        string.setSpan(new UnderlineSpan(), 25, 43, 0);
        // Without LinkMovementMethod the ClickableSpan gets no taps and the terms page never
        // opens.
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacy.setText(string, TextView.BufferType.SPANNABLE);
        tvPrivacy.setSelected(true);
    }

    private void doRegister() {
        // Matches any whitespace character, so find succeeds on one anywhere in the password.
        Pattern special = Pattern.compile("\\s");
        // Checks run in order and stop at the first failure, so only one field shows an error and
        // takes focus at a time; register is reached only when all pass.
        if (TextUtils.isEmpty(editUserName.getText().toString())) {
            editUserName.setFocusableInTouchMode(true);
            editUserName.requestFocus();
            editUserName.setError(mContext.getString(R.string.com_gamota_username_empty));
        } else if (editUserName.getText().toString().length() < 6) {
            editUserName.setFocusableInTouchMode(true);
            editUserName.requestFocus();
            editUserName.setError(mContext.getString(R.string.username_characters));
        } else if (TextUtils.isEmpty(editPassword.getText().toString())) {
            editPassword.setFocusableInTouchMode(true);
            editPassword.requestFocus();
            editPassword.setError(mContext.getString(R.string.com_gamota_password_empty));
        } else if (special.matcher(editPassword.getText().toString()).find()) {
            editPassword.setFocusableInTouchMode(true);
            editPassword.requestFocus();
            editPassword.setError(mContext.getString(R.string.password_contain_white_space));
        } else if (!editPassword.getText().toString().equals(editConfirmPassword.getText().toString())) {
            editConfirmPassword.setFocusableInTouchMode(true);
            editConfirmPassword.requestFocus();
            editConfirmPassword.setError(mContext.getString(R.string.password_not_match));
        } else {
            register();
        }
    }

    /**
     * Hàm đăng ký.
     */
    private void register() {
        // Offline, no request is made and only the generic toast is shown.
        if (!Util.isNetworkConnected(mContext)) {
            showErrorDefault();
        } else {
            showDialog();
            // Sends the typed username, password and email; the dialog shown just before is closed
            // in both callbacks.
            networkOperator.register(editUserName.getText().toString(), editPassword.getText().toString(), editEmail.getText().toString(),
                    new CancelableCallback<ResponseBody>(TAG) {
                        @Override
                        public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                            dimissDialog();
                            JSONObject jsonObject = JsonUtil.getResponseData(response);
                            // When no JSON can be read, the dialog is already closed and nothing
                            // else happens, so the user sees no message.
                            if (jsonObject != null) {
                                try {
                                    // getBoolean and getInt throw when the key is missing or of
                                    // the wrong type, which lands in the catch and shows the
                                    // generic toast.
                                    boolean status = jsonObject.getBoolean("status");
                                    int errorCode = jsonObject.getInt("error_code");
                                    if (status && errorCode == 0) {
                                        //track event completeRegistration
                                        SelriFenTracking.getInstance().init(mContext).trackSignUp();

                                        // The username returned by the server is used for login,
                                        // while the password still comes from the field, so the
                                        // field must not be cleared before this point.
                                        String newUserName = jsonObject.getString("username");
                                        // Đăng ký thành công
                                        login(newUserName, editPassword.getText().toString());
                                    } else {
                                        String message = jsonObject.getString("message");
                                        showErrorWithMessage(message);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showErrorDefault();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            dimissDialog();
                            t.printStackTrace();
                            showErrorDefault();
                        }
                    });
        }
    }

    /**
     * Đăng nhập
     */
    private void login(String username, String password) {
        if (!Util.isNetworkConnected(mContext)) {
            ErrorNotifier.showErrorDialog(mContext, mContext.getString(R.string.no_network_connection));
        } else {
            showDialog();
            // Reset here so loginSuccess always saves this login type.
            loginType = "login_appota";
            // Same flow as register: dialog shown, dismissed in both callbacks, errors shown as
            // toasts.
            networkOperator.login(username, password, new CancelableCallback<ResponseBody>() {
                @Override
                public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                    dimissDialog();
                    JSONObject jsonObject = JsonUtil.getResponseData(response);
                    if (jsonObject != null) {
                        try {
                            boolean status = jsonObject.getBoolean("status");
                            int errorCode = jsonObject.getInt("error_code");
                            if (status && errorCode == 0) {
                                // User data is taken from the nested "data" object when present,
                                // otherwise the whole response object is passed on.
                                JSONObject data = jsonObject.has("data") ? jsonObject.getJSONObject("data") : jsonObject;
                                // Đăng nhập thành công
                                loginSuccess(data);
                            } else {
                                String message = jsonObject.getString("message");
                                showErrorWithMessage(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showErrorDefault();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    dimissDialog();
                    t.printStackTrace();
                    showErrorDefault();
                }
            });
        }
    }

    /**
     * Đăng nhập thành công
     */
    private void loginSuccess(final JSONObject jsonObject) throws JSONException {
        // Saving runs first, before the login result is built from the same encrypted preferences
        // and posted.
        Util.saveUserInfoLoginSuccess(encryptedPreferences, loginType, jsonObject, getActivity());
        // Posted under the tag "LoginSuccess"; finishing the activity afterward closes this screen
        // along with it.
        EventBus.getDefault().post(Util.createLoginResult(getActivity(), encryptedPreferences), "LoginSuccess");
        getActivity().finish();
    }

    private void showDialog() {
        // Guarded so a second request never calls show on a dialog that is already visible.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dimissDialog() {
        // Guarded so a callback after the dialog is closed does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showErrorDefault() {
        // Fixed Vietnamese text used for network failures, missing connection and unreadable
        // responses.
        ErrorNotifier.showErrorToast(mContext, "Có lỗi xảy ra, vui lòng thử lại");
    }

    private void showErrorWithMessage(String message) {
        ErrorNotifier.showErrorToast(mContext, message);
    }

    private View.OnClickListener onClickListenerBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //track event click close
            SelriFenTracking.getInstance().init(mContext).trackRegisterClose();
            // Tracks the close before finishing the host activity, with no login result posted.
            getActivity().finish();
        }
    };
}
