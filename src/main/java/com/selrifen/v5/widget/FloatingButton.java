/*
 * Shows a draggable floating button as a panel window over the host activity, docks it to the
 * nearer side after each drag, and slides it partly off that edge after four seconds without
 * touch. A tap opens a user screen chosen from stored preferences. Construction also starts a
 * repeating inbox fetch and a repeating job that shows a stored message bubble, a second panel
 * window placed beside the button on whichever side it is docked. The two handlers, the executors
 * and the two window views are shared state across these paths, and shutdownTimer and
 * cleanResources are what stop and detach them.
 */
package com.selrifen.v5.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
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

import androidx.annotation.RequiresApi;
import androidx.core.view.ViewCompat;

import com.selrifen.v5.R;
import com.selrifen.v5.commons.DefineUtil;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.commons.JsonUtil;
import com.selrifen.v5.commons.OpenScreenUtil;
import com.selrifen.v5.commons.SpamClick;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.libs.encryptedpreferences.EncryptedPreferences;
import com.selrifen.v5.libs.eventbus.EventBus;
import com.selrifen.v5.libs.eventbus.Subscriber;
import com.selrifen.v5.libs.picasso.Picasso;
import com.selrifen.v5.model.InboxData;
import com.selrifen.v5.network.CancelableCallback;
import com.selrifen.v5.network.NetworkOperator;
import com.selrifen.v5.tracking.SelriFenTracking;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The views handed to the WindowManager are floatingButton and mContentView, not this layout; this
 * instance carries the shared state and is the EventBus subscriber.
 */
public final class FloatingButton extends FrameLayout {

	private WindowManager windowManager;
	/**
	 * Window params of the button; minimizeRunnable and doInit change x and y here and apply them
	 * with updateViewLayout.
	 */
	private WindowManager.LayoutParams lpWindowManager;
	/**
	 * Inflated layout holding the icon and the unread badge; doInit builds only while it is null,
	 * and cleanResources sets it back to null.
	 */
	private View ivFloating;
	private boolean isHideFloatingButton = false;
	private Handler handler = new Handler();
	private boolean useSmallSize = false;
	private Activity mActivity;
	/**
	 * Elapsed realtime of the last accepted click, shared by floatHeadClick and
	 * clickEventSDKButton, so a tap on either within 1000 ms of the other is ignored.
	 */
	private long mLastClickTime = 0;
	/**
	 * Starting window position in pixels, also the fallback in showNoti when the button reports a
	 * coordinate of 0.
	 */
	private int xDefault = 0;
	private int yDefault = 100;
	/**
	 * Display size, filled in setButtonOnTouchListener and used for the docking split and the
	 * vertical clamp.
	 */
	private Point szWindow = new Point();
	private FloatingActionButton floatingButton;
	private int screenW;
	private SpamClick spamClick = new SpamClick();
	private View mContentView;
	private TextView notiInboxUnread;
	ScheduledExecutorService scheduler;
	ScheduledExecutorService schedulerInbox;
	/**
	 * Drag anchor captured on ACTION_DOWN: raw finger position plus the window x and y at that
	 * moment; every move adds the finger delta to the window values.
	 */
	private int x_init_cord, y_init_cord, x_init_margin, y_init_margin;
	private Display display;
	/**
	 * Side the button is docked on, set by resetPosition and read by minimizeRunnable and
	 * contentView to pick offsets and backgrounds.
	 */
	private boolean isLeft = true;
	private int totalInboxUnread = 0;
	private FirebaseAnalytics mFirebaseAnalytics;
	private Handler minimizeHandler = new Handler();
	private final DisplayMetrics metrics = new DisplayMetrics();
	private GamotaPreferencesHelper preferenceHelper;
	private EncryptedPreferences encryptedPreferences;
	private NetworkOperator networkOperator;
	private ImageView ivButton;
	/**
	 * Opacity the layout had at creation; touches restore it, while alphaOnRelease applies the
	 * configured opacity two seconds after release.
	 */
	private float alpha;

