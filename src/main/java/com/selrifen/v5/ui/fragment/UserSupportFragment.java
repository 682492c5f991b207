/*
 * Shows three support options: chat, phone and ticket. Each one logs its own tracking event and
 * then opens a different channel. The chat link and phone number come from the preferences helper.
 * The ticket URL is built from both preference stores and shown through doShowBrowser.
 * initVariables must run before onCreateView, because onCreateView and the click handlers use
 * preferenceHelper.
 */
package com.selrifen.v5.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.selrifen.v5.R;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.libs.butterknife.ButterKnife;
import com.selrifen.v5.tracking.SelriFenTracking;
import com.selrifen.v5.ui.BaseFragment;

public class UserSupportFragment extends BaseFragment {
	/**
	 * One tappable row for each support channel, found by ID in the inflated layout.
	 */
	private LinearLayout layoutChatMessenger, layoutCalling, layoutTicket;
	private GamotaPreferencesHelper preferenceHelper;

	public static UserSupportFragment NewInstance() {
		return new UserSupportFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mParent = inflater.inflate(R.layout.com_gamota_fragment_support, container, false);
		ButterKnife.bind(this, mParent);

		layoutChatMessenger = ButterKnife.findById(mParent, R.id.com_gamota_layout_messenger);
		layoutCalling = ButterKnife.findById(mParent, R.id.com_gamota_layout_calling);
		layoutTicket = ButterKnife.findById(mParent, R.id.com_gamota_layout_ticket);

		// Tracking is sent before the channel opens, so the event is logged even if opening fails.
		layoutChatMessenger.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//send to tracking
				SelriFenTracking.getInstance().init(mContext).trackSupportChat();
				openMessenger();
			}
		});
		
		layoutCalling.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//send to tracking
				SelriFenTracking.getInstance().init(mContext).trackSupportHotline();
				openCalling();
			}
		});
		
		layoutTicket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//send to tracking
				SelriFenTracking.getInstance().init(mContext).trackSupportTicket();
				openTicket();
			}
		});

		// Reads the language from preferenceHelper, which depends on initVariables having run
		// first.
		setLanguage(preferenceHelper.getLang());
		return mParent;
	}

	private void openMessenger(){
		// The messenger value is opened as a URL in the device's default browser.
		Util.openDefaultBrowser(getContext(), preferenceHelper.getSupportMessenger());
	}
	
	private void openCalling(){
		// Hands the stored support number to the dialer helper.
		Util.dialPhoneNumber(mContext, preferenceHelper.getSupportPhone());
	}
	
	private void openTicket(){
		// Builds the ticket URL from the context, the preferences helper and the inherited
		// encryptedPreferences, then opens it under the support header title.
		String supportTicket = Util.createSupportUrl(mContext, preferenceHelper, encryptedPreferences);
		doShowBrowser(supportTicket, mContext.getString(R.string.v6_com_gamota_header_title_support));
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void loadData() {
	}

	@Override
	public void initVariables() {
		// Creates the helper that onCreateView and all three click handlers read from.
		preferenceHelper = GamotaPreferencesHelper.getInstance().init(mContext);
	}

	@Override
	protected int getActionBarSize() {
		return super.getActionBarSize();
	}
}
