/*
 * Shows the purchasable packages in a grid and starts a store purchase when one is tapped. The
 * package ID comes in through the fragment arguments and is passed to the package parser.
 * initVariables must have run before onCreateView, because the view code reads the preferences it
 * creates. onCreateView wires the close and update-info buttons, logs a tracking event for
 * logged-in users and then requests the payment config. A successful response is decrypted, parsed
 * into packagesList and bound to the grid. Purchase progress and logout reach this fragment and
 * its loading screen through EventBus tags.
 */
package com.selrifen.v5.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.selrifen.v5.SelriFen;
import com.selrifen.v5.R;
import com.selrifen.v5.adapter.PackagesGridAdapter;
import com.selrifen.v5.commons.ErrorNotifier;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.commons.IAPMakeHelper;
import com.selrifen.v5.commons.JsonUtil;
import com.selrifen.v5.commons.OpenScreenUtil;
import com.selrifen.v5.commons.SpamClick;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.libs.butterknife.ButterKnife;
import com.selrifen.v5.libs.encryptedpreferences.EncryptedPreferences;
import com.selrifen.v5.libs.eventbus.EventBus;
import com.selrifen.v5.libs.eventbus.Subscriber;
import com.selrifen.v5.libs.picasso.Picasso;
import com.selrifen.v5.listener.OnMakePaymentListener;
import com.selrifen.v5.model.GMOUserLoginResult;
import com.selrifen.v5.model.PackagesModel;
import com.selrifen.v5.network.CancelableCallback;
import com.selrifen.v5.network.NetworkOperator;
import com.selrifen.v5.tracking.SelriFenTracking;
import com.selrifen.v5.ui.BaseFragment;

