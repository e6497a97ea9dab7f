/*
 * Schedules a named periodic task with no initial delay and a period of 1, waits until it has run
 * twice, then cancels it by name and checks that it is no longer scheduled.
 */
package com.galravex.lib.global;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class GlobalTimerManagerTest {

    @Test
    public void runsANamedTaskUntilCancelled() throws InterruptedException {
        GlobalTimerManager timers = GlobalTimerManager.INSTANCE;
        CountDownLatch runs = new CountDownLatch(2);
        // The latch starts at 2, so the await below passes only after at least two runs within
        // five seconds.
        timers.addPeriodicTask("report", 0, 1, () -> {
            runs.countDown();
            return Unit.INSTANCE;
        });
        assertTrue(timers.isTaskScheduled("report"));
        assertTrue(runs.await(5, TimeUnit.SECONDS));

        timers.cancelTask("report");
        assertFalse(timers.isTaskScheduled("report"));
    }
}
