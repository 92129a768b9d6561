package com.luciad.internal.format.dbmodel;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.database.DatabaseDescriptor;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 * Database descriptor that also supplies its data type, its connection and whether this source
 * owns that connection.
 */
public interface SqlColumnSource extends DatabaseDescriptor {

  /**
   * Returns the connection for this descriptor. By default this is not supported.
   *
   * @return The {@link Connection}.
   * @throws SQLException        exception when an error occurs.
   * @throws java.io.IOException exception when an error occurs.
   */
  default Connection getConnection() throws SQLException, IOException {
    // The default throws an unchecked exception, not one of the declared ones, so catching
    // SQLException or IOException does not cover it.
    throw new UnsupportedOperationException();
  }

  /**
   * Whether the {@link Connection} returned by {@link #getConnection()} is owned by this source.
   *
   * @return {@code true} if the {@link java.sql.Connection} is owned
   */
  boolean isOwnedConnection();

  /**
   * Closes the database connection, but only if it is owned, see {@link #isOwnedConnection()}.
   * Errors while closing are ignored.
   *
   * @param aConnection The database connection to close.
   */
  default void closeConnection(Connection aConnection) {
    // A connection owned elsewhere stays open for its owner, and failures while closing are
    // swallowed.
    if (isOwnedConnection()) {
      try {
        aConnection.close();
      } catch (SQLException e) {
        // ignore
      }
    }
  }

  TLcdDataType getDataType();

  @Override
  default String getShapeColumn() {
    // The shape column list contains everything, including the label and the coordinate columns.
    return buildColumnList(true, true);
  }

  /**
   * Builds a comma-separated list of all column names, starting with the label column.
   *
   * @param aAddLabel       add the label column name.
   * @param aAddCoordinate  add the coordinate column name.
   *
   * @return the list of columns, or an empty string if there is no label column.
   */
  default String buildColumnList(boolean aAddLabel, boolean aAddCoordinate) {
    List<TLcdDataProperty> properties = getDataType().getProperties();
    // Without a label column the result is empty, even when properties exist.
    if (getLabelColumn() != null) {
      StringBuilder columns = new StringBuilder();
      if (aAddLabel) {
        columns.append(getLabelColumn());
      }
      for (int i = 0; i < properties.size(); i++) {
        // getCoordinateType is used as a property index. With label "L", properties a, b, c and
        // coordinate type 1, leaving out the coordinate gives "L,a,c"; leaving out the label as
        // well gives "a,c".
        if (i == getCoordinateType() && !aAddCoordinate) {
          continue;
        }
        if (columns.length() > 0) {
          columns.append(',');
        }
        columns.append(properties.get(i).getSourceName());
      }
      return columns.toString();
    }
    // no label column
    return "";
  }

}
