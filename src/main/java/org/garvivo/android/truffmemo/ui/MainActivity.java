/*
 * Drives the top screen of the memo app. It shows a live preview of one memo, a star stamina meter
 * that refills over time, and menu buttons that lead to editing, dress-up, tools, game, gacha and
 * widget pinning. The memo is keyed by the widget id taken from the launch intent, or 0 when the
 * screen was opened without a widget. Settings are read from and written to the AppPrefs
 * singleton: dialogs and panels change the stored value first, then redraw the preview through
 * refreshMemoView or the matching apply method. Each onResume reads the launch intent into
 * appWidgetId and bigWidget and then redraws everything through refreshAll, and each onPause
 * broadcasts the change to the widget provider. Notification actions are handled in onCreate, or
 * in onNewIntent when the activity is reused.
 */
package org.garvivo.android.truffmemo.ui;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import util.AlarmDialog;
import util.AlarmScheduler;
import util.BonusManager;
import util.ColorResources;
import util.PermissionHelper;
import util.StampResources;
import util.StatusBarHelper;
import util.UpgradeNotifier;

import base.BaseActivity;

import org.garvivo.android.truffmemo.R;
import org.garvivo.android.truffmemo.common.AdBannerLoader;
import org.garvivo.android.truffmemo.common.AdInitializer;
import org.garvivo.android.truffmemo.common.AppPrefs;
import org.garvivo.android.truffmemo.common.AppUtils;
import org.garvivo.android.truffmemo.common.ArtsPinAppWidgetUtils;
import org.garvivo.android.truffmemo.common.Analytics;
import org.garvivo.android.truffmemo.common.ContentDialog;
import org.garvivo.android.truffmemo.common.RewardAdManager;
import org.garvivo.android.truffmemo.common.SdkInitializer;
import org.garvivo.android.truffmemo.common.UiHandler;
import org.garvivo.android.truffmemo.common.UpdateChecker;
import org.garvivo.android.truffmemo.provider.MemoWidgetProvider;
import org.garvivo.android.truffmemo.provider.MemoWidgetProvider2;

/**
 * トップ画面
 */
public class MainActivity extends BaseActivity {
    /**
     * Position i in this array is stored top background choice i. The pref dialog tags each view
     * with its index and passes that tag straight to ColorResources.TOP_BACKGROUNDS, so the order
     * here must match that table.
     */
    private static final int[] bgColorIds = {
            R.id.ImageBgColor01, R.id.ImageBgColor02, R.id.ImageBgColor03, R.id.ImageBgColor04, R.id.ImageBgColor05,
            R.id.ImageBgColor06, R.id.ImageBgColor07, R.id.ImageBgColor08, R.id.ImageBgColor09, R.id.ImageBgColor10,
            R.id.ImageBgColor11,
            R.id.ImageBgColor12, R.id.ImageBgColor13, R.id.ImageBgColor14, R.id.ImageBgColor15, R.id.ImageBgColor16,
            R.id.ImageBgColor17,
            R.id.ImageBgColor18
    };
    /**
     * Same scheme as bgColorIds for the bottom menu area: each of the 7 swatch positions is the
     * index stored by setBottomBgColor and looked up in ColorResources.BOTTOM_BACKGROUNDS.
     */
    private static final int[] menuBgColorIds = {
            R.id.ImageMenuButtonBgColor01, R.id.ImageMenuButtonBgColor02, R.id.ImageMenuButtonBgColor03,
            R.id.ImageMenuButtonBgColor04, R.id.ImageMenuButtonBgColor05, R.id.ImageMenuButtonBgColor06,
            R.id.ImageMenuButtonBgColor07
    };


    /**
     * The preview views are looked up once in bindViews and then reused by refreshMemoView and the
     * opacity slider. They stay null until initContentView has run.
     */
    private ImageView stickerPreview = null;
    private ImageView characterPreview = null;
    private TextView memoPreview = null;
    private TextView limitLabel = null;
    /**
     * Replaced each time the memo input dialog opens and kept afterwards, so onActivityResult can
     * insert recognized speech into that dialog's editor. It is null until the dialog has been
     * shown once.
     */
    private EditText memoEdit = null;
    /**
     * Widget id whose memo is shown and edited. The value 0 means the screen was opened without a
     * widget; in that case notifyWidgetUpdate sends nothing and the status-bar options are
     * offered.
     */
    private int appWidgetId = 0;
    /**
     * Pending choice in the text size dialog (0 large, 1 middle, 2 small, 3 extra large). It is
     * written to prefs only when Yes is tapped.
     */
    private int textSizeChoice = 1;
    /**
     * Set by onNewIntent so that onResume stops re-reading getIntent(). getIntent() still returns
     * the first launch intent, because setIntent is never called here.
     */
    private boolean intentHandled = false;
    /**
     * True when the launch intent carried is_big. It makes notifyWidgetUpdate target
     * MemoWidgetProvider2 instead of MemoWidgetProvider.
     */
    private boolean bigWidget = false;

    /**
     * ステッカーを設定する
     *
     * @param sticker ステッカーの番号
     */
    private void setStickyBackground(int sticker) {
        // The sticker number is used directly as an index into StampResources.STICKY_BACKGROUNDS,
        // so it must lie within that table.
        stickerPreview.setBackgroundResource(
                StampResources.STICKY_BACKGROUNDS[sticker]);
    }

