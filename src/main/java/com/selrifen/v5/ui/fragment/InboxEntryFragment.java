/*
 * The inbox tab: lists the player's messages (unread ones marked) and opens one in the detail
 * pane; its back button returns to the refreshed list. The unread count goes to the user center
 * and the floating button.
 */
package com.selrifen.v5.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.selrifen.v5.R;
import com.selrifen.v5.commons.JsonUtil;
import com.selrifen.v5.libs.butterknife.ButterKnife;
import com.selrifen.v5.libs.eventbus.EventBus;
import com.selrifen.v5.libs.eventbus.Subscriber;
import com.selrifen.v5.model.InboxData;
import com.selrifen.v5.model.InboxMessage;
import com.selrifen.v5.network.CancelableCallback;
import com.selrifen.v5.network.NetworkOperator;
import com.selrifen.v5.ui.BaseFragment;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

public class InboxEntryFragment extends BaseFragment {
    private NetworkOperator networkOperator;
    private ListView listView;
    private View detailView;
    private InboxDetailFragment detailFragment;
    /**
     * Kept in the same order as the adapter's titles, so a clicked list position is also the index
     * of its message here; the final list is refilled in place on each load.
     */
    private final List<InboxMessage> messages = new ArrayList<>();

    @Override
    public void initVariables() {
        // initVariables runs from BaseFragment.onCreate, before onActivityCreated calls loadData,
        // so the operator exists by the time the request is made.
        networkOperator = NetworkOperator.getInstance().init(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.com_gamota_fragment_inbox, container, false);
        ButterKnife.bind(this, mParent);
        // BaseFragment.onDestroy unregisters this fragment from the bus.
        EventBus.getDefault().register(this);
        listView = ButterKnife.findById(mParent, R.id.com_gamota_inbox_list);
        detailView = ButterKnife.findById(mParent, R.id.com_gamota_inbox_detail);
        // The detail pane stays hidden until a message is opened.
        detailView.setVisibility(View.GONE);
        listView.setOnItemClickListener((parent, view, position, id) -> openMessage(messages.get(position)));
        return mParent;
    }

    @Override
    public void loadData() {
        // Only the first page of the inbox is requested.
        networkOperator.getInboxList(1, new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject result = JsonUtil.getResponseData(response);
                // Stops on no parsed response, an errorCode other than 0 (a missing code counts as
                // -1), empty data, or a fragment no longer attached, so views and mContext are not
                // touched after detach.
                if (result == null || result.optInt("errorCode", -1) != 0 || TextUtils.isEmpty(result.optString("data")) || !isAdded()) {
                    return;
                }
                InboxData inboxData = new Gson().fromJson(result.optString("data"), InboxData.class);
                // Clearing before adding makes a reload replace the list rather than append to it.
                messages.clear();
                messages.addAll(inboxData.getList());
                List<String> titles = new ArrayList<>();
                for (InboxMessage message : messages) {
                    // Unread messages get a dot before the title: an unread "Gift" shows as "●
                    // Gift", a read one as "Gift".
                    titles.add((message.isRead() ? "" : "● ") + message.getTitle());
                }
                listView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, titles));
                // Listeners on DisplayInboxUnread receive the server's unread total, not a count
                // made from this page.
                EventBus.getDefault().post(inboxData.getTotal_unread(), "DisplayInboxUnread");
            }

            @Override
            public void onFailure(Throwable t) {
                // On failure the list keeps whatever it showed before.
                t.printStackTrace();
            }
        });
    }

    private void openMessage(InboxMessage message) {
        // The reference is kept so the BackListInbox handler can remove this fragment later.
        detailFragment = InboxDetailFragment.newInstance(message);
        detailView.setVisibility(View.VISIBLE);
        getFragmentManager().beginTransaction().add(R.id.com_gamota_inbox_detail, detailFragment, "inbox_detail").commit();
    }

    /**
     * Posted by the detail screen's back button: removes the detail fragment, hides its pane and
     * reloads, so read marks and the unread total reflect the message just opened.
     */
    @Subscriber(tag = "BackListInbox")
    private void onBackListInbox(boolean back) {
        // Does nothing when no detail is open or the fragment is detached.
        if (detailFragment != null && isAdded()) {
            getFragmentManager().beginTransaction().remove(detailFragment).commit();
            detailFragment = null;
            detailView.setVisibility(View.GONE);
            loadData();
        }
    }
}
