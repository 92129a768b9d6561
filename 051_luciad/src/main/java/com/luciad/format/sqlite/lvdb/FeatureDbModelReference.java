package com.luciad.format.sqlite.lvdb;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.database.GeometryPropertyAnnotation;
import com.luciad.internal.format.sqlite.sql.SqliteStatements;
import com.luciad.internal.format.sqlite.featuredb.ColumnDescriptor;
import com.luciad.internal.format.sqlite.featuredb.ColumnType;
import com.luciad.internal.format.sqlite.featuredb.FeatureDbTable;
import com.luciad.internal.format.sqlite.featuredb.FeatureTableDescriptor;
import com.luciad.internal.io.IOUtil;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * <p>Describes a table of a feature database and gives access to the database connection.</p>
 */
 class FeatureDbModelReference extends AbstractFeatureDbModelDescriptor implements FeatureDbTable {

  public FeatureDbModelReference(com.luciad.internal.format.sqlite.featuredb.FeatureDatabase aDbSupport, String aTableName) {
    this(aDbSupport, aTableName, SqliteStatements.toDisplayName(aDbSupport.getUrl()));
  }

  public FeatureDbModelReference(com.luciad.internal.format.sqlite.featuredb.FeatureDatabase aDbSupport, String aTableName, String aDBDisplayName) {
    super(aDbSupport.getUrl(), aTableName, aDBDisplayName, aDbSupport);
  }

  /**
   * Returns the data property of the descriptor's geometry.
   *
   * @return the data property of the descriptor's geometry
   */
  @Override
  public TLcdDataProperty getDataProperty() {
    return descriptor.getGeometryColumn().getProperty();
  }

  @Override
  public FeatureTableDescriptor getDescriptor() {
    return descriptor;
  }

  @Override
  public void setDescriptor(FeatureTableDescriptor aDescriptor) {
    this.descriptor = aDescriptor;
    this.setGeometryColumnName(findGeometryColumn(aDescriptor).getName());
    GeometryPropertyAnnotation geomAnnotation = (GeometryPropertyAnnotation)descriptor.getType().getAnnotation(GeometryPropertyAnnotation.class);
    setGeometryPropertyIndex(descriptor.getType().getProperties().indexOf(geomAnnotation.getProperty()));
  }

  public TLcdDataType getDataType() {
    return descriptor == null ? null : descriptor.getType();
  }

  private ColumnDescriptor findGeometryColumn(FeatureTableDescriptor aDescriptor) {
    ColumnDescriptor geomColumn = null;
    for (ColumnDescriptor column : aDescriptor.getColumns()) {
      if (ColumnType.isGeometry(column.getColumnType())) {
        geomColumn = column;
        break;
      }
    }
    return geomColumn;
  }

  @Override
  public com.luciad.reference.SpatialReference getReference() {
    return reference;
  }

  @Override
  public void setReference(com.luciad.reference.SpatialReference aReference) {
    reference = aReference;
  }

  @Override
  public void close() {
    IOUtil.closeQuietly(dbSupport);
  }

  @Override
  public Connection getConnection() throws SQLException, IOException {
    return dbSupport.getConnection();
  }

  public boolean isTemporary() {
    return false;
  }
}
