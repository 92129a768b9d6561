/*
 * Keeps a fixed set of eight connections, made up front by the factory, and lends them out one at
 * a time. All state sits behind one lock. getConnection blocks until a connection is idle.
 * releaseConnection hands one back and wakes a single waiter. close closes every connection, marks
 * the pool closed and wakes all waiters, which then throw IllegalStateException; every public
 * method except isClosed throws it from then on.
 */
package com.luciad.internal.util.misc;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ConnectionPool {

  private static final int POOL_SIZE = 8;
  private final Object lock = new Object();

  /**
   * allConnections records which connections belong to this pool; idleConnections holds those
   * currently free to lend.
   */
  private final List<Connection> allConnections = new ArrayList<Connection>();
  private final List<Connection> idleConnections = new ArrayList<Connection>();

  private boolean closed = false;

  public ConnectionPool(ConnectionFactory connectionFactory) throws SQLException {
    for (int i = 0; i < POOL_SIZE; i++) {
      Connection connection = connectionFactory.createConnection();
      allConnections.add(connection);
      idleConnections.add(connection);
    }
  }

  public Connection getConnection() {
    synchronized (lock) {
      ensureOpen();
      // A loop rather than an if, because a woken thread may find the list already emptied by
      // another taker. An interrupt is re-flagged once waiting ends, and waiting continues.
      boolean interrupted = false;
      try {
        while (idleConnections.size() == 0) {
          ensureOpen();
          try {
            lock.wait();
          } catch (InterruptedException e) {
            interrupted = true;
          }
        }
      } finally {
        if (interrupted) {
          Thread.currentThread().interrupt();
        }
      }
      Connection conn = idleConnections.remove(0);
      return conn;
    }
  }

  public void releaseConnection(Connection con) {
    synchronized (lock) {
      ensureOpen();
      // A connection that this pool did not create is ignored without any error.
      if (allConnections.contains(con)) {
        idleConnections.add(con);
        lock.notify();
      }
    }
  }

  public void close() throws SQLException {
    synchronized (lock) {
      ensureOpen();
      for (Connection allConnection : allConnections) {
        allConnection.close();
      }
      idleConnections.clear();
      allConnections.clear();
      closed = true;
      lock.notifyAll();
    }
  }

  private void ensureOpen() {
    if (closed) {
      throw new IllegalStateException("Connection is already closed");
    }
  }

  public boolean isClosed() {
    synchronized (lock) {
      return closed;
    }
  }
}
