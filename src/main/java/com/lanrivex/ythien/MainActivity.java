/*
 * Hosts the game. onCreate builds the AppvnSDK and an inert advertising SDK, registers both with
 * GameManager, then requests permissions; once they are granted, it starts the welcome and loading
 * flow on the main handler. Each lifecycle callback calls super first, then the third-party SDK,
 * then GameManager, so the SDK sees each event before the game shell. The back key, activity
 * results and new intents go to the SDK, and finish shuts down the GMO SDK and ends the process.
 */
package com.lanrivex.ythien;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.selrifen.v5.SelriFen;

import shell.gamelib.GameContext;
import shell.gamelib.GameManager;
import shell.support.PermissionsManager;
import shell.thirdpart.ThirdPartSdk;

public class MainActivity extends Activity
{
    /**
     * Assigned in onCreate and dereferenced by every later callback.
     */
    private ThirdPartSdk sdk;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        sdk = new AppvnSDK();
        // GameManager gets both SDKs before permissions are requested, so its setup always comes
        // before the loading view.
        GameManager.getInstance().onCreate(MainActivity.this, sdk, new AdvertisingUselessSDK());

        PermissionsManager.initPermission(this, new PermissionsManager.PermissionCallBack() {
            @Override
            public void success() {
                GameContext.HANDLER.post(new Runnable(){
                    @Override
                    public void run() {
                        // Runs only from the success callback, so without granted permissions this
                        // code never starts the loading view.
                        GameContext.WELCOM_AND_LOADING_VIEW.normalProcess();
                    }
                });
            }
        });
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        sdk.onStart(this);
        //广告sdk
        GameManager.getInstance().onStart(getApplicationContext());
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        sdk.onPause(this);
        //广告sdk
        GameManager.getInstance().onPause(getApplicationContext());
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        sdk.onResume(this);
        //广告sdk
        GameManager.getInstance().onResume(getApplicationContext());
        // PermissionsManager is notified on every resume, after the SDK and GameManager.
        PermissionsManager.onResume(GameContext.CONTEXT);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        sdk.onRestart(this);
        //广告sdk
        GameManager.getInstance().onRestart(getApplicationContext());
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        sdk.onStop(this);
        //广告sdk
        GameManager.getInstance().onStop(getApplicationContext());
    }

    @Override
    protected void onDestroy()
    {
        // Unlike the other callbacks, the SDK is destroyed before super.onDestroy is called.
        sdk.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key goes to the SDK, which opens the exit dialog and returns true to
        // consume the event; all other keys take the default path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return sdk.onKeyDown(MainActivity.this, keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        GameManager.getInstance().onWindowFocusChanged(MainActivity.this, hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // super.onActivityResult runs only when the SDK claims the result; AppvnSDK always returns
        // false, so it is skipped, while sdk.onActivityResult is always called.
        if (sdk.handleActivityResult(requestCode, resultCode, data))
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
        sdk.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(final Intent intent)
    {
        super.onNewIntent(intent);
        sdk.onNewIntent(this, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GameManager.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void finish() {
        SelriFen.getInstance().destroySDK();
        super.finish();
        // System.exit(0) ends the process right after finishing, so onStop and onDestroy may never
        // run; destroySDK is therefore called first.
        System.exit(0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults );
    }
}
