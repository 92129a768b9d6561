/*
 * Wraps a SQL query in a lazy, sequential, ordered stream of result-set rows backed by
 * ResultSetSpliterator.
 */
package com.luciad.internal.format.dbmodel;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * Utility class that takes care of streaming the result of SQL queries.
 */
public class ResultSetStreams {

  static final Logger LOG = LoggerFactory.getLogger(com.luciad.format.database.DatabaseModel.class);
  static final AtomicInteger idCounter = new AtomicInteger(0);

  public static Stream<ResultSet> stream(Connection connection, String sql, List<Object> parameters) {
    ResultSetSpliterator spliterator = new ResultSetSpliterator(
        connection, sql, parameters);

    // Closing the stream closes the spliterator, freeing the statement even when not all rows were
    // read.
    return StreamSupport.stream(spliterator, false)
        .onClose(spliterator::close);
  }
}
