/*
 * Keeps every user setting and game counter in one private SharedPreferences file named prefs,
 * through a process-wide singleton that init must create before any getInstance call. Per-memo
 * values use a key made of a fixed prefix and the widget ID, so each widget keeps its own memo
 * text, sticky, character, text size, color, opacity and alarm; global values use fixed keys. Each
 * setter writes with apply, so the in-memory value changes at once and the disk write happens in
 * the background. Getters return a fixed default when a key is absent.
 */
package org.garvivo.android.truffmemo.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 設定値の保存。メモごとの値は appWidgetId (0: ウィジェットでないメモ) をキーに持つ。
 */
public class AppPrefs {
    /**
     * Null until init runs; getInstance returns whatever init last stored.
     */
    private static AppPrefs instance;
    private final SharedPreferences prefs;

    private AppPrefs(Context context) {
        prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Uses the application context, so the preferences are bound to the process rather than to
        // the component that calls init. Calling init again replaces the instance.
        instance = new AppPrefs(context.getApplicationContext());
    }

    public static AppPrefs getInstance() {
        return instance;
    }

    private int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    /**
     * Each put opens its own editor and applies it, so several setter calls are separate writes,
     * not one batch.
     */
    private void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * Long values default to 0 when the key is absent; as a timestamp 0 is the epoch, so an unset
     * time compares as long past.
     */
    private long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    private void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    private boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    private void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    // メモごとの値

    public String getMemo(int appWidgetId) {
        // Key example: widget 42 keeps its text under memo_42. An ID with nothing stored reads as
        // the empty string.
        return prefs.getString("memo_" + appWidgetId, "");
    }

    public void setMemo(int appWidgetId, String memo) {
        prefs.edit().putString("memo_" + appWidgetId, memo).apply();
    }

    /**
     * Sticky, character and text color are indexes into resource arrays, with 0 as default; the
     * widget indexes those arrays with them directly.
     */
    public int getSticky(int appWidgetId) {
        return getInt("sticky_" + appWidgetId, 0);
    }

    public void setSticky(int appWidgetId, int sticky) {
        putInt("sticky_" + appWidgetId, sticky);
    }

    public int getCharacter(int appWidgetId) {
        return getInt("character_" + appWidgetId, 0);
    }

    public void setCharacter(int appWidgetId, int character) {
        putInt("character_" + appWidgetId, character);
    }

    public int getTextSize(int appWidgetId) {
        // Text size defaults to 1, unlike the other per-memo ints.
        return getInt("text_size_" + appWidgetId, 1);
    }

    public void setTextSize(int appWidgetId, int size) {
        putInt("text_size_" + appWidgetId, size);
    }

    public int getTextColor(int appWidgetId) {
        return getInt("text_color_" + appWidgetId, 0);
    }

    public void setTextColor(int appWidgetId, int pos) {
        putInt("text_color_" + appWidgetId, pos);
    }

    public int getOpacity(int appWidgetId) {
        // Opacity defaults to 100 for a memo never customized.
        return getInt("opacity_" + appWidgetId, 100);
    }

    public void setOpacity(int appWidgetId, int opacity) {
        putInt("opacity_" + appWidgetId, opacity);
    }

    public boolean isAlarmEnabled(int appWidgetId) {
        return getBoolean("alarm_" + appWidgetId, false);
    }

    public void setAlarmEnabled(int appWidgetId, boolean enabled) {
        putBoolean("alarm_" + appWidgetId, enabled);
    }

    public long getAlarmTime(int appWidgetId) {
        // Milliseconds since the epoch, as AlarmDialog stores from a Calendar; 0 when never set.
        return getLong("alarm_time_" + appWidgetId);
    }

    public void setAlarmTime(int appWidgetId, long time) {
        putLong("alarm_time_" + appWidgetId, time);
    }

    // 星とがちゃ

    public int getStarCount() {
        // A new install starts with 4 stars.
        return getInt("star_count", 4);
    }

    public void setStarCount(int count) {
        putInt("star_count", count);
    }

    public long getStarUpdatedTime() {
        return getLong("star_updated_time");
    }

    public void setStarUpdatedTime(long time) {
        putLong("star_updated_time", time);
    }

