package com.luciad.internal.format.database;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.database.ILcdDatabaseModelDescriptor;
import com.luciad.internal.datamodel.TLinSourcePropertyNameAnnotation;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 * Extension of the {@link ILcdDatabaseModelDescriptor} interface, which gives getters
 * for the underlying data type, for connections and for the column names.
 */
public interface ILinDatabaseModelDescriptor2 extends ILcdDatabaseModelDescriptor {

  /**
   * Descriptors that keep this default cannot supply connections, and callers such as
   * DatabaseModelStore then fail with UnsupportedOperationException.
   */
  default Connection getConnection() throws SQLException, IOException {
    throw new UnsupportedOperationException();
  }

  boolean isAlwaysCloseConnection();

  /**
   * Closes only when the descriptor asks for it; otherwise the connection is left open. A failure
   * while closing is swallowed, so cleanup never throws.
   */
  default void closeConnection(Connection aConnection) {
    if ( isAlwaysCloseConnection() ) {
      try {
        aConnection.close();
      } catch (SQLException ignore) {
        //ignore
      }
    }
  }

  TLcdDataType getModelElementType();

  /**
   * Returns a comma-separated list of the column names.
   */
  @Override
  default String getColumnNames() {
    return getColumnNames(true, true);
  }

  /**
   * Returns a comma-separated list of the column names, possibly leaving out the primary feature column
   * or the geometry column.
   */
  default String getColumnNames(boolean aIncludeGeometryColumn, boolean aIncludePrimaryFeatureColumn) {
    List<TLcdDataProperty> properties = getModelElementType().getProperties();
    // Without a geometry column the result is always empty, even when the data type has
    // properties.
    if (getGeometryColumnName() != null) {
      StringBuilder columnNames = new StringBuilder();
      if (aIncludeGeometryColumn) {
        columnNames.append(getGeometryColumnName());
      }
      for (int index = 0; index < properties.size(); index++) {
        // The primary feature index is compared with property positions, so it is an index into
        // the data type's property list.
        if (index == getPrimaryFeatureIndex() && !aIncludePrimaryFeatureColumn) {
          continue;
        }

        // Commas go only between names, so leaving out the geometry column never gives a leading
        // comma.
        if (columnNames.length() > 0) {
          columnNames.append(',');
        }
        columnNames.append(TLinSourcePropertyNameAnnotation.getSourcePropertyName(properties.get(index)));
      }

      return columnNames.toString();
    } else {
      return "";
    }
  }
}