	// Slides the button partly off the screen edge it is docked to
	private Runnable minimizeRunnable = new Runnable() {
		@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
		@Override
		public void run() {

			// On the left, x = -60 puts 60 pixels of the window beyond the screen edge, which
			// FLAG_LAYOUT_NO_LIMITS allows.
			if(isLeft){
				lpWindowManager.x = -60;
			}else{
				// Real metrics give the full display width including system bar areas; with a
				// width of 1080 the window starts at x = 1020, so only its first 60 pixels stay
				// visible.
				display.getRealMetrics(metrics);
				lpWindowManager.x = metrics.widthPixels - 60;
			}
			windowManager.updateViewLayout(floatingButton, lpWindowManager);

		}
	};

	/**
	 * Preference, network and analytics singletons are set up before doInit because doInit reads
	 * the icon preference and startTimer issues network requests.
	 */
	public FloatingButton(Activity activity, boolean isHideFloatingButton, boolean useSmallSize) {
		super(activity);
		this.useSmallSize = useSmallSize;
		this.mActivity = activity;
		Context context = getContext();

		preferenceHelper = GamotaPreferencesHelper.getInstance().init(context);
		encryptedPreferences = new EncryptedPreferences.Builder(context).withEncryptionPassword("ENCRYPTION_PASSWORD").build();
		networkOperator = NetworkOperator.getInstance().init(context);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
		preferenceHelper.clearSDKButtonMessageId();
		// Registering makes onDisplayInboxUnread receive events posted with the DisplayInboxUnread
		// tag until cleanResources.
		EventBus.getDefault().register(this);

		display = mActivity.getWindowManager().getDefaultDisplay();

		doInit(activity, isHideFloatingButton);
	}

