/*
 * Checks, under Robolectric, that asking a resumed activity's permission manager for every
 * permission sends one request with code 100, its array listing each group's permissions in order
 * with duplicates kept.
 */
package com.garvafen.basemoudle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric's runner supplies the shadows; the plain Application stands in for any application
 * the manifest declares.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionManagerTest {

    @Test
    public void requestAllAsksForEveryGroupInOneRequestKeepingOrderAndRepeats() {
        // setup() takes the activity through create, start and resume before the manager is given
        // it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        PermissionManager.getInstance(activity).requestAllPermissions();

        // The shadow records requestPermissions calls; only the latest is read, so every group
        // appearing in it shows they went out together.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Android hands the request code back with the result, so the expected code is pinned
        // here.
        assertEquals(100, request.requestCode);
        // storage first, each group appended after it; microphoneStoragePermissions repeats storage
        assertArrayEquals(new String[]{
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR",
                "android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE",
                "android.permission.SEND_SMS", "android.permission.RECEIVE_SMS", "android.permission.READ_SMS",
                "android.permission.RECEIVE_WAP_PUSH", "android.permission.RECEIVE_MMS",
                "android.permission.BODY_SENSORS",
                "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.GET_ACCOUNTS"
        }, request.requestedPermissions);
    }
}
