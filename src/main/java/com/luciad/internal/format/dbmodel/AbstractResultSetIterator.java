/*
 * Exposes a JDBC ResultSet as an enumeration with one row of lookahead. After construction
 * fetchNextRow must be called once, as the create factories of the subclasses do. mapRow converts
 * each row, and nextElement hands out the buffered row and then advances. The result set,
 * statement and connection are closed when rows run out, when fetching fails, or on close().
 */
package com.luciad.internal.format.dbmodel;

import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.enumeration.CloseableEnumeration;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractResultSetIterator implements CloseableEnumeration {
  private static final Logger LOG = LoggerFactory.getLogger(ILcdModelDecoder.class);

  /**
   * The result set is always at index 0, which getResultSet relies on. Closing follows list order:
   * result set, then statement, then connection.
   */
  private final List<AutoCloseable> closeables = new ArrayList<>();

  /**
   * The current row object. Uses the null value to indicate that no more data is available
   */
  private Object currentRow;

  public AbstractResultSetIterator(Connection aConnection, Statement aStatement, ResultSet aResultSet) throws SQLException {
    closeables.add(aResultSet);
    if (aStatement != null) {
      closeables.add(aStatement);
    }
    if (aConnection != null) {
      closeables.add(aConnection);
    }
  }

  @Override
  public boolean hasMoreElements() {
    // A null current row marks the end, so a mapRow that returns null ends the enumeration early.
    return currentRow != null;
  }

  @Override
  public Object nextElement() {
    try {
      return currentRow;
    } finally {
      try {
        // Runs after the return value is taken, so the caller gets the buffered row while the
        // cursor moves on. A fetch failure leaves the row null and closes everything, which ends
        // the enumeration.
        fetchNextRow();
      } catch (SQLException e) {
        LOG.debug("Error fetching next row", e);
        closeQuietly();
      }
    }
  }

  /**
   * Set the current row of the result set.
   *
   * @throws SQLException in case when sql cursor error occurs
   */
  protected void fetchNextRow() throws SQLException {
    final ResultSet resultSet = getResultSet();
    currentRow = null;
    if (resultSet.next()) {
      try {
        currentRow = mapRow(resultSet);
      } catch (SQLException e) {
        currentRow = null;
        throw e;
      }
    } else {
      currentRow = null;
      // Resources are released as soon as the last row has been read, without waiting for close().
      closeAll();
    }
  }

  private ResultSet getResultSet() {
    return ((ResultSet) closeables.get(0));
  }

  protected abstract Object mapRow(ResultSet resultSet) throws SQLException;

  @Override
  public void close() {
    closeQuietly();
  }

  private void closeQuietly() {
    try {
      closeAll();
    } catch (SQLException e) {
      LOG.warn("Error closing result set", e);
    }
  }

  private void closeAll() throws SQLException {
    SQLException error = null;
    // Every resource is closed even when an earlier one fails. Only the first SQLException is kept
    // and thrown afterwards.
    for (AutoCloseable closeable : closeables) {
      SQLException e = closeResource(closeable);
      if (error == null) {
        error = e;
      }
    }
    // Emptying the list makes a later close() a no-op.
    closeables.clear();
    if (error != null) {
      throw error;
    }
  }

  private SQLException closeResource(AutoCloseable resource) {
    if (resource != null) {
      try {
        resource.close();
      }
      catch (SQLException e) {
        return e;
      } catch (Exception e) {
        // Non-SQL failures are rethrown unchecked instead of being collected.
        throw new RuntimeException(e);
      }
    }
    return null;
  }
}
