/*
 * Implements every advertising SDK hook as an empty method, so lifecycle, init, login and logout
 * calls do nothing.
 */
package com.lanrivex.ythien;

import shell.thirdpart.AdvertisingSdk;

// 没用的广告 SDK
public class AdvertisingUselessSDK implements AdvertisingSdk {

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void init() {

    }

    @Override
    public void login(String cpLoginInfo) {

    }

    @Override
    public void logout() {

    }
}
