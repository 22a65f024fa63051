/*
 * Checks that reaching the login screen builds the app's local SQLite tables, and that the demo
 * activity test01 inserts, shows and deletes a row in its user table. MemDB's cached helper is
 * cleared around each test so the new application context is used.
 */
package com.privotra.ym.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elmenix.buss.MemDB;
import com.elmenix.sqlite.SqliteOper;
import com.elmenix.sqlite.test01;
import com.privotra.ym.AppHarness;
import com.privotra.ym.R;
import com.privotra.ym.user.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LocalDbTest {

    /** MemDB keeps its first helper, bound to the context of an earlier test in this JVM. */
    @Before
    @After
    public void forgetHelper() {
        // Clearing both before and after the test keeps a helper from another test out of this one
        // and keeps this one's helper out of later tests.
        MemDB.cur_Sqlite_oper = null;
    }

    @Test
    public void loginScreenBuildsTheTablesAndTest01ChangesItsUserTable() {
        AppHarness.startBackend();
        Activity home = AppHarness.launch();
        // The user tab while logged out opens LoginActivity, and the tables must exist by then.
        home.findViewById(R.id.btn04).performClick();
        assertTrue(AppHarness.next(home) instanceof LoginActivity);
        SqliteOper db = new SqliteOper(RuntimeEnvironment.getApplication());
        List<String> tables = new ArrayList<>();
        // sqlite_master lists the table names, sorted by name; containsAll allows other tables
        // too.
        for (Map row : db.query_sql("select name from sqlite_master where type='table' order by name")) {
            tables.add((String) row.get("name"));
        }
        assertTrue(tables.toString(), tables.containsAll(Arrays.asList("bussact", "cart", "costlog", "goodsdef",
            "machinedef", "orderdetail", "orderform", "rechargelog", "userinfo")));

        test01 demo = Robolectric.buildActivity(test01.class).setup().get();
        // "插入" adds exactly one row, "查询" toasts it, and "删除" empties the table.
        AppHarness.click(demo, "插入");
        List<Map> rows = db.query_sql("select * from user");
        assertEquals(1, rows.size());
        AppHarness.click(demo, "查询");
        assertEquals("1  ==== 李四  ==== ", AppHarness.toast());
        AppHarness.click(demo, "删除");
        assertEquals(0, db.query_sql("select * from user").size());
        // The query on the empty table has no assertion, so it only must not throw.
        AppHarness.click(demo, "查询");
    }
}