import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class UserGooglePaymentFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Used only as the log tag for the decrypted config, which is printed when the preferences
	 * report debug mode.
	 */
	private final String TAG = getClass().getSimpleName();

	private GamotaPreferencesHelper preferenceHelper;
	private EncryptedPreferences encryptedPreferences;
	private GridView packagesItem;
	private NetworkOperator networkOperator;
	private Picasso picasso;
	/**
	 * Passed to JsonUtil.parsePackages together with the config, so it shapes which packages the
	 * grid lists.
	 */
	private String packageID;
	/**
	 * Ignores rapid repeated taps on the update-info button.
	 */
	private SpamClick spamClick = new SpamClick();
	/**
	 * Written when the config arrives and indexed by grid position on tap; the adapter is built
	 * from this same list, so a position always maps to the package shown there.
	 */
	List<PackagesModel> packagesList;
	private ImageButton btnClose;
	private ProgressBar progressBar;
	private Button btnUpdateUserInfo;

	/**
	 * Stores the ID in the arguments Bundle, which the framework keeps when it recreates the
	 * fragment, rather than in a field.
	 */
	public static UserGooglePaymentFragment NewInstance(String packageId) {
		Bundle args = new Bundle();
		args.putString("packageID", packageId);
		UserGooglePaymentFragment fragment = new UserGooglePaymentFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the fragment was created through NewInstance; otherwise getArguments() has no
		// Bundle to read.
		packageID = getArguments().getString("packageID");
	}

	@Override
	public void initVariables() {
		networkOperator = NetworkOperator.getInstance().init(mContext);
		picasso = Picasso.with(mContext);
		// Registration lets onEventLogout receive posts tagged "EventLogout" until onDestroy.
		EventBus.getDefault().register(this);
		preferenceHelper = GamotaPreferencesHelper.getInstance().init(mContext);
		// Holds the "isLogin" and "loginType" values used for tracking and for the update-info
		// button.
		encryptedPreferences = new EncryptedPreferences.Builder(mContext)
				.withEncryptionPassword("ENCRYPTION_PASSWORD")
				.build();

		setLanguage(preferenceHelper.getLang());
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mParent = inflater.inflate(R.layout.com_gamota_fragment_google_payment, container, false);
		ButterKnife.bind(this, mParent);
		packagesItem = ButterKnife.findById(mParent, R.id.packagesItem);
		btnClose = ButterKnife.findById(mParent, R.id.com_gamota_button_close);
		progressBar = ButterKnife.findById(mParent, R.id.progressBar);
		btnUpdateUserInfo = ButterKnife.findById(mParent, R.id.com_gamota_button_update_info_user);

		// Notifies the game's callback, if one is set, before finishing the activity, so the game
		// learns the payment view was closed.
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(SelriFen.getInstance().sdkCallback != null){
					SelriFen.getInstance().sdkCallback.onClosePaymentView();
				}
				getActivity().finish();
			}
		});

		//click update info user
		btnUpdateUserInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (spamClick.isSpam()) return;

				// Does nothing if the user is not logged in. Accounts with loginType "login_quick"
				// go to the forced update-info screen; all other accounts go to the user view.
				boolean isLogin = encryptedPreferences.getBoolean("isLogin", false);
				if(isLogin){
					if(encryptedPreferences.getString("loginType", "").equals("login_quick")){
						OpenScreenUtil.showForceUpdateUserInfo(mContext, true);
					}else{
						OpenScreenUtil.showUserView(mContext, 0, 0);
					}
				}
			}
		});

		//send tracking
		if(encryptedPreferences.getBoolean("isLogin", false)){
			GMOUserLoginResult gmoUserLoginResult = createLoginResult();
			SelriFenTracking.trackOpenPaymentView(mFirebaseAnalytics, gmoUserLoginResult);
		}

		// Runs each time the view is created, and the spinner stays up until the request succeeds
		// or fails.
		clientGetPaymentConfig();

		return mParent;
	}

	private void clientGetPaymentConfig() {
		showDialog();
		networkOperator.clientGetPaymentConfig(new CancelableCallback<ResponseBody>() {
			@Override
			public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
				// Hides the spinner before parsing, so it is gone on every success path, including
				// error codes.
				dimissDialog();
				JSONObject jsonObject = JsonUtil.getResponseData(response);
				if(jsonObject != null){
					try {
						int errorCode = jsonObject.getInt("errorCode");
						// A non-zero errorCode, empty data, or config without "packages" leaves
						// the grid empty and shows no error.
						if (errorCode == 0){
							String dataDecrypt = jsonObject.getString("data");
							if(!TextUtils.isEmpty(dataDecrypt)){
								// Turns the encrypted "data" string into the JSON text parsed on
								// the next lines.
								dataDecrypt = Util.getDecryptData("OGZlZjM1MDU5MzI3NjkwNGIyM2U0ODU0ZTgwZWYyMDM=", dataDecrypt);
								if(preferenceHelper.isDebug()) {
									Log.e(TAG, "clientGetPaymentConfig|" + dataDecrypt);
								}

								JSONObject data = new JSONObject(dataDecrypt);
								if (data.has("packages")) {
									packagesList = JsonUtil.parsePackages(data, packageID);
									packagesItem.setAdapter(new PackagesGridAdapter(mContext, packagesList, picasso));

									packagesItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
											// A new helper is created for each tap and bound to
											// the host activity that runs the purchase.
											IAPMakeHelper iapMakeHelper = new IAPMakeHelper();
											iapMakeHelper.init(getActivity());
											iapMakeHelper.setOnMakePaymentListener(new OnMakePaymentListener() {
												@Override
												public void onPaymentCompleted() {
													//close loading popup
													EventBus.getDefault().post(true, "CloseLoadingFragment");
													//close googlepayment fragment
													getActivity().finish();
												}

												@Override
												public void onPaymentConfirm() {
													//show loading popup
													OpenScreenUtil.loadingView(mContext);
												}

												@Override
												public void onPaymentFailed() {
													// Only the loading popup closes, so the grid stays
													// open and the user can try again.
													EventBus.getDefault().post(true, "CloseLoadingFragment");
												}
											});
											iapMakeHelper.makePayment(packagesList.get(position).getPackageId());
										}
									});

								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A JSON parse failure shows the same dialog text as a missing response
						// body.
						ErrorNotifier.showErrorDialog(mContext, mContext.getString(R.string.com_gamota_error)+ ". JsonObject = null");
					}
				}else{
					ErrorNotifier.showErrorDialog(mContext, mContext.getString(R.string.com_gamota_error)+ ". JsonObject = null");
				}
			}

			@Override
			public void onFailure(Throwable t) {
				// Network failures show a toast, not the dialog used for bad responses.
				t.printStackTrace();
				dimissDialog();
				ErrorNotifier.showErrorToast(mContext, mContext.getString(R.string.com_gamota_network_error));
			}
		});
	}

	@Override
	public void loadData() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void showDialog(){
		progressBar.setVisibility(View.VISIBLE);
	}

	private void dimissDialog(){
		progressBar.setVisibility(View.GONE);
	}

	@Subscriber(tag = "EventLogout")
	private void onEventLogout(boolean success){
		// Any logout posted with true closes the payment screen, since purchases need a logged-in
		// user.
		if(success){
			getActivity().finish();
		}
	}

	@Override
	public void onClick(View v) {

	}
}
