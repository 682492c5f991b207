/*
 * Shows a draggable 18+ badge as its own application panel window over an activity and, beside it,
 * a temporary message bubble in a second window. The constructor loads the icon with Picasso, adds
 * the button through the activity's WindowManager and installs a touch listener. The listener
 * moves the window while dragging, treats a short release as a tap that opens the bubble, clamps
 * the vertical position and snaps the button to the nearer side edge. The side chosen is kept in
 * isLeft, which decides on which side the bubble opens. A scheduler can reopen the bubble every
 * configured number of seconds, and after each release the icon fades to a stored opacity after
 * two seconds.
 */
package com.selrifen.v5.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.selrifen.v5.R;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.commons.SpamClick;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.libs.eventbus.EventBus;
import com.selrifen.v5.libs.picasso.Picasso;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Only floatingButton and mContentView are given to the WindowManager; this layout itself is never
 * added to a window by the code here, so its own fields drive those two windows.
 */
public final class Floating18Plus extends FrameLayout {
    private boolean isHideFloatingButton = false;
    private WindowManager windowManager;
    private Handler handler = new Handler();
    private Activity mActivity;
    private WindowManager.LayoutParams lpWindowManager;
    /**
     * Raw screen coordinates and window offsets captured on ACTION_DOWN; every ACTION_MOVE and
     * ACTION_UP computes its new position as these offsets plus the finger's travel since the
     * press.
     */
    private int x_init_cord;
    private int y_init_cord;
    private int x_init_margin;
    private int y_init_margin;
    private FloatingActionButton floatingButton;
    private boolean useSmallSize = false;
    private ImageView ivFloating;
    private float alpha;
    private long mLastClickTime = 0;
    private int screenW;
    private int xDefault = 0;
    /**
     * Starting window offset in pixels from the top-left corner, given the START|TOP gravity set
     * in doInit.
     */
    private int yDefault = 300;
    private Point szWindow = new Point();
    private GamotaPreferencesHelper preferenceHelper;
    private View mContentView;
    ScheduledExecutorService scheduler;
    private SpamClick spamClick = new SpamClick();

    /**
     * mActivity and preferenceHelper must be assigned before doInit, which reads both to load the
     * icon and to read the popup interval.
     */
    public Floating18Plus(Activity activity, boolean hideFloatingButton, boolean smallSize) {
        super(activity);
        this.useSmallSize = smallSize;
        this.mActivity = activity;
        Context context = getContext();
        preferenceHelper = GamotaPreferencesHelper.getInstance().init(context);
        EventBus.getDefault().register(this);
        getScreenSize();
        doInit(activity, hideFloatingButton);
    }

    private void getScreenSize() {
        screenW = mActivity.getResources().getDisplayMetrics().widthPixels;
    }

    private void doInit(Activity activity, boolean hideFloatingButton) {
        this.isHideFloatingButton = hideFloatingButton;
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // FLAG_NOT_FOCUSABLE leaves key input and focus with the activity, and
        // FLAG_LAYOUT_NO_LIMITS lets the offsets place the window partly past the screen edges.
        lpWindowManager = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);

