/*
 * Builds SQL text by concatenation, but binds every row value through PreparedStatement
 * parameters, so values never enter the SQL text. The prepare methods return open statements that
 * the caller must close, while insert, executeWithParams, createTable and dropTable close their
 * own. createTable and dropTable double-quote names themselves; the select, delete and insert
 * builders use names exactly as given. sanitize, toIdentifier and toDisplayName derive names from
 * strings without touching any database.
 */
package com.luciad.internal.format.sqlite.sql;

import com.luciad.internal.format.sqlite.featuredb.ColumnType;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;

/**
 * Statements on an SQLite database that the feature and tile databases share: selects, inserts and
 * deletes whose values are bound as parameters, table creation and removal, and the conversion of
 * names into table names. Table and column names are put in the SQL as given: callers pass them
 * quoted where needed.
 */
public final class SqliteStatements {

  private SqliteStatements() {
  }

  /**
   * Whether the database holds a table of the given name.
   */
  public static boolean tableExists(Connection aConnection, String aTableName) throws SQLException {
    // sqlite_master lists every schema object, so the type filter keeps an index or view with the
    // same name from counting as a table.
    try (PreparedStatement statement = aConnection.prepareStatement("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?")) {
      statement.setString(1, aTableName);
      try (ResultSet resultSet = statement.executeQuery()) {
        // Any returned row means the table exists.
        return resultSet.next();
      }
    }
  }

  /**
   * A prepared {@code SELECT <columns> FROM <table> [WHERE <where>] [ORDER BY <orderBy>]}, with the
   * where arguments bound to the where clause's parameters.
   */
  public static PreparedStatement prepareSelect(Connection aConnection, String aTableName, String[] aColumns, String aWhereClause, String[] aWhereArgs, String aOrderBy) throws SQLException {
    // For example, columns {a, b}, table t, where clause "a = ?" and order "b" give SELECT a, b
    // FROM t WHERE a = ? ORDER BY b.
    String sql = "SELECT " + String.join(", ", aColumns) + " FROM " + aTableName + where(aWhereClause) +
                 (aOrderBy == null ? "" : " ORDER BY " + aOrderBy);
    // The where arguments are bound as strings, in order; a null array binds nothing.
    return bind(aConnection.prepareStatement(sql), aWhereArgs);
  }

  /**
   * A prepared {@code DELETE FROM <table> [WHERE <where>]}, with the where arguments bound.
   */
  public static PreparedStatement prepareDelete(Connection aConnection, String aTableName, String aWhereClause, String[] aWhereArgs) throws SQLException {
    return bind(aConnection.prepareStatement("DELETE FROM " + aTableName + where(aWhereClause)), aWhereArgs);
  }

  /**
   * A prepared insert of one row into the given columns, with the given values bound.
   */
  public static PreparedStatement prepareInsert(Connection aConnection, String aTableName, String[] aColumns, String[] aValues) throws SQLException {
    // One placeholder per column pairs columns and values by position: three columns give VALUES
    // (?, ?, ?), so aValues needs one value per column.
    String sql = "INSERT INTO " + aTableName + " (" + String.join(", ", aColumns) + ") VALUES (" +
                 String.join(", ", Collections.nCopies(aColumns.length, "?")) + ")";
    return bind(aConnection.prepareStatement(sql), aValues);
  }

  /**
   * Inserts one row of the given values into the given columns.
   */
  public static void insert(Connection aConnection, String aTableName, String[] aColumns, String[] aValues) throws SQLException {
    try (PreparedStatement statement = prepareInsert(aConnection, aTableName, aColumns, aValues)) {
      statement.executeUpdate();
    }
  }

  /**
   * Executes the given SQL with the given parameter values.
   */
  public static void executeWithParams(Connection aConnection, String aSql, Object[] aParams) throws SQLException {
    try (PreparedStatement statement = aConnection.prepareStatement(aSql)) {
      for (int i = 0; i < aParams.length; i++) {
        // JDBC parameters are numbered from 1. setObject lets the driver choose the SQL type from
        // each value's Java type.
        statement.setObject(i + 1, aParams[i]);
      }
      statement.execute();
    }
  }

