/*
 * Builds one UPDATE statement per table layout that sets every non-key column and finds the row by
 * primary key. It then binds a data object's values into that statement on each update call. The
 * column properties and types sit in parallel arrays, in the same order as the SET placeholders.
 */
package com.luciad.internal.format.sqlite.featuredb;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Helper writing updates to a database for a given data object
 *
 **/
class FeatureRowUpdater {

  private final String updateSql;
  private final TLcdDataProperty[] properties;
  private final ColumnType[] types;
  private final int propertyCount;
  final SqliteFeatureCodec writer;

  public FeatureRowUpdater(SqliteFeatureCodec<?> aWriter, FeatureTable aPreparedTable) {
    writer = aWriter;
    // Works on a copy, so removing the primary key leaves the table's own column list unchanged;
    // the key appears only in the WHERE clause.
    List cols = new ArrayList(aPreparedTable.getColumns());
    cols.remove(aPreparedTable.getPrimaryKey());
    properties = new TLcdDataProperty[cols.size()];
    types = new ColumnType[cols.size()];
    StringBuilder sb = new StringBuilder();
    sb.append("UPDATE ").append(aWriter.tableName).append( " SET ");
    for (int i = 0; i < cols.size(); i++) {
      FeatureColumn dc = (FeatureColumn)cols.get(i);
      if (i > 0) {
        sb.append(", ");
      }
      TLcdDataProperty p = dc.getProperty();
      sb.append( dc.getQuotedName() );
      sb.append(" = ?");
      properties[i] = p;
      types[i] = dc.getColumnType();
    }
    sb.append(" WHERE ").append(aPreparedTable.getPrimaryKey().getQuotedName()).append("=?");
    propertyCount = properties.length;
    updateSql = sb.toString();
  }

  public int update(Connection connection, ILcdDataObject obj, long id, Set geoTypes) throws SQLException {
    // A new statement is prepared and closed on every call, so the updater keeps no connection
    // state between updates.
    PreparedStatement statement = connection.prepareStatement(updateSql);
    try {
      for (int i = 0; i < properties.length; i++) {
        TLcdDataProperty p = properties[i];
        ColumnType type = types[i];
        Object value;
        // A column with no property is the geometry column, so its value comes from the codec's
        // geometry extraction instead of a property lookup.
        if (p == null) {
          value = writer.toGeometry(obj);
        }
        else {
          value = obj.getValue(p);
        }
        writer.bindValue(statement, i, type, value, geoTypes);
      }
      // The id fills the last placeholder, after all SET columns. With two columns, for example,
      // it is bound at position 2, using the same zero-based positions as the columns.
      writer.bindValue(statement, propertyCount, ColumnType.INTEGER, id, geoTypes);
      // Returns the number of rows changed, which is 0 when no row has this id.
      return statement.executeUpdate();
    }
    finally {
      statement.close();
    }
  }

}
