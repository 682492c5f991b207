/*
 * Shows a carousel popup of slides described by a JSON string in the fragment arguments.
 * newInstance stores the arguments and onCreate reads them; onCreateView finds the views,
 * registers on the EventBus and calls createSlide. createSlide parses the alert ID, checkbox
 * visibility and slide list into SlideModel items, then sets up the ViewPager with side padding, a
 * CarouselTransformer and page listeners. handleBanner makes the selected page perform its slide's
 * action on tap and puts a mask over the other pages, whose taps step the pager one page toward
 * them. currentPage is shared: the indicator listener writes it and the first pager scroll reads
 * it. A "LoadBannerSuccess" event hides the progress bar.
 */
package com.selrifen.v5.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.selrifen.v5.R;
import com.selrifen.v5.adapter.SlideAdapter;
import com.selrifen.v5.commons.SpamClick;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.libs.butterknife.ButterKnife;
import com.selrifen.v5.libs.eventbus.EventBus;
import com.selrifen.v5.libs.eventbus.Subscriber;
import com.selrifen.v5.libs.indicator.CirclePageIndicator;
import com.selrifen.v5.model.SlideModel;
import com.selrifen.v5.tracking.SelriFenTracking;
import com.selrifen.v5.ui.BaseFragment;
import com.selrifen.v5.widget.CarouselTransformer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopupSlideFragment extends BaseFragment {



    // the fragment initialization parameters
    private static final String ARG_JSON_STRING_DATA = "jsonStringData";
    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static final String ARG_ACTION_TYPE = "actionType";

    ViewPager mPager;
    CirclePageIndicator indicator;
    ImageButton btnClose;
    private RelativeLayout layoutViewpager;
    private ProgressBar progressBar;

    private String jsonStringData;
    private String actionType;
    private String alertId;
    /**
     * Starting page, reset in createSlide and updated from the indicator listener; read by
     * onPageScrolled only until the first page selection.
     */
    private int currentPage = 1;
    /**
     * Becomes true on the first onPageSelected; until then every scroll frame reapplies
     * handleBanner to currentPage.
     */
    private boolean isSelectedBanner = false;
    /**
     * Filled in createSlide in list order, so each index matches a pager position and the tag
     * suffixes used in handleBanner.
     */
    ArrayList<SlideModel> slides = new ArrayList<>();
    private CheckBox checkBoxShowToday;

    private SpamClick mSpamClick = new SpamClick();

    public PopupSlideFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param jsonStringData the popup's JSON data.
     * @param actionType the popup type.
     * @return A new instance of fragment PopupSlideFragment.
     */
    public static PopupSlideFragment newInstance(String jsonStringData, String actionType) {
        PopupSlideFragment fragment = new PopupSlideFragment();
        Bundle args = new Bundle();
        args.putString(ARG_JSON_STRING_DATA, jsonStringData);
        args.putString(ARG_ACTION_TYPE, actionType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initVariables() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            jsonStringData = getArguments().getString(ARG_JSON_STRING_DATA);
            actionType = getArguments().getString(ARG_ACTION_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.com_gamota_fragment_popup_slide, container, false);
        ButterKnife.bind(this, mParent);
        // Registration is what lets onLoadBannerSuccess receive events tagged "LoadBannerSuccess".
        EventBus.getDefault().register(this);


        mPager = ButterKnife.findById(mParent, R.id.com_gamota_pager);
        indicator = ButterKnife.findById(mParent, R.id.com_gamota_indicator);
        btnClose = ButterKnife.findById(mParent, R.id.com_gamota_btnClose);
        progressBar = ButterKnife.findById(mParent, R.id.com_gamota_progress_bar);
        layoutViewpager = ButterKnife.findById(mParent, R.id.com_gamota_layout_viewpager);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelriFenTracking.getInstance().init(mContext).trackPopupClose("popup_slide");
                getActivity().finish();
            }
        });

        checkBoxShowToday = ButterKnife.findById(mParent, R.id.com_gamota_checkbox_show_today);

        // Must run after the views above are found, since it sets the pager, indicator and
        // checkbox.
        createSlide();

        // Language
        Util.setLanguage(getContext(), preferenceHelper.getLang());
        return mParent;
    }

    /**
     * Delivered by tag; the flag is ignored and the progress bar is hidden even when isSuccess is
     * false.
     */
    @Subscriber(tag = "LoadBannerSuccess")
    private void onLoadBannerSuccess(boolean isSuccess) {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Any JSONException stops the rest of the setup, including the checkbox listener and the open
     * tracking, and is only printed.
     */
    private void createSlide() {

        int otherSize;
        double imageWHScale;
        double screenWidth;
        double screenHeight;
        double sidePx;
        JSONArray slideItems;
        try {
            JSONObject object = new JSONObject(jsonStringData);
            if (object.has("alertID")) {
                alertId = object.getString("alertID");
            }

            if (object.has("isNotShowToday")) {
                if (object.getBoolean("isNotShowToday")) {
                    checkBoxShowToday.setVisibility(View.VISIBLE);
                } else {
                    checkBoxShowToday.setVisibility(View.GONE);
                }
            } else {
                checkBoxShowToday.setVisibility(View.GONE);
            }

            // Without a slide entry the method returns early: no pager setup, no checkbox
            // listener, no open tracking, and the progress bar is left showing.
            if(!object.has("slide")) {
                return;
            }

            String slide = object.getString("slide");

            // The slide value is parsed again from its text form; a missing "list" throws and
            // skips the rest.
            JSONObject slideObj = new JSONObject(slide);
            slideItems = slideObj.getJSONArray("list");

            if (slideItems.length() > 0) {

                for (int i = 0; i < slideItems.length(); i++) {
                    JSONObject slideObject = slideItems.getJSONObject(i);
                    SlideModel item = new SlideModel();
                    // Each item needs url, openLink and openType; one missing key aborts the loop,
                    // and the adapter is then never set.
                    item.setUrl(slideObject.getString("url"));
                    item.setOpenLink(slideObject.getString("openLink"));
                    item.setOpenType(slideObject.getString("openType"));
                    slides.add(item);

                }
                SlideAdapter slideAdapter = new SlideAdapter(getContext(), slides);
                mPager.setAdapter(slideAdapter);
                // With three or more slides the pager opens on index 1 so there is a neighbour on
                // each side; with one or two it opens on index 0.
                if (slideItems.length() > 2) {
                    currentPage = 1;
                } else {
                    currentPage = 0;
                }

                mPager.setCurrentItem(currentPage);
                mPager.setClipToPadding(false);

                // Multiplies a page height to get its width, used in the padding formula below.
                imageWHScale = 1.3333333333;
                screenWidth = getResources().getDisplayMetrics().widthPixels;
                screenHeight = getResources().getDisplayMetrics().heightPixels;
                // Reserves 50dp of the screen height for the other elements, converted to pixels.
                otherSize = Util.convertDPToPixels(mContext, 50);
                // side padding that leaves room for a centred page of the image's aspect ratio
                sidePx = (screenWidth - (screenHeight - otherSize) * imageWHScale) / 2;

                // Worked example: on a 1920x1080 screen with 50dp equal to 100px, the page width
                // is (1080 - 100) * 1.3333 ≈ 1306.7, so sidePx is (1920 - 1306.7) / 2 ≈ 306.7,
                // truncated to 306px on each side.
                mPager.setPadding((int) sidePx, 0, (int) sidePx, 0);
                mPager.setPageMargin(Util.convertDPToPixels(mContext, 5));
                // Keeps every page attached, so the child count equals the slide count and
                // handleBanner can find each page's views by tag.
                mPager.setOffscreenPageLimit(slides.size());

                ViewPager.PageTransformer pageTransformer = new CarouselTransformer(getContext());

                mPager.setPageTransformer(false, pageTransformer);

                mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // Sets the clickable page and masks on the first scroll frame, once the
                        // pages are laid out, because no page has been selected yet.
                        if (!isSelectedBanner)
                            handleBanner(currentPage);
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // From now on, only selection changes rerun handleBanner.
                        isSelectedBanner = true;
                        handleBanner(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

                // The indicator follows the pager, and the position it reports through its own
                // listener is stored in currentPage.
                indicator.setViewPager(mPager);
                indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        currentPage = position;
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }

            // Runs even when the list is empty, so the checkbox still works and the open is still
            // tracked.
            setCheckBoxShowToday();

            SelriFenTracking.getInstance().init(mContext).trackPopupOpen("popup_slide");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter shadows the field, and the click handler below captures this value. Pages must
     * carry the tags "viewParent" + i and "bannerMask" + i for every index below the child count,
     * or the lookups return null.
     */
    private void handleBanner(final int currentPage) {


        for (int i = 0; i < mPager.getChildCount(); i++) {

            View view = mPager.findViewWithTag("viewParent" + i);
            RelativeLayout maskLayout = (RelativeLayout) mPager.findViewWithTag("bannerMask" + i);

            // The selected page loses its mask and runs its slide's action; every other page is
            // masked and only moves the pager.
            if (currentPage == i) {
                maskLayout.setVisibility(View.GONE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mSpamClick.isSpam()) return;
                        if (slides.size() > 0) {
                            // The click limit and tracking run before the action for every
                            // non-spam tap.
                            Util.setupClickLimit(preferenceHelper, alertId);
                            SelriFenTracking.getInstance().init(mContext).trackPopupClick("popup_slide");

                            String openType = slides.get(currentPage).getOpenType();
                            // Only "link" opens a browser; any other type, including "rate", is
                            // posted as an event tagged "ShowModuleFromPopup".
                            if (openType.equals("link")) {
                                String link = slides.get(currentPage).getOpenLink();
                                Util.openDefaultBrowser(getContext(), link);
                            } else {
                                EventBus.getDefault().post(openType, "ShowModuleFromPopup");
                            }
                            // Closes the popup after either action.
                            getActivity().finish();
                        }
                    }
                });


            } else {
                final int position = i;
                maskLayout.setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mPager.getAdapter() == null) {
                            return;
                        }
                        // The pager moves one page at a time toward the tapped page. For example,
                        // with current item 2, tapping page 0 moves to 1, and with five pages,
                        // tapping page 4 moves to 3. The bounds checks stop it at the first and
                        // last index.
                        if (position < mPager.getCurrentItem() && mPager.getCurrentItem() != 0) {
                            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
                        } else if (position > mPager.getCurrentItem() && mPager.getCurrentItem() != mPager.getAdapter().getCount() - 1) {
                            mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                        }
                    }
                });
            }

        }


    }


    /**
     * Checking the box stores the not-today flag and timestamp under alertId and closes the popup;
     * unchecking does nothing.
     */
    private void setCheckBoxShowToday() {
        checkBoxShowToday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    preferenceHelper.setIsNotShowToday(alertId, true);

                    preferenceHelper.setTimeNotShowToday(alertId, Util.getTimeStamp());
                    getActivity().finish();
                }
            }
        });
    }
}
