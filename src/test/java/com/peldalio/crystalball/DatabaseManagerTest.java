/*
 * Checks DatabaseManager directly, with a database opened before each test and closed after it.
 * Random picks must honour the all, default and custom filters, according to the flag given to
 * addAnswer. After dropTable there must be no table left to count.
 */
package com.peldalio.crystalball;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {
    private DatabaseManager db;

    @Before
    public void open() {
        db = new DatabaseManager(RuntimeEnvironment.getApplication()).open();
    }

    @After
    public void close() {
        db.close();
    }

    /**
     * Column 1 holds the answer text. The helper returns null when no row matches the filter.
     */
    private String random(String filter) {
        Cursor c = db.fetchRandomAnswer(filter);
        try {
            return c.moveToFirst() ? c.getString(1) : null;
        } finally {
            c.close();
        }
    }

    @Test
    public void randomAnswerFollowsTheCustomFilter() {
        // An empty table gives null.
        assertNull(random("all"));
        // Flag 0 marks a built-in answer, which the default filter picks. Flag 1 marks a custom
        // answer, which the custom filter picks.
        db.addAnswer("Built in", 0);
        assertNull(random("custom"));
        db.addAnswer("Mine", 1);
        assertEquals("Built in", random("default"));
        assertEquals("Mine", random("custom"));
        Set<String> all = new HashSet<String>();
        // If picks are uniform, 60 draws miss one of two rows with a chance of 2 × 0.5^60, so both
        // should appear.
        for (int i = 0; i < 60; i++) {
            all.add(random("all"));
        }
        assertEquals(2, all.size());
    }

    @Test
    public void dropTableRemovesTheTable() {
        // Once the table is gone, counting rows must throw SQLiteException.
        db.dropTable();
        try {
            db.getNumRows();
            fail("answers table still exists");
        } catch (SQLiteException expected) {
        }
    }
}
