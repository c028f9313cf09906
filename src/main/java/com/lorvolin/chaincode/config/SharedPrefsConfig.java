/*
 * Wraps one private SharedPreferences file as a process-wide singleton that keeps login, profile,
 * version-update, environment and hint values under fixed string keys. The holder class creates
 * the instance lazily on the first getInstance call. Every accessor fetches the preferences again
 * through ContextHolder, so that context must be set before any use. Getters return a fixed
 * default when a key is absent, most setters write with commit, which blocks until the disk write
 * ends, and the search-string methods use apply. The cookie and the password are stored encrypted
 * and decrypted on read.
 */
package com.lorvolin.chaincode.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.utils.AESUtils;
import com.lorvolin.chaincode.utils.DES3;

/**
 * 全局配置
 */

public class SharedPrefsConfig {
    /**
     * Name of the backing preferences file; changing it leaves every previously saved value behind
     * in the old file.
     */
    private static final String name = "killer.pref";
    private static class SharedPrefsConfigHolder {
        /**
         * The holder is initialised only when getInstance first touches it, which gives lazy,
         * thread-safe creation without locking.
         */
        private static SharedPrefsConfig sharedPrefsConfig = new SharedPrefsConfig();
    }
    private SharedPrefsConfig(){}

    public static SharedPrefsConfig getInstance(){ return SharedPrefsConfigHolder.sharedPrefsConfig; }

    /**
     * The context argument is ignored, and this returns the same instance as the no-argument form.
     */
    public static SharedPrefsConfig getInstance(final Context context) { return SharedPrefsConfigHolder.sharedPrefsConfig; }

