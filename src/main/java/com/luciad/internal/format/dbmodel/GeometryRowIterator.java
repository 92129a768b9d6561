/*
 * Enumerates query rows whose first column holds WKB bytes and whose other columns are attributes,
 * passing both to a WkbRowDecoder. create reads the first row right away, as the base class
 * requires.
 */
package com.luciad.internal.format.dbmodel;

import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.TimeUnit;

public class GeometryRowIterator extends AbstractResultSetIterator {
  private static final Logger LOG2 = LoggerFactory.getLogger(ILcdModelDecoder.class);

  private WkbRowDecoder decoder;
  private int columnCount;

  public static GeometryRowIterator create(Connection aConnection, Statement aStatement, ResultSet aResultSet, WkbRowDecoder aDecoder)
      throws SQLException {
    GeometryRowIterator result = new GeometryRowIterator(aConnection, aStatement, aResultSet, aDecoder);
    result.fetchNextRow();
    return result;
  }

  private GeometryRowIterator(Connection aConnection, Statement aStatement, ResultSet aResultSet, WkbRowDecoder aDecoder) throws SQLException {
    super(aConnection, aStatement, aResultSet);
    this.decoder = aDecoder;
    // Every column after the geometry is an attribute. For example, 4 columns give 3 attributes,
    // read from JDBC indexes 2 to 4.
    columnCount = aResultSet.getMetaData().getColumnCount() - 1;
  }

  @Override
  protected Object mapRow(ResultSet resultSet) throws SQLException {
    Object[] attributes = null;
    // With only the geometry column the decoder receives null rather than an empty array.
    if (columnCount > 0) {
      attributes = new Object[columnCount];
      for (int i = 0; i < columnCount; i++) {
        attributes[i] = resultSet.getObject(i + 2);
      }
    }
    // Read the geometry, which is the first column
    if (LOG2.isTraceEnabled()) {
      TraceTimer.logElapsed("Before prefetchRow getObject(geom)");
    }
    long start = System.nanoTime();
    byte[] bytes = resultSet.getBytes(1);
    if (LOG2.isTraceEnabled()) {
      LOG2.trace("Prefetch row took " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) + " ms");
    }
    if (LOG2.isTraceEnabled()) {
      TraceTimer.logElapsed(" After prefetchRow getObject(geom)");
    }

    try {
      return decoder.decodeRow(bytes, attributes);
    } catch (IllegalArgumentException e) {
      //error during decoding
      LOG2.debug("Error fetching next row", e);
      // Recasting the decode error as an SQLException lets the base class treat it like a cursor
      // failure, clearing the row and closing the resources.
      throw (SQLException) new SQLException("Can't decode geometry (" + e.getMessage() + ")").initCause(e);
    }
  }
}
