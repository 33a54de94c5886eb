/*
 * Checks the java.sql.Date and java.sql.Time Gson adapters. The tests cover text round trips, null
 * handling, syntax errors for other text formats, and that each factory declines types other than
 * its own.
 */
package com.qg.gson.internal.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.sql.Date;
import java.sql.Time;
import java.util.Locale;

/** The java.sql.Date / java.sql.Time adapters that the factories hand to Gson. */
public class SqlTypeAdaptersTest {
    private Locale saved;
    private TypeAdapter<Date> dates;
    private TypeAdapter<Time> times;

    @Before
    public void setUp() {
        saved = Locale.getDefault();
        // The adapters' text depends on the default locale. Locale.US gives the "Jan 5, 2020" and
        // "03:07:09 PM" texts asserted below, and tearDown restores the saved locale.
        Locale.setDefault(Locale.US);
        Gson gson = new Gson();
        dates = SqlDateTypeAdapter.FACTORY.create(gson, TypeToken.get(Date.class));
        times = SqlTimeTypeAdapter.FACTORY.create(gson, TypeToken.get(Time.class));
    }

    @After
    public void tearDown() {
        Locale.setDefault(saved);
    }

    @Test
    public void datesAndTimesRoundTripAsText() throws Exception {
        Date date = Date.valueOf("2020-01-05");
        assertEquals("\"Jan 5, 2020\"", dates.toJson(date));
        assertEquals(date, dates.fromJson(dates.toJson(date)));

        Time time = Time.valueOf("15:07:09");
        assertEquals("\"03:07:09 PM\"", times.toJson(time));
        assertEquals(time, times.fromJson(times.toJson(time)));

        // Null writes as the JSON literal null and reads back as null.
        assertEquals("null", dates.toJson(null));
        assertNull(times.fromJson("null"));
    }

    @Test
    public void malformedTextIsASyntaxError() {
        // ISO text such as 2020-01-05, or a time without seconds, does not parse and surfaces as
        // JsonSyntaxException.
        assertThrows(JsonSyntaxException.class, () -> dates.fromJson("\"2020-01-05\""));
        assertThrows(JsonSyntaxException.class, () -> times.fromJson("\"15:07\""));
    }

    @Test
    public void factoriesServeOnlyTheirExactType() {
        Gson gson = new Gson();
        // A factory returns null for any other type, even java.util.Date, the supertype of
        // java.sql.Date.
        assertNull(SqlDateTypeAdapter.FACTORY.create(gson, TypeToken.get(java.util.Date.class)));
        assertNull(SqlTimeTypeAdapter.FACTORY.create(gson, TypeToken.get(Date.class)));
    }
}
