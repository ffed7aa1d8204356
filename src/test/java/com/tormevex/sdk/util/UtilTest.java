package com.tormevex.sdk.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void forgetInstances() throws Exception {
        // Both keep the first context they are given; each test has a new application.
        for (Class<?> singleton : new Class<?>[] {AdIdCache.class, PrefsHelper.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void loadValidIdsMergesCallAndHistoryAndStoresThem() {
        String method = "abcdef1234567_123_GHIJKL1234567_1111111112345_ABCDEF1234567";
        String key = method.toUpperCase();
        SharedPreferences prefs = context.getSharedPreferences("TormeVexAd", Context.MODE_PRIVATE);
        prefs.edit().putString(key, "FEDCBA9876543_0000000001234_").commit();

        Set<String> expected = new HashSet<>(Arrays.asList("ABCDEF1234567", "FEDCBA9876543"));
        assertEquals(expected, new HashSet<>(AdIdCache.getInstance(context).loadValidIds(method)));
        assertEquals(expected, new HashSet<>(Arrays.asList(prefs.getString(key, "").split("_"))));
    }

    @Test
    public void prefsHelperGivesStoredStringBack() {
        PrefsHelper.getInstance(context).putValue("name", "value");
        assertEquals("value", PrefsHelper.getInstance(context).getString("name"));
    }
}
