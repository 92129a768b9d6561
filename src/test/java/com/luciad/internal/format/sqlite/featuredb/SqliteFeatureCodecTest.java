/*
 * In an in-memory SQLite database, creates a table with a NUMERIC column, binds 1234.56789 into it
 * through SqliteFeatureCodec.bindValue and reads it back with readValue. The value read must equal
 * the one written in every digit.
 */
package com.luciad.internal.format.sqlite.featuredb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.internal.format.database.wkb.ELinWKBType;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import org.junit.jupiter.api.Test;

/**
 * A NUMERIC value is stored as text and reads back unchanged.
 */
class SqliteFeatureCodecTest {

  @Test
  void numericValueKeepsAllItsDigits() throws Exception {
    try (Connection connection = DriverManager.getConnection("jdbc:sqlite::memory:");
         Statement statement = connection.createStatement()) {
      // Only the length column is written and read; id and geom are left unset by the insert.
      statement.executeUpdate("create table roads (id integer primary key, length numeric, geom linestring)");
      FeatureTable table = FeatureTable.openTable(connection, "roads");
      SqliteFeatureCodec<?> codec = new SqliteFeatureCodec<>(table, "roads", null, 4326, TLcdLoggerFactory.getLogger(SqliteFeatureCodecTest.class), ELinWKBType.SPATIALITE);

      PreparedStatement insert = connection.prepareStatement("insert into roads (length) values (?)");
      // The index is 0-based, while JDBC parameters start at 1, so the codec has to shift it to
      // reach the single placeholder.
      codec.bindValue(insert, 0, ColumnType.NUMERIC, 1234.56789, null);
      insert.executeUpdate();

      ResultSet rows = statement.executeQuery("select length from roads");
      rows.next();
      // readValue's result is only known to be a Number, so the check goes through doubleValue.
      // The comparison has no tolerance, so any digit lost in storage fails it.
      assertEquals(1234.56789, ((Number) codec.readValue(rows, 0, ColumnType.NUMERIC, ColumnType.UNKNOWN)).doubleValue());
    }
  }
}
