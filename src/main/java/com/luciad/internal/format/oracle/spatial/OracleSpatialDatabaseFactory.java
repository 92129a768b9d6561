/*
 * Supplies Oracle Locator SQL fragments and their bind values to the inherited WkbDatabaseFactory
 * code. Each fragment with ? placeholders is paired with a value list in placeholder order:
 * insertGeometry with geometryValues, windowCondition with windowValues, and the metadata insert
 * in createTable with its own list. Geometries cross the connection as plain OGC WKB, so the SRID
 * always travels as a parameter of its own.
 */
package com.luciad.internal.format.oracle.spatial;

import com.luciad.format.database.ILcdDatabaseModelDescriptor;
import com.luciad.format.database.TLcdDatabaseModelDescriptor;
import com.luciad.format.oracle.spatial.TLcdOracleSpatialModelDescriptor;
import com.luciad.internal.format.database.WkbDatabaseFactory;
import com.luciad.internal.format.database.wkb.ELinWKBType;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;
import java.util.List;
import java.util.Properties;

/**
 * The database factory of Oracle Locator tables: the SDO_GEOMETRY column is read and written as OGC
 * WKB (SDO_UTIL.TO_WKBGEOMETRY, the SDO_GEOMETRY constructor of WKB and SRID), a window selects with
 * SDO_FILTER on an optimized rectangle, and the SRID of a geometry column stands in
 * USER_SDO_GEOM_METADATA.
 */
public class OracleSpatialDatabaseFactory extends WkbDatabaseFactory {

  public OracleSpatialDatabaseFactory() {
    super("oracle.jdbc.OracleDriver", "Oracle Locator");
  }

  @Override
  protected TLcdDatabaseModelDescriptor createDescriptor(String aDriver, String aURL, Properties aProperties, String aTable,
                                                         String aGeometryColumn, String[] aFeatureNames, int aPrimaryFeatureIndex) {
    return new TLcdOracleSpatialModelDescriptor(aDriver, aURL, aProperties, aTable, aGeometryColumn, aFeatureNames, aPrimaryFeatureIndex);
  }

  @Override
  public ELinWKBType getWKBType() {
    return ELinWKBType.OGC;
  }

  @Override
  public String selectGeometry(String aColumn) {
    return "SDO_UTIL.TO_WKBGEOMETRY(" + aColumn + ")";
  }

  @Override
  public String insertGeometry() {
    return "SDO_GEOMETRY(?, ?)";
  }

  @Override
  public List<Object> geometryValues(byte[] aWKB, int aSRID) {
    // SDO_GEOMETRY(?, ?) takes the WKB bytes first and the SRID second, the order kept here;
    // List.of throws NullPointerException for null bytes.
    return List.of(aWKB, aSRID);
  }

  @Override
  public String windowCondition(String aColumn) {
    return "SDO_FILTER(" + aColumn + ", SDO_GEOMETRY(2003, ?, NULL, SDO_ELEM_INFO_ARRAY(1, 1003, 3), SDO_ORDINATE_ARRAY(?, ?, ?, ?))) = 'TRUE'";
  }

  @Override
  public List<Object> windowValues(ILcdBounds aBounds, int aSRID) {
    // The SRID comes first here, then xmin, ymin, xmax, ymax; bounds at (10, 20) sized 5 by 3 give
    // [s, 10.0, 20.0, 15.0, 23.0] for SRID s.
    return List.of(aSRID, aBounds.getLocation().getX(), aBounds.getLocation().getY(),
                   aBounds.getLocation().getX() + aBounds.getWidth(), aBounds.getLocation().getY() + aBounds.getHeight());
  }

  /**
   * Locator keeps no geometry type per column: each row's SDO_GTYPE tells it.
   */
  @Override
  protected String geometryColumnQuery() {
    // The constant fills the type column so the result has the same srid-then-type shape as the
    // PostGIS query; UPPER on the bound names lets 'roads' match a row stored as 'ROADS'.
    return "SELECT SRID, 'GEOMETRY' FROM USER_SDO_GEOM_METADATA WHERE TABLE_NAME = UPPER(?) AND COLUMN_NAME = UPPER(?)";
  }

  @Override
  protected String boundsQuery(String aTable, String aColumn) {
    // SDO_AGGR_MBR folds the whole column into one rectangle, and its minimum and maximum
    // ordinates 1 and 2 come back in the order xmin, ymin, xmax, ymax.
    return "SELECT SDO_GEOM.SDO_MIN_MBR_ORDINATE(m, 1), SDO_GEOM.SDO_MIN_MBR_ORDINATE(m, 2), " +
           "SDO_GEOM.SDO_MAX_MBR_ORDINATE(m, 1), SDO_GEOM.SDO_MAX_MBR_ORDINATE(m, 2) " +
           "FROM (SELECT SDO_AGGR_MBR(" + aColumn + ") m FROM " + aTable + ")";
  }

  /**
   * Creates the table with its SDO_GEOMETRY column and registers the column in
   * USER_SDO_GEOM_METADATA with the descriptor's bounds (the whole earth if it has none) and SRID.
   */
  public void createTable(ILcdDatabaseModelDescriptor aDescriptor) throws IOException {
    ILcdBounds bounds = aDescriptor.getBounds();
    // Ordered xmin, xmax, ymin, ymax to fill the X pair and then the Y pair of SDO_DIM_ELEMENT;
    // bounds at (4, 50) sized 2 by 3 give {4, 6, 50, 53}.
    double[] extent = bounds == null ? new double[]{-180, 180, -90, 90} :
                      new double[]{bounds.getLocation().getX(), bounds.getLocation().getX() + bounds.getWidth(),
                                   bounds.getLocation().getY(), bounds.getLocation().getY() + bounds.getHeight()};
    // Each dimension gets tolerance 0.005; the cast throws ClassCastException for a descriptor of
    // another class, and List.of rejects a null table or column name.
    createTable((TLcdDatabaseModelDescriptor) aDescriptor, "SDO_GEOMETRY",
                "INSERT INTO USER_SDO_GEOM_METADATA (TABLE_NAME, COLUMN_NAME, DIMINFO, SRID) VALUES (UPPER(?), UPPER(?), " +
                "SDO_DIM_ARRAY(SDO_DIM_ELEMENT('X', ?, ?, 0.005), SDO_DIM_ELEMENT('Y', ?, ?, 0.005)), ?)",
                List.of(aDescriptor.getTableName(), aDescriptor.getGeometryColumnName(), extent[0], extent[1], extent[2], extent[3],
                        aDescriptor.getSRID()));
  }
}
