/*
 * Single-method source of new JDBC connections; failures reach the caller as SQLException.
 */
package com.luciad.internal.util.misc;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Opens the connections of a {@link ConnectionPool}.
 */
public interface ConnectionFactory {

  Connection createConnection() throws SQLException;
}
