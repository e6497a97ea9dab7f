/*
 * Stores four statistics rows for two app ids and checks three things: counting per app, reading a
 * batch in insertion order, and deleting the batch that was read. The Kotlin callbacks are written
 * as Java lambdas that return Unit.INSTANCE.
 */
package com.galravex.lib.db.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galravex.lib.SDKContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class StatisticsSqlTest {

    @Test
    public void countsQueriesAndDeletesPerApp() {
        SDKContextHolder.context = RuntimeEnvironment.getApplication();
        StatisticsSql sql = StatisticsSql.INSTANCE;
        sql.insertData("a1", "A");
        sql.insertData("b1", "B");
        sql.insertData("a2", "A");
        sql.insertData("a3", "A");
        // query counts rows per app id: three for A and one for B.
        assertEquals(3, sql.query("A"));
        assertEquals(1, sql.query("B"));

        List<StatisticsBean> batch = new ArrayList<>();
        // With a limit of 2, A's batch is its two oldest rows, a1 and a2; a3 is left for a later
        // batch.
        sql.queryReportData(2, "A", rows -> {
            batch.addAll(rows);
            return Unit.INSTANCE;
        });
        assertEquals("a1", batch.get(0).getInfo());
        assertEquals("a2", batch.get(1).getInfo());
        assertEquals(2, batch.size());

        boolean[] deleted = new boolean[1];
        // Deleting the batch reports success through the callback and removes exactly those two
        // rows, leaving a3 for A and b1 for B.
        sql.deleteData(batch, ok -> {
            deleted[0] = ok;
            return Unit.INSTANCE;
        });
        assertTrue(deleted[0]);
        assertEquals(1, sql.query("A"));
        assertEquals(1, sql.query("B"));
    }
}
