/*
 * Fills an in-memory SQLite table with two rows, wraps a query over it in ResultSetEnumeration and
 * then closes the connection before reading, so that fetching the second row fails.
 */
package com.luciad.internal.format.sqlite.featuredb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import org.junit.jupiter.api.Test;

/**
 * A row that cannot be read ends the enumeration instead of handing out the last value again.
 */
class ResultSetEnumerationTest {

  @Test
  void failingRowReadEndsTheEnumeration() throws Exception {
    Connection connection = DriverManager.getConnection("jdbc:sqlite::memory:");
    Statement statement = connection.createStatement();
    statement.executeUpdate("create table t (v integer)");
    statement.executeUpdate("insert into t values (1), (2)");
    Statement query = connection.createStatement();
    ResultSetEnumeration values = new ResultSetEnumeration(query, query.executeQuery("select v from t"), 1, true);

    // Closing the connection here makes every later read from the result set fail.
    connection.close();

    // The first value, 1, still comes back as a Long, so the enumeration already holds it. The
    // second row cannot be read, so hasMoreElements is false rather than handing out 1 again.
    assertEquals(1L, values.nextElement());
    assertFalse(values.hasMoreElements());
  }
}
