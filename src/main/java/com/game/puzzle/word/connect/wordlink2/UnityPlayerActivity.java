/*
 * Hosts the Unity game view on Android and gives the game static entry points that reach the
 * single live instance kept in sPlayerActivity, which onCreate sets and onDestroy clears.
 * Lifecycle, input and memory callbacks are passed to the UnityPlayer. Results go back to the game
 * through UnitySendMessage calls addressed to named game objects. Configuration is fetched on
 * AsyncTasks and cached in fields or in preferences with an expiry, so getters return the last
 * known value at once and refresh in the background. Purchases go through BillingManager once
 * notifyBillingManagerReady has run, and server verification is bounded by a 5000 ms timeout. A
 * splash with a randomised progress animation covers startup until the game or a 20 s timer hides
 * it.
 */
package com.game.puzzle.word.connect.wordlink2;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.sdk.common.codec.Base64Codec;
import base.sdk.common.util.DeviceInfo;
import base.sdk.referral.check.ReferralChecker;
import base.sdk.referral.event.KeywordEvent;
import de.greenrobot.event.EventBus;
import lib.core.util.codec.TextCipher;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.game.puzzle.word.connect.wordlink2.adbridge.LevelBridge;
import com.game.puzzle.word.connect.wordlink2.analytics.AnalyticsHelper;
import com.game.puzzle.word.connect.wordlink2.analytics.FirebaseAnalyticsHelper;
import com.game.puzzle.word.connect.wordlink2.billing.SkuCatalog;
import com.game.puzzle.word.connect.wordlink2.billing.manager.BillingHost;
import com.game.puzzle.word.connect.wordlink2.billing.manager.BillingManager;
import com.game.puzzle.word.connect.wordlink2.config.RemoteConfigHelper;
import com.game.puzzle.word.connect.wordlink2.notification.NotificationKeys;
import com.game.puzzle.word.connect.wordlink2.notification.NtfAlarmHelper;
import com.game.puzzle.word.connect.wordlink2.notification.UserNotificationManager;
import com.game.puzzle.word.connect.wordlink2.protocol.ValueMessage;
import com.game.puzzle.word.connect.wordlink2.service.CachedConfigLoader;
import com.game.puzzle.word.connect.wordlink2.service.CdKeyVerifier;
import com.game.puzzle.word.connect.wordlink2.service.ContentLoader;
import com.game.puzzle.word.connect.wordlink2.service.FixedConfigLoader;
import com.game.puzzle.word.connect.wordlink2.service.PurchaseVerifier;
import com.game.puzzle.word.connect.wordlink2.service.TestConfigLoader;
import com.game.puzzle.word.connect.wordlink2.task.LongResultTask;
import com.game.puzzle.word.connect.wordlink2.task.ServiceCallbackTask;
import com.game.puzzle.word.connect.wordlink2.task.ServiceTask;
import com.game.puzzle.word.connect.wordlink2.util.AnalyticsInitializer;
import com.game.puzzle.word.connect.wordlink2.util.FacebookEventLogger;
import com.game.puzzle.word.connect.wordlink2.util.FacebookLoginHelper;
import com.game.puzzle.word.connect.wordlink2.util.PrefsHelper;
import com.game.puzzle.word.connect.wordlink2.util.RateHelper;
import com.game.puzzle.word.connect.wordlink2.util.Utility;
import com.game.puzzle.word.connect.wordlink2.view.FaqView;
import com.unity3d.player.UnityPlayer;
import com.yz.base.ptoes.MgBSS;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Implements BillingHost so BillingManager can report readiness through notifyBillingManagerReady
 * and completed purchases through onPurchaseSuccess.
 */
public class UnityPlayerActivity extends BaseActivity implements BillingHost {
    /**
     * Intent extra keys that createIntentFromNtf writes and handleIntent reads back.
     */
    public static final String EXTRA_FROM_CUSTOM_BG = "CUSTOM_BG";
    public static final String EXTRA_FROM_INSTANT = "from_instant";
    public static final String EXTRA_FROM_NTF = "from_notification";
    public static final String EXTRA_NOTIFICATION_CATEGORY = "NOTIFICATION_CATEGORY";

    /**
     * Preference keys for the cached test config: the JSON itself, when it was stored, its
     * lifetime in seconds and its group name. queryConfig and qureyUserGroup write them, and
     * getTestGroup reads the group.
     */
    public static final String KEY_LAST_TEST_CONFIG_UPDATE_TIME = "lst_tst_cfg_tim";
    public static final String KEY_TEST_CONFIG = "tst_cfg";
    public static final String KEY_TEST_CONFIG_EXPIRE_TIME = "tst_cfg_exp_tim";
    public static final String KEY_TEST_CONFIG_GROUP = "tst_cfg_grp";
    /**
     * The message code and the delay in milliseconds for the verification timeout that verifyIap
     * posts to mVerifyHandler.
     */
    private static final int MSG_VERIFY_IAP_TIMEOUT = 1;
    private static final int REQ_VERIFY_IAP_TIMEOUT = 5000;

    /**
     * Process-wide flags shared with the notification code. mIsFromNtf and mNtfId describe the
     * last notification launch, mIsRunning is true between onResume and onPause, and
     * mWakeUpBackground gates the instant-wake message in handleIntent.
     */
    public static boolean mIsFromNtf = false;
    public static boolean mIsRunning = false;
    public static int mNtfId = 0;
    public static boolean mWakeUpBackground = false;
    /**
     * The one live activity, set in onCreate and cleared in onDestroy. Several static methods
     * dereference it without a null check, so they must only be called while the activity exists.
     */
    public static UnityPlayerActivity sPlayerActivity;
    /**
     * Set by buyCredits and startSubscription from their needVerify argument. Only the exact
     * string "1" turns it on.
     */
    public static boolean sVerifyEnabled = false;

    /**
     * True while a getGips fetch is running. getConfigString reads it so that it does not start a
     * second fetch.
     */
    private boolean mLoadingConfig = false;
    /**
     * The last config object received, as JSON text. It stays null until getGips succeeds or
     * getConfigString falls back to the cached copy.
     */
    public String mConfigString = null;
    /**
     * Guards getHomeContent in the same way that mLoadingConfig guards getGips.
     */
    private boolean mLoadingHomeConfig = false;
    private String mHomeConfig = null;
    /**
     * Splash views, looked up in onShowSplash. onHideSplash needs all three to be non-null, and
     * spView is reset to null once the splash is gone.
     */
    private RelativeLayout spView = null;
    private ProgressBar progressbar = null;
    private TextView progressTxt = null;
    /**
     * Timer that hides the splash after 20 s if nothing else has. Both fields are set back to null
     * whenever the timer is cancelled.
     */
    private Handler delayHandler = null;
    private Runnable delayRunnable = null;

    /**
     * Shared by CheckRiverTask and queryConfig, so a refresh running in one blocks a non-forced
     * refresh in the other.
     */
    private static boolean mLoadingTestConfig = false;

    /**
     * Seconds since the epoch. It starts from the device clock when the class loads and is
     * replaced by the server value in syncTimestamp.
     */
    public static long serverTimestampInSec = System.currentTimeMillis() / 1000;

