package com.luciad.internal.format.sqlite.featuredb;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A static utility class to read metadata about columns from a SQLite database. Can be used to determine properties of columns,
 * which are not mappable to the standard data model.
 */
public final class ColumnMetadataReader
{
  private static Logger sLogger = LoggerFactory.getLogger(ColumnMetadataReader.class);
  private static final String STYLE_COLUMNS_TABLE = "style_columns";
  /**
   * The first entry is the selection column; the rest are returned in this order.
   */
  private static final String[] STYLE_COLUMNS = {"table_name", "style_column", "style_encoding"};
  private static final String MARSHALLED_COLUMNS_TABLE = "marshalled_columns";
  private static final String[] MARSHALLED_COLUMNS = {"table_name", "marshalled_column", "marshalled_encoding", "marshalled_type"};

  // No instances
  private ColumnMetadataReader()
  {
  }

  /**
   * Returns a tuple containing (in this order): <br>
   * <ul>
   * <li>the style column</li>
   * <li>the style encoding</li>
   * </ul>
   * <p>
   * This method returns null iff:
   * <ul>
   * <li>The style columns table does not exist</li>
   * <li>No entry can be found for the given tableName</li>
   * </ul>
   * @param statement The database statement
   * @param tableName The table to look up in the metadata table
   * @return the style columns for the given tableName if available, null otherwise
   * @throws IOException If the underlying database throws an {link SQLException}
   */
  public static String[] getStyleColumns(Statement statement, String tableName) throws IOException {
    // Result: [style column, style encoding], or null if the metadata table or the row is missing.
    String[] columns = { STYLE_COLUMNS[1], STYLE_COLUMNS[2] };
    return queryColumns(statement, STYLE_COLUMNS_TABLE, columns, STYLE_COLUMNS[0], tableName);
  }

  /**
   * Returns a tuple containing (in this order): <br>
   * <ul>
   * <li>The marshalled column</li>
   * <li>The marshalled encoding</li>
   * <li>The marshalled type</li>
   * </ul>
   * <p>
   * This method returns null iff:
   * <ul>
   * <li>The marshalled columns table does not exist</li>
   * <li>No entry can be found for the given tableName</li>
   * </ul>
   * @param statement The database statement
   * @param tableName The table to look up in the metadata table
   * @return the marshalled columns for the given tableName if available, null otherwise
   * @throws IOException If the underlying database throws an {link SQLException}
   */
  public static String[] getMarshalledColumns(Statement statement, String tableName) throws IOException {
    // Result: [marshalled column, marshalled encoding, marshalled type], or null if the metadata
    // table or the row is missing.
    String[] columns = { MARSHALLED_COLUMNS[1], MARSHALLED_COLUMNS[2], MARSHALLED_COLUMNS[3] };
    return queryColumns(statement, MARSHALLED_COLUMNS_TABLE, columns, MARSHALLED_COLUMNS[0], tableName);
  }


  /**
   * Returns a list containing values for the given columns. This method returns
   * null iff:
   * <ul>
   * <li>The metadata table does not exist</li>
   * <li>No entry can be found for the given tableName</li>
   * </ul>
   * @param statement The database statement
   * @param metadataTable The metadata table to query
   * @param columnNames The columns to return values for
   * @param selectionColumn The column to use in the WHERE clause
   * @param selectionColumnValue The value for the WHERE clause
   * @return an array containing values for the given columns
   * @throws IOException If the underlying database throws an {link SQLException}
   *
   */
  private static String[] queryColumns(Statement statement, String metadataTable, String[] columnNames, String selectionColumn, String selectionColumnValue) throws IOException {
    // A missing metadata table yields null rather than an exception, so databases without it still
    // open.
    if (!hasTable(statement, metadataTable)) {
      return null;
    }

    final String query = buildSelectQuery(metadataTable, columnNames, selectionColumn, selectionColumnValue);

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Query = [" + query + "]");
    }

    try {
      return fetchFirstRow(statement, columnNames, query);
    } catch (SQLException e) {
      throw new IOException("SQLException occured.", e);
    }
  }

  /**
   * Executes the given query and returns the first row. If the query yields no result, null is returned.
   * @param statement The database statement
   * @param columnNames the column names that are defined in the query result
   * @param query  the query to execute
   * @return The first row of the given query if any, null otherwise
   * @throws SQLException every possibly thrown {@link SQLException}
   */
  private static String[] fetchFirstRow(Statement statement, String[] columnNames, String query) throws SQLException {
    // Runs on the caller's statement; under JDBC this closes any result set still open on it.
    ResultSet rs = statement.executeQuery(query);

    try {
      // Only the first matching row is read, and any further rows are ignored. Values are null
      // where the cell is NULL.
      if (rs.next()) {
        int nrOfColumns = columnNames.length;

        String[] result = new String[nrOfColumns];
        for (int i = 0; i < nrOfColumns; i++) {
          result[i] = rs.getString(i + 1);
        }

        return result;
      }
    } finally {
      rs.close();
    }

    return null;
  }

  /**
   * Builds up a select-query using the given parameters
   * @param table       The table to query
   * @param columnNames The names of the columns to select
   * @param whereColumn The column to use in the WHERE clause
   * @param whereValue  The value for the WHERE-clause
   * @return A select-query of the form:
   * SELECT <columnNames[0], columnNames[1], ...> FROM '<table>' WHERE <whereColumn> IS '<whereValue>'
   */
  private static String buildSelectQuery(String table, String[] columnNames, String whereColumn, String whereValue) {

    // Example: table "style_columns", columns {"style_column", "style_encoding"}, where column
    // "table_name" and value "o'k" give SELECT style_column, style_encoding FROM 'style_columns'
    // WHERE table_name IS 'o''k'.
    StringBuilder builder = new StringBuilder();

    builder.append("SELECT ");
    int nrOfColumns = columnNames.length;
    for (int i = 0; i < nrOfColumns; i++) {
      String columnName = columnNames[i];
      builder.append(columnName);
      if (i < (nrOfColumns - 1)) {
        builder.append(", ");
      }
    }
    // The table name goes in as a quoted string, which SQLite accepts as an identifier here;
    // column names are not quoted.
    builder.append(" FROM '");
    builder.append(table);

    builder.append("' WHERE ");
    builder.append(whereColumn);

    builder.append(" IS '");
    // single quotes are doubled so the value stays inside the SQL string literal
    builder.append(String.valueOf(whereValue).replace("'", "''"));

    builder.append("'");

    return builder.toString();
  }

  private static boolean hasTable(Statement statement, String tableName) throws IOException {
    try {
      // Both sides are upper-cased, so the table name matches regardless of case.
      String tableCountQuery = "SELECT count(*) FROM SQLITE_MASTER WHERE UPPER(type) = 'TABLE' AND UPPER(name) = '" + tableName.toUpperCase() + "'";
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Query: " + tableCountQuery);
      }

      // execute returns true only when the query produced a result set.
      if (statement.execute(tableCountQuery)) {
        ResultSet rs = statement.getResultSet();
        try {
          if (rs.next()) {
            int tableCount = rs.getInt(1);
            // Exactly one matching table counts as present.
            return (tableCount == 1);
          }
        } finally {
          rs.close();
        }
      }
    } catch (SQLException e) {
      throw new IOException("SQLException occured.", e);
    }

    return false;
  }
}
