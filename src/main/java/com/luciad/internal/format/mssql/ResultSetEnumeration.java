/*
 * Reads a JDBC ResultSet one row ahead and yields the value of a single column per row. The result
 * set, the statement and the optional connection are closed once the rows run out or a fetch
 * fails. The constructor prefetches the first row, so a query with no rows ends immediately.
 */
package com.luciad.internal.format.mssql;

import com.luciad.format.mssql.TLcdMSSQLModelDecoder;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;

class ResultSetEnumeration implements Enumeration {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdMSSQLModelDecoder.class);

  private Connection fConnection;
  private Statement statement;
  private ResultSet resultSet;
  private int fColumnNumber;
  private Object currentElement;

  public ResultSetEnumeration(Connection aConnection, Statement aStatement, ResultSet aResultSet, int aColumnNumber) throws SQLException {
    fConnection = aConnection;
    statement = aStatement;
    resultSet = aResultSet;
    fColumnNumber = aColumnNumber;

    advance();
  }

  @Override
  public boolean hasMoreElements() {
    // A null column value ends the enumeration, because null also marks the end of the rows.
    return currentElement != null;
  }

  @Override
  public Object nextElement() {
    // Returns the prefetched value, then advances; if the fetch fails, the enumeration ends and
    // any close failure is logged.
    try {
      return currentElement;
    } finally {
      try {
        advance();
      } catch (SQLException ex) {
        currentElement = null;
        try {
          closeResources();
        } catch (SQLException e) {
          sLogger.warn("Error fetching next row", e);
        }
      }
    }
  }

  private void advance() throws SQLException {
    if (resultSet.next()) {
      currentElement = resultSet.getObject(fColumnNumber);
    } else {
      currentElement = null;
      closeResources();
    }
  }

  /**
   * Fields are nulled after closing, so repeated calls do nothing; a null connection means the
   * caller keeps ownership of it.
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
    if (fConnection != null) {
      fConnection.close();
      fConnection = null;
    }
  }
}
