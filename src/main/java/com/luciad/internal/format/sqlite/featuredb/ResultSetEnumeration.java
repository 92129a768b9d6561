package com.luciad.internal.format.sqlite.featuredb;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;

/**
 * Enumeration over a result set. The values are from the given column and returned as a Java object.
 */
public class ResultSetEnumeration implements Enumeration
{
  private Statement statement;

  private ResultSet resultSet;

  private int columnIndex;

  private boolean longIntegers;

  /**
   * Null marks the end, so a NULL value in the column also ends the enumeration.
   */
  private Object current;

  /**
   * Creates a new enumeration.
   * @param statement The result set's statement.
   * @param resultSet The result set.
   * @param columnIndex The dataset column index.
   * @param longIntegers Should integers be upgraded to longs or not.
   * @throws SQLException Thrown when the SQL operation fails.
   */
  public ResultSetEnumeration(Statement statement, ResultSet resultSet, int columnIndex, boolean longIntegers) throws SQLException
  {
    this.statement = statement;
    this.resultSet = resultSet;
    this.columnIndex = columnIndex;
    this.longIntegers = longIntegers;

    // The first row is fetched here, so hasMoreElements can answer without touching the result
    // set.
    advance();
  }

  @Override
  public boolean hasMoreElements() {
    return current != null;
  }

  @Override
  public Object nextElement() {
    // Returns the prefetched value, then moves on; if moving fails, the result set and statement
    // are closed.
    try {
      return current;
    } finally {
      try {
        advance();
      } catch (SQLException e) {
        current = null;
        e.printStackTrace();
        try {
          closeResources();
        } catch (SQLException ignored) {
          e.printStackTrace();
        }
      }
    }
  }

  private void advance() throws SQLException
  {
    if (resultSet.next()) {

      current = readColumn(columnIndex);

      if (current instanceof Integer && longIntegers) {
        current = ((Integer)current).longValue();
      }
    } else {
      current = null;
      // Resources close by themselves once the rows run out; an enumeration read to the end needs
      // no explicit close.
      closeResources();
    }
  }

  private Object readColumn(int columnIndex) throws SQLException {
    Object aObject = resultSet.getObject(columnIndex);
    if (aObject instanceof Integer && longIntegers) {
      aObject = ((Integer)aObject).longValue();
    }
    return aObject;
  }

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
