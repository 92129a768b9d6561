package com.luciad.format.sqlite.lvdb;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.sqlite.featuredb.ColumnType;
import com.luciad.internal.format.sqlite.featuredb.FeatureColumn;
import com.luciad.internal.format.sqlite.featuredb.FeatureDatabase;
import com.luciad.internal.format.sqlite.featuredb.FeatureTable;
import com.luciad.internal.format.sqlite.featuredb.SqliteFeatureSource;
import com.luciad.internal.format.sqlite.sql.SqliteStatements;
import com.luciad.internal.io.TLinIOUtil;
import com.luciad.reference.ILcdGeoReference;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * <p>Describes a table of a feature database and gives access to the database connection.</p>
 */
 class FeatureDbModelReference extends TLcdLVDBModelDescriptor implements SqliteFeatureSource {

  /**
   * The second argument is the type name of the descriptor; the table name is set when the
   * descriptor's information is decoded.
   */
  public FeatureDbModelReference(FeatureDatabase aDbSupport, String aTableName) {
    this(aDbSupport, aTableName, SqliteStatements.toDisplayName(aDbSupport.getUrl()));
  }

  public FeatureDbModelReference(FeatureDatabase aDbSupport, String aTableName, String aDBDisplayName) {
    super(aDbSupport.getUrl(), aTableName, aDBDisplayName, aDbSupport);
  }

  /**
   * Returns the data property that receives the row id of inserted features: the primary key.
   */
  @Override
  public TLcdDataProperty getShapeProperty() {
    return table.getPrimaryKey().getProperty();
  }

  @Override
  public FeatureTable getSchema() {
    return table;
  }

  /**
   * The schema also gives the geometry column and the index of the primary key among the
   * properties.
   */
  @Override
  public void setSchema(FeatureTable aDescriptor) {
    this.table = aDescriptor;
    this.setGeometryColumnName(findGeometryColumn(aDescriptor).getName());
    setPrimaryFeatureIndex(table.getType().getProperties().indexOf(table.getPrimaryKey().getProperty()));
  }

  @Override
  public TLcdDataType getModelElementType() {
    return table == null ? null : table.getType();
  }

  @Override
  public boolean isAlwaysCloseConnection() {
    // the database connection stays open until the descriptor is closed
    return false;
  }

  private FeatureColumn findGeometryColumn(FeatureTable aDescriptor) {
    FeatureColumn geomColumn = null;
    for (FeatureColumn column : aDescriptor.getColumns()) {
      if (ColumnType.isGeometry(column.getColumnType())) {
        geomColumn = column;
        break;
      }
    }
    return geomColumn;
  }

  @Override
  public ILcdGeoReference getReference() {
    return reference;
  }

  @Override
  public void setReference(ILcdGeoReference aReference) {
    reference = aReference;
  }

  @Override
  public void close() {
    TLinIOUtil.closeQuietly(connection);
  }

  @Override
  public Connection getConnection() throws SQLException, IOException {
    return connection.getConnection();
  }

  public boolean isTemporary() {
    return false;
  }
}
