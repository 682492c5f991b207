/*
 * Shows one inbox message passed in as a Parcelable argument: its title, formatted time, and HTML
 * body with links that open in the default browser. Once the message is on screen, the server is
 * told it has been read and a tracking event is recorded. Back does not pop this fragment itself;
 * it posts an event bus message tagged "BackListInbox", and a listener for that tag handles the
 * return to the list.
 */
package com.selrifen.v5.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selrifen.v5.R;
import com.selrifen.v5.commons.JsonUtil;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.libs.butterknife.ButterKnife;
import com.selrifen.v5.libs.eventbus.EventBus;
import com.selrifen.v5.model.InboxMessage;
import com.selrifen.v5.network.CancelableCallback;
import com.selrifen.v5.network.NetworkOperator;
import com.selrifen.v5.tracking.SelriFenTracking;
import com.selrifen.v5.ui.BaseFragment;
import com.htmltextview.HtmlHttpImageGetter;
import com.htmltextview.HtmlTextView;
import com.htmltextview.OnClickATagListener;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class InboxDetailFragment extends BaseFragment {

    private Button btnBack;
    private InboxMessage inboxMessage;
    private TextView titleInbox, timeInbox;
    private HtmlTextView contentInbox;
    private NetworkOperator networkOperator;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Posts true under the "BackListInbox" tag and does nothing else.
            EventBus.getDefault().post(true, "BackListInbox");
        }
    };

    /**
     * The message travels as a Parcelable argument so it can be restored with the fragment.
     */
    public static InboxDetailFragment newInstance(InboxMessage inboxMessage) {

        InboxDetailFragment fragment = new InboxDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("inboxMessage", inboxMessage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, inboxMessage stays null, and setupView shows nothing and sends no
        // read request.
        if (getArguments() != null) {
            inboxMessage = getArguments().getParcelable("inboxMessage");
        }
    }

    @Override
    public void initVariables() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.com_gamota_fragment_inbox_detail, container, false);
        ButterKnife.bind(this, mParent);
        EventBus.getDefault().register(this);
        networkOperator = NetworkOperator.getInstance().init(mContext);
        btnBack = ButterKnife.findById(mParent, R.id.com_gamota_inbox_btn_back);
        titleInbox = ButterKnife.findById(mParent, R.id.com_gamota_title_inbox);
        timeInbox = ButterKnife.findById(mParent, R.id.com_gamota_time_inbox);
        contentInbox = ButterKnife.findById(mParent, R.id.com_gamota_content_inbox);
        btnBack.setOnClickListener(onClickListener);
        // The views must be bound before setupView fills them. Tracking runs after, whether or not
        // a message was present.
        setupView();
        SelriFenTracking.getInstance().init(mContext).trackInboxRead();
        return mParent;
    }

    @Override
    public void loadData() {

    }

    private void setupView() {
        if (inboxMessage != null) {
            titleInbox.setText(inboxMessage.getTitle());
            timeInbox.setText(Util.printTime(inboxMessage.getTime()));
            // Images referenced in the body are loaded through an HtmlHttpImageGetter tied to the
            // same view.
            contentInbox.setHtml(inboxMessage.getBody(), new HtmlHttpImageGetter(contentInbox));
            contentInbox.setOnClickATagListener(new OnClickATagListener() {
                @Override
                public boolean onClick(View widget, String spanText, @Nullable String href) {
                    Util.openDefaultBrowser(mContext, href);
                    return false;
                }
            });
            // The read request is sent only after the message is shown, using the message's id.
            readInbox(inboxMessage.getId());
        }
    }

    private void readInbox(String idMessage) {
        // The screen does not wait on this call. The message is already shown, and onFailure does
        // nothing.
        networkOperator.readInbox(idMessage, new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject jsonObject = JsonUtil.getResponseData(response);
                if (jsonObject != null) {
                    try {
                        int errorCode = jsonObject.getInt("errorCode");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable cause) {

            }
        });
    }

}
