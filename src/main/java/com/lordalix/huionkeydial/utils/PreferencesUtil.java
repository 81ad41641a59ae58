/*
 * Stores and reads typed values in one private SharedPreferences file named FILE_NAME, under the
 * key constants declared here. The instance comes from getInstance, but the preferences and editor
 * are static, so every construction re-points them for all users. Each put, remove or clear goes
 * through the one shared editor and is committed at once, and each getter takes the default to
 * return when the key is absent.
 */
package com.lordalix.huionkeydial.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * @描述 利用SharedPreferences保存数据
 */
public class PreferencesUtil {

    /**保存在手机里面的文件名*/
    public static final String FILE_NAME = "share_data";

    /**
     * 不再提醒按钮箭头点击次数
     */
    public static final String ADV_CLOSED_TIMES = "adv_closed_times";

    /**
     * 配置面第一次打开-需要触发的逻辑封装
     */
    public static final String IS_FIRST = "isFirst";

    /**
     * 启动次数
     */
    public static final String APP_USE_TIMES = "app_use_times";

    /**
     *  关闭第一次弹框广告时间
     */
    public static final String ADV_CLOSED_TIME = "adv_closed_time";

    /**
     * 第一次触发刷新快捷键列表
     */
    public static final String IS_FIRST_KEY_LOAD = "isFirstKeyLoad";

    /**
     * 第一次触发保存、刷新快捷键列表
     */
    public static final String IS_FIRST_KEY_MODIFY = "isFirstKeyModify";

    /**
     * 本地配置列表
     */
    public static final String kLocalK20HotkeyList = "localK20HotkeyList";
    /**
     * K20 and K70 each have three keys: a hotkey list, an index and an error entry.
     */
    public static final String kLocalK20Index = "localK20Index";
    public static final String kLocalK20HotkeyError = "kLocalK20HotkeyError";

    public static final String kLocalK70HotkeyList = "localK70HotkeyList";
    public static final String kLocalK70Index = "localK70Index";
    public static final String kLocalK70HotkeyError = "kLocalK70HotkeyError";


    /**
     * 应用设置的列表
     */
    public static final String APP_LIST = "app_list";

    /**
     * 不再提醒
     */
    public static final String NOT_REMIND_AGAIN = "not_remind_again";

    /**
     * 声明SharedPreferences
     */
    private static SharedPreferences mPreferences;
    /**
     * One editor reused for every write; every write method commits right after its change.
     */
    private static SharedPreferences.Editor mEditor;

    /**
     * Created by the first getInstance call; later calls return it and ignore their context.
     */
    private static PreferencesUtil mPreferencesUtil;

    /**
     * 打开私有的SharedPreferences文件并准备编辑器
     */
    public PreferencesUtil(Context context) {
        // Opens the file in MODE_PRIVATE, so only this app can read it.
        mPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
    }

    public static PreferencesUtil getInstance(Context context) {
        if (mPreferencesUtil == null) {
            mPreferencesUtil = new PreferencesUtil(context);
        }
        return mPreferencesUtil;
    }


    /**
     * 插入String数据
     */
    public void putString(String key, String values) {
        mEditor.putString(key, values);
        // commit writes to disk before returning; its boolean success result is dropped.
        mEditor.commit();
    }

    /**
     * 获取String数据
     */
    public String getString(String key, String values) {
        // The second argument is returned when the key is absent. Reading a key stored as a
        // different type throws ClassCastException, as with every typed getter here.
        return mPreferences.getString(key, values);
    }

    /**
     * 插入Int总数据
     */
    public void putInt(String key, int values) {
        mEditor.putInt(key, values);
        mEditor.commit();
    }

    /**
     * 获取Int总数据
     */
    public int getInt(String key, int values) {
        // E.g. getInt(APP_USE_TIMES, 0) gives 0 before any putInt with that key.
        return mPreferences.getInt(key, values);
    }

    /**
     * 插入long型数据
     */
    public void putLong(String key, long values) {
        mEditor.putLong(key, values);
        mEditor.commit();
    }

    /**
     * 获取long型数据
     */
    public long getLong(String key, long values) {
        return mPreferences.getLong(key, values);
    }

    /**
     * 插入float型数据
     */
    public void putFloat(String key, float values) {
        mEditor.putFloat(key, values);
        mEditor.commit();
    }

    /**
     * 获取Float型数据
     */
    public float getFloat(String key, float values) {
        return mPreferences.getFloat(key, values);
    }

    /**
     * 插入boolean型数据
     */
    public void putBoolean(String key, boolean values) {
        mEditor.putBoolean(key, values);
        mEditor.commit();
    }

    /**
     * 获取boolean型数据
     */
    public boolean getBoolean(String key, boolean values) {
        return mPreferences.getBoolean(key, values);
    }

    /**
     * 移除某个key值已经对应的值
     */
    public  void remove(String key){
        // Removing an absent key still commits and leaves the file unchanged.
        mEditor.remove(key);
        mEditor.commit();
    }

    /**
     * 清除所有的数据
     */
    public  void clear(){
        // Removes every key in the file, including the hotkey lists and launch counters.
        mEditor.clear();
        mEditor.commit();
    }

    /**
     * 查询某个key是否存在
     */
    public boolean contains(String key){
        return mPreferences.contains(key);
    }

    /**
     * 返回所有的键值对
     */
    public  Map<String ,?>getAll(){
        // Returns the values of all keys in the file.
        return  mPreferences.getAll();
    }
}
