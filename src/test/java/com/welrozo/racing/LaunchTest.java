/*
 * Checks both launch paths of MainActivity. On first launch it stores hasGuideShown as "1", opens
 * GuideActivity and finishes. On a later launch, with that value kept in the preferences, it stays
 * and loads the start page into the WebView with id 100.
 */
package com.welrozo.racing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void firstLaunchOpensGuideAndLaterLaunchLoadsStartPage() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(GuideActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());
        assertEquals("1", new MyPref(first).get("hasGuideShown"));

        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(later).getNextStartedActivity());
        assertEquals("https://localhost/index.html", shadowOf((WebView) later.findViewById(100)).getLastLoadedUrl());
    }
}
