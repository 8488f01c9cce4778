/*
 * Forwards calls to a shared-space key store by reflection: each call gets the instance from the
 * static get() of the class named in AKEYCHAIN_CLASSNAME and invokes a method on it by name.
 * frameInit is the entry point, calling setDebug in debug builds and then init. Every method first
 * checks the stored sharedspace_state switch. Each data method and onStop/onForeground also need
 * isAKeyChainUsable, which is true only after init has succeeded on this singleton. Exceptions are
 * printed and swallowed, so getters fall back to their default or "", and the platform* methods
 * add a per-platform prefix to the key.
 */
package com.jalnoren.app;

import android.app.Application;

import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.ReflectUtil;
import com.jalnoren.utils.SpUtil;

import java.lang.reflect.Method;

/**
 * Description :
 * 本类是一个AKeyChain方法间接调用代理类,通过反射调用AKeyChain的方法.
 */

public class KeyChainProxy {
    /**
     * Created eagerly and handed out by get(), so the isInit flag below is one value shared by
     * every caller in the process.
     */
    private static KeyChainProxy keyChainProxy = new KeyChainProxy();
    /**AKeyChain类的完整名称,作用:代理类中的方法主要来调用aar中的AKeyChain类的方法*/
    private static final String AKEYCHAIN_CLASSNAME = "com.jalnoren.sharedspace.AKeyChain";
    /**AKeyChain初始化操作是否完成*/
    private boolean isInit = false;
    /**platform字段的表明2d游戏端标识,用法是platformPutExtra(key,value,platform)时需要输入该platform参数,不同平台的platform参数不同*/
    public static final String PLATFORM_GAME_2D = "1";
    /**platform字段的表明3d游戏端标识,用法是platformPutExtra(key,value,platform)时需要输入该platform参数,不同平台的platform参数不同*/
    public static final String PLATFORM_GAME_3D = "2";
    /**platform字段的表明H5游戏端标识,用法是platformPutExtra(key,value,platform)时需要输入该platform参数,不同平台的platform参数不同*/
    public static final String PLATFORM_WEB = "3";
    /**platform字段的表明app游戏端标识,用法是platformPutExtra(key,value,platform)时需要输入该platform参数,不同平台的platform参数不同*/
    public static final String PLATFORM_APP = "4";

    /**
     * Private, so get() is the only way to reach the instance and its init state.
     */
    private KeyChainProxy(){
    }

    public static KeyChainProxy get(){
        return keyChainProxy;
    }

    public static void frameInit() {
        //国外版不注册sharedspace启动器
        if (!ApkUtil.isInternationalApp() && "1".equals(SpUtil.getString("sharedspace_state", "1"))) {
            // setDebug only checks the switch, not isInit, so it can and does run before init
            // here.
            if (App.get().debug) {
                KeyChainProxy.get().setDebug();
            }
            KeyChainProxy.get().init(App.get());
        }
    }

