/*
 * Supplies PostGIS SQL fragments and their bind values to the inherited WkbDatabaseFactory code,
 * pairing each placeholder fragment with a value list in the same order. Geometries travel as
 * EWKB, so the insert binds only the bytes, and a window binds its SRID last, as ST_MakeEnvelope
 * expects. createTable passes no geometry column type and leaves that column to AddGeometryColumn.
 */
package com.luciad.internal.format.postgresql;

import com.luciad.format.database.ILcdDatabaseModelDescriptor;
import com.luciad.format.database.TLcdDatabaseModelDescriptor;
import com.luciad.format.postgresql.TLcdPostGISModelDescriptor;
import com.luciad.internal.format.database.WkbDatabaseFactory;
import com.luciad.internal.format.database.wkb.ELinWKBType;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;
import java.util.List;
import java.util.Properties;

/**
 * The database factory of PostGIS tables: geometries are read and written as extended WKB
 * (ST_AsEWKB, ST_GeomFromEWKB), a window selects with the bounding box operator, and the SRID and
 * type of a geometry column stand in the geometry_columns view.
 */
public class PostGISDatabaseFactory extends WkbDatabaseFactory {

  public PostGISDatabaseFactory() {
    super("org.postgresql.Driver", "PostGIS");
  }

  @Override
  protected TLcdDatabaseModelDescriptor createDescriptor(String aDriver, String aURL, Properties aProperties, String aTable,
                                                         String aGeometryColumn, String[] aFeatureNames, int aPrimaryFeatureIndex) {
    return new TLcdPostGISModelDescriptor(aDriver, aURL, aProperties, aTable, aGeometryColumn, aFeatureNames, aPrimaryFeatureIndex);
  }

  @Override
  public ELinWKBType getWKBType() {
    return ELinWKBType.POSTGIS_EWKB;
  }

  @Override
  public String selectGeometry(String aColumn) {
    return "ST_AsEWKB(" + aColumn + ")";
  }

  @Override
  public String insertGeometry() {
    return "ST_GeomFromEWKB(?)";
  }

  @Override
  public List<Object> geometryValues(byte[] aWKB, int aSRID) {
    // The SRID argument is not bound: ST_GeomFromEWKB(?) has a single placeholder, so the list
    // holds only the EWKB bytes.
    return List.of(aWKB);
  }

  @Override
  public String windowCondition(String aColumn) {
    return aColumn + " && ST_MakeEnvelope(?, ?, ?, ?, ?)";
  }

  @Override
  public List<Object> windowValues(ILcdBounds aBounds, int aSRID) {
    // ST_MakeEnvelope takes xmin, ymin, xmax, ymax, srid; bounds at (10, 20) sized 5 by 3 with
    // SRID s give [10.0, 20.0, 15.0, 23.0, s].
    return List.of(aBounds.getLocation().getX(), aBounds.getLocation().getY(),
                   aBounds.getLocation().getX() + aBounds.getWidth(), aBounds.getLocation().getY() + aBounds.getHeight(), aSRID);
  }

  @Override
  protected String geometryColumnQuery() {
    // Both names are bound and matched exactly, with no case folding as in the Oracle query.
    return "SELECT srid, type FROM geometry_columns WHERE f_table_name = ? AND f_geometry_column = ?";
  }

  @Override
  protected String boundsQuery(String aTable, String aColumn) {
    // ST_Extent over no rows yields NULL, so an empty table gives four null columns.
    return "SELECT ST_XMin(e), ST_YMin(e), ST_XMax(e), ST_YMax(e) FROM (SELECT ST_Extent(" + aColumn + ") AS e FROM " + aTable + ") extent";
  }

  /**
   * Creates the table with its feature columns and adds the geometry column (AddGeometryColumn) of
   * the descriptor's SRID and geometry type.
   */
  public void createTable(ILcdDatabaseModelDescriptor aDescriptor) throws IOException {
    // A null type falls back to GEOMETRY, which accepts any kind of geometry.
    String type = aDescriptor.getGeometryType() == null ? "GEOMETRY" : aDescriptor.getGeometryType();
    // The bound values fill table, column, SRID and type in that order, with 2 as the coordinate
    // dimension; the cast throws ClassCastException for other descriptor classes.
    createTable((TLcdDatabaseModelDescriptor) aDescriptor, null, "SELECT AddGeometryColumn(?, ?, ?, ?, 2)",
                List.of(aDescriptor.getTableName(), aDescriptor.getGeometryColumnName(), aDescriptor.getSRID(), type));
  }
}
