/*
 * Lazily turns the rows of an open query into decoded objects, reading one row ahead so
 * hasMoreElements can tell whether another element exists. Column 1 holds the geometry as WKB and
 * every later column a feature value. The enumeration owns the connection, statement and result
 * set and closes all three only when the rows run out or a row fails.
 */
package com.luciad.internal.format.mssql;

import com.luciad.format.mssql.TLcdMSSQLModelDecoder;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;

/**
 * Enumeration that maps result set rows to the corresponding object representations.
 */
class MSSQLResultEnumeration implements Enumeration {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdMSSQLModelDecoder.class);

  private Connection fConnection;
  private Statement statement;
  private ResultSet resultSet;
  private WkbGeometryDecoder geometryDecoder;
  private int featureColumnCount;
  private Object currentElement;


  public MSSQLResultEnumeration(
      Connection aConnection,
      Statement aStatement,
      ResultSet aResultSet,
      WkbGeometryDecoder aGeometryDecoder) throws SQLException {

    fConnection = aConnection;
    statement = aStatement;
    resultSet = aResultSet;
    geometryDecoder = aGeometryDecoder;
    // One column less for the geometry, e.g. four columns give three features read from columns 2
    // to 4.
    featureColumnCount = resultSet.getMetaData().getColumnCount() - 1;
    // Fetching the first row here means an empty result closes its resources during construction.
    readNextRow();
  }

  public boolean hasMoreElements() {
    return currentElement != null;
  }


  /**
   * Hands out the element read ahead, then reads the next one; a read error is logged, ends the
   * enumeration and closes the resources instead of reaching the caller. After the end it returns
   * null.
   */
  public Object nextElement() {
    try {
      return currentElement;
    } finally {
        try {
          readNextRow();
        } catch (SQLException ex) {
          sLogger.warn("Error fetching next row", ex);
          currentElement = null;
          try {
            closeResources();
          } catch (SQLException e) {
            sLogger.warn("Error fetching next row", e);
          }
        }
    }
  }

  /**
   * Reads the next row from the result set.
   */
  private void readNextRow() throws SQLException {
    if (resultSet.next()) {  // ResultSet#next() can throw SQLException

      Object[] features = null;
      // With no feature columns the decoder receives null instead of an empty array.
      if (featureColumnCount > 0) {
        features = new Object[featureColumnCount];
        for (int index = 0; index < featureColumnCount; index++) {
          features[index] = resultSet.getObject(index + 2);
        }
      }
      InputStream geom = resultSet.getBinaryStream(1);
      try {
        currentElement = geometryDecoder.decodeGeometry(geom, features);
      } catch (IllegalArgumentException ex) {
        currentElement = null;
        sLogger.debug("Error decoding geometry", ex);
        // Turned into an SQLException so a bad geometry ends the enumeration in nextElement;
        // during construction it propagates to the caller.
        throw (SQLException) new SQLException("Can't decode geometry (" + ex.getMessage() + ")").initCause(ex);
      }

    } else {
      currentElement = null;
      closeResources();
    }
  }

  /**
   * Each field is nulled after closing, so repeated calls do nothing.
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
