/*
 * Turns rows of a feature table into data objects. The constructor copies the table's columns into
 * three parallel arrays, so index i names the same column in the SELECT list, the property to fill
 * and the type to decode. query prepares and runs the SELECT, then hands the open statement and
 * result set to a ResultSetEnumeration2, which calls readRow once for each row.
 */
package com.luciad.internal.format.sqlite.featuredb;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.sqlite.sql.SqliteStatements;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdShapeList;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

class FeatureReader {

  final SqliteFeatureCodec owner;

  private final TLcdDataType type;
  /**
   * Quoted names in the table's column order; readRow passes its loop index as the column
   * position, so the three arrays must keep this order.
   */
  private final String[] columnNames;
  private final TLcdDataProperty[] properties;
  private final ColumnType[] types;

  FeatureReader( SqliteFeatureCodec owner, FeatureTable table ) {
    this.owner = owner;
    this.type = table.getType();
    List<FeatureColumn> columns = table.getColumns();
    ArrayList<String> names = new ArrayList<String>( columns.size() );
    ArrayList<TLcdDataProperty> properties = new ArrayList<TLcdDataProperty>( columns.size() );
    ArrayList<ColumnType> types = new ArrayList<ColumnType>( columns.size() );
    for ( int i = 0; i < columns.size(); i++ ) {
      FeatureColumn column = columns.get( i );
      ColumnType type = column.getColumnType();
      names.add( column.getQuotedName() );
      types.add( type );
      properties.add( column.getProperty() );
    }
    this.columnNames = names.toArray( new String[names.size()] );
    this.properties = properties.toArray( new TLcdDataProperty[properties.size()] );
    this.types = types.toArray( new ColumnType[types.size()] );
  }

  public Enumeration query( Connection connection, String whereClause, String[] whereArgs, String orderBy ) throws SQLException {
    PreparedStatement statement = SqliteStatements.prepareSelect( connection, owner.tableName, columnNames, whereClause, whereArgs, orderBy );
    ResultSet rs = statement.executeQuery();
    return new ResultSetEnumeration2( this, statement, rs );
  }

  ILcdDataObject readRow( ResultSet resultSet ) throws SQLException {
    ILcdDataObject object = type.newInstance();
    for ( int i = 0; i < types.length; i++ ) {
      TLcdDataProperty property = properties[i];
      ColumnType type = types[i];
      ColumnType geometryType = ColumnType.UNKNOWN;
      // A null property marks the geometry column: the decoded shape becomes the object's only
      // shape, so instances of this type must be TLcdShapeList for that cast to hold.
      if ( property == null) {
        ( (TLcdShapeList) object ).setShape( new ILcdShape[]{(ILcdShape) owner.readValue( resultSet, i, type, geometryType )} );
      }
      else {
        object.setValue( property, owner.readValue( resultSet, i, type, geometryType ) );
      }
    }
    return object;
  }
}
