/*
 * Supplies the SQLite JDBC driver: getDriver builds a new SQLiteDriver on each call, and
 * driverClass gives its class to callers that need the type, not an instance.
 */
package com.luciad.internal.format.sqlite;

import java.sql.Driver;

import org.luciad.sqlite.SQLiteDriver;

/**
 * The JDBC driver of the {@code jdbc:luciad:sqlite:} urls that the SQLite based formats open.
 */
public final class SqliteDriverFactory {

  private SqliteDriverFactory() {
  }

  public static Driver getDriver() {
    return new SQLiteDriver();
  }

  public static Class<? extends Driver> driverClass() {
    return SQLiteDriver.class;
  }
}