	/**
	 * The ivFloating null check makes a second call a no-op once the button exists.
	 */
	private void doInit(Activity activity, boolean isHideFloatingButton) {
		if(ivFloating == null) {
			this.isHideFloatingButton = isHideFloatingButton;

			// Unit for width/height is pixel
			windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			// TYPE_APPLICATION_PANEL ties the window to the activity, FLAG_NOT_FOCUSABLE leaves
			// key input with the activity, and FLAG_LAYOUT_NO_LIMITS lets x go negative for the
			// minimized state.
			lpWindowManager = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS|WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);

			ivFloating = LayoutInflater.from(mActivity).inflate(R.layout.com_gamota_view_float_sdk,null);
			notiInboxUnread = ivFloating.findViewById(R.id.com_gamota_unread_badge);

			ivButton = ivFloating.findViewById(R.id.com_gamota_floating);
			// A configured icon URL is loaded with the bundled drawable as placeholder; without
			// one the bundled drawable is loaded directly.
			if (!TextUtils.isEmpty(preferenceHelper.getFloatSDKIcon())) {
				Picasso.with(mActivity).load(preferenceHelper.getFloatSDKIcon()).placeholder(R.drawable.com_gamota_floating_button_v2).into(ivButton);
			} else {
				Picasso.with(mActivity).load(R.drawable.com_gamota_floating_button_v2).placeholder(R.drawable.com_gamota_floating_button_v2).into(ivButton);
			}

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			ivFloating.setLayoutParams(params);
			
			// The starting alpha is read before alphaOnRelease can change it, so touches can
			// restore the original value.
			alpha = ViewCompat.getAlpha(ivFloating);
			handler.postDelayed(alphaOnRelease, 2000);
			floatingButton = new FloatingActionButton.Builder(activity)
					.setContentView(ivFloating, useSmallSize).build();
			// Initial hiding is applied to the wrapper, while setVisibility, show and hide later
			// toggle only ivFloating.
			floatingButton.setVisibility(isHideFloatingButton ? View.GONE : View.VISIBLE);
			// START | TOP gravity makes x and y plain pixel offsets from the top-left corner,
			// which the docking and clamping math relies on.
			lpWindowManager.gravity = Gravity.START | Gravity.TOP;
			lpWindowManager.x = xDefault;
			lpWindowManager.y = yDefault;
			lpWindowManager.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lpWindowManager.width = WindowManager.LayoutParams.WRAP_CONTENT;

			// Only after addView are the minimize timer, the touch handling and the timers
			// started; setButtonOnTouchListener needs windowManager already assigned.
			windowManager.addView(floatingButton, lpWindowManager);

			minimizeFloatingButton();
			setButtonOnTouchListener();

			startTimer();

			SelriFenTracking.getInstance().init(activity).trackSDKButtonShow();
		}
	}

	private void minimizeFloatingButton(){
		// ACTION_DOWN removes this pending callback and ACTION_UP posts it again, so the slide
		// happens only after four seconds with no touch.
		minimizeHandler.postDelayed(minimizeRunnable, 4000);
	}

	/**
	 * Each call creates another inbox executor and schedules another message task on
	 * notiScheduler; the badge shows a fixed "1" when the preference asks for it and is hidden
	 * otherwise.
	 */
	public void startTimer(){
			getInboxs();
			checkNotiMsg();

			if(preferenceHelper.isShowBadge()) {
				displayFloatBtnBadge();
			} else {
				notiInboxUnread.setVisibility(View.GONE);
			}
	}

	private void displayFloatBtnBadge() {
		notiInboxUnread.setVisibility(View.VISIBLE);
		notiInboxUnread.setText("1");
	}

	@Subscriber(tag = "DisplayInboxUnread")
	private void onDisplayInboxUnread(int InboxUnread) {
		setupInboxUnread(InboxUnread);
	}

	private void setupInboxUnread(int InboxUnread) {
		totalInboxUnread = InboxUnread;
		notiInboxUnread.setVisibility(InboxUnread > 0 ? View.VISIBLE : View.GONE);
		notiInboxUnread.setText(InboxUnread > 99 ? "99+" : String.valueOf(InboxUnread));
	}

	/**
	 * First fetch runs at once, then every getInboxDuration seconds on one background thread;
	 * scheduleAtFixedRate rejects a period of zero or less with IllegalArgumentException.
	 */
	private void getInboxs(){
		schedulerInbox = Executors.newSingleThreadScheduledExecutor();
		schedulerInbox.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				getInboxList();
			}
		}, 0, preferenceHelper.getInboxDuration(), TimeUnit.SECONDS);
	}

	private void getInboxList() {
		// Runs on the scheduler thread; only errorCode 0 with non-empty data is parsed, a missing
		// key throws a JSONException that is printed, and failures are ignored.
		networkOperator.getInboxList(1, new CancelableCallback<ResponseBody>() {
			@Override
			public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
				JSONObject jsonObject = JsonUtil.getResponseData(response);
				if (jsonObject != null) {
					try {
						int errorCode = jsonObject.getInt("errorCode");
						if (errorCode == 0) {
							String data = jsonObject.getString("data");
							if (!TextUtils.isEmpty(data)) {
								InboxData inboxData = new Gson().fromJson(data, InboxData.class);
								setupInboxUnread(inboxData.getTotal_unread());
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable t) {

			}
		});
	}

	private void checkNotiMsg() {
		// The repeating message bubble is scheduled only when this stored flag is set.
		if(preferenceHelper.getFloatButtonNoti()) {
			showNoti();
		}
	}


	public void showNoti(){
		// The message is re-read on every tick, so changed preference text shows on the next run,
		// and an empty message skips the tick.
		Runnable task = () -> {
			String message = preferenceHelper.getFloatButtonMsg();
			if(!message.isEmpty()){
				float x = lpWindowManager.x;
				// A coordinate of 0 is replaced by the defaults; since xDefault is 0, only y
				// changes in practice, to 100.
				if(x == 0.0){
					x = xDefault;
				}

				float y = lpWindowManager.y;
				if(y == 0.0){
					y=yDefault;
				}

				float finalX = x;
				float finalY = y;

				// Window changes must happen on the UI thread, so the bubble is built through
				// runOnUiThread with an empty type.
				mActivity.runOnUiThread(() -> contentView((int) finalX, (int) finalY,message,""));
			}
		};
		int interval = preferenceHelper.getFloatButtonMsgInterval();
		// First run happens immediately; later runs follow the stored interval in seconds, which
		// must be positive.
		notiScheduler.scheduleAtFixedRate(task, 0, interval, TimeUnit.SECONDS);
	}

	private void getScreenSize() {
		screenW = mActivity.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * The first call builds and adds the bubble; a later call removes it and recurses once with
	 * the button's current window position, so the passed coordinates are then ignored.
	 */
	private void contentView(int x, int y, String msgs, String type) {
		if(mContentView == null) {
			SelriFenTracking.getInstance().init(mActivity).trackOpenNotiSDKButton();
			getScreenSize();
			mContentView = LayoutInflater.from(mActivity).inflate(R.layout.com_gamota_content_view_float_sdk,null);
			TextView txt = mContentView.findViewById(R.id.com_gamota_txt_content_float_18_plus);
			// The message is rendered as HTML markup.
			txt.setText(Html.fromHtml(msgs));
			RelativeLayout viewMain = mContentView.findViewById(R.id.viewMain);

			// Backgrounds and margins mirror by side: the 15 dp margin sits on the edge nearer the
			// button.
			if(isLeft) {
				viewMain.setBackgroundResource(R.drawable.com_gamota_bg_float_button);
				txt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				ViewGroup.MarginLayoutParams params=(ViewGroup.MarginLayoutParams)  txt.getLayoutParams();
				params.setMargins(Util.convertDPToPixels(mActivity,15), 0, Util.convertDPToPixels(mActivity,10), 0);
				txt.setLayoutParams(params);
			}else {
				viewMain.setBackgroundResource(R.drawable.com_gamota_bg_float_button_right);
				txt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				ViewGroup.MarginLayoutParams  params=(ViewGroup.MarginLayoutParams)  txt.getLayoutParams();
				params.setMargins(Util.convertDPToPixels(mActivity,10), 0, Util.convertDPToPixels(mActivity,15), 0);
				txt.setLayoutParams(params);
			}

			// Get width of ContentView
			if(preferenceHelper.getSDKButtonContentWidth() == 0) {
				viewMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The listener removes itself so the width is stored only once.
						viewMain.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						int width = viewMain.getMeasuredWidth();
						preferenceHelper.setSDKButtonContentWidth(width);
					}
				});
			}

			// FLAG_WATCH_OUTSIDE_TOUCH delivers ACTION_OUTSIDE for touches elsewhere, which the
			// listener below uses to dismiss the bubble.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);


			params.gravity = Gravity.START | Gravity.TOP;
			if (isLeft) {
				Log.e("Gamota_SDKButton", "left");
				// Bubble starts 20 dp right of the button and overlaps a third of it; with x 0,
				// button width 150 and 20 dp as 60 px, x = 0 + 150 + 60 - 50 = 160.
				params.x = x + ivFloating.getWidth() + Util.convertDPToPixels(mActivity,20) - ivFloating.getWidth() / 3;
			}
			else {
				Log.e("Gamota_SDKButton", "right|" + preferenceHelper.getSDKButtonContentWidth());
				// Mirrored placement to the left; with x 930, cached width 600, 20 dp as 60 px and
				// button width 150, x = 930 - 600 - 60 + 50 = 320.
				params.x = x - preferenceHelper.getSDKButtonContentWidth() - Util.convertDPToPixels(mActivity,20) + ivFloating.getWidth() / 3;
			}
			params.y = y;
			// The bubble window has a fixed size of 280 by 45 dp regardless of message length.
			params.width = Util.convertDPToPixels(mActivity,280);
			params.height = Util.convertDPToPixels(mActivity,45);


			windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
			windowManager.addView(mContentView, params);

			mContentView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()) {
						// A touch outside only dismisses; a touch on the bubble records tracking,
						// opens the screen for the type, then dismisses.
						case MotionEvent.ACTION_OUTSIDE:
							removeContentView();
							break;
						case MotionEvent.ACTION_DOWN:
							SelriFenTracking.getInstance().init(mActivity).trackClickNotiSDKButton();

							clickEventSDKButton(type);
							removeContentView();
							break;
					}
					// Returning false leaves the event unconsumed by this listener.
					return false;
				}
			});

		} else {
			removeContentView();
			// Redraw the message next to the button
			contentView(lpWindowManager.x, lpWindowManager.y, msgs, type);
		}
	}

	private void removeContentView() {
		// The null check makes removal repeatable, so drag, hide and redraw can all call it
		// freely.
		if (mContentView != null) {
			windowManager.removeView(mContentView);
			mContentView = null;
		}
	}

	/**
	 * Removal errors are printed and cleanup continues, so ivFloating is still cleared and the
	 * bubble removed.
	 */
	public void cleanResources() {
		if(windowManager != null) {
			if(ivFloating != null) {
				try {
					windowManager.removeView(floatingButton);
					Log.i("Button","Remove button1");
				} catch ( Exception e){
					e.printStackTrace();
				}
			}

			ivFloating = null;
			EventBus.getDefault().unregister(this);
			handler.removeCallbacks(alphaOnRelease);
			minimizeHandler.removeCallbacks(minimizeRunnable);

			removeContentView();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

	}

	/**
	 * Toggles only the inner layout; the window stays attached, and the flag is stored even before
	 * the layout exists.
	 */
	public void setVisibility(boolean isShow) {
		Log.e("dev_sdkbutton","show");
		isHideFloatingButton = !isShow;
		if(ivFloating != null) {
			if(isHideFloatingButton){
				ivFloating.setVisibility(View.GONE);
			}else {
				ivFloating.setVisibility(View.VISIBLE);
			}

		}
	}

	public void show() {
		Log.e("dev_sdkbutton2","show");
		ivFloating.setVisibility(View.VISIBLE);
	}

	public void hide() {
		Log.e("dev_sdkbutton1","hide");
		ivFloating.setVisibility(View.GONE);
		// Hiding also dismisses the bubble so it does not float beside an invisible button.
		removeContentView();
	}

	public void shutdownTimer() {
		// shutdown lets a running fetch finish and stops later scheduled runs.
		if (schedulerInbox != null) {
			schedulerInbox.shutdown();
		}
		notiScheduler.shutdown();
		if (scheduler != null) {
			scheduler.shutdown();
		}
	}

	@Override
	public void removeAllViews() {

			try {
				if(this.ivFloating != null) {
					windowManager.removeView(this.ivFloating);
				}
			} catch(IllegalArgumentException e){
				e.printStackTrace();
			}


	}
	
	/**
	 * Single-thread scheduler created with the instance, used by showNoti for the message bubble
	 * and stopped by shutdownTimer.
	 */
	private final ScheduledExecutorService notiScheduler = Executors.newScheduledThreadPool(1);
	
	private Runnable alphaOnRelease = new Runnable() {
		@Override
		public void run() {
			// Applies the stored opacity string as a float, for example "0.5" for half
			// transparency, when one is set.
			if(floatingButton!=null && !TextUtils.isEmpty(preferenceHelper.getFloatSDKOpacity())) {
				ViewCompat.setAlpha(ivFloating, Float.parseFloat(preferenceHelper.getFloatSDKOpacity()));
			}
		}
	};

	@SuppressLint("ClickableViewAccessibility")
	private void setButtonOnTouchListener(){
		// getSize is used from Honeycomb on; older releases read width and height separately.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			windowManager.getDefaultDisplay().getSize(szWindow);
		} else {
			int w = windowManager.getDefaultDisplay().getWidth();
			int h = windowManager.getDefaultDisplay().getHeight();
			szWindow.set(w, h);
		}

		ivFloating.setOnTouchListener(new OnTouchListener() {
			boolean isLongclick = false;
			boolean inBounded = false;
			// A hold of 600 ms sets isLongclick through this handler.
			Handler handler_longClick = new Handler();
			Runnable runnable_longClick = new Runnable() {

				@Override
				public void run() {
					isLongclick = true;
				}
			};
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Params are read on every event so changes from earlier events and from docking
				// are kept.
				WindowManager.LayoutParams lpa = (WindowManager.LayoutParams) floatingButton.getLayoutParams();
				int x_cord = (int) event.getRawX();
				int y_cord = (int) event.getRawY();
				
				int x_cord_Destination, y_cord_Destination;

				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						handler_longClick.postDelayed(runnable_longClick, 600);

						x_init_cord = x_cord;
						y_init_cord = y_cord;
						x_init_margin = lpa.x;
						y_init_margin = lpa.y;
						// Cancelling the pending minimize keeps the button from sliding away while
						// it is held.
						minimizeHandler.removeCallbacks(minimizeRunnable);

						break;

					case MotionEvent.ACTION_MOVE:
						ViewCompat.setAlpha(ivFloating, alpha);
						// Moves are anchor plus delta: down at raw (100, 500) with the window at
						// (0, 300), then a move to (160, 540) puts the window at (60, 340).
						removeContentView();
						int x_diff_move = x_cord - x_init_cord;
						int y_diff_move = y_cord - y_init_cord;

						x_cord_Destination = x_init_margin + x_diff_move;
						y_cord_Destination = y_init_margin + y_diff_move;
						
						// Move to center position
						if (isLongclick) {
							// Both bounds equal half the width, so the condition holds only when
							// the raw x is exactly half the width and the raw y is at or beyond
							// szWindow.y; then the button moves there and the break skips the
							// normal move.
							int  x_bound_left = szWindow.x / 2,x_bound_right = szWindow.x / 2;
							int y_bound_top = szWindow.y;


							if((x_cord >= x_bound_left && x_cord <= x_bound_right) && y_cord >= y_bound_top){
								inBounded = true;

								int x_cord_Dest = (szWindow.x / 2) ;
								int y_cord_Dest = szWindow.y + (getStatusBarHeight());


								lpa.x = x_cord_Dest + (Math.abs(floatingButton.getWidth())/2);
								lpa.y = y_cord_Dest + (Math.abs(floatingButton.getHeight())/2);

								windowManager.updateViewLayout(floatingButton, lpa);
								break;
							}else{
								inBounded = false;
							}
						}


						lpa.x = x_cord_Destination;
						lpa.y = y_cord_Destination;
						
						windowManager.updateViewLayout(floatingButton, lpa);

						break;
						
					case MotionEvent.ACTION_UP:
						isLongclick = false;
						x_diff_move = x_cord - x_init_cord;
						y_diff_move = y_cord - y_init_cord;

						// Movement under 10 px on both axes counts as a tap: down (100, 500) and
						// up (105, 506) gives 5 and 6, so floatHeadClick runs.
						if (Math.abs(x_diff_move) < 10 && Math.abs(y_diff_move) < 10) {
							floatHeadClick();
							ViewCompat.setAlpha(ivFloating, alpha);
						}
						// Move to default position
						
						y_cord_Destination = y_init_margin + y_diff_move;
						
						// Keep the button inside the screen vertically
						int barHeight = getStatusBarHeight();
						// Clamps y between 0 and szWindow.y minus bar and button height; with
						// 1920, 75 and 150 the maximum is 1695.
						if (y_cord_Destination < 0) {
							y_cord_Destination = 0;
						} else if (y_cord_Destination + (barHeight + floatingButton.getHeight()) > szWindow.y) {
							y_cord_Destination = szWindow.y - (barHeight + floatingButton.getHeight());
						}
						
						lpa.y = y_cord_Destination;
						inBounded = false;
						// moveToLeft and moveToRight re-read the same params object, so their
						// updateViewLayout also commits the clamped y; docking uses the finger's
						// raw x, not the window x.
						resetPosition(x_cord);
						// Re-arms the configured opacity and the minimize slide after every
						// release.
						handler.postDelayed(alphaOnRelease, 2000);
						minimizeFloatingButton();

						break;
					default:
						break;
				}
				// Consuming every event keeps MOVE and UP arriving for this gesture.
				return true;
			}
		});
	}


	private void resetPosition(int x_cord) {
		// Finger at or left of the middle docks left; on a 1080-wide screen, x up to 540 goes
		// left.
		if (x_cord <= szWindow.x / 2) {
			isLeft = true;
			moveToLeft();
			Log.e("dev_hix","left");
		} else {
			isLeft = false;
			moveToRight();
			Log.e("dev_hix","right");
		}

	}

	private void moveToLeft() {
		WindowManager.LayoutParams lpa = (WindowManager.LayoutParams) floatingButton.getLayoutParams();
		lpa.x = 0;
		windowManager.updateViewLayout(floatingButton, lpa);
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void moveToRight() {
		WindowManager.LayoutParams lpa = (WindowManager.LayoutParams) floatingButton.getLayoutParams();
		// Real metrics give the full width, so x = width minus button width puts the right edge on
		// the screen edge.
		display.getRealMetrics(metrics);

		lpa.x = metrics.widthPixels - floatingButton.getWidth();
		windowManager.updateViewLayout(floatingButton, lpa);
	}

	private int getStatusBarHeight() {
		// A fixed 25 dp rounded up; at density 2.75 this is 68.75, giving 69.
		return (int) Math.ceil(25 * mActivity.getResources().getDisplayMetrics().density);
	}
	
	private void clickEventSDKButton(String type) {
		// Clicks within 1000 ms of the last accepted one return early: clicks at 5000 and 5600 ms
		// run only the first, and the time is updated only when a click is accepted.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		int module = DefineUtil.positionModule(type, preferenceHelper);
		int tab = DefineUtil.positionTabInfomation(type);
		OpenScreenUtil.showUserView(mActivity, module, tab);
	}

	private void floatHeadClick() {
		// The badge is cleared before the debounce check, so even an ignored tap hides it.
		notiInboxUnread.setVisibility(View.GONE);
		notiInboxUnread.setText("");

		if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();

		// Tracking errors are printed so a tracking failure cannot stop the screen from opening.
		try{
			// Click SDK Button
			SelriFenTracking.getInstance().trackSDKButtonClick();
		}catch(Exception e){e.printStackTrace();}

		if(totalInboxUnread == 0) {
			openScreen();
		} else {
			if(preferenceHelper.getFloatButtonInboxStatus()) {
				OpenScreenUtil.showUserView(mActivity, 1, 0);
			} else {
				openScreen();
			}
		}
	}

	private void openScreen() {
		int module = DefineUtil.positionModule(preferenceHelper.getFloatButtonStartupMenuType(), preferenceHelper);
		int tab = DefineUtil.positionTabInfomation(preferenceHelper.getFloatButtonStartupMenuType());
		// Module 0 opens only for a logged-in user: a quick login gets the forced user-info
		// screen, others the user view, and without login nothing opens.
		if (module == 0) {
			boolean isLogin = encryptedPreferences.getBoolean("isLogin", false);
			if (isLogin) {
				String loginType = encryptedPreferences.getString("loginType", "");
				if (loginType.equals("login_quick")) {
					OpenScreenUtil.showForceUpdateUserInfo(mActivity, true);
				} else {
					OpenScreenUtil.showUserView(mActivity, module, tab);
				}
			}
		} else {
			OpenScreenUtil.showUserView(mActivity, module, tab);
		}
	}

}