        ivFloating = new ImageView(activity);
        ivFloating.setClickable(true);
        ivFloating.setFocusable(true);
        ivFloating.setFocusableInTouchMode(true);
        ivFloating.setScaleType(ImageView.ScaleType.FIT_XY);
        ivFloating.setId(R.id.float_view_id);
        // A non-empty stored icon URL is loaded with the bundled drawable as placeholder;
        // otherwise the bundled drawable itself is loaded.
        if (!TextUtils.isEmpty(preferenceHelper.getFloat18PlusIcon())) {
            Picasso.with(mActivity)
                    .load(preferenceHelper.getFloat18PlusIcon())
                    .placeholder(R.drawable.com_gamota_icon_18_plus)
                    .into(ivFloating);
        } else {
            Picasso.with(mActivity)
                    .load(R.drawable.com_gamota_icon_18_plus)
                    .placeholder(R.drawable.com_gamota_icon_18_plus)
                    .into(ivFloating);
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        ivFloating.setLayoutParams(lp);
        // Captures the icon's alpha before any fade, so dragging and tapping can bring the icon
        // back to it after alphaOnRelease has dimmed it.
        alpha = ViewCompat.getAlpha(ivFloating);
        handler.postDelayed(alphaOnRelease, 2000);
        floatingButton = new FloatingActionButton.Builder(activity).setContentView(ivFloating, false).build();
        floatingButton.setVisibility(hideFloatingButton ? View.GONE : View.VISIBLE);
        lpWindowManager.gravity = Gravity.START | Gravity.TOP;
        lpWindowManager.x = xDefault;
        lpWindowManager.y = yDefault;
        lpWindowManager.height = WindowManager.LayoutParams.WRAP_CONTENT;

        lpWindowManager.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // setButtonOnTouchListener must follow this addView, because its listener reads the
        // button's window layout params and passes them to updateViewLayout.
        windowManager.addView(floatingButton, lpWindowManager);
        setButtonOnTouchListener();
        if (preferenceHelper.getFloat18PlusDuration() > 0) {
            // Periodically pops up the 18+ message next to the button
            scheduler = Executors.newSingleThreadScheduledExecutor();
            // The stored duration is used as both the first delay and the period, in seconds; with
            // 30 the bubble is rebuilt at 30 s, 60 s and so on. The work is posted to the UI
            // thread because the window views may only be changed there.
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            contentView(lpWindowManager.x, lpWindowManager.y);
                        }
                    });
                }
            }, preferenceHelper.getFloat18PlusDuration(), preferenceHelper.getFloat18PlusDuration(), TimeUnit.SECONDS);
        }
    }


    /**
     * Opens the bubble at the given button offsets. If a bubble is already shown, the else branch
     * removes it and calls this method once more, which then finds mContentView null and builds a
     * fresh one, so a repeated call replaces the bubble instead of stacking a second one.
     */
    private void contentView(int xDefault, int yDefault) {
        if (mContentView == null) {
            getScreenSize();
            mContentView = LayoutInflater.from(mActivity).inflate(R.layout.com_gamota_content_view_float_sdk, null);
            TextView txtContent = mContentView.findViewById(R.id.com_gamota_txt_content_float_18_plus);
            txtContent.setText(preferenceHelper.getFloat18PlusMessage());
            final RelativeLayout viewMain = mContentView.findViewById(R.id.viewMain);
            // The bubble's background and text margins are mirrored to match the edge the button
            // last snapped to, with the 15dp margin always on the side facing away from the
            // button.
            if (isLeft) {
                viewMain.setBackgroundResource(R.drawable.com_gamota_bg_float_button);
                txtContent.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) txtContent.getLayoutParams();
                margin.setMargins(Util.convertDPToPixels(mActivity, 15), 0, Util.convertDPToPixels(mActivity, 10), 0);
                txtContent.setLayoutParams(margin);
            } else {
                viewMain.setBackgroundResource(R.drawable.com_gamota_bg_float_button_right);
                txtContent.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) txtContent.getLayoutParams();
                margin.setMargins(Util.convertDPToPixels(mActivity, 10), 0, Util.convertDPToPixels(mActivity, 15), 0);
                txtContent.setLayoutParams(margin);
            }
            // The bubble's measured width is stored once, after its first layout, and reused for
            // right-side placement. Until that first measurement is stored, the right-side formula
            // uses a width of 0.
            if (preferenceHelper.getSDKButtonContentWidth() == 0) {
                viewMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        viewMain.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int contentW = viewMain.getMeasuredWidth();
                        preferenceHelper.setSDKButtonContentWidth(contentW);
                    }
                });
            }

            WindowManager.LayoutParams lpChild = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            lpChild.gravity = Gravity.START | Gravity.TOP;
            if (isLeft) {
                Log.e("Gamota_SDKButton", "left");
                // The bubble starts right of the icon and overlaps it by a third. For example,
                // with x 0, an icon 150 px wide and 20dp equal to 60 px: 0 + 150 + 60 - 50 = 160.
                lpChild.x = xDefault + ivFloating.getWidth() + Util.convertDPToPixels(mActivity, 20) - ivFloating.getWidth() / 3;
            } else {
                Log.e("Gamota_SDKButton", "right|" + preferenceHelper.getSDKButtonContentWidth());
                // The bubble ends left of the button by its cached width. For example, with x 930,
                // a cached width of 700, 20dp equal to 60 px and an icon 150 px wide: 930 - 700 -
                // 60 + 50 = 220.
                lpChild.x = xDefault - preferenceHelper.getSDKButtonContentWidth() - Util.convertDPToPixels(mActivity, 20) + ivFloating.getWidth() / 3;
            }
            lpChild.y = yDefault;
            lpChild.width = Util.convertDPToPixels(mActivity, 280);
            lpChild.height = Util.convertDPToPixels(mActivity, 45);
            windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(mContentView, lpChild);
            // FLAG_WATCH_OUTSIDE_TOUCH on lpChild is what delivers ACTION_OUTSIDE here, so a touch
            // inside or outside the bubble closes it. Returning false leaves the event unconsumed.
            mContentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {

                        case MotionEvent.ACTION_OUTSIDE:  //Touch outside
                            removeContentView();


                            break;
                        case MotionEvent.ACTION_DOWN:

                            removeContentView();

                            break;
                    }
                    return false;
                }
            });
        } else {
            removeContentView();
            contentView(lpWindowManager.x, lpWindowManager.y);

        }
    }

    /**
     * The null check makes repeat calls harmless, and clearing the field is what allows
     * contentView to build a new bubble later.
     */
    private void removeContentView() {
        if (mContentView != null) {
            windowManager.removeView(mContentView);
            mContentView = null;
        }
    }

    /**
     * Runs two seconds after construction and after each release. It applies the stored opacity
     * string as alpha, so a value such as "0.5" halves the icon's visibility; a non-numeric value
     * makes Float.parseFloat throw.
     */
    private Runnable alphaOnRelease = new Runnable() {
        @Override
        public void run() {
            if (floatingButton != null) {
                if (!TextUtils.isEmpty(preferenceHelper.getFloat18PlusOpacity())) {
                    ViewCompat.setAlpha(ivFloating, Float.parseFloat(preferenceHelper.getFloat18PlusOpacity()));
                }
            }
        }
    };

    /**
     * Stops the periodic popups, closes the bubble, leaves the event bus, removes the button window
     * and then drops the reference. Any exception from removal is printed rather than thrown, and
     * later calls skip removal because floatingButton is null.
     */
    public void cleanResources() {
        if (scheduler != null) {
            scheduler.shutdown();
        }
        removeContentView();
        EventBus.getDefault().unregister(this);
        if (windowManager != null) {
            if (floatingButton != null) {
                try {
                    windowManager.removeView(floatingButton);
                    Log.i("Button", "Remove button1");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            floatingButton = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * This takes a boolean and is separate from View.setVisibility(int). It stores the inverse
     * flag and shows or hides only the button window, not the bubble.
     */
    public void setVisibility(boolean isVisibility) {
        this.isHideFloatingButton = !isVisibility;
        if (floatingButton != null) {
            if (isHideFloatingButton) {
                floatingButton.setVisibility(View.GONE);
            } else {
                floatingButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void show() {
        floatingButton.setVisibility(View.VISIBLE);
    }

    public void hide() {
        floatingButton.setVisibility(View.GONE);
    }

    /**
     * Stops the periodic popups and removes the button window. An IllegalArgumentException, which
     * WindowManager raises for a view it does not hold, is only printed.
     */
    @Override
    public void removeAllViews() {
        if (scheduler != null) {
            scheduler.shutdown();
        }
        try {
            if (floatingButton != null) {
                windowManager.removeView(floatingButton);
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setButtonOnTouchListener() {

        // szWindow receives the display size in pixels. It is read once here, and the edge
        // snapping and vertical clamping below rely on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            windowManager.getDefaultDisplay().getSize(szWindow);
        } else {
            int w = windowManager.getDefaultDisplay().getWidth();
            int h = windowManager.getDefaultDisplay().getHeight();
            szWindow.set(w, h);
        }
        floatingButton.setOnTouchListener(new View.OnTouchListener() {
            // The long-press flag is set 600 ms after ACTION_DOWN and cleared on ACTION_UP; it
            // only changes how ACTION_MOVE places the button.
            boolean isLongclick = false;
            boolean inBounded = false;
            Handler handler_longClick = new Handler();
            Runnable runnable_longClick = new Runnable() {
                @Override
                public void run() {
                    isLongclick = true;
                }
            };


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // These are the window params of the button, so changing lp.x and lp.y and calling
                // updateViewLayout moves the window itself.
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) floatingButton.getLayoutParams();

                int x_cord = (int) event.getRawX();
                int y_cord = (int) event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handler_longClick.postDelayed(runnable_longClick, 600);
                        x_init_cord = x_cord;
                        y_init_cord = y_cord;
                        x_init_margin = lp.x;
                        y_init_margin = lp.y;
                        break;
                    // Any movement restores full alpha, closes the bubble and moves the window by
                    // the finger's travel. Slight jitter during a tap therefore also closes an
                    // open bubble, which ACTION_UP then reopens.
                    case MotionEvent.ACTION_MOVE:
                        ViewCompat.setAlpha(ivFloating, alpha);
                        removeContentView();
                        int x_diff_float = x_cord - x_init_cord;
                        int y_diff_float = y_cord - y_init_cord;
                        int x_new = x_init_margin + x_diff_float;
                        int y_new = y_init_margin + y_diff_float;
                        // After a long press, a finger inside the region set by these bounds
                        // places the button past the bottom edge using the display size and the
                        // estimated bar height, and ends the move there instead of following the
                        // finger.
                        if (isLongclick) {
                            int x_bound_left = szWindow.x / 2;
                            int x_bound_right = szWindow.x / 2;
                            int y_bound = szWindow.y;
                            if ((x_cord >= x_bound_left && x_cord <= x_bound_right) && y_cord >= y_bound) {
                                inBounded = true;
                                int x_cordFB = (szWindow.x / 2);
                                int y_cordFB = szWindow.y + getStatusBarHeight();
                                lp.x = x_cordFB + (Math.abs(floatingButton.getWidth())) / 2;
                                lp.y = y_cordFB + (Math.abs(floatingButton.getHeight())) / 2;

                                windowManager.updateViewLayout(floatingButton, lp);
                                break;
                            } else {
                                inBounded = false;
                            }
                        }

                        lp.x = x_new;
                        lp.y = y_new;
                        windowManager.updateViewLayout(floatingButton, lp);
                        break;
                    // Returning true below consumes every event, so all tap handling for the
                    // button happens in this switch.
                    case MotionEvent.ACTION_UP:
                        isLongclick = false;
                        int x_diff = x_cord - x_init_cord;
                        int y_diff = y_cord - y_init_cord;

                        // A release close to the press point counts as a tap
                        if (Math.abs(x_diff) < 10 && Math.abs(y_diff) < 10) {
                            contentView(lpWindowManager.x, lpWindowManager.y);
                            ViewCompat.setAlpha(ivFloating, alpha);
                        }
                        // Keeps the whole button plus the estimated status bar height on screen
                        // vertically. For example, with a display height of 1920, a button 150 px
                        // high and a bar of 66 px, any y above 1704 becomes 1704, and any negative
                        // y becomes 0.
                        y_new = y_init_margin + y_diff;
                        int barHeight = getStatusBarHeight();
                        if (y_new < 0) {
                            y_new = 0;
                        } else if (y_new + (floatingButton.getHeight() + barHeight) > szWindow.y) {
                            y_new = szWindow.y - (floatingButton.getHeight() + barHeight);
                        }
                        lp.y = y_new;
                        inBounded = false;
                        // Snapping uses the raw release x, not the window offset, and it also sets
                        // isLeft, which the next bubble reads to choose its side.
                        resetPosition(x_cord);
                        handler.postDelayed(alphaOnRelease, 2000);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Starts as true to match the initial x of 0, so a bubble opened before any drag appears on
     * the right of the button.
     */
    private boolean isLeft = true;

    /**
     * The midpoint counts as left. For example, on a display 1080 px wide, a release at x 540
     * snaps left and a release at x 541 snaps right.
     */
    private void resetPosition(int x_cord) {
        if (x_cord <= szWindow.x / 2) {
            isLeft = true;

            moveToLeft();
        } else {
            isLeft = false;
            moveToRight();
        }

    }

    private void moveToLeft() {
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) floatingButton.getLayoutParams();
        lp.x = 0;
        windowManager.updateViewLayout(floatingButton, lp);
    }

    private void moveToRight() {
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) floatingButton.getLayoutParams();
        // Aligns the button's right edge with the display's right edge; for example, 1080 - 150 =
        // 930.
        lp.x = szWindow.x - floatingButton.getWidth();
        windowManager.updateViewLayout(floatingButton, lp);
    }

    private int getStatusBarHeight() {
        // Estimates the status bar as 25dp rounded up rather than reading the real bar; for
        // example, at density 2.625 this is 25 × 2.625 = 65.625, which becomes 66 px.
        return (int) Math.ceil((25 * mActivity.getResources().getDisplayMetrics().density));
    }
}
