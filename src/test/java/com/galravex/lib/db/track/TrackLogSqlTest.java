/*
 * Checks that TrackLogSql behaves as a queue. Rows come back in insertion order, queryLimit
 * returns the oldest ones, deleteByIds removes exactly those ids, and delete() empties the table.
 */
package com.galravex.lib.db.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galravex.lib.SDKContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackLogSqlTest {

    @Before
    public void setUp() {
        SDKContextHolder.context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void keepsRowsInOrderUntilDeleted() {
        TrackLogSql sql = TrackLogSql.INSTANCE;
        sql.insert("{\"n\":1}");
        sql.insert("{\"n\":2}");
        sql.insert("{\"n\":3}");

        // Of three rows, queryLimit(2) returns n 1 and n 2, the two oldest.
        List<TrackLogEntity> firstTwo = sql.queryLimit(2);
        assertEquals(Arrays.asList("{\"n\":1}", "{\"n\":2}"),
                Arrays.asList(firstTwo.get(0).getParamJson(), firstTwo.get(1).getParamJson()));

        // The ids are taken from the returned rows, so the test assumes nothing about their
        // values.
        sql.deleteByIds(Arrays.asList(firstTwo.get(0).getId(), firstTwo.get(1).getId()));
        List<TrackLogEntity> left = sql.query();
        assertEquals(1, left.size());
        assertEquals("{\"n\":3}", left.get(0).getParamJson());

        // Called without ids, delete() clears every remaining row.
        sql.delete();
        assertTrue(sql.query().isEmpty());
    }
}