    /**
     * description:结合 AKeyChain的get()方法 初始化数据
     */
    public void init(Application application){
        // A failed attempt leaves isInit false, so a later call tries again. After one success,
        // further calls return at the isInit check.
        if(!isSwitchOpen()){
            return;
        }
        if(isInit){
            return;
        }
        try {
            Object aKeyChainObject = ReflectUtil.invokeStaticMethod(AKEYCHAIN_CLASSNAME,"get");
            // getMethod finds only a public init whose parameter is exactly Application. If it is
            // absent, NoSuchMethodException is caught below and isInit stays false.
            Method initMethod = aKeyChainObject.getClass().getMethod("init",Application.class);
            initMethod.invoke(aKeyChainObject,application);
            // Set only after invoke returns normally. An exception thrown inside init arrives
            // wrapped and is caught, leaving the proxy unusable for every gated method.
            isInit = true;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        LogUtil.e("====KeyChainProxy====", "init()");
    }

    /**
     * description:结合 AKeyChain的get()方法 执行onStop()方法
     */
    public void onStop() {
        // Both gates are checked on every call, before reflection. With the switch off or init not
        // done, the call does nothing and logs nothing.
        if(!isSwitchOpen()||!isAKeyChainUsable()){
            return;
        }
        try {
            Object aKeyChainObject = ReflectUtil.invokeStaticMethod(AKEYCHAIN_CLASSNAME,"get");
            ReflectUtil.invokeMethod(aKeyChainObject,"onStop");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        LogUtil.e("====KeyChainProxy====", "onStop()");
    }

    /**
     * description:结合 AKeyChain的get()方法 执行onForeground()
     */
    public void onForeground() {
        if(!isSwitchOpen()||!isAKeyChainUsable()){
            return;
        }
        try {
            Object aKeyChainObject = ReflectUtil.invokeStaticMethod(AKEYCHAIN_CLASSNAME,"get");
            ReflectUtil.invokeMethod(aKeyChainObject,"onForeground");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        LogUtil.e("====KeyChainProxy====", "onForeground()");
    }

    /**
     * description:结合 AKeyChain的get()方法 执行putExtra()
     */
    public void putExtra(String key, String value) {
        if(!isSwitchOpen()||!isAKeyChainUsable()){
            return;
        }
        try {
            Object aKeyChainObject = ReflectUtil.invokeStaticMethod(AKEYCHAIN_CLASSNAME,"get");
            // Arguments go in an Object array in the order key, value. Nulls are passed through
            // unchanged.
            ReflectUtil.invokeMethod(aKeyChainObject,"putExtra",new Object[]{key,value});
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        LogUtil.e("====KeyChainProxy====", "putExtra()-->key=" + key + "  value=" + value);
    }

    /**
     * description:结合 AKeyChain的get()方法 执行getExtra()
     */
    public String getExtra(String key, String defaultValue) {
        if(!isSwitchOpen()||!isAKeyChainUsable()){
            return defaultValue;
        }
        // defaultValue is returned in three cases: the gates fail, the call throws, or the result
        // is null or not a String. For example, getExtra("k", "d") returns "d" if the target
        // yields null.
        String resultValue = defaultValue;
        try {
            Object aKeyChainObject = ReflectUtil.invokeStaticMethod(AKEYCHAIN_CLASSNAME,"get");
            Object obj = ReflectUtil.invokeMethod(aKeyChainObject,"getExtra",new Object[]{key,defaultValue});
            if(null != obj && obj instanceof String){
                resultValue = (String)obj;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return resultValue;
        }
        LogUtil.e("====KeyChainProxy====", "getExtra()-->key=" + key + "  resultValue=" + resultValue);
        return resultValue;
    }

    /**
     * description:结合 AKeyChain的get()方法 执行removeKey()
     */
    public void removeKey(String key) {
        if(!isSwitchOpen()||!isAKeyChainUsable()){
            return;
        }
        try {
            Object aKeyChainObject = ReflectUtil.invokeStaticMethod(AKEYCHAIN_CLASSNAME,"get");
            ReflectUtil.invokeMethod(aKeyChainObject,"removeKey",new Object[]{key});
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        LogUtil.e("====KeyChainProxy====", "removeKey()-->key=" + key);
    }

    /**
     * description:结合 AKeyChain的get()方法 执行getAllData()
     */
    public String getAllData() {
        // Unlike getExtra there is no caller default: the empty string is returned when gated off,
        // on failure, or on a non-String result.
        if(!isSwitchOpen()||!isAKeyChainUsable()){
            return "";
        }
        String resultValue = "";
        try {
            Object aKeyChainObject = ReflectUtil.invokeStaticMethod(AKEYCHAIN_CLASSNAME,"get");
            Object obj = ReflectUtil.invokeMethod(aKeyChainObject,"getAllData");
            if(null != obj && obj instanceof String){
                resultValue = (String)obj;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        LogUtil.e("====KeyChainProxy====", "getAllData()-->resultValue=" + resultValue);
        return resultValue;
    }

    /**
     * description:设置AKeyChain的debug模式
     */
    public void setDebug() {
        // Only the switch is checked. isAKeyChainUsable would be false before init, and frameInit
        // calls this before init.
        if(!isSwitchOpen()){
            return;
        }
        try {
            Object aKeyChainObject = ReflectUtil.invokeStaticMethod(AKEYCHAIN_CLASSNAME,"get");
            ReflectUtil.invokeMethod(aKeyChainObject,"setDebug");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        LogUtil.e("====KeyChainProxy====", "setDebug()");
    }

    /**
     * description:下面三个platformXXX方法(platform前缀)通用到所有四个平台,platform参数的用法:
     * 1,key字段无需调用方自己组装,而是由本方法按平台拼装上统一的key前缀,
     * 2,platform字段的用法:2D游戏端PLATFORM_GAME_2D,3D游戏端PLATFORM_GAME_3D,
     * 3,H5游戏端PLATFORM_WEB,4,APP正常版端PLATFORM_APP
     */
    public void platformRemoveKey(String key, String platform) {
        if(!isSwitchOpen()||!isAKeyChainUsable()){
            return;
        }

        // Maps platform to a key prefix; anything unmatched falls to "app-", including
        // PLATFORM_APP, null and unknown values. equals is called on the constant, so a null
        // platform is fine. For example, ("uid", PLATFORM_GAME_3D) targets the key "3dgame-uid".
        String keyPrefix = "app-";
        if(PLATFORM_GAME_3D.equals(platform)){
            //3d游戏端
            keyPrefix = "3dgame-";
        } else if (PLATFORM_GAME_2D.equals(platform)) {
            //2d游戏端
            keyPrefix = "2dgame-";
        } else if (PLATFORM_WEB.equals(platform)) {
            //H5游戏端
            keyPrefix = "web-";
        }
        try {
            Object aKeyChainObject = ReflectUtil.invokeStaticMethod(AKEYCHAIN_CLASSNAME,"get");
            ReflectUtil.invokeMethod(aKeyChainObject,"removeKey",new Object[]{keyPrefix+key});
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The log shows the key the caller passed, without the prefix that was actually used.
        LogUtil.e("====KeyChainProxy====", "platformRemoveKey()-->key=" + key);
    }

    /**
     * description:putExtra方法,见上面platformRemoveKey(...)方法注释
     */
    public void platformPutExtra(String key, String value, String platform) {
        if(!isSwitchOpen()||!isAKeyChainUsable()){
            return;
        }

        // The same mapping is written out in all three platform methods. A change must be made in
        // each, or put, get and remove will address different keys.
        String keyPrefix = "app-";
        if(PLATFORM_GAME_3D.equals(platform)){
            //3d游戏端
            keyPrefix = "3dgame-";
        } else if (PLATFORM_GAME_2D.equals(platform)) {
            //2d游戏端
            keyPrefix = "2dgame-";
        } else if (PLATFORM_WEB.equals(platform)) {
            //H5游戏端
            keyPrefix = "web-";
        }
        try {
            Object aKeyChainObject = ReflectUtil.invokeStaticMethod(AKEYCHAIN_CLASSNAME,"get");
            ReflectUtil.invokeMethod(aKeyChainObject,"putExtra",new Object[]{keyPrefix+key, value});
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Logs the key without the prefix, under the label gamePutExtra.
        LogUtil.e("====KeyChainProxy====", "gamePutExtra()-->key=" + key + "  value=" + value);
    }

    /**
     * description:getExtra方法,见上面platformRemoveKey(...)方法注释
     */
    public String platformGetExtra(String key, String defaultValue, String platform) {
        if(!isSwitchOpen()||!isAKeyChainUsable()){
            return defaultValue;
        }

        // Same mapping as platformPutExtra, so a value stored with one platform is only found with
        // that same platform.
        String keyPrefix = "app-";
        if(PLATFORM_GAME_3D.equals(platform)){
            //3d游戏端
            keyPrefix = "3dgame-";
        } else if (PLATFORM_GAME_2D.equals(platform)) {
            //2d游戏端
            keyPrefix = "2dgame-";
        } else if (PLATFORM_WEB.equals(platform)) {
            //H5游戏端
            keyPrefix = "web-";
        }
        // As in getExtra, defaultValue survives on failure or on a non-String result.
        String resultValue = defaultValue;
        try {
            Object aKeyChainObject = ReflectUtil.invokeStaticMethod(AKEYCHAIN_CLASSNAME,"get");
            Object obj = ReflectUtil.invokeMethod(aKeyChainObject,"getExtra",new Object[]{keyPrefix+key,defaultValue});
            if(null != obj && obj instanceof String){
                resultValue = (String)obj;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return resultValue;
        }
        LogUtil.e("====KeyChainProxy====", "gameGetExtra()-->key=" + key + "  resultValue=" + resultValue);
        return resultValue;
    }

    /**
     * description:是否使用公共区域
     * @return: 返回true是使用,由sharedspace_state开关决定
     */
    private boolean isSwitchOpen(){
        // The switch is read on every call, so changing the stored value affects the next call
        // without re-creating the proxy. "1" is the fallback passed to SpUtil.
        if ("1".equals(SpUtil.getString("sharedspace_state", "1"))) {
            return true;
        }
        return false;
    }

    public boolean isAKeyChainUsable(){
        try {
            Object aKeyChainObject = ReflectUtil.invokeStaticMethod(AKEYCHAIN_CLASSNAME,"get");
            // The result is unboxed to boolean. A null or non-Boolean return throws, is caught,
            // and yields false.
            boolean isUsable = (Boolean)ReflectUtil.invokeMethod(aKeyChainObject,"isAKeyChainUsable");
            // True only when the target reports itself usable and this proxy's init has succeeded.
            // Either alone gives false.
            if(isUsable && isInit){
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }
}