    public SharedPreferences getSharedPreferences() {
        return ContextHolder.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void saveUserId(String user_id){
        getEditor().putString("user_id", user_id).commit();
    }
    public void saveUpdateVersonCode(String user_code){
        getEditor().putString("version_code", user_code).commit();
    }


    /**
     * Each call opens a new editor, so each setter's put and commit form one independent write.
     */
    public SharedPreferences.Editor getEditor() {
        return getSharedPreferences().edit();
    }

    public boolean isGuided() {
        return getSharedPreferences().getBoolean("guided", false);
    }

    public void setGuided(boolean guided) {
        getEditor().putBoolean("guided", guided).commit();
    }


    public String getLoginType() {
        return getSharedPreferences().getString("loginType", "0");
    }

    public void setLoginType(String loginType) {
        getEditor().putString("loginType", loginType).commit();
    }

    public String getVersonUrl() {
        return getSharedPreferences().getString("versonUrl", "");
    }

    public void saveVersonUrl(String versonUrl) {
        getEditor().putString("versonUrl", versonUrl).commit();
    }

    public String getVersonType() {
        return getSharedPreferences().getString("verson_type", "0");
    }

    /**
     * Writes the verson_type key that getVersonType reads, whose default is 0.
     */
    public void saveVersonType(String versonUrl) {
        getEditor().putString("verson_type", versonUrl).commit();
    }

    public void saveVersonDetail(String versonUrl) {
        getEditor().putString("verson_detail", versonUrl).commit();
    }

    public String getVersondetail() {
        return getSharedPreferences().getString("verson_detail", "");
    }

    public void saveVersonFileName(String versonUrl) {
        getEditor().putString("verson_fileName", versonUrl).commit();
    }
    public String getVersonFileName() {
        return getSharedPreferences().getString("verson_fileName", "");
    }

    public String getVersionCode() {
        return getSharedPreferences().getString("version_code", "1.0.0.0");
    }


    public String getUserId() {
        return getSharedPreferences().getString("user_id", "");
    }

    public String getUserHeadImgUrl() {
        return getSharedPreferences().getString("userHeadUrl", "");
    }

    public void setUserHeadImgUrl(String userHeadImgUrl) {
        getEditor().putString("userHeadUrl", userHeadImgUrl).commit();
    }
    // 是否是首次开启app
    public boolean isFirstStartApp() {
        // Defaults to true, so a fresh install reads true until setFirstStartApp(false) is called.
        return getSharedPreferences().getBoolean("isFirstStartApp", true);
    }

    public void setFirstStartApp(boolean isFirstStartApp) {
        getEditor().putBoolean("isFirstStartApp", isFirstStartApp).commit();
    }

    public Boolean getIsLogin() {
        return getSharedPreferences().getBoolean("isLogin", false);
    }

    /**
     * putBoolean takes a primitive, so passing null unboxes it and throws NullPointerException.
     */
    public void setIsLogin(Boolean isLogin) {
        getEditor().putBoolean("isLogin", isLogin).commit();
    }


    public String getUserName() {
        return getSharedPreferences().getString("userName", "");
    }

    public void setUserName(String userName) {
        getEditor().putString("userName", userName).commit();
    }

    public String getPhone() {
        return getSharedPreferences().getString("phone", "");
    }

    public void setPhone(String phone) {
        getEditor().putString("phone", phone).commit();
    }


    public int getHasPassword() {
        return getSharedPreferences().getInt("hasPassword", 0);
    }

    public void setHasPassword(int type) {
        getEditor().putInt("hasPassword", type).commit();
    }

    public int getHasEditedName() {
        return getSharedPreferences().getInt("hasEditedName", 0);
    }

    public void setHasEditedName(int type) {
        getEditor().putInt("hasEditedName", type).commit();
    }

    public String getPayUserId() {
        return getSharedPreferences().getString("unification_id", "");
    }

    public void setPayUserId(String cookie) {
        getEditor().putString("unification_id", cookie).commit();
    }

    public String getCookie() {
        // No try block here, so any unchecked exception from DES3.decrypt reaches the caller,
        // unlike in getPassword.
        return  DES3.decrypt(getSharedPreferences().getString("cookie", ""));
    }

    public void setCookie(String cookie) {
        try {
            // If encryption throws, nothing is written and the previously stored cookie stays in
            // place.
            getEditor().putString("cookie", DES3.encrypt(cookie)).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getPassword() {
        String p = getSharedPreferences().getString("password", "");
        String password = "";
        try {
            // A failed decryption is logged, and the method returns the empty string set above.
            password = AESUtils.aesDecryptString(p);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return password;
    }

    public void setPassword(String password) {
        try {
            // Encryption happens first, so a failure skips the write and keeps the old stored
            // password.
            String p = AESUtils.aesEncryptString(password);
            getEditor().putString("password", p).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getEnviornment() {
        // The default 1 matches AppConstants.TEST_ENVIRONMENT, so the app counts as being on the
        // test environment until initEnvironment saves another code.
        return getSharedPreferences().getInt("enviornment", 1);
    }
    public void setEnviornment(int enviornment) {
        getEditor().putInt("enviornment", enviornment).commit();
    }

    public int getAudioRadio() {
        return getSharedPreferences().getInt("audioRadio", 1);
    }
    public void setAudioRadio(int audioRadio) {
        getEditor().putInt("audioRadio", audioRadio).commit();
    }


    // ---上次打包的类型-----------
    public String getLastBuildType(){
        //注意 此处兼容所有包类型 默认是 default_build_type
        return  getSharedPreferences().getString("last_build_type", "default_build_type");
    }

    public void setLastBuildType(String last_build_type){
        getEditor().putString("last_build_type" , last_build_type).commit();
    }


    /**
     * cache 图书详情 首先打开状态
     */
    public void saveBookdetailFirstStatus(){
        getEditor().putInt("detail_is_first", 1).commit() ;
    }

    public boolean bookdetailIsFirstOpen(){
        // True only after saveBookdetailFirstStatus has stored 1; the default 0 makes it false on
        // a fresh install.
        return  1== getSharedPreferences().getInt("detail_is_first",0)  ;
    }




    // ---------- 扫描操作提示 状态操作------------------------------
    public boolean getScanTip() {
        return getSharedPreferences().getBoolean("hasHint", false);
    }

    public void setScanTip(boolean hasHint) {
        getEditor().putBoolean("hasHint", hasHint).commit();
    }


    // -------最后一次搜索条件 保存--------------
    public void deletaAllSearchData() {
        SharedPreferences.Editor mEditor = getSharedPreferences().edit();
        mEditor.remove("cachebook_search");
        // apply changes the in-memory values at once and writes to disk in the background, so a
        // following getSearchString already sees the removal.
        mEditor.apply();
    }

    public void saveSearchString(String searchData) {
        SharedPreferences.Editor mEditor = getSharedPreferences().edit();
        mEditor.putString("cachebook_search", searchData);
        mEditor.apply();
    }

    public String getSearchString() {
        return getSharedPreferences().getString("cachebook_search","") ;
    }

    /**
     * 版本更新系列缓存
     */
  public void setVersonCancle(String code,boolean isCancle){
      // The version code itself is the key, so each code gets its own flag in this file, and a
      // code equal to another key such as guided would overwrite that entry.
      getEditor().putBoolean(code,isCancle).commit();
  }

    public boolean isCancleVerson(String code){
      // False for any code not yet saved through setVersonCancle.
      return getSharedPreferences().getBoolean(code,false);
    }



}
