/*
 * Hosts a Cordova web app inside the game SDK's lifecycle. onCreate sets the layout, starts the
 * SDK, plants a WebView provider through reflection on API 21, 22 and 23, and only then loads
 * Cordova's launch URL. The SDK singleton held in a field gets onCreate through sdkInit, then
 * onStart, onResume, onPause, onStop and onDestroy, plus activity results and permission results.
 * Each of these is forwarded after the Cordova superclass has handled it. The back key is taken
 * over by a confirm dialog, so the back key closes the activity only through that dialog's exit
 * button.
 */
package com.elnelor.glory;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.ft.android.sdk.Listener.SDKInitListener;
import com.ft.android.sdk.implement.SDKExternalInterface;
import com.uu100.mlbb.gp.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity
{
    /**
     * Obtained once when the activity object is built, so every override below forwards to the
     * same SDK instance.
     */
    private SDKExternalInterface sdkExternalInterface = SDKExternalInterface.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // enable Cordova apps to be started in the background
        Bundle extras = getIntent().getExtras();
        // moveTaskToBack does not end onCreate, so the SDK still starts and the page still loads
        // while the task is hidden.
        if (extras != null && extras.getBoolean("cdvStartInBackground", false)) {
            moveTaskToBack(true);
        }
        Log.d("sdk_platform", "begin onCreate");

        setContentView(R.layout.activity_main);
        sdkInit();
        // launchUrl was filled in by Cordova's super.onCreate from the app's config, so it is
        // already set here.
        Log.d("sdk_platform", "launchUrl: " + launchUrl);
        // Runs before loadUrl, which is where Cordova builds its WebView on first use, so the
        // provider is already in place when that WebView needs one.
        hookWebView();
        loadUrl(launchUrl);
    }

    /**
     * On API 21-23, creates the WebView provider through reflection and stores it in WebViewFactory.sProviderInstance.
     */
    private void hookWebView() {
        // Any reflection failure on any of the three API levels is only printed, and the factory
        // field is left as it was.
        try {
            Class<?> factoryClass = Class.forName("android.webkit.WebViewFactory");
            Object sProviderInstance = null;
            // API 23 finds the provider class through getProviderClass and API 22 through
            // getFactoryClass, and both build the provider around a fresh WebViewDelegate. API 21
            // calls the class's no-argument constructor instead.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                Method getProviderClassMethod = factoryClass.getDeclaredMethod("getProviderClass");
                getProviderClassMethod.setAccessible(true);
                // getProviderClass is static, so the class passed to invoke is ignored as a
                // receiver.
                Class<?> factoryProviderClass = (Class<?>) getProviderClassMethod.invoke(factoryClass);
                Class<?> delegateClass = Class.forName("android.webkit.WebViewDelegate");
                Constructor<?> providerConstructor = factoryProviderClass.getConstructor(delegateClass);
                if (providerConstructor != null) {
                    providerConstructor.setAccessible(true);
                    Constructor<?> delegateConstructor = delegateClass.getDeclaredConstructor();
                    delegateConstructor.setAccessible(true);
                    sProviderInstance = providerConstructor.newInstance(delegateConstructor.newInstance());
                }
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                Method getFactoryClassMethod = factoryClass.getDeclaredMethod("getFactoryClass");
                getFactoryClassMethod.setAccessible(true);
                Class<?> factoryProviderClass = (Class<?>) getFactoryClassMethod.invoke(factoryClass);
                Class<?> delegateClass = Class.forName("android.webkit.WebViewDelegate");
                Constructor<?> providerConstructor = factoryProviderClass.getConstructor(delegateClass);
                if (providerConstructor != null) {
                    providerConstructor.setAccessible(true);
                    Constructor<?> delegateConstructor = delegateClass.getDeclaredConstructor();
                    delegateConstructor.setAccessible(true);
                    sProviderInstance = providerConstructor.newInstance(delegateConstructor.newInstance());
                }
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                Method getFactoryClassMethod = factoryClass.getDeclaredMethod("getFactoryClass");
                getFactoryClassMethod.setAccessible(true);
                sProviderInstance = ((Class<?>) getFactoryClassMethod.invoke(factoryClass)).newInstance();
            }
            // Stays null on every other API level, which leaves WebViewFactory untouched there.
            if (sProviderInstance != null) {
                Log.i("cym", sProviderInstance.toString());
                Field field = factoryClass.getDeclaredField("sProviderInstance");
                field.setAccessible(true);
                // The field is static, so Field.set ignores the string passed as its first
                // argument and writes the class-wide value.
                field.set("sProviderInstance", sProviderInstance);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * sdk初始化接口，初始化成功之后，初始化框架消息输出到日志
     */
    private void sdkInit(){
        // Params are an empty string, and both listener branches only log, so a failed init does
        // not stop the activity from loading its page.
        sdkExternalInterface.SDKInit(new SDKInitListener() {
            @Override
            public void initSuccess(String s) {
                Log.d(TAG, "initSuccess result:" + s);
            }

            @Override
            public void initFail(String s) {
                Log.d(TAG, "initFail result:" + s);
            }
        }, this, "");

        // Called right after SDKInit, whatever that call reports, matching the forwarding that
        // each later lifecycle override does.
        sdkExternalInterface.onCreate(this);
    }


    /**
     * 按下返回键，弹出退出确认框
     */
    @Override
    public void onBackPressed(){
        Log.d(TAG, "MainActivity onBackPressed");

        // super.onBackPressed is never called, so the back key by itself never finishes the
        // activity.
        AlertDialog.Builder normalDialog=new AlertDialog.Builder(this);
        normalDialog.setTitle(R.string.uu_game_exit);
        normalDialog.setMessage(R.string.uu_exit_content);
        normalDialog.setPositiveButton(R.string.uu_confirm_exit,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        // The empty listener still closes the dialog, because AlertDialog buttons dismiss it after
        // their listener runs, and the activity stays open.
        normalDialog.setNegativeButton(R.string.uu_cancel_exit,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        normalDialog.create().show();
    }


    /**
     * Each lifecycle override calls super first, so Cordova and its plugins see the event before
     * the SDK does.
     */
    @Override
    protected void onStart() {
        super.onStart();
        sdkExternalInterface.onStart(this);
        Log.e(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdkExternalInterface.onResume(this);
        Log.e(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdkExternalInterface.onPause(this);
        Log.e(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdkExternalInterface.onStop(this);
        Log.e(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sdkExternalInterface.onDestroy(this);

        Log.e(TAG, "onDestroy");
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        Log.e(TAG, "onActivityResult");
        // Cordova routes the result to its plugins first, and then the SDK gets the same codes and
        // Intent.
        super.onActivityResult(requestCode, resultCode, data);
        sdkExternalInterface.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        Log.e(TAG, "onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdkExternalInterface.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
