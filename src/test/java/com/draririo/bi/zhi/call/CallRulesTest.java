/*
 * Plain JUnit checks on PhoneLocator's carrier and place lookup, whose carrier label follows the
 * default locale, and on ActivityTracker's started-activity count.
 */
package com.draririo.bi.zhi.call;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.Locale;

public class CallRulesTest {

    @Test
    public void carrierIsChineseLabelOnlyUnderChinaLocale() {
        // The default locale is JVM-wide, so it is restored in finally for later tests.
        Locale saved = Locale.getDefault();
        PhoneLocator locator = PhoneLocator.instance;
        try {
            Locale.setDefault(Locale.CHINA);
            assertEquals("中国移动", locator.getCarrierName("13800138000"));
            assertEquals("中国联通", locator.getCarrierName("13000000000"));
            assertEquals("中国电信", locator.getCarrierName("18900000000"));
            // A fixed-line number and non-numeric input both give 未知 under the China locale, but
            // an empty string under US.
            assertEquals("未知", locator.getCarrierName("01088888888"));
            assertEquals("未知", locator.getCarrierName("not a number"));
            Locale.setDefault(Locale.US);
            assertEquals("China Mobile", locator.getCarrierName("13800138000"));
            assertEquals("", locator.getCarrierName("01088888888"));
        } finally {
            Locale.setDefault(saved);
        }
        assertTrue(locator.getGeoDescription("13800138000").contains("北京"));
    }

    @Test
    public void foregroundWhileAnyActivityIsStarted() {
        ActivityTracker tracker = new ActivityTracker();
        assertFalse(ActivityTracker.Companion.isForeground());
        // Null activities are enough because only the start/stop balance matters; foreground holds
        // while the count is above zero.
        tracker.onActivityStarted(null);
        tracker.onActivityStarted(null);
        tracker.onActivityStopped(null);
        assertTrue(ActivityTracker.Companion.isForeground());
        tracker.onActivityStopped(null);
        assertFalse(ActivityTracker.Companion.isForeground());
        assertEquals(0, ActivityTracker.getActivityCount());
    }
}
