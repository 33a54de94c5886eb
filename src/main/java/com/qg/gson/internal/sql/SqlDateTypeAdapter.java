/*
 * Converts java.sql.Date values to and from JSON strings in the pattern "MMM d, yyyy", and maps
 * JSON null to null in both directions. Gson asks the factory once per requested type. The factory
 * builds a new adapter for each matching request, so each adapter has its own formatter.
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
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class SqlDateTypeAdapter extends TypeAdapter<Date> {
  public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
      // Matches only when the raw type is exactly java.sql.Date. Returning null lets Gson try
      // other factories.
      if (typeToken.getRawType() == Date.class)
        return (TypeAdapter<T>) new SqlDateTypeAdapter();
      else
        return null;
    }
  };
  /**
   * Month names come from the default locale, so text written under one locale may not parse under
   * another.
   */
  public final DateFormat format = new SimpleDateFormat("MMM d, yyyy");
  private SqlDateTypeAdapter() {}
  /**
   * Synchronized because SimpleDateFormat keeps mutable state, and every call on this adapter
   * shares the same format field.
   */
  @Override public synchronized Date read(JsonReader in) throws IOException {
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return null;
    }
    try {
      // The pattern has no time fields, so the parsed instant falls at midnight in the default
      // time zone. Text that does not parse becomes a JsonSyntaxException.
      return new Date(format.parse(in.nextString()).getTime());
    } catch (ParseException e) {
      throw new JsonSyntaxException(e);
    }
  }
  @Override public synchronized void write(JsonWriter out, Date value) throws IOException {
    out.value(value == null ? null : format.format(value));
  }
}