    public long getStarRemainTime() {
        return getLong("star_remain_time");
    }

    public void setStarRemainTime(long time) {
        putLong("star_remain_time", time);
    }

    public long getRewardedTime() {
        return getLong("rewarded_time");
    }

    public void setRewardedTime(long time) {
        putLong("rewarded_time", time);
    }

    public boolean isFirstGacha() {
        return getBoolean("first_gacha", true);
    }

    public void setFirstGacha(boolean first) {
        putBoolean("first_gacha", first);
    }

    public int getBonusCount() {
        return getInt("bonus_count", 0);
    }

    public void setBonusCount(int count) {
        putInt("bonus_count", count);
    }

    public boolean isStampOwned(int stamp, boolean def) {
        // The caller supplies the default, so each stamp decides whether it counts as owned before
        // anything is stored.
        return getBoolean("stamp_owned_" + stamp, def);
    }

    public void setStampOwned(int stamp, boolean owned) {
        putBoolean("stamp_owned_" + stamp, owned);
    }

    public boolean isStampNew(int stamp) {
        return getBoolean("stamp_new_" + stamp, false);
    }

    public void setStampNew(int stamp, boolean isNew) {
        putBoolean("stamp_new_" + stamp, isNew);
    }

    // バッジ・ガイド

    public boolean hasKisekaeBadge() {
        return getBoolean("kisekae_badge", false);
    }

    public void setKisekaeBadge(boolean badge) {
        putBoolean("kisekae_badge", badge);
    }

    public int getComicBadgeDay() {
        // -1 means no day has been stored yet.
        return getInt("comic_badge_day", -1);
    }

    public void setComicBadgeDay(int day) {
        putInt("comic_badge_day", day);
    }

    public boolean isWidgetGuideEnabled() {
        return getBoolean("widget_guide", true);
    }

    public void setWidgetGuideEnabled(boolean enabled) {
        putBoolean("widget_guide", enabled);
    }

    public boolean isStampSuggestEnabled() {
        return getBoolean("stamp_suggest", true);
    }

    public void setStampSuggestEnabled(boolean enabled) {
        putBoolean("stamp_suggest", enabled);
    }

    public int getLaunchCount() {
        return getInt("launch_count", 0);
    }

    public void setLaunchCount(int count) {
        putInt("launch_count", count);
    }

    public int getLastVersionCode() {
        // 0 means no version has been recorded; UpdateChecker treats that as a first run and shows
        // nothing.
        return getInt("last_version_code", 0);
    }

    public void setLastVersionCode(int versionCode) {
        putInt("last_version_code", versionCode);
    }

    // 設定

    public int getTopBgColor() {
        // Background colors are stored as a position, not a color value; 0 is the default.
        return getInt("top_bg_color", 0);
    }

    public void setTopBgColor(int pos) {
        putInt("top_bg_color", pos);
    }

    public int getBottomBgColor() {
        return getInt("bottom_bg_color", 0);
    }

    public void setBottomBgColor(int pos) {
        putInt("bottom_bg_color", pos);
    }

    public boolean isSoundEnabled() {
        return getBoolean("sound", true);
    }

    public void setSoundEnabled(boolean enabled) {
        putBoolean("sound", enabled);
    }

    public boolean isVibrationEnabled() {
        return getBoolean("vibration", true);
    }

    public void setVibrationEnabled(boolean enabled) {
        putBoolean("vibration", enabled);
    }

    public boolean isStatusBarEnabled() {
        // Status bar and gacha notifications default to off, while sound, vibration, widget guide
        // and stamp suggestion default to on.
        return getBoolean("status_bar", false);
    }

    public void setStatusBarEnabled(boolean enabled) {
        putBoolean("status_bar", enabled);
    }

    public boolean isGachaNotificationEnabled() {
        return getBoolean("gacha_notification", false);
    }

    public void setGachaNotificationEnabled(boolean enabled) {
        putBoolean("gacha_notification", enabled);
    }

    public boolean isTextSizeUnlocked() {
        return getBoolean("text_size_unlocked", false);
    }

    public void setTextSizeUnlocked(boolean unlocked) {
        putBoolean("text_size_unlocked", unlocked);
    }
}
