package com.luciad.format.sqlite.lvdb;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.format.sqlite.featuredb.F;
import com.luciad.internal.io.A;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Model descriptor for an LVDB feature table.
 */
public class FeatureDatabaseModelDescriptor extends TLcdModelDescriptor implements com.luciad.format.database.f {

  final static String formatName = "LVDB";

  final com.luciad.internal.format.sqlite.featuredb.c connection;

  ILcdGeoReference reference;

  F table;
  private String tableName;
  private String geometryColumn;
  private int srid;
  private ILcdBounds fBounds;
  private String geometryName;
  /**
   * Stays -1 until fO sets an index.
   */
  private int geometryIndex = -1;

  FeatureDatabaseModelDescriptor(String displayName,
                                 String theSource,
                                 String description, com.luciad.internal.format.sqlite.featuredb.c connection) {
    super(displayName, theSource, description);
    this.connection = connection;
  }

  /**
   * Collects a type and every type reachable through its properties. Because the add check comes
   * first, shared or cyclic types are visited only once.
   */
  private static void collectTypes(Set<TLcdDataType> result, TLcdDataType start) {
    if (result.add(start)) {
      for (TLcdDataProperty dataProperty : start.getProperties()) {
        collectTypes(result, dataProperty.getType());
      }
    }
  }

  public void gX(String tableName) {
    this.tableName = tableName;
  }

  public String getTableName() {
    return this.tableName;
  }

  public void gY(String theCatalogName) {
    // Catalogs and schemas are not supported: the setters throw and the getters return null.
    throw new UnsupportedOperationException();
  }

  public String RQ() {
    return null;
  }

  public void gZ(String theSchemaName) {
    throw new UnsupportedOperationException();
  }

  public String RR() {
    return null;
  }

  public void ha(String theGeometryColumn) {
    this.geometryColumn = theGeometryColumn;
  }

  public String RS() {
    return geometryColumn;
  }

  public void gQ(String[] theSelectedColumns) {
    throw new UnsupportedOperationException();
  }

  public int getFeatureCount() {
    // Always reports zero features. Likewise, b returns -1 for every field name.
    return 0;
  }

  public String L(int theField) {
    throw new UnsupportedOperationException();
  }

  public int b(String fieldName) {
    return -1;
  }

  public Class M(int theField) {
    throw new UnsupportedOperationException();
  }

  public void fO(int theGeometryIndex) {
    geometryIndex = theGeometryIndex;
  }

  public int RT() {
    return geometryIndex;
  }

  public void fP(int theSrid) {
    this.srid = theSrid;
  }

  public int RU() {
    return srid;
  }

  public void setEllipsoid(ILcdEllipsoid theEllipsoid) {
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

  public void hb(String theGeometryName) {
    geometryName = theGeometryName;
  }

  public String RV() {
    return geometryName;
  }

  public void gR(String[] theAttributeNames) {
    throw new UnsupportedOperationException();
  }

  public String fQ(int theIndex) {
    throw new UnsupportedOperationException();
  }

  /**
   * Geometry column first, then each property of the table type, e.g. "geom,name,height". Empty
   * until both table and geometry column are set.
   */
  public String RW() {
    if (table != null && geometryColumn != null) {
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

  public String RX() {
    return null;
  }

  public void close() {
    if (connection != null) {
      A.d(connection);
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
      Set<TLcdDataType> result = new HashSet<TLcdDataType>();
      collectTypes(result, table.getType());
      return result;
    }
  }
}