    /**
     * メニューボタンの処理
     */
    private class MenuClickListener implements OnClickListener {
        /**
         * One instance is shared by six menu layouts and dispatches on the clicked view's id. Each
         * branch plays the click effect before acting.
         */
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.LayoutInput) {
                playClickEffect();
                showMemoInputDialog();
            } else if (id == R.id.LayoutKisekae) {
                playClickEffect();
                // Opening the dress-up screen clears its badge both on screen and in prefs, so
                // updateKisekaeBadge keeps it hidden on the next resume.
                View badgeview = findViewById(R.id.ImageBadgeKisekae);
                if (badgeview.getVisibility() == View.VISIBLE) {
                    badgeview.setVisibility(View.GONE);
                    AppPrefs.getInstance().setKisekaeBadge(false);
                }
                Intent intent = new Intent(getApplicationContext(), MemoKisekaeActivity.class);
                intent.putExtra("extra_appwidget_id", appWidgetId);
                startActivity(intent);
            } else if (id == R.id.LayoutTools) {
                playClickEffect();
                Analytics.getInstance().logEvent("button", "tools");
                showToolsDialog();
            } else if (id == R.id.LayoutGame) {
                playClickEffect();
                Analytics.getInstance().logEvent("button", "game");
                AppUtils.openGame(MainActivity.this);
            } else if (id == R.id.LayoutGacha) {
                playClickEffect();
                Analytics.getInstance().logEvent("button", "gacha");

                // The gacha image's tag holds the drawable id last set by showGachaButton,
                // showRewardButton or showGachaLoading. With no tag yet, rewardType stays 0 and
                // the tap takes the normal gacha path.
                int rewardType = 0;
                Object obj = findViewById(R.id.ImageGacha).getTag();
                if (obj != null) {
                    rewardType = (Integer) obj;
                }

                // A loaded reward ad is shown. When the user earns the reward, the star count is
                // set to its maximum of 4 and the time is stored; getGachaState compares that time
                // against REWARD_INTERVAL before offering the next reward.
                if (rewardType == R.drawable.btn_reward) {
                    // リワードボタン
                    RewardAdManager.getInstance()
                            .show(MainActivity.this, new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(RewardItem rewardItem) {
                                    // Raises the flag that makes the next refreshAll show the
                                    // confirmation dialog through showRewardedMessage.
                                    RewardAdManager.getInstance().setRewarded();
                                    //星を満タンにする
                                    AppPrefs.getInstance().setStarCount(4);
                                    AppPrefs.getInstance().setRewardedTime(System.currentTimeMillis());
                                }
                            });
                } else if (rewardType == R.drawable.btn_reward_disable) {
                } else {
                    // Normal gacha drawable or no tag: either spend a star or show the first-time
                    // introduction.
                    useGachaTicket();
                }
            } else if (id == R.id.LayoutPinAppWidget) {
                playClickEffect();
                ArtsPinAppWidgetUtils.requestPinAppWidget(MainActivity.this);
            }

        }
    }

    /**
     * 文字色を適用する。
     *
     * @param text 文字色を変えるテキスト
     */
    private void applyTextColor(TextView text) {
        // The stored position for this widget indexes ColorResources.TEXT_COLORS, and the entry
        // found there is resolved to an actual color through AppUtils.getColor.
        int pos = AppPrefs.getInstance().getTextColor(appWidgetId);
        int choice = ColorResources.TEXT_COLORS[pos];
        text.setTextColor(AppUtils.getColor(getApplicationContext(),
                choice));
    }

    /**
     * 文字色選択パネル表示のハンドラ設定
     */
    private void initTextColorPanel() {
        // Runs each time the panel is opened from the tools dialog, replacing the listeners and
        // re-marking the stored choice. Tapping the dim outer layer closes the panel, while the
        // empty listener on the inner layout consumes taps so touching the panel itself does not
        // close it.
        findViewById(R.id.LayoutTextColor)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideTextColorLayer();
                    }
                });
        findViewById(R.id.LayoutTextColorInner).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //文字色の選択肢を設定
        final int[] colorIds = {
                R.id.ImageColor01, R.id.ImageColor02, R.id.ImageColor03, R.id.ImageColor04, R.id.ImageColor05,
                R.id.ImageColor06, R.id.ImageColor07, R.id.ImageColor08, R.id.ImageColor09, R.id.ImageColor10,
                R.id.ImageColor11,
                R.id.ImageColor12, R.id.ImageColor13, R.id.ImageColor14, R.id.ImageColor15, R.id.ImageColor16,
                R.id.ImageColor17,
                R.id.ImageColor18, R.id.ImageColor19, R.id.ImageColor20
        };

        // Each swatch's tag is its index in colorIds, which is also the stored text color
        // position; for example, tapping the fifth swatch stores 4. The highlight at the
        // previously stored position is cleared before the new one is saved and highlighted, so
        // one swatch stays marked.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (Integer) v.getTag();

                // 以前の背景色をクリア
                int prevPos = AppPrefs.getInstance().getTextColor(appWidgetId);
                ImageView prev = (ImageView) findViewById(colorIds[prevPos]);
                prev.setBackgroundColor(Color.TRANSPARENT);

                v.setBackgroundColor(Color.parseColor("#bbbbbb"));

                AppPrefs.getInstance().setTextColor(appWidgetId, pos);

                // Only the preview on this screen is recolored here; the widget is told about the
                // change by the broadcast in onPause.
                applyTextColor(memoPreview);
            }
        };

        for (int i = 0; i < colorIds.length; i++) {
            ImageView image = (ImageView) findViewById(colorIds[i]);
            image.setTag(i);
            image.setOnClickListener(listener);
        }
        // 現在の選択の背景色
        int pos = AppPrefs.getInstance().getTextColor(appWidgetId);
        // Marks the stored choice when the panel opens. The stored position must be below the 20
        // swatches in colorIds.
        ImageView image = (ImageView) findViewById(colorIds[pos]);
        image.setBackgroundColor(Color.parseColor("#bbbbbb"));
    }

    /**
     * 画面表示を更新する
     */
    private void refreshAll() {
        // Called from onResume so that the preview, stars, dress-up badge and gacha button reflect
        // prefs changed on other screens. showRewardedMessage runs last, so its dialog appears
        // over the refreshed screen.
        refreshMemoView();
        updateTimeStars();
        updateKisekaeBadge();
        loadGachaReward();
        showRewardedMessage();
    }

    /**
     * 不透明度パネルを表示する
     */
    private void showOpacityLayer() {
        findViewById(R.id.LayoutOpacity).setVisibility(View.VISIBLE);
    }

    /**
     * Acts only on notification actions; the widget id and launch-source analytics are handled by
     * readLaunchIntent instead. A bonus push with no extra_key_is_single extra is treated as the
     * single-stamp bonus.
     */
    private void handleLaunchIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("action_upgrade_notify".equals(action)) {
            Analytics.getInstance().setUserProperty("from_launch", "upgrade_notification");
            UpgradeNotifier.showUpgrade(this);
        } else if ("action_local_push_bouns".equals(action)) {
            boolean is1day = intent.getBooleanExtra("extra_key_is_single", true);
            grantBonusStamps(is1day);
        }
    }

    /**
     * 文字色選択の背景表示
     */
    private void showTextColorLayer() {
        findViewById(R.id.LayoutTextColor).setVisibility(View.VISIBLE);
    }

    /**
     * The tag mirrors the image so MenuClickListener can tell the gacha button's state from the
     * tag alone.
     */
    private void showRewardButton() {
        ImageView gachaImage = (ImageView) findViewById(R.id.ImageGacha);
        gachaImage.setImageResource(R.drawable.btn_reward);
        gachaImage.setTag(R.drawable.btn_reward);
    }

    /**
     * Both branches need BonusManager to supply exactly 4 stamps and return without granting
     * anything otherwise. The single bonus grants only the first stamp; the other grants all four.
     * Each granted stamp is marked owned and new, then the dress-up badge is raised and the same
     * list is shown in the bonus dialog.
     */
    private void grantBonusStamps(boolean one) {
        List<Integer> stamps = BonusManager.getBonusStamps();
        if (one) {
            if (stamps == null || stamps.size() != 4) {
                return;
            }
            StampResources.getInstance().setOwned(stamps.get(0), true);
            StampResources.getInstance().setNew(stamps.get(0), true);
        } else {
            if (stamps == null || stamps.size() != 4) {
                return;
            }
            for (int i = 0; i < stamps.size(); i++) {
                StampResources.getInstance().setOwned(stamps.get(i), true);
                StampResources.getInstance().setNew(stamps.get(i), true);
            }
        }
        AppPrefs.getInstance().setKisekaeBadge(true);
        showBonusDialog(stamps, one);
    }

    /**
     * Returns 0 while any star is left, which selects the normal gacha button. With no stars, it
     * returns 1 when more than REWARD_INTERVAL has passed since the last reward and 2 otherwise;
     * loadGachaReward loads an ad in both cases.
     */
    private int getGachaState() {
        if (AppPrefs.getInstance().getStarCount() == 0) {
            // Math.abs makes a clock set backwards count as elapsed time too.
            if (Math.abs(System.currentTimeMillis() - AppPrefs.getInstance().getRewardedTime()) > RewardAdManager.REWARD_INTERVAL) {
                return 1;//リワードボタン
            } else {
                return 2;
            }
        }
        return 0;//通常ボタン
    }

    private int getOpacityVisibility() {
        return findViewById(R.id.LayoutOpacity).getVisibility();
    }

    private int getTextColorVisibility() {
        return findViewById(R.id.LayoutTextColor).getVisibility();
    }

    private void hideOpacityLayer() {
        findViewById(R.id.LayoutOpacity).setVisibility(View.GONE);
    }

    private void hideTextColorLayer() {
        findViewById(R.id.LayoutTextColor).setVisibility(View.GONE);
    }

    /**
     * When AppUtils.canSuggestStamp allows it, this launches the package named below if it is
     * installed. Otherwise it opens that package's store page through a market URI that carries
     * this app's referrer. When suggestions are not allowed, it falls back to the game.
     */
    private void openLineStampCreatorsApp() {
        if (AppUtils.canSuggestStamp()) {
            final String packagename = "org.garvivo.android.linestampcreators";
            if (AppUtils.isAppInstalled(this, packagename)) {
                AppUtils.launchApp(this, packagename);
            } else {
                // インストールされていなければマーケットを開く
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + packagename
                                    + "&referrer="
                                    + AppUtils.getReferrer(getApplicationContext())));
                    // FLAG_ACTIVITY_NEW_TASK starts the store page in its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Google Playアプリが端末に無い場合は、何もしない。
                }
            }
        } else {
            AppUtils.openGame(this);
        }
    }

    private void openGacha() {
        Intent intent = new Intent(getApplicationContext(),
                GachaActivity.class);
        startActivity(intent);
    }

    /**
     * The first use only shows an introduction and costs no star; the flag is cleared first so
     * later taps reach the star check. After that, each use spends one star and redraws the meter
     * before opening GachaActivity; for example, 3 stars become 2.
     */
    private void useGachaTicket() {
        if (AppPrefs.getInstance().isFirstGacha()) {
            // 初回
            AppPrefs.getInstance().setFirstGacha(false);
            showFirstGachaDialog();
        } else {
            int star = AppPrefs.getInstance().getStarCount();
            if (star <= 0) {
                // 星が足りない。
                showNotEnoughStarDialog();
            } else {
                // 星を減らす
                AppPrefs.getInstance().setStarCount(star - 1);
                updateStars(star - 1);
                openGacha();
            }
        }

    }

    /**
     * Called from onPause. Sends an explicit broadcast with action action_pref_changed and the
     * widget id to the provider class that matches the widget size, so the home-screen widget can
     * redraw from the prefs edited here. For id 0 there is no widget, so nothing is sent.
     */
    private void notifyWidgetUpdate() {
        if (appWidgetId == 0) {
            return;
        }

        Intent intent;
        if (bigWidget) {
            intent = new Intent(this, MemoWidgetProvider2.class);
        } else {
            intent = new Intent(this, MemoWidgetProvider.class);
        }
        intent.setAction("action_pref_changed");
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        sendBroadcast(intent);
    }

    /**
     * Builds a pattern that follows the device's date order. For example, order d, M, y gives
     * dd/MM/yyyy/; the last slash is then removed and two spaces plus k:mm are appended, giving
     * dd/MM/yyyy  k:mm with a 1–24 hour. The result formats the alarm time stored for this widget
     * id.
     */
    private void updateAlarmTimeText() {
        // アラーム時刻の設定＝時刻部分と日付部分
        char[] dfs = DateFormat.getDateFormatOrder(getApplicationContext());
        StringBuilder format = new StringBuilder();
        for (int i = 0; i < dfs.length; i++) {
            if ('y' == dfs[i]) {
                format.append("yyyy/");
            } else if ('M' == dfs[i]) {
                format.append("MM/");
            } else if ('d' == dfs[i]) {
                format.append("dd/");
            }
        }

        // 末尾の区切り文字を削除
        int p = format.lastIndexOf("/");
        // If the device reports no recognized date fields, no slash exists, and the label shows
        // only the time part.
        if (p != -1 && p < format.length()) {
            format.deleteCharAt(p);
        }
        format.append("  k:mm");

        // ラベル更新
        CharSequence time = DateFormat.format(format.toString(),
                AppPrefs.getInstance().getAlarmTime(appWidgetId));
        TextView timetext = (TextView) findViewById(R.id.TextAlarmTime);
        timetext.setText(time);
    }

    /**
     * The widget id is the numeric last path segment of the intent's data URI, parsed by
     * ContentUris.parseId and narrowed to int; an intent without a data URI gives id 0. The action
     * is checked only when no widget id was found, to record for analytics how the app was opened.
     */
    private void readLaunchIntent(Intent intent) {
        if (intent == null) {
            appWidgetId = 0;
            return;
        }

        bigWidget = intent.getBooleanExtra("is_big", false);
        Uri uri = intent.getData();
        if (uri != null) {
            appWidgetId = (int) ContentUris.parseId(uri);
        } else {
            appWidgetId = 0;
        }

        if (appWidgetId != 0) {
            Analytics.getInstance().setUserProperty("from_launch", "widget");
        } else {
            String action = intent.getAction();
            if (TextUtils.equals(action, "action_launch_notification")) {
                Analytics.getInstance().setUserProperty("from_launch", "notification");
            } else if (TextUtils.equals(action, "action_local_push")) {
                Analytics.getInstance().setUserProperty("from_launch", "local_push_fullstar");
            } else {
                Analytics.getInstance().setUserProperty("from_launch", "icon");
            }
        }
    }

    /**
     * 星（スタミナ）表示をセットする
     */
    private void updateStars(int count) {
        // Shows the first count stars of four. For 0 to 3, the switch sets stars 1–3 and the line
        // after it hides star 4. For 4 or more, all four are shown and the method returns early. A
        // negative count changes nothing.
        ImageView image01 = (ImageView) findViewById(R.id.ImageStar1);
        ImageView image02 = (ImageView) findViewById(R.id.ImageStar2);
        ImageView image03 = (ImageView) findViewById(R.id.ImageStar3);
        ImageView image04 = (ImageView) findViewById(R.id.ImageStar4);

        switch (count) {
            case 0:
                image01.setVisibility(View.GONE);
                image02.setVisibility(View.GONE);
                image03.setVisibility(View.GONE);
                break;
            case 1:
                image01.setVisibility(View.VISIBLE);
                image02.setVisibility(View.GONE);
                image03.setVisibility(View.GONE);
                break;
            case 2:
                image01.setVisibility(View.VISIBLE);
                image02.setVisibility(View.VISIBLE);
                image03.setVisibility(View.GONE);
                break;
            case 3:
                image01.setVisibility(View.VISIBLE);
                image02.setVisibility(View.VISIBLE);
                image03.setVisibility(View.VISIBLE);
                break;
            default:
                if (count >= 4) {
                    image01.setVisibility(View.VISIBLE);
                    image02.setVisibility(View.VISIBLE);
                    image03.setVisibility(View.VISIBLE);
                    image04.setVisibility(View.VISIBLE);
                }
                return;
        }
        image04.setVisibility(View.GONE);
    }

    /**
     * Starts ad setup, fills the banner image and text, and checks for an app update. It looks up
     * views, so onCreate calls it after initContentView.
     */
    private void initAds() {
        // 広告の初回読み込み
        new AdInitializer(MainActivity.this).init();

        // 広告バナー表示
        ImageView image = (ImageView) findViewById(R.id.ImageAd);
        TextView text = (TextView) findViewById(R.id.TextAd);
        new AdBannerLoader().show(this, image, text);

        // アプリアップデートのチェック
        new UpdateChecker().check(MainActivity.this);
    }

    /**
     * 上部と下部の背景色を適用する
     */
    private void applyBackgrounds() {
        // The stored positions index ColorResources.TOP_BACKGROUNDS and BOTTOM_BACKGROUNDS. These
        // are the same tables the pref dialog writes to through bgColorIds and menuBgColorIds.
        int pos = AppPrefs.getInstance().getTopBgColor();
        findViewById(R.id.LayoutTop).setBackgroundResource(ColorResources.TOP_BACKGROUNDS[pos]);
        pos = AppPrefs.getInstance().getBottomBgColor();
        findViewById(R.id.LayoutBottom).setBackgroundResource(ColorResources.BOTTOM_BACKGROUNDS[pos]);
    }

    private void bindClickListeners() {
        MenuClickListener listener = new MenuClickListener();
        findViewById(R.id.LayoutInput).setOnClickListener(listener);
        findViewById(R.id.LayoutKisekae).setOnClickListener(listener);
        findViewById(R.id.LayoutTools).setOnClickListener(listener);
        findViewById(R.id.LayoutPinAppWidget).setOnClickListener(listener);
        findViewById(R.id.LayoutGame).setOnClickListener(listener);
        findViewById(R.id.LayoutGacha).setOnClickListener(listener);
    }

    /**
     * Uses the same help strip as showStampSuggestGuide, with different text and a different tap
     * action. initHowToSetup decides which of the two is shown.
     */
    private void showSetupWidgetGuide() {
        TextView textHowtoSetup = (TextView) findViewById(R.id.TextHowtoSetup);
        textHowtoSetup.setText(R.string.how_to_setup_widget);
        findViewById(R.id.LayoutHowToSetupBase).setVisibility(View.VISIBLE);
        findViewById(R.id.LayoutHowToSetup).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playClickEffect();
                showWidgetSuggestDialog(true);
            }
        });
    }

    /**
     * The info badge appears only on Wednesdays, and only if today's day-of-year differs from the
     * one stored when the badge was last tapped. So it shows at most once on each such day.
     */
    private void initBadgesAndInfo() {
        final Calendar calendar = Calendar.getInstance();

        // 情報領域
        final ImageView badgeInfo = (ImageView) findViewById(R.id.ImageBadgeInfo);
        badgeInfo.setVisibility(View.GONE);
        if (Calendar.WEDNESDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
            if (AppPrefs.getInstance().getComicBadgeDay() != calendar.get(Calendar.DAY_OF_YEAR)) {
                badgeInfo.setVisibility(View.VISIBLE);
            }
        }

        findViewById(R.id.LayoutInfo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getApplicationContext(),
                        InfoActivity.class);
                // The extra tells InfoActivity whether the badge was showing at the moment of the
                // tap.
                if (badgeInfo.getVisibility() == View.VISIBLE) {
                    badgeInfo.setVisibility(View.GONE);
                    intent.putExtra("extra_comic_badge", true);

                    Calendar now = Calendar.getInstance();
                    AppPrefs.getInstance().setComicBadgeDay(now.get(Calendar.DAY_OF_YEAR));
                } else {
                    intent.putExtra("extra_comic_badge", false);
                }
                startActivity(intent);
            }
        });
        findViewById(R.id.LayoutSetting).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrefDialog();
            }
        });
    }

    /**
     * Caches the preview views that refreshMemoView uses, so it must run after setContentView.
     * Tapping the preview opens MemoEditActivity for the same widget id.
     */
    private void bindViews() {
        // プレビュー部分をプロパティに登録
        stickerPreview = (ImageView) findViewById(R.id.ImagePreviewSticky);
        characterPreview = (ImageView) findViewById(R.id.ImagePreviewCharacter);
        memoPreview = (TextView) findViewById(R.id.TextPreviewMemo);
        limitLabel = (TextView) findViewById(R.id.TextLimit);

        findViewById(R.id.LayoutPreview).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playClickEffect();
                Intent intent = new Intent(getApplicationContext(),
                        MemoEditActivity.class);
                intent.putExtra("extra_appwidget_id", appWidgetId);
                startActivity(intent);
            }
        });
    }

    private void showStampSuggestGuide() {
        TextView textHowtoSetup = (TextView) findViewById(R.id.TextHowtoSetup);
        textHowtoSetup.setText(R.string.suggest_stamp);
        findViewById(R.id.LayoutHowToSetupBase).setVisibility(View.VISIBLE);
        findViewById(R.id.LayoutHowToSetup).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playClickEffect();
                showStampSuggestDialog();
            }
        });
    }

    /**
     * The widget guide takes priority over the stamp suggestion. When both are switched off in
     * prefs, the help strip is hidden.
     */
    private void initHowToSetup() {
        if (AppPrefs.getInstance().isWidgetGuideEnabled()) {
            showSetupWidgetGuide();
        } else if (AppPrefs.getInstance().isStampSuggestEnabled()) {
            showStampSuggestGuide();
        } else {
            findViewById(R.id.LayoutHowToSetupBase).setVisibility(View.GONE);
        }
    }

    /**
     * The layout must be set first, because every helper called after it looks up views with
     * findViewById.
     */
    private void initContentView() {
        setContentView(R.layout.activity_main);

        applyBackgrounds();
        bindViews();
        bindClickListeners();
        initBadgesAndInfo();

        // 初回起動ヘルプ
        initHowToSetup();
    }


    /**
     * ボーナスもらえる！
     */
    private void showBonusDialog(List<Integer> stamps, boolean one) {
        // The stored bonus count picks the title (count 1 uses the one-day title) and is handed to
        // BonusManager.saveBonusCount after the dialog shows. The one flag picks the one-stamp or
        // four-stamp layout; the four-stamp layout reads stamps 0 to 3, which is why
        // grantBonusStamps insists on 4 entries.
        int count = AppPrefs.getInstance().getBonusCount();
        // 通常ダイアログ
        LayoutInflater inflater = LayoutInflater.from(this);
        View content = null;
        if (one) {
            content = inflater.inflate(R.layout.dialog_1bouns_kisekae, null);
            ImageView image = (ImageView) content.findViewById(R.id.ImageStamp01);
            image.setImageResource(StampResources.getInstance()
                    .getImageResource(stamps.get(0)));
        } else {
            content = inflater.inflate(R.layout.dialog_4bouns_kisekae, null);
            ImageView image01 = (ImageView) content.findViewById(R.id.ImageStamp01);
            image01.setImageResource(StampResources.getInstance()
                    .getImageResource(stamps.get(0)));
            ImageView image02 = (ImageView) content.findViewById(R.id.ImageStamp02);
            image02.setImageResource(StampResources.getInstance()
                    .getImageResource(stamps.get(1)));
            ImageView image03 = (ImageView) content.findViewById(R.id.ImageStamp03);
            image03.setImageResource(StampResources.getInstance()
                    .getImageResource(stamps.get(2)));
            ImageView image04 = (ImageView) content.findViewById(R.id.ImageStamp04);
            image04.setImageResource(StampResources.getInstance()
                    .getImageResource(stamps.get(3)));
        }

        final ContentDialog dialog = new ContentDialog(this);
        dialog.setContent(content);

        // タイトル
        TextView title = (TextView) content.findViewById(R.id.TextBonusTitle);
        if (count == 1) {
            title.setText(R.string.dialog_bouns_1day_title);
        } else {
            title.setText(R.string.dialog_bouns_title);
        }

        // 閉じるボタン
        content.findViewById(R.id.ButtonClose).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // がちゃボタン
        content.findViewById(R.id.ButtonGacha).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                useGachaTicket();
                dialog.cancel();
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // ボーナス回数を記録
        BonusManager.saveBonusCount(count);
    }

    /**
     * 最初のがちゃメッセージ
     */
    @SuppressLint("InflateParams")
    private void showFirstGachaDialog() {
        // 初回！ガチャのみダイアログ
        LayoutInflater inflater = LayoutInflater.from(this);
        // The dialog cannot be cancelled, so only its close button dismisses it.
        View content = inflater.inflate(R.layout.dialog_gacha_first, null);

        final ContentDialog dialog = new ContentDialog(this);
        dialog.setContent(content);
        dialog.setCancelable(false);
        dialog.show();

        content.findViewById(R.id.ButtonClose).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();

                playClickEffect();
            }
        });
    }

    /**
     * Restores the normal gacha image and tag; MenuClickListener treats that tag as the normal
     * path.
     */
    private void showGachaButton() {
        ImageView gachaImage = (ImageView) findViewById(R.id.ImageGacha);
        gachaImage.setImageResource(R.drawable.btn_gachya);
        gachaImage.setTag(R.drawable.btn_gachya);
        TextView gachaText = (TextView) findViewById(R.id.TextGacha);
        gachaText.setText(R.string.btn_gacha);
    }

    /**
     * メモ編集
     */
    @SuppressLint("InflateParams")
    private void showMemoInputDialog() {
        // The remaining-character label shows 10000 minus the memo length; for example, a
        // 250-character memo shows 9750. The TextWatcher recomputes it after each edit. The edited
        // text reaches prefs only through the Save button.
        LayoutInflater inflater = LayoutInflater.from(this);
        View content = inflater.inflate(R.layout.dialog_memo_input_form, null);

        final ContentDialog dialog = new ContentDialog(this);
        dialog.setContent(content);
        dialog.setCanceledOnTouchOutside(false);

        final String memo = AppPrefs.getInstance().getMemo(appWidgetId);

        final TextView limit = (TextView) content.findViewById(R.id.TextLimit);
        limit.setText(String.format(getString(R.string.memo_limit), (10000 - memo.length())));

        memoEdit = (EditText) content.findViewById(R.id.EditMemo);
        memoEdit.setText(memo);

        memoEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                final String memo = memoEdit.getText().toString();
                limit.setText(String.format(getString(R.string.memo_limit),
                        (10000 - memo.length())));
            }
        });

        // 保存
        content.findViewById(R.id.LayoutSave).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playClickEffect();
                String memo = memoEdit.getText().toString();
                AppPrefs.getInstance().setMemo(appWidgetId, memo);
                dialog.cancel();
                refreshMemoView();
                // The status-bar notification mirrors only the app memo (id 0), so it is refreshed
                // only for that id and only when the status bar option is on.
                if (appWidgetId == 0
                        && AppPrefs.getInstance().isStatusBarEnabled()) {
                    StatusBarHelper.showNotification(getApplicationContext());
                }
            }
        });

        // 音声入力
        content.findViewById(R.id.LayoutVoice).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playClickEffect();
                try {
                    // Asks for one free-form recognition result; request code 1480 is matched in
                    // onActivityResult. On devices with no recognizer, starting it throws
                    // ActivityNotFoundException, and a toast is shown instead.
                    Intent intent = new Intent(
                            RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

                    intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                            getString(R.string.memo_input_speak));

                    // 結果の取得数
                    intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);

                    startActivityForResult(intent,
                            1480);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this,
                            getString(R.string.memo_no_input_speak),
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        // クリア
        content.findViewById(R.id.LayoutClear).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playClickEffect();
                memoEdit.setText("");
            }
        });

        dialog.show();

        // 少し遅らせてIMEを表示する
        UiHandler.postDelayed(new UiHandler.UiTask() {
            // The memo used here is the one captured when the dialog opened, so the caret lands
            // just after the stored text.
            @Override
            public void run() {
                // IMEを表示
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.showSoftInput(memoEdit, 0);

                // キャレットを末尾に。
                memoEdit.setSelection(memo.length());
            }
        }, 100L);
    }


    /**
     * スタミナ不足メッセージ
     */
    @SuppressLint("InflateParams")
    private void showNotEnoughStarDialog() {
        // Shown by useGachaTicket when no star is left; its close button dismisses it and plays
        // the click effect.
        LayoutInflater inflater = LayoutInflater.from(this);
        View content = inflater.inflate(R.layout.dialog_not_enogh_star, null);

        final ContentDialog dialog = new ContentDialog(this);
        dialog.setContent(content);

        dialog.show();

        content.findViewById(R.id.ButtonClose).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                playClickEffect();
            }
        });
    }

    /**
     * レビューお願い！
     */
    @SuppressLint("InflateParams")
    private void showReviewDialog() {
        // Shown from the tools dialog while text size is still locked. Review opens the store page
        // for this app's package. Next stores the unlock in prefs and chains to
        // showTextSizeChangeEnable, whose close button opens the text size dialog.
        LayoutInflater inflater = LayoutInflater.from(this);
        View content = inflater.inflate(R.layout.dialog_review_and_next, null);

        final ContentDialog dialog = new ContentDialog(this);
        dialog.setContent(content);

        content.findViewById(R.id.ButtonReview).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playClickEffect();
                dialog.cancel();
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + getPackageName()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        content.findViewById(R.id.ButtonNext).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                playClickEffect();

                dialog.cancel();
                AppPrefs.getInstance().setTextSizeUnlocked(true);
                showTextSizeChangeEnable();
            }
        });
        dialog.show();

    }

    /**
     * With stars left, the normal button is shown. Otherwise the disabled loading image stays
     * until the RewardAdManager callback swaps in the reward button when the ad loads, or the
     * normal gacha button when loading fails. State 1 calls loadImmediately and state 2 calls
     * load.
     */
    private void loadGachaReward() {
        int rewardState = getGachaState();
        if (rewardState == 0) {
            //通常ボタン
            showGachaButton();
        } else {
            showGachaLoading();//リワードボタン
            RewardAdManager.RewardCallback rewardCallback = new RewardAdManager.RewardCallback() {
                @Override
                public void onAdLoaded() {
                    showRewardButton();
                }

                @Override
                public void onAdFailed() {
                    showGachaButton();
                }
            };
            if (rewardState == 1) {
                // すぐに広告を読み込む
                RewardAdManager.getInstance().loadImmediately(MainActivity.this, rewardCallback);
            } else {
                // 広告を読み込む
                RewardAdManager.getInstance().load(MainActivity.this, rewardCallback);
            }

        }
    }

    private void showGachaLoading() {
        ImageView gachaImage = (ImageView) findViewById(R.id.ImageGacha);
        gachaImage.setImageResource(R.drawable.btn_reward_disable);
        gachaImage.setTag(R.drawable.btn_reward_disable);
        TextView gachaText = (TextView) findViewById(R.id.TextGacha);
        gachaText.setText(R.string.reward_loaded);
    }

    /**
     * リワード受け取り完了のメッセージ
     */
    private void showRewardedMessage() {
        // The flag is cleared before the dialog is built, so a later refreshAll does not show the
        // message again.
        if (RewardAdManager.getInstance().isRewarded()) {
            RewardAdManager.getInstance().clearRewarded();

            LayoutInflater inflater = LayoutInflater.from(this);
            final ContentDialog dialog = new ContentDialog(this);
            View content = inflater.inflate(R.layout.dialog_message_1button, null);
            dialog.setContent(content);

            ((TextView) content.findViewById(R.id.TextMessage)).setText(R.string.reward_rewarded_meesage);

            Button button = (Button) content.findViewById(R.id.ButtonPositive);
            button.setText(R.string.reward_dialog_close);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            dialog.show();
        }
    }

    /**
     * Edits app-wide settings that are not tied to a widget: top and bottom background, sound,
     * vibration and gacha notification. Background changes are applied to this screen at once.
     */
    @SuppressLint("InflateParams")
    private void showPrefDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View content = inflater.inflate(R.layout.dialog_pref, null);

        final ContentDialog dialog = new ContentDialog(this);
        dialog.setContent(content);

        content.findViewById(R.id.ButtonClose).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playClickEffect();
                dialog.cancel();
            }
        });

        // Each swatch is tagged with its index. A tap clears the highlight at the stored position,
        // saves the new index and highlights it; for example, moving from 2 to 5 unhighlights
        // bgViews[2] and highlights bgViews[5].
        final ImageView[] bgViews = new ImageView[bgColorIds.length];
        for (int i = 0; i < bgViews.length; i++) {
            bgViews[i] = (ImageView) content.findViewById(bgColorIds[i]);
            bgViews[i].setTag(i);
            bgViews[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = AppPrefs.getInstance().getTopBgColor();
                    bgViews[pos].setBackgroundColor(Color.TRANSPARENT);

                    int choice = (Integer) v.getTag();
                    AppPrefs.getInstance().setTopBgColor(choice);

                    findViewById(R.id.LayoutTop).setBackgroundResource(ColorResources.TOP_BACKGROUNDS[choice]);
                    bgViews[choice].setBackgroundColor(Color.parseColor("#DDDDDD"));
                }
            });
        }

        int bgChoice = AppPrefs.getInstance().getTopBgColor();
        bgViews[bgChoice].setBackgroundColor(Color.parseColor("#DDDDDD"));

        // Same pattern for the bottom menu background, with 7 swatches indexing
        // ColorResources.BOTTOM_BACKGROUNDS.
        final ImageView[] menuBgViews = new ImageView[menuBgColorIds.length];
        for (int i = 0; i < menuBgViews.length; i++) {
            menuBgViews[i] = (ImageView) content.findViewById(menuBgColorIds[i]);
            menuBgViews[i].setTag(i);
            menuBgViews[i]
                    .setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            int pos = AppPrefs.getInstance().getBottomBgColor();
                            menuBgViews[pos].setBackgroundColor(Color.TRANSPARENT);
                            int choice = (Integer) v.getTag();

                            AppPrefs.getInstance().setBottomBgColor(choice);

                            findViewById(R.id.LayoutBottom).setBackgroundResource(ColorResources.BOTTOM_BACKGROUNDS[choice]);
                            menuBgViews[choice].setBackgroundColor(Color.parseColor("#DDDDDD"));
                        }
                    });
        }
        int menuBgChoice = AppPrefs.getInstance().getBottomBgColor();
        menuBgViews[menuBgChoice].setBackgroundColor(Color.parseColor("#DDDDDD"));

        final ToggleButton toggleSound = (ToggleButton) content.findViewById(R.id.ToggleSound);
        toggleSound.setChecked(AppPrefs.getInstance().isSoundEnabled());
        toggleSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPrefs.getInstance().setSoundEnabled(isChecked);
            }
        });

        // バイブレーション設定
        final ToggleButton toggleVibe = (ToggleButton) content.findViewById(R.id.ToggleVibration);
        toggleVibe.setChecked(AppPrefs.getInstance().isVibrationEnabled());
        toggleVibe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPrefs.getInstance().setVibrationEnabled(isChecked);
            }
        });

        // The toggle shows as on only when exact alarms can be scheduled and notification
        // permission is granted, whatever the stored flag says.
        final ToggleButton gacha = (ToggleButton) content.findViewById(R.id.ToggleGachaNotification);
        if (PermissionHelper.canScheduleAlarms(this) && PermissionHelper.hasNotificationPermission(getApplicationContext())) {
            gacha.setChecked(AppPrefs.getInstance().isGachaNotificationEnabled());
        } else {
            gacha.setChecked(false);
        }
        // Every change first checks notification permission, then alarm scheduling. If either is
        // missing, that permission is requested, the toggle is forced off and nothing is saved.
        gacha.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!PermissionHelper.hasNotificationPermission(getApplicationContext())) {
                    PermissionHelper.requestPermission(MainActivity.this, PermissionHelper.REQUEST_NOTIFICATION);
                    gacha.setChecked(false);
                } else if (!PermissionHelper.canScheduleAlarms(MainActivity.this)) {
                    PermissionHelper.requestPermission(MainActivity.this, PermissionHelper.REQUEST_EXACT_ALARM);
                    gacha.setChecked(false);
                } else {
                    AppPrefs.getInstance().setGachaNotificationEnabled(isChecked);
                }
            }
        });

        dialog.show();
    }

    /**
     * スタンプ提案メッセージ
     */
    @SuppressLint("InflateParams")
    private void showStampSuggestDialog() {
        // The index returned by AppUtils.randomInt picks one of the ten images in pics. Both
        // buttons honour the don't-show-again toggle: it turns the suggestion off in prefs and
        // hides the help strip immediately. Download then calls openLineStampCreatorsApp after
        // closing the dialog.
        final ContentDialog dialog = new ContentDialog(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View content = inflater.inflate(R.layout.dialog_stamp_suggest, null);
        dialog.setContent(content);
        dialog.setCancelable(false);

        int pic = AppUtils.randomInt(10, -1);
        int[] pics = {
                R.drawable.img_suggest_stamp_01, R.drawable.img_suggest_stamp_02,
                R.drawable.img_suggest_stamp_03, R.drawable.img_suggest_stamp_04,
                R.drawable.img_suggest_stamp_05, R.drawable.img_suggest_stamp_06,
                R.drawable.img_suggest_stamp_07, R.drawable.img_suggest_stamp_08,
                R.drawable.img_suggest_stamp_09, R.drawable.img_suggest_stamp_10
        };
        ImageView image = (ImageView) content.findViewById(R.id.ImageSuggestStamp);
        image.setImageResource(pics[pic]);

        // 閉じるボタン
        content.findViewById(R.id.ButtonClose).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playClickEffect();
                // チェックされていたら非表示に
                ToggleButton toggle = (ToggleButton) content.findViewById(R.id.ToggleNoDisplay);
                if (toggle.isChecked()) {
                    AppPrefs.getInstance().setStampSuggestEnabled(false);
                    findViewById(R.id.LayoutHowToSetupBase).setVisibility(View.GONE);
                }

                dialog.cancel();
            }
        });

        // 今すぐダウンロードボタン
        content.findViewById(R.id.ButtonDownload).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playClickEffect();

                // チェックされていたら非表示に
                ToggleButton toggle = (ToggleButton) content.findViewById(R.id.ToggleNoDisplay);
                if (toggle.isChecked()) {
                    AppPrefs.getInstance().setStampSuggestEnabled(false);
                    findViewById(R.id.LayoutHowToSetupBase).setVisibility(View.GONE);
                }
                dialog.cancel();

                openLineStampCreatorsApp();
            }
        });

        dialog.show();
    }

    /**
     * ウィジェットの作成を促すメッセージ
     */
    @SuppressLint("InflateParams")
    private void showWidgetSuggestDialog(boolean isShowCheckBox) {
        final ContentDialog dialog = new ContentDialog(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View content = inflater.inflate(R.layout.dialog_widget_suggest, null);
        dialog.setContent(content);
        dialog.setCancelable(false);

        // isShowCheckBox is false for the automatic first-launch prompt and true from the help
        // strip, so the don't-show-again row and its divider appear only in the help-strip case.
        int visibility = isShowCheckBox ? View.VISIBLE : View.GONE;
        content.findViewById(R.id.LayoutNoDisplay).setVisibility(visibility);
        content.findViewById(R.id.ViewDividerForNoDisplay).setVisibility(visibility);

        // 閉じるボタン
        content.findViewById(R.id.ButtonClose).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // チェックされていたら非表示に
                ToggleButton toggle = (ToggleButton) content.findViewById(R.id.ToggleNoDisplay);
                if (toggle.isChecked()) {
                    AppPrefs.getInstance().setWidgetGuideEnabled(false);
                    findViewById(R.id.LayoutHowToSetupBase).setVisibility(View.GONE);
                }

                dialog.cancel();
            }
        });

        // 使い方ボタン
        content.findViewById(R.id.ButtonHowto).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),
                        InfoHowToSetupWidgetActivity.class);
                startActivity(intent);

                // チェックされていたら非表示に
                ToggleButton toggle = (ToggleButton) content.findViewById(R.id.ToggleNoDisplay);
                if (toggle.isChecked()) {
                    AppPrefs.getInstance().setWidgetGuideEnabled(false);
                    findViewById(R.id.LayoutHowToSetupBase).setVisibility(View.GONE);
                }

                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * テキストサイズ設定ダイアログ
     */
    @SuppressLint("InflateParams")
    private void showTextSizeDialog() {
        // Loads the stored size into the textSizeChoice field. The radio listener updates that
        // field, Yes saves it, and No leaves prefs unchanged.
        textSizeChoice = AppPrefs.getInstance().getTextSize(appWidgetId);

        // 通常ダイアログ
        LayoutInflater inflater = LayoutInflater.from(this);
        View content = inflater.inflate(R.layout.dialog_select_text_size, null);

        // ダイアログの表示
        final ContentDialog dialog = new ContentDialog(this);
        dialog.setContent(content);

        RadioGroup radioGroup = (RadioGroup) content.findViewById(R.id.RadioGroupTextSize);

        // The listener is attached before the stored option is checked below, so that programmatic
        // check arrives as the first call. The initial flag then skips its click sound while still
        // setting textSizeChoice.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            private boolean initial = true;

            @Override
            public void onCheckedChanged(RadioGroup group, int checkId) {
                // 選択肢がクリックされた場合（初回では除去する）
                if (initial) {
                    initial = false;
                } else {
                    playClickEffect();
                }
                if (checkId == R.id.RadioLarge) {
                    textSizeChoice = 0;
                } else if (checkId == R.id.RadioMiddle) {
                    textSizeChoice = 1;
                } else if (checkId == R.id.RadioSmall) {
                    textSizeChoice = 2;
                } else if (checkId == R.id.RadioXlarge) {
                    textSizeChoice = 3;
                }
            }
        });

        // 選択肢がクリックされた場合以外はこのコードで表示のみ変更
        if (textSizeChoice == 0) {
            RadioButton buttonLarge = (RadioButton) content.findViewById(R.id.RadioLarge);
            buttonLarge.setChecked(true);
        } else if (textSizeChoice == 1) {
            RadioButton buttonMiddle = (RadioButton) content.findViewById(R.id.RadioMiddle);
            buttonMiddle.setChecked(true);
        } else if (textSizeChoice == 2) {
            RadioButton buttonSmall = (RadioButton) content.findViewById(R.id.RadioSmall);
            buttonSmall.setChecked(true);
        } else if (textSizeChoice == 3) {
            RadioButton buttonXlarge = (RadioButton) content.findViewById(R.id.RadioXlarge);
            buttonXlarge.setChecked(true);
        }

        // Yesボタン
        content.findViewById(R.id.ButtonYes).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                playClickEffect();
                // Saving redraws the preview. For the app memo with the status bar on, it also
                // refreshes the notification text.
                AppPrefs.getInstance().setTextSize(appWidgetId, textSizeChoice);
                refreshMemoView();
                if (appWidgetId == 0
                        && AppPrefs.getInstance().isStatusBarEnabled()) {
                    StatusBarHelper.showNotification(getApplicationContext());
                }
            }
        });

        // Noボタン
        content.findViewById(R.id.ButtonNo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                playClickEffect();
            }
        });

        dialog.show();
    }

    /**
     * Cannot be cancelled; its close button opens the text size dialog before dismissing itself.
     */
    @SuppressLint("InflateParams")
    private void showTextSizeChangeEnable() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View content = inflater.inflate(R.layout.dialog_text_size_change_enable, null);

        final ContentDialog dialog = new ContentDialog(this);
        dialog.setContent(content);
        dialog.setCancelable(false);

        // 閉じるボタン
        content.findViewById(R.id.ButtonClose).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playClickEffect();
                showTextSizeDialog();
                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Each entry starts its action and then closes the tools dialog. The panels for opacity and
     * text color are layers on this screen, not separate dialogs.
     */
    @SuppressLint("InflateParams")
    private void showToolsDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View content = inflater.inflate(R.layout.dialog_memo_tools, null);

        final ContentDialog dialog = new ContentDialog(this);
        dialog.setContent(content);

        // ウィジェットの場合はステータスバーへの表示はサポートしない。
        if (appWidgetId != 0) {
            content.findViewById(R.id.LayoutStatusBar).setVisibility(View.GONE);
        } else {
            final ToggleButton toggle = (ToggleButton) content.findViewById(R.id.ToggleStatusbar);
            // The toggle shows as on only when notification permission is granted and the pref is
            // on. Without permission, a change requests the permission and forces the toggle back
            // off.
            boolean isShownInStatus = PermissionHelper.hasNotificationPermission(getApplicationContext()) && AppPrefs.getInstance().isStatusBarEnabled();
            toggle.setChecked(isShownInStatus);
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!PermissionHelper.hasNotificationPermission(getApplicationContext())) {
                        PermissionHelper.requestPermission(MainActivity.this, PermissionHelper.REQUEST_NOTIFICATION);
                        toggle.setChecked(false);
                    } else {
                        AppPrefs.getInstance().setStatusBarEnabled(isChecked);
                        if (isChecked) {
                            StatusBarHelper.showNotification(getApplicationContext());
                            Analytics.getInstance().logEvent("button", "statusbar_on");
                        } else {
                            StatusBarHelper.hideNotification(getApplicationContext());
                            Analytics.getInstance().logEvent("button", "statusbar_off");
                        }
                    }
                }
            });

        }

        content.findViewById(R.id.LayoutAlarm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playClickEffect();
                AlarmDialog alarmDialog = new AlarmDialog(MainActivity.this, appWidgetId);
                alarmDialog.show(new AlarmDialog.AlarmCallback() {
                    @Override
                    public void onAlarmChanged(boolean alarmEnabled) {
                        // Enabling clears any alarm already scheduled for this widget id before
                        // setting a new one. Either way, the preview's alarm icon and time are
                        // updated afterwards.
                        if (alarmEnabled) {
                            // アラーム設定
                            AlarmScheduler.cancelAlarm(getApplicationContext(), appWidgetId);
                            AlarmScheduler.setAlarm(getApplicationContext(), appWidgetId);
                        } else {
                            // アラーム解除
                            AlarmScheduler.cancelAlarm(getApplicationContext(), appWidgetId);
                        }
                        updateAlarmVisibility();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.cancel();
            }
        });

        // クリップボードにコピー
        content.findViewById(R.id.LayoutClipboard).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playClickEffect();
                String memo = AppPrefs.getInstance().getMemo(appWidgetId);
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // The stored memo, not the text in any open editor, is copied as plain text under
                // the description label text_data.
                ClipData clip = new ClipData(new ClipDescription("text_data", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}), new ClipData.Item(memo));
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getApplicationContext(),
                        R.string.copied_clipboard, Toast.LENGTH_SHORT).show();
                dialog.cancel();
            }
        });

        // シェア
        content.findViewById(R.id.LayoutShare).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playClickEffect();

                String memo = AppPrefs.getInstance().getMemo(appWidgetId);
                // Share sends the stored memo as plain text through ACTION_SEND. When no app can
                // receive it, the exception is caught and logged.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Intent.EXTRA_TEXT, memo);

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

                dialog.cancel();
            }
        });

        content.findViewById(R.id.LayoutTextSize).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playClickEffect();

                // Text size stays locked until the review dialog's Next button sets the unlock
                // pref.
                if (AppPrefs.getInstance().isTextSizeUnlocked()) {
                    showTextSizeDialog();
                } else {
                    showReviewDialog();
                }
                dialog.cancel();
            }
        });

        // ステッカー表示設定
        content.findViewById(R.id.LayoutOpacity).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playClickEffect();
                // The panel's listeners and slider are set up on each open, so the slider starts
                // at the current widget's stored opacity.
                initOpacityPanel();
                showOpacityLayer();
                dialog.cancel();
            }
        });

        // 文字色設定
        content.findViewById(R.id.LayoutTextColor).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playClickEffect();
                initTextColorPanel();
                showTextColorLayer();
                dialog.cancel();
            }
        });


        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the window being created.
        setTheme(android.R.style.Theme_NoTitleBar);
        super.onCreate(savedInstanceState);

        initContentView();
        initAds();

        // 初回起動時はウィジェット作成を促す
        int startCount = AppPrefs.getInstance().getLaunchCount();
        // A launch count of 0 means first run. The widget prompt is shown without its
        // don't-show-again row, and the count is set to 1 so the prompt does not return.
        if (startCount == 0) {
            showWidgetSuggestDialog(false);
            AppPrefs.getInstance().setLaunchCount(1);
        }

        initSdk();
        // Hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Called after the content view exists because the bonus path shows dialogs; a recreated
        // screen has handled its launch intent already.
        if (savedInstanceState == null) {
            handleLaunchIntent(getIntent());
        }

        PermissionHelper.checkPermissions(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only successful results of the speech request started from the memo dialog. All
        // returned strings are joined, and the request asked for one. The text is inserted at the
        // caret read now; for example, abcd with the caret at 2 plus speech XY becomes abXYcd,
        // with the caret after Y.
        if (requestCode == 1480
                && resultCode == RESULT_OK) {
            final StringBuilder builder = new StringBuilder();
            ArrayList<String> results = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            for (int i = 0; i < results.size(); i++) {
                builder.append(results.get(i));
            }

            if (memoEdit != null) {
                final String edittext = memoEdit.getText().toString();
                final String voiceText = builder.toString();
                final int caret = memoEdit.getSelectionStart();

                // Runs 50 ms later using the text and caret captured now. If the caret is -1,
                // prefix and postfix stay empty, so the editor is set to the recognized text
                // alone.
                UiHandler.postDelayed(new UiHandler.UiTask() {
                    @Override
                    public void run() {
                        String newEditTextPrefix = "";
                        String newEditTextPostfix = "";

                        if (caret != -1) {
                            newEditTextPrefix = edittext.substring(0, caret);
                            newEditTextPostfix = edittext.substring(caret,
                                    edittext.length());
                        }

                        // （先頭～キャレット位置）＋音声入力部分＋（キャレット位置～末尾）
                        String newText = newEditTextPrefix + voiceText;
                        memoEdit.setText(newText + newEditTextPostfix);
                        memoEdit.setSelection(newText.length());
                    }
                }, 50L);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused activity re-reads the widget id and handles the notification action from the
        // new intent. intentHandled then keeps onResume from reading the original intent again.
        readLaunchIntent(intent);
        handleLaunchIntent(intent);
        intentHandled = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Runs on every pause, whether or not anything was changed.
        notifyWidgetUpdate();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs before refreshAll because every pref that refreshAll reads is keyed by appWidgetId.
        if (!intentHandled) {
            readLaunchIntent(getIntent());
        }

        refreshAll();
        StatusBarHelper.refreshNotification(getApplicationContext());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initSdk() {
        SdkInitializer.initialize(this);
    }

    /**
     * 経過時間に応じて星を回復して表示する
     */
    private void updateTimeStars() {
        // One star is restored for each 5 minutes since the last update, adding the leftover time
        // saved by the previous call. For example, 12 minutes elapsed plus 2 minutes of leftover
        // is 14 minutes: 2 stars are gained and 4 minutes are saved as the new leftover. Reaching
        // 4 caps the count and drops the leftover. The timestamp is saved on every call, including
        // when already full.
        final long now = System.currentTimeMillis();
        int stars = AppPrefs.getInstance().getStarCount();
        if (stars == 4) {
            //満タンなのでカウントを仕込まない
            AppPrefs.getInstance().setStarRemainTime(0L);
        } else {
            long lastTime = AppPrefs.getInstance().getStarUpdatedTime();
            long lastRemainTime = AppPrefs.getInstance().getStarRemainTime();

            // Math.abs treats a clock moved backwards as elapsed time.
            long diffTime = Math.abs(now - lastTime);
            diffTime += lastRemainTime;

            long unit = 60 * 1000L * 5;//5分
            int count = (int) (diffTime / unit);

            // 星
            stars += count;
            if (stars >= 4) {
                stars = 4;
                AppPrefs.getInstance().setStarRemainTime(0L);
            } else {
                //余りを保存
                long remain = diffTime % unit;
                AppPrefs.getInstance().setStarRemainTime(remain);
            }
            AppPrefs.getInstance().setStarCount(stars);
        }

        //時間を保存
        AppPrefs.getInstance().setStarUpdatedTime(now);

        updateStars(stars);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back first closes the text color panel, then the opacity panel, and consumes the key.
        // The default back handling runs only when neither panel is showing.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (getTextColorVisibility() == View.VISIBLE) {
                hideTextColorLayer();
                return true;
            } else if (getOpacityVisibility() == View.VISIBLE) {
                hideOpacityLayer();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Mirrors the pref flag that grantBonusStamps raises and the dress-up menu button clears.
     */
    private void updateKisekaeBadge() {
        View badge = findViewById(R.id.ImageBadgeKisekae);
        if (AppPrefs.getInstance().hasKisekaeBadge()) {
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    /**
     * 不透明＆ステッカーの設定画面のハンドラ設定
     */
    private void initOpacityPanel() {
        // Same outer and inner pattern as the text color panel: tapping the dim layer closes it,
        // while the inner layout swallows taps.
        findViewById(R.id.LayoutOpacity)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideOpacityLayer();
                    }
                });

        findViewById(R.id.LayoutOpacityInner).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        final int memoOpacity = AppPrefs.getInstance().getOpacity(appWidgetId);
        final TextView label = (TextView) findViewById(R.id.TextOpacity);
        label.setText(String.format(getString(R.string.opacity), memoOpacity));

        // 不透明度表示を初期化
        final SeekBar opacity = (SeekBar) findViewById(R.id.SeekOpacity);
        // The slider position is opacity minus 30; for example, a stored 80 sets progress 50.
        opacity.setProgress(memoOpacity - 30);

        // The listener is attached after setProgress, so initializing the slider does not write
        // the value back. Each move saves progress plus 30 and re-applies it to the sticker
        // preview.
        opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                int showOpacity = progress + 30;
                label.setText(String.format(
                        getString(R.string.opacity), showOpacity));
                AppPrefs.getInstance().setOpacity(appWidgetId, showOpacity);
                applyOpacity(stickerPreview);
            }
        });
    }

    /**
     * メモのプレビューを更新する
     */
    private void refreshMemoView() {
        // Redraws the preview from the prefs stored under appWidgetId. Size choices 0, 1 and 2 map
        // to 17, 14 and 12 sp with 4, 5 and 6 lines; any other value, including 3, gets 22 sp with
        // 3 lines.
        int imageId = AppPrefs.getInstance().getCharacter(appWidgetId);
        int stickyId = AppPrefs.getInstance().getSticky(appWidgetId);
        // This local shadows the field, so a refresh never disturbs a pending choice in the text
        // size dialog.
        int textSizeChoice = AppPrefs.getInstance().getTextSize(appWidgetId);
        final String memo = AppPrefs.getInstance().getMemo(appWidgetId);

        // テキストサイズ
        float textSize = 17;//大
        int lineCount = 4;
        if (textSizeChoice == 0) {
            textSize = 17;
            lineCount = 4;
        } else if (textSizeChoice == 1) {
            // 中
            textSize = 14;
            lineCount = 5;
        } else if (textSizeChoice == 2) {
            // 小
            textSize = 12;
            lineCount = 6;
        } else {
            // 特大
            textSize = 22;
            lineCount = 3;
        }

        // 大中小でそれぞれ文字数が違うので調整
        memoPreview.setText(memo);
        memoPreview.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                textSize);
        memoPreview.setLines(lineCount);

        // Uses the same 10000-character budget as the input dialog's label.
        limitLabel.setText(String.format(getString(R.string.memo_limit),
                (10000 - memo.length())));

        applyTextColor(memoPreview);
        setStickyBackground(stickyId);
        setCharacterBackground(imageId);
        updateAlarmVisibility();
        applyOpacity(stickerPreview);
    }

    /**
     * Shows the alarm icon and formatted time only when an alarm is enabled for this widget id;
     * otherwise both are removed from the layout.
     */
    private void updateAlarmVisibility() {
        if (AppPrefs.getInstance().isAlarmEnabled(appWidgetId)) {
            findViewById(R.id.ImagePreviewAlarm).setVisibility(View.VISIBLE);
            findViewById(R.id.TextAlarmTime).setVisibility(View.VISIBLE);
            updateAlarmTimeText();
        } else {
            findViewById(R.id.ImagePreviewAlarm).setVisibility(View.GONE);
            findViewById(R.id.TextAlarmTime).setVisibility(View.GONE);
        }
    }

    /**
     * キャラクタを設定する
     */
    private void setCharacterBackground(int imageId) {
        // imageId must be a valid index into StampResources.CHARACTER_BACKGROUNDS.
        characterPreview.setBackgroundResource(
                StampResources.CHARACTER_BACKGROUNDS[imageId]);
    }

    /**
     * The stored opacity is a percentage turned into a 0–1 alpha; for example, 80 becomes 0.8.
     * Both callers pass the sticker preview, so the memo text is not faded.
     */
    private void applyOpacity(ImageView img) {
        int opacity = AppPrefs.getInstance().getOpacity(appWidgetId);
        float alpha = opacity / 100f;
        img.setAlpha(alpha);
    }
}
