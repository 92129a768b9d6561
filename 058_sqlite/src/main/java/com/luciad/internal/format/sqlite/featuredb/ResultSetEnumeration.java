/*
 * Exposes one column of a JDBC result set as an Enumeration and reads one row ahead, so
 * hasMoreElements never touches the database. The constructor fetches the first value, and each
 * nextElement returns the buffered value and then advances. When rows run out, or advancing
 * throws, the result set and statement are closed. A null column value also ends the enumeration,
 * because null serves as the end marker.
 */
package com.luciad.internal.format.sqlite.featuredb;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;

public class ResultSetEnumeration
    implements Enumeration {
  private Statement statement;
  private ResultSet resultSet;
  private int columnIndex;
  private boolean longIntegers;

  private Object nextValue;

  public ResultSetEnumeration(Statement statement, ResultSet resultSet, int columnIndex, boolean longIntegers) throws SQLException {
    this.statement = statement;
    this.resultSet = resultSet;
    this.columnIndex = columnIndex;
    this.longIntegers = longIntegers;
    // Prefetches the first value; for an empty result set this already closes both resources.
    advance();
  }

  @Override
  public boolean hasMoreElements() {
    return nextValue != null;
  }

  @Override
  public Object nextElement() {
    try {
      return nextValue;
    } finally {
      try {
        advance();
      } catch (SQLException e) {
        nextValue = null;
        e.printStackTrace();
        try {
          closeResources();
        } catch (SQLException innerException) {
          // not much we can do at this point
          e.printStackTrace();
        }
      }
    }
  }

  private void advance() throws SQLException {
    if (resultSet.next()) {
      nextValue = readValue(columnIndex);
      if (nextValue instanceof Integer && longIntegers) {
        nextValue = (Long) (((Integer) nextValue).longValue());
      }
    } else {
      nextValue = null;
      closeResources();
    }
  }

  /**
   * With longIntegers set, Integer values are widened to Long, so 42 comes back as 42L; other
   * types pass through unchanged.
   */
  private Object readValue(int columnIndex) throws SQLException {
    Object value = resultSet.getObject(columnIndex);
    if ((value instanceof Integer) && longIntegers) {
      // store integers as long integers
      return (long) (Integer) value;
    } else {
      return value;
    }
  }

  /**
   * The fields are nulled after closing, so later calls do nothing.
   */
  private void closeResources() throws SQLException {
    if (resultSet != null) {
      resultSet.close();
      resultSet = null;
    }
    if (statement != null) {
      statement.close();
      statement = null;
    }
  }
}
