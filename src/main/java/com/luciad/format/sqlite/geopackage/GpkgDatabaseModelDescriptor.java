/*
 * Describes one GeoPackage feature table as a database model descriptor. It hands out the
 * GeoPackage database's connection and leaves that connection open between uses. Most state is
 * plain set/get fields, but setSchema derives three of them: the geometry column name, its
 * geometry type and the primary feature index. The schema must therefore be set before any type,
 * feature or column getter is called, because those getters read it without a null check. When
 * unset, the ellipsoid falls back to the reference and the feature names fall back to the schema,
 * and close shuts the whole database rather than a single connection.
 */
package com.luciad.format.sqlite.geopackage;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.format.sqlite.featuredb.FeatureColumn;
import com.luciad.internal.format.sqlite.featuredb.FeatureTable;
import com.luciad.internal.format.sqlite.featuredb.SqliteFeatureSource;
import com.luciad.internal.io.TLinIOUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The model descriptor of a GeoPackage feature table: the database table that the feature model
 * reads and writes through the GeoPackage's connection, described by the table's schema.
 */
class GpkgDatabaseModelDescriptor extends TLcdGeoPackageModelDescriptor implements SqliteFeatureSource {

  /**
   * Source of every connection this descriptor hands out; close releases it.
   */
  private final GeoPackageDatabase database;

  /**
   * Null until setSchema is called; every type getter and getColumnNamesAndTypes dereference it.
   */
  private FeatureTable schema;
  private ILcdGeoReference reference;
  private String tableName;
  private String geometryColumnName;
  private String geometryType;
  private String selectionTables;
  private String selectionFilter;
  private String[] featureNames;
  private String[] featureTypes;
  private ILcdEllipsoid ellipsoid;
  /**
   * Derived by setSchema, but setPrimaryFeatureIndex may override it afterwards; it is -1 when the
   * key's property is not among the type's properties, as indexOf reports.
   */
  private int primaryFeatureIndex;
  private int srid;
  private ILcdBounds bounds;

  GpkgDatabaseModelDescriptor(GeoPackageDatabase aDatabase, String aTypeName, String aDisplayName, TLcdGeoPackageDataSource aDataSource) {
    super(aDatabase.getSourceName(), aTypeName, aDisplayName, aDataSource);
    database = aDatabase;
  }

  @Override
  public Connection getConnection() throws SQLException {
    return database.getConnection();
  }

  @Override
  public boolean isAlwaysCloseConnection() {
    // the GeoPackage's connection is kept open until the model is disposed
    return false;
  }

  @Override
  public FeatureTable getSchema() {
    return schema;
  }

  /**
   * The schema also gives the geometry column (the column without a property) and the index of
   * the primary key among the properties.
   */
  @Override
  public void setSchema(FeatureTable aSchema) {
    schema = aSchema;
    // If more than one column lacks a property, the last such column wins, because each match
    // overwrites the previous one.
    for (FeatureColumn column : aSchema.getColumns()) {
      if (column.getProperty() == null) {
        geometryColumnName = column.getName();
        geometryType = String.valueOf(column.getColumnType());
      }
    }
    // Example: properties [fid, name, height] with fid as the key property give index 0.
    primaryFeatureIndex = aSchema.getType().getProperties().indexOf(aSchema.getPrimaryKey().getProperty());
  }