    public AppEventsLogger mEventLogger;

    /**
     * Facebook login state, created only by initFbLoginBtn. onActivityResult skips forwarding
     * while callbackManager is null.
     */
    private CallbackManager callbackManager;
    private LoginButton loginButton;
    private FaqView mFaqView;
    /**
     * Splash progress targets in percent, drawn at random in onShowSplash.
     */
    private int firstPoint;
    /**
     * Serves only as the view that performHapticFeedback vibrates through.
     */
    private View hiddenView;

    /**
     * Starts a ServiceTask on the application context and passes forced straight through. The task
     * handles its own result.
     */
    public static void CheckHillTask(boolean forced) {
        ServiceTask checkTask = new ServiceTask(MyApplication.instance, forced);
        checkTask.execute();
    }

    /**
     * Returns the stored config at once, possibly empty. It may also start a background refresh,
     * whose result is not part of this return value.
     */
    public static String CheckRiverTask(boolean forced) {
        final String config = PrefsHelper.getString(MyApplication.instance, "key_rv_cfg");
        long lastCheckTime = PrefsHelper.getLong(MyApplication.instance, "rv_last_time");
        long expireTime = PrefsHelper.getLong(MyApplication.instance, "rv_expire_time");

        // A refresh runs when forced, when nothing is stored, or when the age in milliseconds
        // exceeds the stored lifetime in seconds times 1000. With rv_expire_time at 3600, a check
        // older than 3,600,000 ms refreshes.
        if (forced || TextUtils.isEmpty(config) || System.currentTimeMillis() - lastCheckTime > expireTime * 1000) {
            // A forced call starts a task even if one is already running. Otherwise the shared
            // loading flag prevents overlapping tasks.
            if (!mLoadingTestConfig || forced) {
                ServiceCallbackTask checkTask = new ServiceCallbackTask(MyApplication.instance, new ServiceCallbackTask.Callback() {

                    // The callback raises the shared flag when the task starts and lowers it when
                    // the task completes, so the flag tracks the task's own start and end reports.
                    @Override
                    public void onStart() {
                        mLoadingTestConfig = true;
                    }

                    @Override
                    public void onComplete() {
                        mLoadingTestConfig = false;
                    }
                });
                checkTask.execute();
            }
        }
        return config;
    }

