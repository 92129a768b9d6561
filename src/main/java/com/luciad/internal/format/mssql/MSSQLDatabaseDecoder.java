/*
 * Builds SQL Server SELECT statements from the model descriptor's table, columns, selection tables
 * and selection filter, and runs them over JDBC. Full rows go to MSSQLResultEnumeration with the
 * shared WkbGeometryDecoder, and key-only queries go to ResultSetEnumeration. Bounds queries add a
 * spatial Filter predicate: projected systems get one rectangle polygon, while lon/lat systems
 * split at the date line and tile large extents into UNIONed statements. Key lists are bound as
 * parameters in batches of up to MAX_KEYS_PER_QUERY. The descriptor and decoder are replaced
 * together by setDatabaseModelDescriptor.
 */
package com.luciad.internal.format.mssql;

import com.luciad.format.database.ILcdDatabaseDecoder2;
import com.luciad.format.database.ILcdDatabaseModelDescriptor;
import com.luciad.format.database.TLcdDatabaseModel;
import com.luciad.format.mssql.TLcdMSSQLModelDescriptor;
import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdLonLatCoord;
import com.luciad.util.enumeration.TLcdConcatEnumeration;
import com.luciad.util.enumeration.TLcdEmptyEnumeration;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>Internal implementation of an {@link ILcdDatabaseDecoder2}
 * that decodes MS SQL geometries into in-memory java objects.</p>
 *
 */
class MSSQLDatabaseDecoder implements ILcdDatabaseDecoder2 {
  /**
   * Query text is traced through this logger, which is keyed to the TLcdDatabaseModel class name.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdDatabaseModel.class.getName());

  /**
   * Limits the "?" placeholders in one IN or NOT IN list; decodeObjects(Enumeration) splits larger
   * key sets into several queries.
   */
  private static final int MAX_KEYS_PER_QUERY = 2000;

  private MSSQLModelDescriptor descriptor;
  private WkbGeometryDecoder elementFactory;

  /**
   * Creates a <code>MSSQLDatabaseDecoder</code> instance according to the
   * specified model descriptor.
   *
   * @param aSpatialModelDescriptor a {@link MSSQLModelDescriptor}
   */
  public MSSQLDatabaseDecoder(MSSQLModelDescriptor aSpatialModelDescriptor) {
    descriptor = aSpatialModelDescriptor;
    // The decoder is told whether rows hold geography or geometry values, so it must be rebuilt
    // whenever the descriptor changes.
    elementFactory = new WkbGeometryDecoder(aSpatialModelDescriptor.getModelElementType(), isGeographyDescriptor(aSpatialModelDescriptor));
  }

  /**
   * Returns true only for an MSSQLModelDescriptor whose geometry type equals GEOGRAPHY, ignoring
   * case; any other descriptor is decoded as geometry.
   */
  private boolean isGeographyDescriptor(TLcdMSSQLModelDescriptor aSpatialModelDescriptor) {
    return aSpatialModelDescriptor instanceof MSSQLModelDescriptor
           && "GEOGRAPHY".equalsIgnoreCase(aSpatialModelDescriptor.getGeometryType());
  }

