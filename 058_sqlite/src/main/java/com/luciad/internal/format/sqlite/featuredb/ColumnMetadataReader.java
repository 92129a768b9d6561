/*
 * Looks up per-table metadata in two optional side tables of a SQLite database: one holds a style
 * column and its encoding, the other a marshalled column with its encoding and type. Each public
 * getter calls queryColumns. That method checks that the side table exists via SQLITE_MASTER,
 * builds a SELECT filtered on table_name, and returns the first matching row as strings in the
 * requested column order. A missing side table and a missing row both yield null, and SQL failures
 * surface as IOException. The caller's Statement is reused for every query and is not closed here.
 */
package com.luciad.internal.format.sqlite.featuredb;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public final class ColumnMetadataReader {

  private static com.luciad.util.logging.Logger sLogger = com.luciad.util.logging.LoggerFactory.getLogger(ColumnMetadataReader.class);

  private static final String STYLE_COLUMNS_TABLE = "style_columns";
  /**
   * The first entry is the key column that the query filters on; the remaining entries are the
   * returned columns, in that order.
   */
  private static final String[] STYLE_COLUMNS = {"table_name", "style_column", "style_encoding"};
  private static final String MARSHALLED_COLUMNS_TABLE = "marshalled_columns";
  private static final String[] MARSHALLED_COLUMNS = {"table_name", "marshalled_column", "marshalled_encoding", "marshalled_type"};

  /**
   * This utility class should not be instantiated.
   */
  private ColumnMetadataReader() {
  }

  public static String[] getStyleColumns(Statement aStatement, String aTableName) throws IOException {
    // Returns {style_column, style_encoding} for the row whose table_name equals aTableName, or
    // null.
    return queryColumns(aStatement, STYLE_COLUMNS_TABLE, new String[]{STYLE_COLUMNS[1], STYLE_COLUMNS[2]}, STYLE_COLUMNS[0], aTableName);
  }

  public static String[] getMarshalledColumns(Statement aStatement, String aTableName) throws IOException {
    return queryColumns(aStatement, MARSHALLED_COLUMNS_TABLE, new String[]{MARSHALLED_COLUMNS[1], MARSHALLED_COLUMNS[2], MARSHALLED_COLUMNS[3]}, MARSHALLED_COLUMNS[0], aTableName);
  }

  private static String[] queryColumns(Statement aStatement, String aTableName, String[] aColumn, String aColumnName, String aColumnValue) throws IOException {
    if (!tableExists(aStatement, aTableName)) {
      // A missing row in queryFirstRow also gives null, so callers cannot tell the two cases
      // apart.
      return null; // table is optional
    }
    String sql = buildSelectQuery(aTableName, aColumn, aColumnName, aColumnValue);
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Query = [" + sql + "]");
    }
    try {
      return queryFirstRow(aStatement, aColumn, sql);
    } catch (SQLException e) {
      throw new IOException("SQLException occured.", e);
    }
  }

  private static String[] queryFirstRow(Statement aStatement, String[] aColumns, String aSQL) throws SQLException {
    ResultSet resultSet = aStatement.executeQuery(aSQL);
    try {
      if (resultSet.next()) {
        int columnCount = aColumns.length;
        String[] result = new String[columnCount];
        for (int col = 0; col < columnCount; col++) {
          // JDBC columns are 1-based and the SELECT lists columns in aColumns order, so result[0]
          // comes from column 1, which is aColumns[0].
          result[col] = resultSet.getString(col + 1);
        }
        return result;
      }
      // Only the first row is read; any further rows for the same table are ignored.
      return null;
    } finally {
      resultSet.close();
    }
  }

  private static String buildSelectQuery(String aTableName, String[] aColumns, String aColumnName, String aColumnValue) {
    StringBuilder buffer = new StringBuilder();
    buffer.append("SELECT ");
    int columnCount = aColumns.length;
    for (int col = 0; col < columnCount; col++) {
      buffer.append(aColumns[col]);
      if (col < columnCount - 1) {
        buffer.append(", ");
      }
    }
    buffer.append(" FROM '");
    buffer.append(aTableName);
    buffer.append("' WHERE ");
    buffer.append(aColumnName);
    // Example: getStyleColumns(s, "roads") builds SELECT style_column, style_encoding FROM
    // 'style_columns' WHERE table_name IS 'roads'; a null value becomes the text 'null' through
    // String.valueOf.
    buffer.append(" IS '");
    // quotes in the value are doubled to keep the literal intact
    buffer.append(String.valueOf(aColumnValue).replace("'", "''"));
    buffer.append("'");
    return buffer.toString();
  }

  /**
   * The check ignores case, because both the stored type and name and aTableName are upper-cased
   * before they are compared.
   */
  private static boolean tableExists(Statement aStatement, String aTableName) throws IOException {
    // check existence of tables
    String sql = "SELECT count(*) FROM SQLITE_MASTER WHERE UPPER(type) = 'TABLE' AND UPPER(name) = '" + aTableName.toUpperCase().replace("'", "''") + "'";
    try {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Query: " + sql);
      }
      if (aStatement.execute(sql)) {
        ResultSet results = aStatement.getResultSet();
        try {
          if (results.next()) {
            // count(*) always yields one row, and the table counts as present only when exactly
            // one entry matches.
            return results.getInt(1) == 1;
          }
        } finally {
          results.close();
        }
      }
    } catch (SQLException e) {
      throw new IOException("SQLException occured.", e);
    }
    // Reached when execute reports no result set or the result set has no row.
    return false;
  }
}
