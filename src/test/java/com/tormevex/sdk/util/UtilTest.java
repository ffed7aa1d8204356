package com.tormevex.sdk.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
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
    public void loadValidIdsMergesEachCallIntoTheHistory() {
        AdIdCache cache = AdIdCache.getInstance(context);
        assertEquals(Set.of("FEDCBA9876543"), new HashSet<>(cache.loadValidIds("fedcba9876543_0000000001234")));
        // Too short, not hex, nine equal digits and a repeat are left out; the first call's id stays.
        Set<String> expected = Set.of("ABCDEF1234567", "FEDCBA9876543");
        String method = "abcdef1234567_123_GHIJKL1234567_1111111112345_ABCDEF1234567";
        assertEquals(expected, new HashSet<>(cache.loadValidIds(method)));
    }

    @Test
    public void prefsHelperGivesStoredStringBack() {
        PrefsHelper.getInstance(context).putValue("name", "value");
        assertEquals("value", PrefsHelper.getInstance(context).getString("name"));
    }
}
