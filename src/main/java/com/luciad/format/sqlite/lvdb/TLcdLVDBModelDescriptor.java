/*
 * Describes one LVDB feature table for the generic database model framework. It holds the feature
 * database it reads from and the table whose type defines the model's data types. Table name,
 * geometry column, SRID, bounds, geometry type and primary feature index are plain settable
 * values, while catalog, schema, feature-name and feature-type access is unsupported. The
 * package-visible reference and table fields must be assigned before the ellipsoid and data model
 * getters work, though the type-set getters tolerate a missing table. Closing releases the feature
 * database.
 */
package com.luciad.format.sqlite.lvdb;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.format.database.ILcdDatabaseModelDescriptor;
import com.luciad.internal.format.sqlite.featuredb.FeatureDatabase;
import com.luciad.internal.format.sqlite.featuredb.FeatureTable;
import com.luciad.internal.io.TLinIOUtil;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Model descriptor for an LVDB feature table.
 */
public class TLcdLVDBModelDescriptor extends TLcdModelDescriptor implements ILcdDatabaseModelDescriptor {

  final static String formatName = "LVDB";

  /**
   * May be null; close checks for that before releasing it.
   */
  final FeatureDatabase connection;

  ILcdGeoReference reference;

  /**
   * Its type supplies the data model and the model types; nothing in this class assigns it, so
   * code in the package must.
   */
  FeatureTable table;
  private String tableName;
  private String geometryColumn;
  private int srid;
  private ILcdBounds fBounds;
  private String geometryName;
  /**
   * Stays -1 until setPrimaryFeatureIndex sets an index.
   */
  private int geometryIndex = -1;

  TLcdLVDBModelDescriptor(String displayName,
                          String theSource,
                          String description, FeatureDatabase connection) {
    super(displayName, theSource, description);
    this.connection = connection;
  }

  /**
   * Collects a type and every type reachable through its properties. Because the add check comes
   * first, shared or cyclic types are visited only once.
   */
  private static void collectTypes(Set<TLcdDataType> result, TLcdDataType start) {
    // Recursion depth grows with how deeply property types nest, not with how many types there
    // are.
    if (result.add(start)) {
      for (TLcdDataProperty dataProperty : start.getProperties()) {
        collectTypes(result, dataProperty.getType());
      }
    }
  }

  public void setTableName(String tableName) {
    this.tableName = tableName;
  }

  public String getTableName() {
    return this.tableName;
  }

  public void setSelectionTables(String theCatalogName) {
    // Catalogs and schemas are not supported: the setters throw and the getters return null.
    throw new UnsupportedOperationException();
  }

  public String getSelectionTables() {
    return null;
  }

  public void setSelectionFilter(String theSchemaName) {
    throw new UnsupportedOperationException();
  }

  public String getSelectionFilter() {
    return null;
  }

  public void setGeometryColumnName(String theGeometryColumn) {
    this.geometryColumn = theGeometryColumn;
  }

  public String getGeometryColumnName() {
    return geometryColumn;
  }

  public void setFeatureNames(String[] theSelectedColumns) {
    throw new UnsupportedOperationException();
  }

  public int getFeatureCount() {
    // Always reports zero features. Likewise, getFeatureIndex returns -1 for every field name.
    return 0;
  }

  public String getFeatureName(int theField) {
    throw new UnsupportedOperationException();
  }

  public int getFeatureIndex(String fieldName) {
    return -1;
  }

  public Class getFeatureClass(int theField) {
    throw new UnsupportedOperationException();
  }

  public void setPrimaryFeatureIndex(int theGeometryIndex) {
    geometryIndex = theGeometryIndex;
  }

  public int getPrimaryFeatureIndex() {
    return geometryIndex;
  }

  public void setSRID(int theSrid) {
    this.srid = theSrid;
  }

  public int getSRID() {
    return srid;
  }

  public void setEllipsoid(ILcdEllipsoid theEllipsoid) {
    // The ellipsoid always comes from the reference, so it cannot be set separately.
    throw new UnsupportedOperationException();
  }

  public ILcdEllipsoid getEllipsoid() {
    // Needs reference to be set, otherwise a NullPointerException is thrown.
    return reference.getGeodeticDatum().getEllipsoid();
  }

  public void setBounds(ILcdBounds theBounds) {
    fBounds = theBounds;
  }

  public ILcdBounds getBounds() {
    return fBounds;
  }

  public void setGeometryType(String theGeometryName) {
    geometryName = theGeometryName;
  }

  public String getGeometryType() {
    return geometryName;
  }

  public void setFeatureTypes(String[] theAttributeNames) {
    // Feature types can be neither set nor read, which matches getFeatureCount reporting no
    // features.
    throw new UnsupportedOperationException();
  }

  public String getFeatureType(int theIndex) {
    throw new UnsupportedOperationException();
  }

  /**
   * Geometry column first, then each property of the table type, e.g. "geom,name,height". Empty
   * until both table and geometry column are set.
   */
  public String getColumnNames() {
    if (table != null && geometryColumn != null) {
      // Starting with the geometry column means no separator is needed before the first property;
      // a type without properties yields only the geometry column name.
      StringBuilder builder = new StringBuilder(geometryColumn);
      for (TLcdDataProperty t : table.getType()
                                     .getProperties()) {
        String name = t.getName();
        builder.append(",")
               .append(name);
      }
      return builder.toString();
    } else {
      return "";
    }
  }

  public String getColumnNamesAndTypes() {
    // Unlike getColumnNames, this returns null rather than an empty string, since column types are
    // not available.
    return null;
  }

  public void close() {
    if (connection != null) {
      // Releases the feature database given to the constructor, which this descriptor treats as
      // its own.
      TLinIOUtil.closeQuietly(connection);
    }
  }

  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException u) {
      // The checked clone exception is rethrown unchecked.
      throw new RuntimeException(u);
    }
  }

  public TLcdDataModel getDataModel() {
    // Unlike the two type getters below, this one does not guard against a null table.
    return table.getType()
                .getDataModel();
  }

  public Set<TLcdDataType> getModelElementTypes() {
    // Empty before table is set; otherwise just the table's own type.
    if (table == null) {
      return Collections.emptySet();
    } else {
      return Collections.singleton(table.getType());
    }
  }

  /**
   * Includes nested types: a feature type with an address property whose type has a point property
   * yields three types.
   */
  public Set<TLcdDataType> getModelTypes() {
    if (table == null) {
      return Collections.emptySet();
    } else {
      // A new set is built on each call, so callers may modify it freely.
      Set<TLcdDataType> result = new HashSet<TLcdDataType>();
      // Starting from the table type gathers that type and every property type reachable from it,
      // each once.
      collectTypes(result, table.getType());
      return result;
    }
  }
}