    // Base64-decodes the payload, then shifts its characters back by 15
    public static String EUD(final String payload) {
        // Any decoding failure is printed and becomes an empty string instead of an exception. The
        // decoded bytes are read with the platform default charset.
        try {
            byte[] data = Base64Codec.decode(payload);
            return TextCipher.decrypt(new String(data), -15);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Runs TextCipher with a shift of +15, the opposite sign of the shift used in EUD.
     */
    public static String EUDD(final String pstr) {
        return TextCipher.decrypt(pstr, 15);
    }

    /**
     * Lets the Facebook profile fetch report success or failure back to the activity.
     */
    public interface FbInfoCallback {
        void onInfoReady();

        void onInfoFailed();
    }

    /**
     * The second, slower splash animation. It is kept so that onHideSplash can stop it early.
     */
    private ValueAnimator slowAnimator = null;

    /**
     * True only after onPurchaseSuccess has seen a subscription SKU in this activity instance. The
     * flag is not written to preferences.
     */
    public static boolean isSubscriptionAvailable() {
        return sPlayerActivity.mHasSubscription;
    }

    /**
     * Shorthand that always requests server verification.
     */
    public static void buyCredits(final String skuId) {
        buyCredits(skuId, "1");
    }

    /**
     * Records the verify flag first, then starts the purchase on the UI thread as a subscription.
     */
    public static void startSubscription(final String skuId, final String needVerify) {
        sVerifyEnabled = "1".equals(needVerify);
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                sPlayerActivity.purchase(skuId, "subs");
            }
        });
    }

    /**
     * Same as startSubscription but for one-time products. The verify flag is static, so if two
     * calls overlap, the later one's value is used.
     */
    public static void buyCredits(final String skuId, final String needVerify) {
        sVerifyEnabled = "1".equals(needVerify);
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                sPlayerActivity.purchase(skuId, "inapp");
            }
        });
    }

    public static void purchaseSuccess(String sku, String price) {
        FacebookEventLogger.logPurchase(sPlayerActivity.mEventLogger, price, null);
    }

    public static void logEvent(String name, String startTime, String type) {
        FacebookEventLogger.logValueEvent(sPlayerActivity.mEventLogger, name, startTime, type);
    }

    public static void logEvent(String name) {
        FacebookEventLogger
                .logEvent(sPlayerActivity.mEventLogger, name);
    }

    /**
     * Returns the localized price text of a one-time product. It returns null if the details have
     * not arrived yet or if the entry has no one-time offer details.
     */
    public static String getSkuPrice(final String skuId) {

        final Map<String, ProductDetails> productMap = sPlayerActivity.mProductDetailsMap;

        if (productMap != null && productMap.containsKey(skuId)) {
            if (productMap.get(skuId) != null && productMap.get(skuId).getOneTimePurchaseOfferDetails() != null) {
                return productMap.get(skuId).getOneTimePurchaseOfferDetails().getFormattedPrice();
            }
        }
        return null;
    }

    /**
     * Returns null until querySkuDetails has stored the product.
     */
    public static ProductDetails getSkuDetails(final String skuId) {
        final Map<String, ProductDetails> productMap = sPlayerActivity.mProductDetailsMap;
        if (productMap != null && productMap.get(skuId) != null) {
            return productMap.get(skuId);
        }
        return null;

    }

    /**
     * Fires six short haptic pulses, 30 ms apart, at 30, 60 and so on up to 180 ms. new Handler()
     * binds to the caller's Looper, so this must be called on a thread that has one.
     */
    public static void performHapticFeedback() {
        if (sPlayerActivity != null && sPlayerActivity.hiddenView != null) {
            int dt = 0;
            // dt runs from 1 to 6. Each pass posts at dt*30 ms, and the loop stops once dt has
            // reached 6.
            do {
                dt += 1;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Checked again when each pulse runs, because the activity can be
                            // destroyed within those 180 ms.
                            if (sPlayerActivity != null
                                    && sPlayerActivity.hiddenView != null) {
                                // These flags make the pulse ignore both the view's haptic setting
                                // and the system-wide one.
                                sPlayerActivity.hiddenView
                                        .performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                                                HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
                                                        | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                            }
                        } catch (Exception exception) {

                        }
                    }
                }, dt * 30);

            } while (dt <= 5);
        }
    }

    private BillingUpdater mBillingUpdater;
    private boolean mBillingManagerIsReady;
    private BillingManager mBillingManager;
    private boolean mHasSubscription;
    private HashMap<String, ProductDetails> mProductDetailsMap;

    // The listener of each verification still waiting, by purchase token.
    private final Map<String, BillingUpdater.VerifyListener> mVerifyListeners = new HashMap<>();

    /**
     * Restored from the removed_ad preference in onCreate and set again by onPurchaseSuccess.
     */
    public static boolean getRemoveAdsUnlocked() {
        return sPlayerActivity.mIsRemoveAdsUnlocked;
    }

    private boolean mIsRemoveAdsUnlocked;

    /**
     * Falls back to 160 when no activity exists. Otherwise it returns DisplayMetrics.density, the
     * scale factor against a 160 dpi baseline.
     */
    private static float getScreenDensity() {
        float density = 160;
        DisplayMetrics metrics = new DisplayMetrics();
        if (sPlayerActivity != null) {
            sPlayerActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            density = metrics.density;
        }
        return density;
    }


    public static boolean isNoAdsPriceSku(String sku) {
        return SkuCatalog.isNoAdsPriceSku(sku);
    }

    /**
     * Returns 4 when the launch intent has a URI whose scheme equals this app's package name and
     * whose host is horoscope. Every other case returns -1, including when there is no activity.
     */
    public static int getActIdFromDPL() {
        Activity activity = sPlayerActivity;
        if (activity == null) {
            return -1;
        }

        Intent in = activity.getIntent();
        Uri data = in.getData();
        if (data != null && TextUtils.equals(data.getScheme(), sPlayerActivity.getPackageName())) {
            if (TextUtils.equals(data.getHost(), "horoscope")) {
                Log.e("dpl_bug", "getActIdFromDPL 4:" + data.getScheme() + " host:" + data.getHost());
                return 4;
            }

            Log.e("dpl_bug", "handleIntent data scheme:" + data.getScheme() + " host:" + data
                    .getHost() + " path:" + data.getPath());

        } else {
            Log.e("dpl_bug", "handleIntent data = null");
        }

        return -1;

    }

    /**
     * Returns the same stored value as CheckRiverTask, without forcing a refresh.
     */
    public static String getActCfg() {
        return CheckRiverTask(false);
    }

    public static boolean isFromMissionNotify() {
        return false;
    }

    /**
     * ids must hold at least two values. The first two fill the share link's path, and the chooser
     * lets the user pick the target app.
     */
    public static void shareBottle(final int[] ids) {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing URL");
        sharingIntent.putExtra(Intent.EXTRA_TEXT,
                String.format("http://www.gamesite.example/share/bottle/%s/%s", ids[0], ids[1]));
        sPlayerActivity.startActivity(Intent.createChooser(sharingIntent, "Share URL"));
    }

    /**
     * Types 1 and 2 load a fixed support page. Any other type only makes the FAQ view visible,
     * showing whatever it last held.
     */
    public static void showFAQ(final int type) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                sPlayerActivity.mFaqView.setVisibility(View.VISIBLE);
                if (type == 1) {
                    sPlayerActivity.mFaqView
                            .loadUrl("http://www.gamesite.example/support/title");
                } else if (type == 2) {
                    sPlayerActivity.mFaqView
                            .loadUrl("http://www.gamesite.example/support/message");
                }
            }
        });
    }

    /**
     * Merges entries by product id, so a later query replaces an earlier entry with the same id. A
     * null or empty list leaves the map untouched and does not create it.
     */
    private void addProductDetails(List<ProductDetails> details) {
        if (details != null && details.size() > 0) {
            if (mProductDetailsMap == null) {
                mProductDetailsMap = new HashMap<>();
            }
            for (ProductDetails detail : details) {
                mProductDetailsMap.put(detail.getProductId(), detail);
            }
        }
    }

    /**
     * Runs on the Looper of the thread that constructs the activity. A timeout message carries the
     * purchase token in obj. Removing the token from mVerifyListeners first means a verification
     * answer that arrives later finds no listener and stays silent.
     */
    private Handler mVerifyHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_VERIFY_IAP_TIMEOUT) {
                BillingUpdater.VerifyListener listener = mVerifyListeners.remove(msg.obj);
                if (listener != null) {
                    listener.onFailed((String) msg.obj);
                }
            }
            // Returning false also lets the Handler's own handleMessage run, and that method does
            // nothing here.
            return false;
        }
    });


    /**
     * Created in onCreate. All the lifecycle, input and memory callbacks below assume it is set.
     */
    protected UnityPlayer mUnityPlayer;

    private int secondPoint;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events, such as repeated keys or character strings, go straight to
        // Unity. All other key events take the normal route to onKeyDown and onKeyUp.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return mUnityPlayer.injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public BillingManager getBillingManager() {
        return mBillingManager;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Must come before super.onCreate and setContentView, because window features cannot be
        // requested once content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);

        getWindow().setFormat(PixelFormat.RGBX_8888);

        FirebaseAnalyticsHelper.getInstance(this);

        // Checked first so a repeated onCreate does not register twice, and onDestroy unregisters.
        // This registration is what delivers KeywordEvent to onEventMainThread.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The static handle is set before handleIntent runs and before the game can reach any
        // static entry point.
        sPlayerActivity = this;
        handleIntent(this.getIntent(), false);

        // The Unity view is created, placed into the holder frame from the layout, and given focus
        // so that key input reaches it.
        mUnityPlayer = new UnityPlayer(this);
        this.setContentView(R.layout.unity_activity);

        FrameLayout holder = findViewById(R.id.unity_player_layout);
        holder.addView(mUnityPlayer);

        mUnityPlayer.requestFocus();

        // Runs after setContentView so the splash views can be found.
        onShowSplash();

        hiddenView = findViewById(R.id.hidden_text);

        mFaqView = findViewById(R.id.faq);

        // Restores the remove-ads purchase from preferences, since onPurchaseSuccess may not run
        // again on this launch.
        if(PrefsHelper.getBoolean(getApplicationContext(),"removed_ad",false)){
            mIsRemoveAdsUnlocked = true;
        }

        // The updater is created first because BillingManager takes it as its listener. Readiness
        // arrives later through notifyBillingManagerReady.
        mBillingUpdater = new BillingUpdater(this);
        mBillingManager = new BillingManager(this, mBillingUpdater);
        mEventLogger = AppEventsLogger.newLogger(this);
        checkLevelData();
        CheckHillTask(false);
        CheckRiverTask(false);

        // Sends the running count of purchased packs, which onPurchaseSuccess keeps, as a text
        // parameter of the login event.
        int totalCount = MyApplication.instance.getPrefs().getInt("iap_pack_count",0);
        Bundle b = new Bundle();
        b.putString("totalCount",String.valueOf(totalCount));
        FirebaseAnalyticsHelper.getInstance(this);
        FirebaseAnalyticsHelper.sendEvent("login", b);

        RemoteConfigHelper.init();
        RemoteConfigHelper.fetchConfig();

        new AnalyticsInitializer(getApplicationContext()).initAnalytics();
    }

    /**
     * A notification tapped while the activity already exists arrives here instead of in onCreate,
     * so it is handled in the same way.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent, true);
    }

    /**
     * Intents that do not come from a notification change nothing here, so mNtfId keeps the
     * category of the last notification launch until onDestroy resets it.
     */
    private void handleIntent(Intent intent, boolean newIntent) {
        mIsFromNtf = intent.getBooleanExtra(EXTRA_FROM_NTF, false);
        if (mIsFromNtf) {
            mNtfId = intent.getIntExtra(EXTRA_NOTIFICATION_CATEGORY, 0);
            int ntfId = mNtfId;
            UserNotificationManager.launchFromNotification(ntfId);

            // The game receives OnInstantWakeInvoke only if the wake-up flag was raised earlier.
            // Clearing the flag makes the message fire once per raise.
            if ((ntfId == UserNotificationManager.NTF_CATEGORY_INSTANT_WAKEUP
                    || ntfId == UserNotificationManager.NTF_CATEGORY_INSTANT_WAKEUP_DAILY_CHALLENGE) && mWakeUpBackground) {
                UnityPlayer.UnitySendMessage("GameMaster(Clone)/AdBridge", "OnInstantWakeInvoke", "");
                mWakeUpBackground = false;
            }

            if (ntfId == UserNotificationManager.NTF_CATEGORY_INSTANT_WAKEUP
                    || ntfId == UserNotificationManager.NTF_CATEGORY_INSTANT_WAKEUP_DAILY_CHALLENGE) {
                // Both instant wake-up categories log a click event carrying the stored coin count
                // and the current level. The daily-challenge category uses its own event name.
                String eventName = "Instant_wakeup_notify_click";

                Bundle bundle = new Bundle();
                int c = PrefsHelper.getInt(MyApplication.instance,NotificationKeys.coinKey, 0);
                bundle.putInt("coin", c);
                int level = UserNotificationManager.getCurrentLevel();
                bundle.putInt("level", level);

                if (ntfId == UserNotificationManager.NTF_CATEGORY_INSTANT_WAKEUP_DAILY_CHALLENGE) {
                    eventName = "Instant_daily_challange_notify_click";
                }

                FirebaseAnalyticsHelper.getInstance(getApplicationContext());
                FirebaseAnalyticsHelper.sendEvent(eventName, bundle);
            }

            // Label example: category 5 with background 2 gives 5_custom_inst_2 for an instant
            // notification and 5_custom_2 otherwise. A missing background extra reads as 0.
            if (intent.getBooleanExtra(EXTRA_FROM_INSTANT, false)) {
                AnalyticsHelper.sendRealTimeEvents("ntf", mNtfId + "_custom_inst_" + intent.getIntExtra(EXTRA_FROM_CUSTOM_BG, 0),
                        "click");
            } else {
                AnalyticsHelper.sendRealTimeEvents("ntf", mNtfId + "_custom_" + intent.getIntExtra(EXTRA_FROM_CUSTOM_BG, 0),
                        "click");
            }
        }
    }

    /**
     * The game calls this when it is ready to show itself. It does nothing when no activity
     * exists.
     */
    public static void hideAndroidSplash() {
        if (sPlayerActivity != null) {
            sPlayerActivity.onHideSplash();
        }
    }

    /**
     * Both checks read mNtfId, which handleIntent sets only for notification launches and
     * onDestroy resets to 0.
     */
    public static boolean isFromDailyChallengeNotify() {
        return mNtfId == UserNotificationManager.NTF_CATEGORY_DAILY_CHALLENGE
                || mNtfId == UserNotificationManager.NTF_CATEGORY_INSTANT_WAKEUP_DAILY_CHALLENGE;
    }

    public static boolean isFromInstantWakeNotify() {
        return mNtfId == UserNotificationManager.NTF_CATEGORY_INSTANT_WAKEUP;
    }


    /**
     * True when the key_hill preference holds 1. Any other value, or a missing key, gives false.
     */
    public static boolean isHill() {
        return PrefsHelper.getInt(MyApplication.instance, "key_hill", 0) == 1;

    }

    /**
     * Builds the intent that handleIntent decodes. FLAG_ACTIVITY_NEW_TASK is required when an
     * activity is started from a context that is not an activity, such as a receiver.
     */
    public static Intent createIntentFromNtf(Context context, int notificationCategory, int bgIndex, boolean fromInstant) {
        Intent intent = new Intent(context, UnityPlayerActivity.class);
        intent.putExtra(EXTRA_FROM_NTF, true);
        intent.putExtra(EXTRA_NOTIFICATION_CATEGORY, notificationCategory);
        intent.putExtra(EXTRA_FROM_CUSTOM_BG, bgIndex);
        intent.putExtra(EXTRA_FROM_INSTANT, fromInstant);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Posts the runnable to the activity's UI thread and prints any exception instead of crashing.
     * With no activity, the runnable is silently dropped. The null check happens at post time, so
     * a runnable that runs after onDestroy can still meet a null sPlayerActivity, and that
     * exception is caught here.
     */
    protected static void runSafelyOnUiThread(final Runnable runnable) {
        if (sPlayerActivity != null) {
            sPlayerActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        runnable.run();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Replaces serverTimestampInSec with the server time in seconds and sends it to the game as
     * decimal text.
     */
    public static void syncTimestamp() {
        LongResultTask task = new LongResultTask(sPlayerActivity,
                new LongResultTask.LongCallback() {

                    @Override
                    public void onResult(long second) {
                        serverTimestampInSec = second;
                        UnityPlayer.UnitySendMessage("GameMaster(Clone)", "OnTimestampSynced",
                                String.valueOf(serverTimestampInSec));
                    }
                });

        task.execute();
    }

    public static void rateUs() {
        RateHelper.showRateDialog(sPlayerActivity);
    }

    /**
     * The subject ends with brand, model, OS release, app version and user id in parentheses, for
     * example "(Brand Model_14_1.2.3_id)" after the localized subject text.
     */
    public static void sendFeedback() {
        UnityPlayerActivity activity = sPlayerActivity;

        Utility.sendEmailToOfficial(activity, activity
                .getString(R.string.feedback_email_subject, DeviceInfo.getSupportId(activity)) + "(" + Build.BRAND + " " +
                Build.MODEL + "_" + Build.VERSION.RELEASE + "_" + Utility.getAppVersionName(sPlayerActivity)
                + "_" + DeviceInfo.getUserId(sPlayerActivity) + ")");
    }

    public static void shareApp() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        String appName = sPlayerActivity.getResources().getString(R.string.share_app_text, sPlayerActivity.getString(R.string.app_name), sPlayerActivity.getPackageName());
        intent.putExtra(Intent.EXTRA_TEXT, appName);
        intent.setType("text/plain");
        sPlayerActivity.startActivity(Intent.createChooser(intent, "Share via"));
    }


    public static void showToast(String msg) {
        if (sPlayerActivity != null) {
            Toast.makeText(sPlayerActivity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns early when there is no user id yet, including the literal text "null". Only a real
     * id leads on to the level configuration request.
     */
    private void checkLevelData() {
        String id = DeviceInfo.getUserId(MyApplication.instance.getApplicationContext());
        if (TextUtils.isEmpty(id) || "null".equalsIgnoreCase(id)) {
            return;
        }
        queryUserTag(true);
        LevelBridge.reqLevelCf();
    }

    public static void recordFirstWin() {

    }

    public static String getVersionName() {
        return Utility.getAppVersionName(sPlayerActivity);
    }

    /**
     * Never returns an empty value: a missing id becomes the text "null".
     */
    public static String getAndroidUuid() {
        String uuid = DeviceInfo.getUuid(sPlayerActivity);
        if (TextUtils.isEmpty(uuid)) {
            uuid = "null";
        }
        return uuid;
    }

    /**
     * Returns an empty string until onEventMainThread has stored a referral keyword.
     */
    public static String getUserKeyword() {
        return MyApplication.instance.getPrefs().getString("SP_FIRST_LAUNCHER_KEYWORD", "");
    }

    /**
     * Returns the stored test config without forcing a refresh.
     */
    public static String getConfig() {
        return queryConfig(false);
    }

    public static String getTestGroup() {
        return PrefsHelper.getString(MyApplication.instance, KEY_TEST_CONFIG_GROUP);
    }

    public static void triggerAction(final int pos, final int action) {

    }

    public static void queryUserTag(boolean forced) {

    }

    /**
     * Refreshes only when ReferralChecker says a new query is due. With no activity, nothing
     * happens.
     */
    public static void requeryRf() {
        if (sPlayerActivity == null) {
            return;
        }
        if (ReferralChecker.shouldRequery(sPlayerActivity, 1, true)) {
            MgBSS.refresh(sPlayerActivity, true);
        }
    }

    /**
     * refresh must not be null. The value "false", in any case, returns a usable value now and
     * falls back to the cached copy if needed. Any other value starts a fresh load unless one is
     * running, and returns whatever is held, possibly null.
     */
    public static String getConfigString(String refresh) {
        if (sPlayerActivity == null) {
            return null;
        }
        if ("false".equalsIgnoreCase(refresh.toLowerCase())) {
            // Starts one background load, and only when nothing is held and no load is running.
            if (sPlayerActivity.mConfigString == null && !sPlayerActivity.mLoadingConfig) {
                sPlayerActivity.mLoadingConfig = true;
                runSafelyOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        sPlayerActivity.getGips();
                    }

                });

            }

            // While the fresh load is pending, the cached response is parsed so the game gets a
            // value at once. Only its config object is kept.
            if (TextUtils.isEmpty(sPlayerActivity.mConfigString)) {
                CachedConfigLoader loader = new CachedConfigLoader(sPlayerActivity);
                ValueMessage vm = loader.loadCached();
                if (vm != null) {
                    try {
                        JSONObject config = new JSONObject(vm.getValue()).optJSONObject("config");
                        if (config != null) {
                            sPlayerActivity.mConfigString = config.toString();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            return sPlayerActivity.mConfigString;
        }


        // Any value other than "false" requests a reload even when a config is already held.
        if (!sPlayerActivity.mLoadingConfig) {
            sPlayerActivity.mLoadingConfig = true;
            runSafelyOnUiThread(new Runnable() {

                @Override
                public void run() {
                    sPlayerActivity.getGips();
                }

            });
        }
        return sPlayerActivity.mConfigString;
    }

    /**
     * mLoadingConfig is cleared when the response arrives, whatever it holds, so a failed load
     * lets the next getConfigString call start another.
     */
    private void getGips() {
        mLoadingConfig = true;

        new AsyncTask<Void, Void, ValueMessage>() {

            @Override
            protected ValueMessage doInBackground(Void... params) {
                // Runs on a worker thread. onPostExecute then runs on the UI thread, and that is
                // where the fields are written.
                return new CachedConfigLoader(UnityPlayerActivity.this).loadFresh();
            }

            @Override
            protected void onPostExecute(ValueMessage msg) {
                super.onPostExecute(msg);
                mLoadingConfig = false;

                if (msg != null) {
                    try {
                        if (!TextUtils.isEmpty(msg.getValue())) {

                            JSONObject json = new JSONObject(msg.getValue());
                            // Only result 1 replaces mConfigString. getJSONObject throws if
                            // "config" is missing, and that exception is caught below.
                            if (json.getInt("result") == 1) {
                                // The value is thrown away, but getLong throws when "expired" is
                                // missing or not a number. Such a response therefore leaves
                                // mConfigString unchanged.
                                json.getLong("expired");
                                JSONObject config = json.getJSONObject("config");
                                mConfigString = config.toString();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }.execute();
    }

    /**
     * Returns null while nothing is held, and starts a load if none is running. The loaded data
     * reach the game through the OnHomeConfigRefresh message, not through this return value.
     */
    public static String getHomeConfig() {
        if (sPlayerActivity.mHomeConfig != null) {
            return sPlayerActivity.mHomeConfig;
        } else {
            if (!sPlayerActivity.mLoadingHomeConfig) {
                sPlayerActivity.mLoadingHomeConfig = true;

                runSafelyOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        sPlayerActivity.getHomeContent();
                    }

                });
            }
            return null;
        }
    }

    private void getHomeContent() {
        mLoadingHomeConfig = true;
        new AsyncTask<Void, Void, JSONObject>() {


            @Override
            protected JSONObject doInBackground(Void... params) {

                return new ContentLoader(UnityPlayerActivity.this).load();
            }

            @Override
            protected void onPostExecute(JSONObject json) {
                // Cleared first, so that a failed or empty response still lets the next
                // getHomeConfig call try again.
                mLoadingHomeConfig = false;

                super.onPostExecute(json);
                if (json != null) {
                    try {
                        // getJSONObject throws when "data" is missing, and the catch below absorbs
                        // it. The game hears nothing for such a response.
                        JSONObject config = json.getJSONObject("data");
                        if(config!=null){
                            UnityPlayer.UnitySendMessage("GameMaster(Clone)/BridgeChecker", "OnHomeConfigRefresh", config.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

        }.execute();
    }

    public static String getTopAdInfo(int adid) {
        return "";
    }

    /**
     * Returns the full launch URI only when its scheme starts with fastone. Otherwise, or with no
     * activity, it returns null.
     */
    public static String getLaunchURLString() {
        if (sPlayerActivity == null) {
            return null;
        }
        Intent intent = sPlayerActivity.getIntent();
        if (intent.getData() != null && intent.getData().getScheme().startsWith("fastone")) {
            return intent.getData().toString();
        }
        return null;
    }

    public static String getDataFilesDir() {
        return sPlayerActivity.getFilesDir().getAbsolutePath();
    }


    /**
     * Works like CheckRiverTask but loads through TestConfigLoader and stores the result itself.
     * The stored config is returned now, and a refresh starts when forced, when nothing is stored,
     * or when the config is older than its lifetime.
     */
    public static String queryConfig(boolean refresh) {
        final String config = PrefsHelper.getString(MyApplication.instance, KEY_TEST_CONFIG);
        long lastUpdateTime = PrefsHelper
                .getLong(MyApplication.instance, KEY_LAST_TEST_CONFIG_UPDATE_TIME);
        long expireTime = PrefsHelper
                .getLong(MyApplication.instance, KEY_TEST_CONFIG_EXPIRE_TIME);

        // Example: a config stored at time T with "expired" 600 is refreshed by any call made
        // after T + 600,000 ms.
        if (refresh || TextUtils.isEmpty(config)
                || (System.currentTimeMillis() - lastUpdateTime > expireTime * 1000)) {
            if (!mLoadingTestConfig || refresh) {
                AsyncTask<Void, Void, JSONObject> t = new AsyncTask<Void, Void, JSONObject>() {

                    @Override
                    protected JSONObject doInBackground(Void... params) {
                        if (MyApplication.instance == null) {
                            return null;
                        }
                        // The shared flag is raised on the worker thread and lowered in
                        // onPostExecute, including when the response is null.
                        mLoadingTestConfig = true;

                        return new TestConfigLoader(MyApplication.instance).load();
                    }

                    @Override
                    protected void onPostExecute(JSONObject json) {
                        if (MyApplication.instance == null) {
                            return;
                        }
                        if (json != null) {
                            try {
                                int result = json.optInt("result");
                                long expired = json.optLong("expired");
                                final String group = json.optString("group");
                                final JSONObject config = json
                                        .optJSONObject("config");

                                // Only a result of 1 is stored. The old group is read before the
                                // new one is written, so a change is logged with both names. The
                                // config then goes to the game as OnUserGroupUpdate.
                                if (result == 1) {
                                    PrefsHelper.putLong(MyApplication.instance,
                                            KEY_TEST_CONFIG_EXPIRE_TIME,
                                            expired);
                                    PrefsHelper.putLong(MyApplication.instance,
                                            KEY_LAST_TEST_CONFIG_UPDATE_TIME,
                                            System.currentTimeMillis());
                                    PrefsHelper
                                            .putString(MyApplication.instance, KEY_TEST_CONFIG,
                                                    config.toString());

                                    String oldGroup = PrefsHelper
                                            .getString(MyApplication.instance,
                                                    KEY_TEST_CONFIG_GROUP);

                                    if (!TextUtils.equals(oldGroup, group)
                                            && MyApplication.instance != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("old_gp", oldGroup);
                                        bundle.putString("new_gp", group);
                                        FirebaseAnalyticsHelper.getInstance(MyApplication.instance);
                                        FirebaseAnalyticsHelper.sendEvent("grp_update", bundle);
                                    }

                                    PrefsHelper.putString(MyApplication.instance,
                                            KEY_TEST_CONFIG_GROUP, group);

                                    UnityPlayer
                                            .UnitySendMessage("GameMaster(Clone)/BridgeChecker",
                                                    "OnUserGroupUpdate",
                                                    config.toString());
                                }
                            } catch (Exception e) {
                            }
                        }
                        mLoadingTestConfig = false;
                    }
                };

                t.execute();
            }
        }

        return config;
    }

    /**
     * Passes activity results to the Facebook callback manager so that a login started by
     * initFbLoginBtn can complete.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sets the login button's permissions and callback, then clicks it so the login flow starts at
     * once. onActivityResult must forward results for this callback to fire.
     */
    private void initFbLoginBtn(View btn) {
        callbackManager = CallbackManager.Factory.create();
        loginButton = findViewById(R.id.login_button);
        loginButton.setReadPermissions(Arrays.asList("user_friends", "public_profile"));
        loginButton.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // On success, the profile and the friends list are fetched with the new
                        // access token. The profile fetch reports back through gotFbInfoCallback.
                        if (loginButton != null) {
                            FacebookLoginHelper.fetchUserProfile(UnityPlayerActivity.this,
                                    loginResult.getAccessToken(), loginButton, gotFbInfoCallback);

                            FacebookLoginHelper
                                    .loadFriends(UnityPlayerActivity.this, loginResult.getAccessToken());

                        } else {
                            FacebookLoginHelper.handleLoginResult(UnityPlayerActivity.this,
                                    loginButton, false);
                        }
                    }

                    @Override
                    public void onCancel() {
                        FacebookLoginHelper.handleLoginResult(UnityPlayerActivity.this, loginButton,
                                true);

                    }

                    @Override
                    public void onError(FacebookException exception) {
                        exception.printStackTrace();
                        FacebookLoginHelper.handleLoginResult(UnityPlayerActivity.this, loginButton,
                                false);
                    }
                });

        loginButton.performClick();
    }

    /**
     * Passed to the profile fetch. Both outcomes are no-ops in this activity.
     */
    private FbInfoCallback gotFbInfoCallback = new FbInfoCallback() {

        @Override
        public void onInfoReady() {

        }

        @Override
        public void onInfoFailed() {

        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // Static state is reset first, so static entry points stop reaching this instance while it
        // is torn down.
        mIsFromNtf = false;
        sPlayerActivity = null;
        try {
            // A SecurityException from quitting the player is ignored so that the rest of the
            // teardown still runs.
            mUnityPlayer.quit();
        } catch (SecurityException ex) {
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }


        // Once the manager is disposed and set to null, later calls to getBillingManager return
        // null.
        if(mBillingManager != null){
            mBillingManager.dispose();
            mBillingManager = null;
        }

        // Cancels the pending splash timeout so it cannot fire on a destroyed activity.
        if (delayHandler != null) {
            delayHandler.removeCallbacks(delayRunnable);
            delayHandler = null;
            delayRunnable = null;
        }

        mNtfId = 0;

        super.onDestroy();
        // Runs after super.onDestroy. With the timer already cleared, it only starts the closing
        // animation if the splash is still showing.
        onHideSplash();
    }

    /**
     * greenrobot EventBus calls methods with this name on the main thread. A non-empty keyword is
     * stored for getUserKeyword, logged to both analytics helpers, and sent to the game as
     * OnReferKeyword.
     */
    public void onEventMainThread(KeywordEvent event) {
        if (event == null) {
            return;
        }
        String keyword = event.keyword;
        if (!TextUtils.isEmpty(keyword)) {
            MyApplication.instance.getPrefs().edit().putString("SP_FIRST_LAUNCHER_KEYWORD", keyword).apply();
            Bundle bundle = new Bundle();
            bundle.putString("keyword", keyword);
            FirebaseAnalyticsHelper.getInstance(sPlayerActivity);
            FirebaseAnalyticsHelper.sendEvent("UserKeyword", bundle, "keyword", keyword);
            AnalyticsHelper.sendEvents("UserKeyword", keyword, "");
            UnityPlayer.UnitySendMessage("GameMaster(Clone)/BridgeChecker", "OnReferKeyword", keyword);
        }
    }

    /**
     * Motion events go to Unity, and its return value tells Android whether each event was
     * consumed.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the FAQ page is showing, any key press closes it and is consumed instead of
        // reaching the game.
        if (mFaqView.getVisibility() == View.VISIBLE) {
            mFaqView.hide();
            return true;
        }
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
        mIsRunning = false;

        // Written to the shared-preferences file named after the package with a .v2.playerprefs
        // suffix, which is the file Unity uses for PlayerPrefs on Android.
        getSharedPreferences(getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE).edit()
                .putLong("last_play_time", System.currentTimeMillis()).apply();
        NtfAlarmHelper.onAppPause(this.getApplicationContext());
    }


    /**
     * Called by the billing side after a successful purchase. The pack count adds this SKU's packs
     * to the stored total, so 3 stored plus a SKU worth 2 gives 5. Subscription status stays in
     * memory only, while remove-ads is also saved so that onCreate can restore it.
     */
    @Override
    public void onPurchaseSuccess(String sku) {

        SharedPreferences prefs = MyApplication.instance.getPrefs();
        int packCount = prefs.getInt("iap_pack_count", 0) + SkuCatalog.getPackCount(sku);
        prefs.edit().putInt("iap_pack_count", packCount).apply();

        if (SkuCatalog.getSubscriptionSkus().contains(sku)) {
            mHasSubscription = true;
        }

        if (SkuCatalog.getRemoveAdsSkus().contains(sku)) {
            mIsRemoveAdsUnlocked = true;
            PrefsHelper.putBoolean(getApplicationContext(), "removed_ad", true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // An IllegalArgumentException from these steps is swallowed, but the notification alarms
        // below are still updated.
        try {
            if (mBillingManager != null) {
                mBillingManager.onResume();
            }
            mUnityPlayer.resume();
            mIsRunning = true;
            queryUserTag(false);
        } catch (IllegalArgumentException iae) {
        }

        NtfAlarmHelper.onAppResume(this.getApplicationContext());

    }

    @Override
    protected void onStart() {
        super.onStart();
        mUnityPlayer.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mUnityPlayer.stop();
    }

    /**
     * Returns early while spView is set. Otherwise the bar rises to firstPoint, between 40 and 59,
     * over 2400 ms. The slow animation then takes it to secondPoint over 8000 ms.
     */
    @SuppressLint("NewApi")
    public void onShowSplash() {
        if (spView != null) {
            return;
        }

        spView = findViewById(R.id.splash);
        progressbar = findViewById(
                R.id.progress_loading);
        progressTxt = findViewById(
                R.id.progress_text);

        Random random = new Random();
        firstPoint = 40 + random.nextInt(20);

        ValueAnimator va1 = ValueAnimator.ofInt(0, firstPoint).setDuration(2400);
        va1.setInterpolator(new AccelerateDecelerateInterpolator());
        va1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressbar.setProgress((Integer) animation.getAnimatedValue());
                progressTxt.setText((Integer) animation.getAnimatedValue() + "%");
            }
        });

        va1.start();

        // secondPoint is 20 to 29 points above firstPoint, so it falls between 60 and 88. For
        // example, firstPoint 45 and a draw of 5 give 70.
        secondPoint = firstPoint + 20 + random.nextInt(10);

        slowAnimator = ValueAnimator.ofInt(firstPoint, secondPoint)
                .setDuration(8000);
        slowAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        slowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressbar.setProgress((Integer) animation.getAnimatedValue());
                progressTxt.setText((Integer) animation.getAnimatedValue() + "%");

            }
        });
        // The delay equals the first animation's duration, so the slow animation starts just as
        // the first one stops.
        slowAnimator.setStartDelay(2400);
        slowAnimator.start();

        // The splash sound starts 100 ms later, through playSound.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playSound();
            }
        }, 100);

        delayHandler = new Handler();
        delayRunnable = new Runnable() {

            @Override
            public void run() {
                try {
                    onHideSplash();
                } catch (Exception e) {

                }
            }
        };

        // After 20 s the splash closes by itself, even if the game never calls hideAndroidSplash.
        delayHandler.postDelayed(delayRunnable, 20000);
    }

    private MediaPlayer mPlayer;

    /**
     * The player is kept in mPlayer so that stopSound can stop and release it when the splash
     * closes.
     */
    private void playSound() {
        mPlayer = MediaPlayer.create(sPlayerActivity, R.raw.splash);
        mPlayer.setVolume(0.3f, 0.3f);
        mPlayer.start();
    }

    private void stopSound() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Does nothing unless the splash views exist. It cancels the timeout and the slow animation,
     * then on the UI thread runs the bar from its current value to 140 over 800 ms. The shown
     * progress is capped at 100, so the bar rests at 100% for the tail of the animation. At 140
     * the sound stops and the splash is removed.
     */
    public void onHideSplash() {
        try {

            if (spView != null && progressTxt != null && progressbar != null) {

                if (delayHandler != null && delayRunnable != null) {
                    delayHandler.removeCallbacks(delayRunnable);
                    delayHandler = null;
                    delayRunnable = null;
                }

                // The listeners are removed before end(), so ending does not jump the bar to
                // secondPoint.
                if (slowAnimator != null && slowAnimator.isRunning()) {
                    slowAnimator.removeAllUpdateListeners();
                    slowAnimator.end();
                    slowAnimator.cancel();
                    slowAnimator = null;
                }

                // Reaches the UI thread through UnityPlayer.currentActivity. A failure at this
                // point, such as a null activity, is absorbed by the outer catch.
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Starting from the current progress keeps the climb smooth, whichever
                        // animation was cut off.
                        final ValueAnimator va2 = ValueAnimator.ofInt(progressbar.getProgress(), 140)
                                .setDuration(800);
                        va2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                int va2num = (Integer) animation.getAnimatedValue();

                                if (va2num > 100) {
                                    va2num = 100;
                                }
                                progressbar.setProgress(va2num);
                                progressTxt.setText(va2num + "%");

                                // Compared against the raw value rather than the capped one, so
                                // hiding waits until the full 800 ms have run.
                                if ((Integer) animation.getAnimatedValue() >= 140) {

                                    if (spView != null) {
                                        stopSound();
                                        spView.setVisibility(View.GONE);
                                        // Setting spView to null makes later onHideSplash calls do
                                        // nothing and lets onShowSplash run again.
                                        spView = null;
                                    }
                                }
                            }
                        });

                        va2.start();
                    }
                });
            }
        } catch (Exception e) {

        }
    }


    /**
     * Reuses mLayout by detaching it from its current parent, which must be a FrameLayout, and
     * resets its gravity to top-center.
     */
    private void prepLayout() {
        if (mLayout == null) {
            mLayout = new RelativeLayout(this);
        } else {
            FrameLayout parent = (FrameLayout) mLayout.getParent();
            if (parent != null) {
                parent.removeView(mLayout);
            }
        }
        mLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical running level is passed on. Other trim levels leave the game alone.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    private RelativeLayout mLayout;


    /**
     * type is the billing product type, inapp or subs. If the manager is not ready, the updater
     * gets reportUnavailable right away. beginPurchase is called before the details lookup, so a
     * SKU with no loaded details reports unavailability after beginPurchase.
     */
    private void purchase(String sku, String type) {
        if (!mBillingManagerIsReady) {
            mBillingUpdater.reportUnavailable(sku);
            return;
        }

        mBillingUpdater.beginPurchase();

        if (mProductDetailsMap != null && mProductDetailsMap.containsKey(sku)) {
            mBillingManager.launchPurchaseFlow(mProductDetailsMap.get(sku), type);
        } else {
            mBillingUpdater.reportUnavailable(sku);
        }
    }

    /**
     * Called when BillingManager is connected. Product details and existing purchases are
     * requested only from this point on.
     */
    @Override
    public void notifyBillingManagerReady() {
        mBillingManagerIsReady = true;

        querySkuDetails();
        queryPurchases();
    }

    private void querySkuDetails() {
        if (mBillingManager == null) {
            return;
        }

        //query inapp products
        mBillingManager.querySkuDetails("inapp", SkuCatalog.getInAppSkus(),
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult,
                            List<ProductDetails> list) {
                        // On any other code the list is ignored and existing entries are kept.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            addProductDetails(list);
                        }
                    }
                });

        //query subscription products
        mBillingManager.querySkuDetails("subs", SkuCatalog.getSubscriptionSkus(),
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult,
                            List<ProductDetails> list) {
                        // Subscription details go into the same map as one-time products, keyed by
                        // product id.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            addProductDetails(list);
                        }
                    }
                });
    }

    private void queryPurchases() {
        if (mBillingManager != null) {
            mBillingManager.queryPurchases();
        }
    }

    /**
     * Fetches a group through FixedConfigLoader, passing the three ints as text. A result of 1 is
     * stored and forwarded exactly as in queryConfig, overwriting the same test-config keys. It
     * does not touch mLoadingTestConfig, so it can run alongside a queryConfig load.
     */
    public static void qureyUserGroup(final int disableGroup,final int pageType,final int uiType){
        AsyncTask<Void, Void, JSONObject> task = new AsyncTask<Void, Void, JSONObject>() {

            @Override
            protected JSONObject doInBackground(Void... params) {

                // The application instance is checked on both threads. Without it, the task
                // quietly does nothing.
                if (MyApplication.instance == null) {
                    return null;
                }

                return new FixedConfigLoader(MyApplication.instance).load(String.valueOf(disableGroup),String.valueOf(uiType),String.valueOf(pageType));
            }

            @Override
            protected void onPostExecute(JSONObject json) {
                if (MyApplication.instance == null) {
                    return;
                }
                if (json != null) {
                    try {
                        int result = json.optInt("result");
                        long expired = json.optLong("expired");
                        final String group = json.optString("group");
                        final JSONObject config = json
                                .optJSONObject("config");

                        if (result == 1) {
                            PrefsHelper.putLong(MyApplication.instance,
                                    KEY_TEST_CONFIG_EXPIRE_TIME,
                                    expired);
                            PrefsHelper.putLong(MyApplication.instance,
                                    KEY_LAST_TEST_CONFIG_UPDATE_TIME,
                                    System.currentTimeMillis());
                            PrefsHelper
                                    .putString(MyApplication.instance, KEY_TEST_CONFIG,
                                            config.toString());

                            String oldGroup = PrefsHelper
                                    .getString(MyApplication.instance,
                                            KEY_TEST_CONFIG_GROUP);

                            if (!TextUtils.equals(oldGroup, group)
                                    && MyApplication.instance != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("old_gp", oldGroup);
                                bundle.putString("new_gp", group);
                                FirebaseAnalyticsHelper.getInstance(MyApplication.instance);
                                FirebaseAnalyticsHelper.sendEvent("grp_update", bundle);
                            }

                            PrefsHelper.putString(MyApplication.instance,
                                    KEY_TEST_CONFIG_GROUP, group);

                            UnityPlayer
                                    .UnitySendMessage("GameMaster(Clone)/BridgeChecker",
                                            "OnUserGroupUpdate",
                                            config.toString());
                        }
                    } catch (Exception e) {
                    }
                }
            }

        };

        task.execute();
    }

    /**
     * A response goes to the game as OnGiftCodeVerificationCallback with its full JSON. No
     * response sends OnGiftCodeVerificationError with an empty argument.
     */
    private void verifyCode(final String cdkey) {
        AsyncTask<Void, Void, JSONObject> t = new AsyncTask<Void, Void, JSONObject>() {

            @Override
            protected JSONObject doInBackground(Void... params) {
                return new CdKeyVerifier(UnityPlayerActivity.this).load(cdkey);
            }

            @Override
            protected void onPostExecute(JSONObject json) {
                super.onPostExecute(json);

                if (json != null) {
                    UnityPlayer.UnitySendMessage("GameMaster(Clone)/ApplicationStart",
                            "OnGiftCodeVerificationCallback", json.toString());
                } else {
                    UnityPlayer.UnitySendMessage("GameMaster(Clone)/ApplicationStart",
                            "OnGiftCodeVerificationError",
                            "");
                }

            }

        };
        t.execute();
    }

    /**
     * Needs a live activity, because the check runs through its instance method.
     */
    public static void verifyGiftCode(final String cdkey) {
        sPlayerActivity.verifyCode(cdkey);
    }

    // type 1 checks the consumption state of an in-app purchase, type 2 the payment state of a subscription
    public void verifyIap(final int type, final String productId, final String purchaseToken,
            final BillingUpdater.VerifyListener listener) {
        // onPostExecute runs on the UI thread, so a call made on that thread registers the
        // listener and posts the timeout below before the result can be handled.
        new AsyncTask<Void, Void, JSONObject>() {

            @Override
            protected JSONObject doInBackground(Void... params) {
                return new PurchaseVerifier(UnityPlayerActivity.this)
                        .load(String.valueOf(type), productId, purchaseToken);
            }

            @Override
            protected void onPostExecute(JSONObject json) {
                super.onPostExecute(json);

                // -1 means no answer or an unreadable one. The state that the type does not read
                // also stays -1.
                int consumptionState = -1;
                int paymentState = -1;
                if (json != null) {
                    try {
                        // A missing "data" object or field throws, and the catch resets both
                        // states to -1.
                        JSONObject data = json.getJSONObject("data");
                        if (data != null) {
                            if (type == 1) {
                                consumptionState = data.getInt("consumptionState");
                            } else if (type == 2) {
                                paymentState = data.getInt("paymentState");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        consumptionState = -1;
                        paymentState = -1;
                    }
                }

                // The answer came back, so this token's pending timeout is dropped. That way the
                // listener hears about this token from one path only: an answer after the timeout
                // has fired reaches no one.
                mVerifyHandler.removeMessages(MSG_VERIFY_IAP_TIMEOUT, purchaseToken);

                // Only the path that removes the token from the map reports. If the timeout
                // already removed it, this answer is dropped.
                if (mVerifyListeners.remove(purchaseToken) != null) {
                    if (type == 1) {
                        // Type 1: state 0 counts as verified, -1 as failed, and any other state as
                        // invalid; for example, state 1 gives onInvalid with 1.
                        if (consumptionState == 0) {
                            listener.onVerified(purchaseToken, consumptionState);
                        } else if (consumptionState == -1) {
                            listener.onFailed(purchaseToken);
                        } else {
                            listener.onInvalid(purchaseToken, consumptionState);
                        }
                    } else if (type == 2) {
                        // Type 2: payment states 1 and 2 count as verified and 0 as failed.
                        // Anything else, including -1 from a missing answer, gives onInvalid.
                        if (paymentState == 2 || paymentState == 1) {
                            listener.onVerified(purchaseToken, consumptionState);
                        } else if (paymentState == 0) {
                            listener.onFailed(purchaseToken);
                        } else {
                            listener.onInvalid(purchaseToken, consumptionState);
                        }
                    }
                }
            }

        }.execute();

        // A second call with the same token replaces the earlier listener in the map.
        mVerifyListeners.put(purchaseToken, listener);
        Message message = new Message();
        message.what = MSG_VERIFY_IAP_TIMEOUT;
        message.obj = purchaseToken;
        // If no server answer arrives within 5000 ms, the handler reports the token as failed to
        // its listener.
        mVerifyHandler.sendMessageDelayed(message, REQ_VERIFY_IAP_TIMEOUT);
    }

    /**
     * Reads the flag from the remote config as last fetched by RemoteConfigHelper.
     */
    public static boolean isUserBehaviorLogEnable() {
        return RemoteConfigHelper.isUserBehaviorLogEnable();
    }

}
