/*
 * Wraps a JDBC query as a lazily executed, sequential stream of ResultSet rows. The spliterator
 * prepares the statement, binds the parameters and executes it only when the first row is pulled,
 * then passes the same ResultSet cursor to the consumer once per row. Running out of rows, an
 * SQLException or closing the stream releases the result set and statement and logs the row count.
 * Callers must close the stream, because a partly consumed stream keeps its statement open.
 */
package com.luciad.internal.format.database;

import com.luciad.format.database.TLcdDatabaseModel;
import com.luciad.internal.io.TLinIOUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Spliterators;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class QueryResultStreams {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdDatabaseModel.class);

  /**
   * Shared by all spliterators, so each query gets its own id in the log lines.
   */
  private static final AtomicInteger queryCounter = new AtomicInteger(0);

  /**
   * Returns a stream of {@code record}s. The stream must be closed!
   */
  public static Stream<ResultSet> streamQuery(Connection aConnection, String aQuery, List<Object> aParameters) {
    ResultSetSpliterator spliterator = new ResultSetSpliterator(aConnection, aQuery, aParameters);
    return StreamSupport.stream(spliterator, false)
                        // allow closing the stream to close open resources
                        .onClose(spliterator::close);
  }

  private static class ResultSetSpliterator extends Spliterators.AbstractSpliterator<ResultSet> implements AutoCloseable {

    private final int queryId = queryCounter.incrementAndGet();
    private final Connection fConnection;
    private final String queryText;
    private final List<Object> parameters;

    private long startTime;
    private long rowCount = 0L;

    private boolean closed = false;
    private ResultSet resultSet = null;
    private PreparedStatement statement = null;

    public ResultSetSpliterator(Connection aConnection, String aQuery, List<Object> aParameters) {
      // Long.MAX_VALUE marks the size as unknown; 16 is Spliterator.ORDERED.
      super(Long.MAX_VALUE, 16); // we don't know how many rows are in the query (upfront)
      fConnection = aConnection;
      queryText = aQuery;
      parameters = aParameters;
    }

    @Override
    public void close() {
      // close can be reached several times (no more rows, an exception, the stream's onClose), so
      // the flag turns later calls into no-ops.
      if (closed) {
        return;
      }
      closed = true;
      resultSet = TLinIOUtil.closeQuietly(resultSet);
      statement = TLinIOUtil.closeQuietly(statement);
      sLogger.trace("Query " + queryId + ": " + rowCount + " in " + (System.currentTimeMillis() - startTime) + " ms");
    }

    @Override
    public boolean tryAdvance(Consumer<? super ResultSet> action) {
      try {
        if (closed) {
          return false;
        }

        // The query is only executed when the first row is requested
        if (resultSet == null) {
          startTime = System.currentTimeMillis();
          sLogger.debug("Query " + queryId + ": " + queryText + " with " + parameters);
          statement = fConnection.prepareStatement(queryText);
          // JDBC parameter indexes start at 1, so list element i binds to placeholder i + 1.
          for (int i = 0; i < parameters.size(); i++) {
            statement.setObject(i + 1, parameters.get(i));
          }
          statement.setFetchSize(10_000);
          resultSet = statement.executeQuery();
          resultSet.setFetchSize(10_000);
        }

        if (!resultSet.next()) {
          close();
          return false;
        }
        rowCount++;
        // The consumer gets the cursor on the current row and must read its values before the next
        // advance moves the cursor.
        action.accept(resultSet);
        return true;
      } catch (SQLException aE) {
        // tryAdvance cannot throw the checked SQLException, so resources are released first and
        // the error is rethrown unchecked.
        close();
        throw new IllegalStateException(aE);
      }
    }

  }

}
