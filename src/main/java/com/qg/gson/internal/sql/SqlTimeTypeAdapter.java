/*
 * Converts java.sql.Time values to and from JSON strings on a 12-hour clock with seconds and an
 * AM/PM marker, and maps JSON null to null in both directions. The factory answers only requests
 * whose raw type is exactly Time and returns null otherwise, so Gson tries other factories. Each
 * adapter owns its formatter, and the read and write methods synchronize on that adapter.
 */
package com.qg.gson.internal.sql;

import com.google.gson.JsonSyntaxException;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class SqlTimeTypeAdapter extends TypeAdapter<Time> {
  public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
      if (typeToken.getRawType() == Time.class)
        return (TypeAdapter<T>) new SqlTimeTypeAdapter();
      else
        return null;
    }
  };
  /**
   * hh is the hour from 1 to 12, so 15:07:09 is written as "03:07:09 PM" in an English locale. The
   * marker text follows the default locale.
   */
  public final DateFormat format = new SimpleDateFormat("hh:mm:ss a");
  private SqlTimeTypeAdapter() {}
  @Override public synchronized Time read(JsonReader in) throws IOException {
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return null;
    }
    try {
      // Fields missing from the pattern take the epoch's day, so the result carries only a time of
      // day in the default zone.
      java.util.Date date = format.parse(in.nextString());
      return new Time(date.getTime());
    } catch (ParseException e) {
      throw new JsonSyntaxException(e);
    }
  }
  @Override public synchronized void write(JsonWriter out, Time value) throws IOException {
    out.value(value == null ? null : format.format(value));
  }
}