  @Override
  public TLcdDataProperty getShapeProperty() {
    // the property that receives the row id of inserted features
    return schema.getPrimaryKey().getProperty();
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
  public TLcdDataType getModelElementType() {
    return schema.getType();
  }

  @Override
  public TLcdDataModel getDataModel() {
    return getModelElementType().getDataModel();
  }

  @Override
  public Set<TLcdDataType> getModelElementTypes() {
    return Collections.singleton(getModelElementType());
  }

  @Override
  public Set<TLcdDataType> getModelTypes() {
    // A fresh set is built on each call, so callers may change it without affecting the data
    // model.
    return new HashSet<>(getDataModel().getDeclaredTypes());
  }

  @Override
  public void setTableName(String aTableName) {
    tableName = aTableName;
  }

  @Override
  public String getTableName() {
    return tableName;
  }

  @Override
  public void setSelectionTables(String aFilter) {
    selectionTables = aFilter;
  }

  @Override
  public String getSelectionTables() {
    return selectionTables;
  }

  @Override
  public void setSelectionFilter(String aFilter) {
    selectionFilter = aFilter;
  }

  @Override
  public String getSelectionFilter() {
    return selectionFilter;
  }

  @Override
  public void setGeometryColumnName(String aName) {
    geometryColumnName = aName;
  }

  @Override
  public String getGeometryColumnName() {
    return geometryColumnName;
  }

  @Override
  public void setFeatureNames(String[] aFeatureNames) {
    featureNames = aFeatureNames;
  }

  /**
   * Unless other names are set, the feature names are the property names of the schema.
   */
  @Override
  public String getFeatureName(int aIndex) {
    // With names set, aIndex indexes that array directly, so it must stay within the array's
    // length; setFeatureNames does not compare that length with getFeatureCount.
    return featureNames != null ? featureNames[aIndex] : getModelElementType().getProperties().get(aIndex).getName();
  }

  @Override
  public int getFeatureCount() {
    // Counts schema properties only, so the geometry column, which has no property, is not
    // counted.
    return getModelElementType().getProperties().size();
  }

  @Override
  public Class getFeatureClass(int aIndex) {
    return getModelElementType().getProperties().get(aIndex).getType().getInstanceClass();
  }

  @Override
  public void setPrimaryFeatureIndex(int aPrimaryFeatureIndex) {
    primaryFeatureIndex = aPrimaryFeatureIndex;
  }

  @Override
  public int getPrimaryFeatureIndex() {
    return primaryFeatureIndex;
  }

  @Override
  public void setSRID(int aSRID) {
    srid = aSRID;
  }

  @Override
  public int getSRID() {
    return srid;
  }

  @Override
  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    ellipsoid = aEllipsoid;
  }

  /**
   * Unless another ellipsoid is set, the ellipsoid is the one of the table's reference.
   */
  @Override
  public ILcdEllipsoid getEllipsoid() {
    // If neither an ellipsoid nor a reference is set, this throws NullPointerException, so
    // setReference must come first.
    return ellipsoid != null ? ellipsoid : reference.getGeodeticDatum().getEllipsoid();
  }

  @Override
  public void setBounds(ILcdBounds aBounds) {
    bounds = aBounds;
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }

  @Override
  public void setGeometryType(String aGeometryType) {
    geometryType = aGeometryType;
  }

  @Override
  public String getGeometryType() {
    return geometryType;
  }

  @Override
  public void setFeatureTypes(String[] aFeatureTypes) {
    featureTypes = aFeatureTypes;
  }

  @Override
  public String getFeatureType(int aIndex) {
    // The fallback is the Java class name of the property's instance class, e.g. java.lang.String
    // when that class is String.
    return featureTypes != null ? featureTypes[aIndex] : getFeatureClass(aIndex).getName();
  }

  /**
   * The quoted column names, each followed by its type, as in a table definition.
   */
  @Override
  public String getColumnNamesAndTypes() {
    StringBuilder result = new StringBuilder();
    for (FeatureColumn column : schema.getColumns()) {
      // The comma is added only once the builder holds text, so the columns form one
      // comma-separated list with no leading or trailing comma; a schema without columns gives an
      // empty string.
      result.append(result.length() > 0 ? "," : "").append(column.getQuotedName()).append(' ').append(column.getColumnType());
    }
    return result.toString();
  }

  @Override
  public void close() {
    // Closes the database passed to the constructor, the same one getConnection draws from, not
    // just one connection.
    TLinIOUtil.closeQuietly(database);
  }

  @Override
  public Object clone() {
    try {
      // CloneNotSupportedException is wrapped in IllegalStateException, so callers need not catch
      // it.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