  @Override
  public Enumeration decodeObjects(ILcdBounds aBounds) throws IOException {
    // avoid reading the table if the bounds have no width or height
    if (aBounds.getWidth() <= 0.0 || aBounds.getHeight() <= 0.0) {
      // A zero or negative width or height returns an empty enumeration without touching the
      // connection.
      return TLcdEmptyEnumeration.getInstance();
    }
    String table_name = descriptor.getTableName();
    String column_names = descriptor.getColumnNames();
    ILcdBounds model_bounds = descriptor.getBounds();
    String selection_tables = descriptor.getSelectionTables();
    String selection_filter = descriptor.getSelectionFilter();
    String query = "SELECT " + buildSelectColumns(column_names) + " FROM " + table_name;
    // Extra selection tables are joined only when a filter exists to relate them; otherwise the
    // FROM list would form a cross product.
    if (selection_tables != null && selection_filter != null) {
      query = query + ", " + selection_tables;
    }
    // After the first predicate, the connector switches to AND so that the bounds filter chains
    // onto the selection filter.
    String where = " WHERE ";
    if (selection_filter != null) {
      query = query + where + selection_filter;
      where = " AND ";
    }
    // The spatial filter is skipped when the requested bounds contain the whole model bounds,
    // because every row would match anyway; unknown model bounds always get the filter.
    if (model_bounds == null || !aBounds.contains2D(model_bounds)) {
      query = query + where;
      // Edges are location plus size; for example, location (10, 20) with width 5 and height 3
      // gives x 10..15 and y 20..23.
      query = appendBoundsFilter(query,
                                 aBounds.getLocation().getX(), aBounds.getLocation().getX() + aBounds.getWidth(),
                                 aBounds.getLocation().getY(), aBounds.getLocation().getY() + aBounds.getHeight());
    }
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Query = [" + query + "]", this);
    }
    try {
      Connection connection = descriptor.getConnection();
      Statement statement = connection.createStatement();
      ResultSet result_set = statement.executeQuery(query);
      // The connection is handed over only in always-close mode, and the enumeration then closes
      // it after the last row; otherwise the descriptor keeps owning it.
      Connection connection_to_close = descriptor.isAlwaysCloseConnection() ? connection : null;
      return new MSSQLResultEnumeration(connection_to_close, statement, result_set, elementFactory);
    } catch (SQLException ex) {
      // The SQLException becomes the cause of an IOException whose message includes the failing
      // query.
      throw (IOException)new IOException(
          "Failed executing query [" + query +
          "] (" + ex.getMessage() + ")"
      ).initCause(ex);
    }
  }

  @Override
  public void setDatabaseModelDescriptor(ILcdDatabaseModelDescriptor aILcdDatabaseModelDescriptor) {
    // The cast fails with ClassCastException for any other descriptor type.
    descriptor = (MSSQLModelDescriptor) aILcdDatabaseModelDescriptor;
    elementFactory = new WkbGeometryDecoder(descriptor.getModelElementType(), isGeographyDescriptor(descriptor));
  }

  @Override
  public Enumeration decodeObjectKeys(ILcdBounds aBounds) throws IOException {
    // This emptiness test differs from decodeObjects(ILcdBounds): only undefined bounds, or empty
    // bounds located at the origin, skip the query.
    if (!ALcdBounds.isDefined(aBounds) ||
        (aBounds.getLocation().getX() == 0.0 && aBounds.getLocation().getY() == 0.0 &&
         aBounds.getWidth() <= 0.0 && aBounds.getHeight() <= 0.0)) // avoid reading the table if the bounds are undefined or an empty bounds at the origin
    {
      return TLcdEmptyEnumeration.getInstance();
    }
    String table_name = descriptor.getTableName();
    String primary_feature_name = descriptor.getFeatureName(descriptor.getPrimaryFeatureIndex());
    ILcdBounds model_bounds = descriptor.getBounds();
    String selection_tables = descriptor.getSelectionTables();
    String selection_filter = descriptor.getSelectionFilter();
    // Only the primary feature column is selected, so column 1 of each row is the key.
    String query = "SELECT " + primary_feature_name + " FROM " + table_name;
    if (selection_tables != null && selection_filter != null) {
      query = query + ", " + selection_tables;
    }
    String where = " WHERE ";
    if (selection_filter != null) {
      query = query + where + selection_filter;
      where = " AND ";
    }
    if (model_bounds == null || !aBounds.contains2D(model_bounds)) {
      query = query + where;
      query = appendBoundsFilter(query,
                                 aBounds.getLocation().getX(), aBounds.getLocation().getX() + aBounds.getWidth(),
                                 aBounds.getLocation().getY(), aBounds.getLocation().getY() + aBounds.getHeight());
    }
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Query = [" + query + "]", this);
    }
    try {
      if (sLogger.isTraceEnabled()) {
        // Timing around the query is logged only when tracing is on.
        MSSQLTimingLogger.logElapsed("Before Query");
      }
      Connection connection = descriptor.getConnection();
      Statement statement = connection.createStatement();
      ResultSet result_set = statement.executeQuery(query);
      Connection connection_to_close = descriptor.isAlwaysCloseConnection() ? connection : null;
      if (sLogger.isTraceEnabled()) {
        MSSQLTimingLogger.logElapsed("After Query");
      }
      return new ResultSetEnumeration(connection_to_close, statement, result_set, 1);
    } catch (SQLException ex) {
      throw (IOException)new IOException(
          "Failed executing query [" + query +
          "] (" + ex.getMessage() + ")"
      ).initCause(ex);
    }
  }

  @Override
  public Enumeration decodeObjectKeys(String aWhereString) throws IOException {
    String table_name = descriptor.getTableName();
    String primary_feature_name = descriptor.getFeatureName(descriptor.getPrimaryFeatureIndex());
    String selection_tables = descriptor.getSelectionTables();
    String selection_filter = descriptor.getSelectionFilter();
    String query = "SELECT " + primary_feature_name + " FROM " + table_name;
    if (selection_tables != null && selection_filter != null) {
      query = query + ", " + selection_tables;
    }
    query = query + " WHERE " + aWhereString;
    if (selection_filter != null) {
      query = query + " AND " + selection_filter;
    }
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Query = [" + query + "]", this);
    }
    try {
      Connection connection = descriptor.getConnection();
      Statement statement = connection.createStatement();
      ResultSet result_set = statement.executeQuery(query);
      Connection connection_to_close = descriptor.isAlwaysCloseConnection() ? connection : null;
      return new ResultSetEnumeration(connection_to_close, statement, result_set, 1);
    } catch (SQLException ex) {
      throw (IOException)new IOException(
          "Failed executing query [" + query +
          "] (" + ex.getMessage() + ")"
      ).initCause(ex);
    }
  }

  @Override
  public Enumeration decodeObjects(Enumeration aQueryKeys) throws IOException {
    // An empty key enumeration returns at once, without opening a connection.
    if (!aQueryKeys.hasMoreElements()) {
      return TLcdEmptyEnumeration.getInstance();
    }
    String table_name = descriptor.getTableName();
    String column_names = descriptor.getColumnNames();
    String primary_feature_name = descriptor.getFeatureName(descriptor.getPrimaryFeatureIndex());
    String selection_tables = descriptor.getSelectionTables();
    String selection_filter = descriptor.getSelectionFilter();
    // Selection tables and the selection filter are applied here only when the column list
    // contains a dot, which marks columns taken from joined tables.
    boolean has_features_in_selection_tables = selection_tables != null && selection_filter != null
                                               && column_names.indexOf('.') >= 0;
    Enumeration result = null;
    try {
      Connection connection = descriptor.getConnection();
      // Each outer pass takes up to MAX_KEYS_PER_QUERY keys; for example, 4500 keys yield batches
      // of 2000, 2000 and 500, which means three queries.
      do {
        Vector query_keys = new Vector();
        StringBuffer codes = new StringBuffer();
        do {
          query_keys.addElement(aQueryKeys.nextElement());
          codes.append("?");
          // Commas go only between placeholders, so a batch of three keys produces "?,?,?".
          if (aQueryKeys.hasMoreElements() && query_keys.size() != MAX_KEYS_PER_QUERY) {
            codes.append(",");
          } else {
            break;
          }
        } while (true);
        String query = "SELECT " + buildSelectColumns(column_names) + " FROM " + table_name;
        if (has_features_in_selection_tables) {
          query = query + ", " + selection_tables;
        }
        query = query + " WHERE " + primary_feature_name + " IN (" + codes + ")";
        if (has_features_in_selection_tables) {
          query = query + " AND " + selection_filter;
        }
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Query = [" + query + "]", this);
        }
        try {
          PreparedStatement statement = connection.prepareStatement(query);
          for (int index = 0; index < query_keys.size(); ++index) {
            // JDBC parameter indexes are 1-based, so key n binds to placeholder n+1.
            statement.setObject(index + 1, query_keys.elementAt(index));
          }
          ResultSet result_set = statement.executeQuery();
          // Only the last batch's enumeration receives the shared connection; it is read last in
          // the concatenation, so earlier batches never lose the connection while still being
          // read.
          Connection connection_to_close = descriptor.isAlwaysCloseConnection() && !aQueryKeys.hasMoreElements() ? connection : null;
          Enumeration partial_enumeration = new MSSQLResultEnumeration(connection_to_close, statement, result_set, elementFactory);
          // Partial results are nested in concatenations in batch order, so keys come back batch
          // by batch.
          result = result == null ?
                   partial_enumeration :
                   new TLcdConcatEnumeration(result, partial_enumeration);
        } catch (SQLException ex) {
          throw (IOException)new IOException(
              "Failed executing query [" + query +
              "] (" + ex.getMessage() + ")"
          ).initCause(ex);
        }
      } while (aQueryKeys.hasMoreElements());
    } catch (SQLException ex) {
      // Only connection failures reach this catch, because query failures are already rethrown as
      // IOException inside the loop.
      throw (IOException)new IOException(
          "Can't open connection [" + descriptor.getURL() +
          "] (" + ex.getMessage() + ")"
      ).initCause(ex);
    }
    return result;
  }

  @Override
  public Enumeration decodeAllObjects(Enumeration aExceptQueryKeys) throws IOException {
    String table_name = descriptor.getTableName();
    String column_names = descriptor.getColumnNames();
    String primary_feature_name = descriptor.getFeatureName(descriptor.getPrimaryFeatureIndex());
    String selection_tables = descriptor.getSelectionTables();
    String selection_filter = descriptor.getSelectionFilter();
    column_names = buildSelectColumns(column_names);
    Vector query_keys = new Vector();
    StringBuffer codes = new StringBuffer();
    // At most MAX_KEYS_PER_QUERY excluded keys are consumed, and any further keys are left unread
    // in the enumeration.
    if (aExceptQueryKeys.hasMoreElements()) {
      do {
        query_keys.addElement(aExceptQueryKeys.nextElement());
        codes.append("?");
        if (aExceptQueryKeys.hasMoreElements() && query_keys.size() != MAX_KEYS_PER_QUERY) {
          codes.append(",");
        } else {
          break;
        }
      } while (true);
    }
    String query = "SELECT " + column_names + " FROM " + table_name;
    if (selection_tables != null && selection_filter != null) {
      query = query + ", " + selection_tables;
    }
    String where = " WHERE ";
    // The NOT IN clause is added only when there are keys, since an empty "NOT IN ()" is not valid
    // SQL.
    if (query_keys.size() != 0) {
      query = query + where + primary_feature_name + " NOT IN (" + codes + ")";
      where = " AND ";
    }
    if (selection_filter != null) {
      query = query + where + selection_filter;
    }
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Query = [" + query + "]", this);
    }
    try {
      Connection connection = descriptor.getConnection();
      PreparedStatement statement = connection.prepareStatement(query);
      for (int index = 0; index < query_keys.size(); ++index) {
        statement.setObject(index + 1, query_keys.elementAt(index));
      }
      ResultSet result_set = statement.executeQuery();
      Connection connection_to_close = descriptor.isAlwaysCloseConnection() ? connection : null;
      Enumeration enumeration = new MSSQLResultEnumeration(connection_to_close, statement, result_set, elementFactory);
      return enumeration;
    } catch (SQLException ex) {
      throw (IOException)new IOException(
          "Failed executing query [" + query +
          "] (" + ex.getMessage() + ")"
      ).initCause(ex);
    }
  }

  private String appendBoundsFilter(String aQuery, double x1, double x2, double y1, double y2) {
    // The filter uses the query column name qualified by the table, whereas buildSelectColumns
    // uses getGeometryColumnName.
    String geometry_column_name = descriptor.getTableName() + "." + descriptor.getGeometryQueryColumnName();
    int srid = descriptor.getSRID();
    if (!descriptor.isLonLatCoordinateSystem()) {
      return aQuery + buildPolygonFilter(x1, x2, y1, y2, geometry_column_name, srid, descriptor.getGeometryType());
    } else {
      return buildSplitBoundsQuery(aQuery, x1, x2, y1, y2, geometry_column_name, srid, descriptor.getGeometryType());
    }
  }

  /**
   * Produces a closed WKT ring that runs from (x2,y2) to (x1,y2) to (x1,y1) to (x2,y1) and back.
   * For geography, the top and bottom edges get three extra points at quarter steps, so the
   * great-circle edges follow the parallels more closely; for example, x1=0 and x2=40 add x=30, 20
   * and 10 on both edges.
   */
  private static String buildPolygonFilter(double x1, double x2, double y1, double y2, String aGeometry_column_name, int aSrid, String aGeometryType) {
    String coordinateString = "";
    if (aGeometryType.equalsIgnoreCase("geography")) {
      coordinateString = x2 + " " + y2;

      double addX = (x2 - x1) / 4.0;
      for (int i = 1; i <= 3; i++) {
        coordinateString += ", " + (x2 - (addX * i)) + " " + y2;
      }

      coordinateString += ", " + x1 + " " + y2 + ", " + x1 + " " + y1;

      for (int i = 3; i >= 1; i--) {
        coordinateString += ", " + (x2 - (addX * i)) + " " + y1;
      }

      coordinateString += ", " + x2 + " " + y1 + ", " + x2 + " " + y2;

    } else {
      coordinateString = x2 + " " + y2 + ", " + x1 + " " + y2 + ", " + x1 + " " + y1 + ", " + x2 + " " + y1 + ", " + x2 + " " + y2;
    }


    // The result has the form table.column.Filter(type::STPolyFromText('POLYGON((...))', srid)) =
    // 1.
    return (aGeometry_column_name + ".Filter(" + aGeometryType + "::STPolyFromText ('POLYGON((" + coordinateString + "))', " + aSrid + " )) = 1");
  }

  private static String buildSplitBoundsQuery(String aQuery, double x1, double x2, double y1, double y2, String aGeometry_column_name, int aSrid, String aGeometryType) {

    // if the bounds can fit in one WGS84 map world
    if (TLcdLonLatCoord.normalizeLon(x1) + (x2 - x1) <= 180.0) {
      return buildTiledBoundsQuery(aQuery, x1, x2, y1, y2, aGeometry_column_name, aSrid, aGeometryType);
    }

    double leftx1 = TLcdLonLatCoord.normalizeLon(x1);
    double leftx2 = 179.9999;
    double rightx1 = -179.9999;
    double rightx2 = TLcdLonLatCoord.normalizeLon(x2);


    String fullQuery = buildTiledBoundsQuery(aQuery, leftx1, leftx2, y1, y2, aGeometry_column_name, aSrid, aGeometryType);
    // Each half is a complete SELECT built from aQuery, and UNION joins them while dropping
    // duplicate rows found on both sides.
    fullQuery += " UNION ";
    fullQuery += buildTiledBoundsQuery(aQuery, rightx1, rightx2, y1, y2, aGeometry_column_name, aSrid, aGeometryType);

    return fullQuery;
  }

  private static String buildTiledBoundsQuery(String aQuery, double x1, double x2, double y1, double y2, String aGeometry_column_name, int aSrid, String aGeometryType) {

    // ensure that the bounds do not exceed legal values
    x1 = Math.max(x1, -179.9999);
    x2 = Math.min(x2, 179.9999);

    y1 = Math.max(y1, -89.9999);
    y2 = Math.min(y2, 89.9999);

    // Extents of less than 170 degrees wide and 80 degrees high use one polygon; larger ones are
    // cut into a 3×3 grid.
    if (x2 - x1 < 170 && y2 - y1 < 80) {
      return aQuery + buildPolygonFilter(x1, x2, y1, y2, aGeometry_column_name, aSrid, aGeometryType);
    }

    String query = "";

    // For example, a full-world extent is clamped to a width of 359.9998, which gives tiles about
    // 119.99993 degrees wide, and the nine SELECTs are joined by UNION.
    double tileX = (x2 - x1) / 3.0;
    double tileY = (y2 - y1) / 3.0;


    for (int i = 0; i < 3; i++) {
      for (int j = 0; j < 3; j++) {
        if (i != 0 || j != 0) {
          query += " UNION \n";
        }
        double tx1 = x1 + i * tileX;
        double ty1 = y1 + j * tileY;

        double tx2 = x1 + i * tileX + tileX;
        double ty2 = y1 + j * tileY + tileY;
        query += aQuery + buildPolygonFilter(tx1, tx2, ty1, ty2, aGeometry_column_name, aSrid, aGeometryType);
      }
    }

    return query;

  }

  /**
   * Replaces the first column name, up to its first comma, with the geometry column read as WKB;
   * for example, "GEOM,ID" becomes "T.GEOM.STAsBinary() ,ID". The list must contain a comma, since
   * indexOf returning -1 makes substring throw.
   */
  private String buildSelectColumns(String aColumnNames) {
    String function = descriptor.isBinaryZM() ? "AsBinaryZM" : "STAsBinary";
    return descriptor.getTableName() + "." + descriptor.getGeometryColumnName() + "." + function + "() " +
           aColumnNames.substring(aColumnNames.indexOf(','));
  }
}
