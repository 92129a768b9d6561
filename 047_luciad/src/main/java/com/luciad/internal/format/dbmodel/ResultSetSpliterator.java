/*
 * Walks a JDBC result set one row at a time, preparing and executing the statement only on the
 * first advance. Every element is the same ResultSet moved to the next row, so consumers must read
 * it before advancing again. Exhaustion, an SQL error or close() release the result set and
 * statement; the connection stays with the caller.
 */
package com.luciad.internal.format.dbmodel;

import com.luciad.internal.io.StreamUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.function.Consumer;

/**
 * This spliterator demands results one by one.
 */
class ResultSetSpliterator extends Spliterators.AbstractSpliterator<ResultSet> implements AutoCloseable {

  /**
   * Ties the debug and trace lines of one query together in the log.
   */
  private final int queryId = ResultSetStreams.idCounter.incrementAndGet();
  private final Connection connection;
  private final String sql;
  private final List<Object> parameters;

  private long startTime;
  private long rowCount = 0;

  private boolean closed = false;
  /**
   * The query is only executed on the first call to {@link #tryAdvance(Consumer)}.
   */
  private ResultSet resultSet = null;
  private PreparedStatement statement = null;

  public ResultSetSpliterator(Connection connection, String sql, List<Object> parameters) {
    // The row count is unknown until the end, so the size estimate is Long.MAX_VALUE.
    super(Long.MAX_VALUE, Spliterator.ORDERED);
    this.connection = connection;
    this.sql = sql;
    this.parameters = parameters;
  }

  @Override
  public void close() {
    // close runs on exhaustion and again from the stream's close handler; the flag makes repeats
    // no-ops.
    if (closed) {
      return;
    }
    this.closed = true;
    // Cleanup resources
    this.resultSet = StreamUtil.closeQuietly(resultSet);
    this.statement = StreamUtil.closeQuietly(statement);
    ResultSetStreams.LOG.trace("Query " + this.queryId + ": " + this.rowCount + " in " + (System.currentTimeMillis() - startTime) + " ms");
  }

  @Override
  public boolean tryAdvance(Consumer<? super ResultSet> action) {
    try {
      if (closed) {
        // No more rows
        return false;
      }

      if (resultSet == null) {
        startTime = System.currentTimeMillis();
        ResultSetStreams.LOG.debug("Query " + this.queryId + ": " + sql + " with " + parameters);

        statement = connection.prepareStatement(sql);
        // JDBC parameter indices start at 1.
        for (int i = 0; i < parameters.size(); i++) {
          statement.setObject(i + 1, parameters.get(i));
        }
        statement.setFetchSize(10000);

        resultSet = statement.executeQuery();
        resultSet.setFetchSize(10000);
      }

      if (resultSet.next()) {
        rowCount++;
        action.accept(resultSet);
        return true;
      }

      // No more rows
      close();
      return false;
    }
    catch (SQLException e) {
      // Resources are released before the error propagates wrapped in IllegalStateException.
      close();
      throw new IllegalStateException(e);
    }
  }
}
