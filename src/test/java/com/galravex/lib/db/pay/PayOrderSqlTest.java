/*
 * Inserts two pay orders, then deletes them one at a time by order number and checks which order
 * numbers remain after each delete.
 */
package com.galravex.lib.db.pay;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.galravex.lib.SDKContextHolder;
import com.galravex.lib.db.GmDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayOrderSqlTest {

    @Test
    public void deletesOnlyTheGivenOrder() {
        SDKContextHolder.context = RuntimeEnvironment.getApplication();
        PayOrderSql.INSTANCE.insert("O1", "2026-01-02 03:04:05", "p1", "6");
        PayOrderSql.INSTANCE.insert("O2", "2026-01-02 03:04:06", "p2", "30");

        PayOrderSql.INSTANCE.delete("O1");
        // orders() joins all order_no values, so a result of "O2" means only O2 is left.
        assertEquals("O2", orders());
        PayOrderSql.INSTANCE.delete("O2");
        assertEquals("", orders());
    }

    private static String orders() {
        StringBuilder found = new StringBuilder();
        // Reads the table with raw SQL rather than through PayOrderSql, so the check doesn't rely
        // on the code it tests. The cursor closes when the try block ends.
        try (Cursor cursor = GmDatabaseHelper.Companion.openWritableDatabase()
                .rawQuery("select order_no from pay_order", null)) {
            while (cursor.moveToNext()) {
                found.append(cursor.getString(0));
            }
        }
        return found.toString();
    }
}