  /**
   * Creates a table of the given columns, each with its column type and its constraint (null for
   * none), followed by the given table constraints (null for none).
   */
  public static void createTable(Connection aConnection, String aTableName, String[] aColumns, ColumnType[] aTypes, String[] aConstraints, String[] aTableConstraints) throws SQLException {
    // The closing parenthesis is appended only when the statement is executed below, after all
    // columns and table constraints.
    StringBuilder sql = new StringBuilder("CREATE TABLE ").append(quoteIdentifier(aTableName)).append(" (");
    for (int i = 0; i < aColumns.length; i++) {
      // Only the first column gets no leading comma. Each type comes from ColumnType.toSqlName, so
      // aTypes needs an entry for every column.
      sql.append(i == 0 ? "" : ", ").append(quoteIdentifier(aColumns[i])).append(' ').append(ColumnType.toSqlName(aTypes[i]));
      // A null array or a null entry adds nothing. Otherwise the constraint text is appended after
      // the type as given, so column id with constraint "NOT NULL" gives "id" <type> NOT NULL.
      if (aConstraints != null && aConstraints[i] != null) {
        sql.append(' ').append(aConstraints[i]);
      }
    }
    if (aTableConstraints != null) {
      // Table constraints follow all column definitions, each after a comma, which is the order
      // SQL requires.
      for (String constraint : aTableConstraints) {
        sql.append(", ").append(constraint);
      }
    }
    try (Statement statement = aConnection.createStatement()) {
      statement.execute(sql.append(')').toString());
    }
  }

  /**
   * Drops the table of the given name, if there is one.
   */
  public static void dropTable(Connection aConnection, String aTableName) throws SQLException {
    try (Statement statement = aConnection.createStatement()) {
      // IF EXISTS turns dropping an absent table into a no-op instead of an error.
      statement.execute("DROP TABLE IF EXISTS " + quoteIdentifier(aTableName));
    }
  }

  /**
   * The given text as an SQL string literal; SQLite also reads it as a name where a table name is
   * expected.
   */
  public static String quote(String aText) {
    // Doubling each single quote escapes it, so it's becomes 'it''s'.
    return "'" + aText.replace("'", "''") + "'";
  }

  /**
   * A table name made of the given name: every character that is no letter, digit or underscore
   * becomes an underscore, and a name that starts with a digit gets one in front.
   */
  public static String sanitize(String aName) {
    // For example, "my-file 2" becomes "my_file_2", "3d" becomes "_3d", and an empty name becomes
    // "_".
    String name = aName.replaceAll("[^A-Za-z0-9_]", "_");
    return name.isEmpty() || Character.isDigit(name.charAt(0)) ? "_" + name : name;
  }

  /**
   * A table name made of the name of the given file, without its extension.
   */
  public static String toIdentifier(String aFileName) {
    String name = new File(aFileName).getName();
    // Only the last extension is removed, so "roads.v2.gpkg" gives "roads_v2". A leading dot at
    // index 0 is not treated as an extension, so ".hidden" becomes "_hidden".
    int dot = name.lastIndexOf('.');
    return sanitize(dot > 0 ? name.substring(0, dot) : name);
  }

  /**
   * The display name of a database: the name of its file, without the jdbc url prefix.
   */
  public static String toDisplayName(String aUrl) {
    // The optional "luciad:" in the pattern strips both the jdbc:sqlite: and the
    // jdbc:luciad:sqlite: prefixes, so jdbc:luciad:sqlite:/data/a.gpkg gives a.gpkg. A string with
    // neither prefix is read as a plain path.
    return new File(aUrl.replaceFirst("^jdbc:(luciad:)?sqlite:", "")).getName();
  }

  private static String quoteIdentifier(String aName) {
    // Double quotes delimit an identifier, and a quote inside it is doubled, so a"b becomes
    // "a""b".
    return "\"" + aName.replace("\"", "\"\"") + "\"";
  }

  private static String where(String aWhereClause) {
    return aWhereClause == null ? "" : " WHERE " + aWhereClause;
  }

  private static PreparedStatement bind(PreparedStatement aStatement, String[] aValues) throws SQLException {
    if (aValues != null) {
      for (int i = 0; i < aValues.length; i++) {
        // Each value becomes parameter i + 1 and is bound as a string.
        aStatement.setString(i + 1, aValues[i]);
      }
    }
    return aStatement;
  }
}
