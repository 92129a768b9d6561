/*
 * Reads features of one SpatiaLite table over JDBC by building SELECT statements from the
 * descriptor: its table, column list, primary key column, optional extra tables and selection
 * filter. Bounds queries restrict rows through a subquery on a spatial index table, and key
 * queries bind keys as parameters. Each result set is wrapped in an iterator: key lookups return
 * column 1 through SingleColumnIterator, and row queries decode geometries through
 * GeometryRowIterator using the shared converter. The descriptor and converter always change
 * together, in the constructor or in setDatabaseModelDescriptor. On success the statement and
 * result set are handed to the returned iterator rather than closed here.
 */
package com.luciad.format.sqlite.spatialite;

import com.luciad.format.database.ILcdDatabaseDecoder2;
import com.luciad.format.database.ILcdDatabaseModelDescriptor;
import com.luciad.internal.format.database.TLinGeometryDecoder;
import com.luciad.internal.format.database.wkb.ELinWKBType;
import com.luciad.internal.format.dbmodel.GeometryRowIterator;
import com.luciad.internal.format.dbmodel.SingleColumnIterator;
import com.luciad.internal.format.sqlite.featuredb.AbstractSqliteFeatureDatabase;
import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.enumeration.TLcdConcatEnumeration;
import com.luciad.util.enumeration.TLcdEmptyEnumeration;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Database reader that reads a SpatiaLite database using JDBC.
 */
class SpatiaLiteReader implements ILcdDatabaseDecoder2 {

  private static final boolean DEBUG = false;

  private static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(com.luciad.format.database.TLcdDatabaseModelDecoder.class.getName());

  /**
   * Upper bound on the number of ? placeholders put into one statement.
   */
  private static final int MAX_PARAMETERS = 999;

  private TLcdSpatiaLiteModelDescriptor database;
  /**
   * Decodes SpatiaLite geometry blobs; it is built from the descriptor's element type, metadata
   * flag and ellipsoid.
   */
  private TLinGeometryDecoder converter;

  /**
   * Splits a comma-separated list without trimming; each part is resolved by SpatiaLiteColumn, so
   * "roads.name" becomes column name of table roads, and "other.x" is assigned to table other.
   */
  SpatiaLiteColumn[] toColumns(String aTable, String aList) {
    String[] names = aList.split(",");
    SpatiaLiteColumn[] columns = new SpatiaLiteColumn[names.length];
    for (int i=0; i<names.length; i++) {
      columns[i] = new SpatiaLiteColumn(this, aTable, names[i]);
    }
    return columns;
  }

  public SpatiaLiteReader(TLcdSpatiaLiteModelDescriptor db) {
    this.database = db;
    // The metadata flag is copied into the converter here, so later changes to it on the
    // descriptor take effect only after setDatabaseModelDescriptor rebuilds the converter.
    this.converter = new TLinGeometryDecoder(
        ELinWKBType.SPATIALITE,
        database.getModelElementType(),
        database.isMetaDataChecked(),
        database.getEllipsoid()
    );
  }

  /**
   * Rebinds this reader to another database and rebuilds the converter from that database's
   * reference, metadata flag and ellipsoid. The cast fails for anything that is not a
   * TLcdSpatiaLiteModelDescriptor.
   */
  public void setDatabaseModelDescriptor(ILcdDatabaseModelDescriptor fDatabase) {
    this.database = (TLcdSpatiaLiteModelDescriptor) fDatabase;
    this.converter = new TLinGeometryDecoder(
        ELinWKBType.SPATIALITE,
        database.getModelElementType(),
        database.isMetaDataChecked(),
        database.getEllipsoid()
    );
  }

  public Enumeration decodeObjectKeys(ILcdBounds aBounds) throws IOException {

    // An undefined box, or one anchored at the origin with no positive width and height, yields no
    // keys without querying.
    if (!ALcdBounds.isDefined(aBounds) || (aBounds.getLocation().getX() == 0.0 && aBounds.getLocation().getY() == 0.0 && aBounds.getWidth() <= 0.0 && aBounds.getHeight() <= 0.0)) {
      return TLcdEmptyEnumeration.getInstance();
    } else {
      String tablename = database.getTableName();
      String pkname = database.getFeatureName(database.getPrimaryFeatureIndex());
      SpatiaLiteColumn key = new SpatiaLiteColumn(this, tablename, pkname);

      String indexname = database.getGeometryQueryColumnName();
      // The geometry query column names the spatial index table, for example table roads and
      // column geom give idx_roads_geom.
      SpatiaLiteColumn pkid = new SpatiaLiteColumn(this, tablename, indexname);

      database.getSRID();
      ILcdBounds bounds = database.getBounds();
      String extraSelect = database.getSelectionTables();
      String extraWhere = database.getSelectionFilter();

      // Build up the query
      String query = "SELECT " + key + " FROM " + tablename;
      // Extra tables are joined only when a selection filter is also present, since the filter is
      // what relates them to the main table.
      if (extraSelect != null && extraWhere != null) {
        query += ", " + extraSelect;
      }
      // The first condition gets WHERE and each later one AND, so any combination of the two
      // optional conditions forms valid syntax.
      String operator = " WHERE ";
      // When the requested box contains the whole table extent, no spatial restriction is needed,
      // so the index subquery is added only if the extent is unknown or not covered.
      if (bounds == null || !aBounds.contains2D(bounds)) {
        query += operator + tablename + ".rowid IN " + pkidSubquery(pkid.indexName(), aBounds);
        operator = " AND ";
      }
      if (extraWhere != null) {
        query += operator + extraWhere;
      }

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Query = [" + query + "]");
      }

      try {
        Connection conn = database.getConnection();
        Statement statement = conn.createStatement();
        ResultSet res = statement.executeQuery(query);

        // Only column 1, the primary key, is read; the connection is passed along only when the
        // descriptor asks to always close it, otherwise null.
        return SingleColumnIterator.create(
            database.isAlwaysCloseConnection() ? conn : null,
            statement, res, 1);
      } catch (SQLException e) {
        // The SQL text is put in the message and the SQLException is kept as cause.
        throw (IOException) new IOException("Failed executing query [" + query + "] (" + e.getMessage() + ")").initCause(e);
      }
    }
  }

  public Enumeration decodeObjectKeys(String aWhereClause) throws IOException {

    String tablename = database.getTableName();
    String pkname = database.getFeatureName(database.getPrimaryFeatureIndex());
    SpatiaLiteColumn key = new SpatiaLiteColumn(this, tablename, pkname);

    String extraSelect = database.getSelectionTables();
    String extraWhere = database.getSelectionFilter();

    // Build up the query
    String query = "SELECT " + key + " FROM " + tablename;
    if (extraSelect != null && extraWhere != null) {
      query += ", " + extraSelect;
    }
    // The caller's clause is inserted as is, and the descriptor's filter, if any, is ANDed after
    // it.
    query += " WHERE " + aWhereClause;
    if (extraWhere != null) {
      query += " AND " + extraWhere;
    }

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Query = [" + query + "]");
    }

    try {
      Connection conn = database.getConnection();
      Statement statement = conn.createStatement();
      ResultSet res = statement.executeQuery(query);

      return SingleColumnIterator.create(
          database.isAlwaysCloseConnection() ? conn : null,
          statement, res, 1);
    } catch (SQLException e) {
      throw (IOException) new IOException("Failed executing query [" + query + "] (" + e.getMessage() + ")").initCause(e);
    }
  }

  public Enumeration decodeObjects(ILcdBounds aBounds) throws IOException {

    // Only width and height are checked here; a zero-area box returns nothing without touching the
    // database.
    if (aBounds.getWidth() <= 0 || aBounds.getHeight() <= 0) {
      return TLcdEmptyEnumeration.getInstance();
    } else {
      String tablename = database.getTableName();
      String columnlist = database.getColumnNames();
      SpatiaLiteColumn[] columns = toColumns(tablename, columnlist);

      String indexname = database.getGeometryQueryColumnName();
      SpatiaLiteColumn pkid = new SpatiaLiteColumn(this, tablename, indexname);

      database.getSRID();
      ILcdBounds bounds = database.getBounds();
      String extraSelect = database.getSelectionTables();
      String extraWhere = database.getSelectionFilter();

      // Build up the query
      String query = "SELECT " + selectList(tablename, columns) + " FROM " + tablename;
      if (extraSelect != null && extraWhere != null) {
        query += ", " + extraSelect;
      }
      String operator = " WHERE ";
      if (bounds == null || !aBounds.contains2D(bounds)) {
        query += operator + tablename + ".rowid IN " + pkidSubquery(pkid.indexName(), aBounds);
        operator = " AND ";
      }
      if (extraWhere != null) {
        query += operator + extraWhere;
      }

      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Query = [" + query + "]");
      }

      try {
        Connection conn = database.getConnection();
        Statement statement = conn.createStatement();
        ResultSet res = statement.executeQuery(query);

        return GeometryRowIterator.create(
            database.isAlwaysCloseConnection() ? conn : null,
            statement, res, converter
        );
      } catch (SQLException e) {
        throw (IOException) new IOException("Failed executing query [" + query + "] (" + e.getMessage() + ")").initCause(e);
      }
    }
  }

  public Enumeration decodeObjects(Enumeration aPrimaryKeys) throws IOException {
    // Ensure there is something to query
    if (!aPrimaryKeys.hasMoreElements()) {
      return TLcdEmptyEnumeration.getInstance();
    }

    String tablename = database.getTableName();
    String columnlist = database.getColumnNames();
    SpatiaLiteColumn[] columns = toColumns(tablename, database.getColumnNames());

    String pkname = database.getFeatureName(database.getPrimaryFeatureIndex());
    SpatiaLiteColumn key = new SpatiaLiteColumn(this, tablename, pkname);

    Vector pkids;
    StringBuffer pkbuf;

    // Build up the query
    String extraSelect = database.getSelectionTables();
    String extraWhere = database.getSelectionFilter();
    // Here extra tables and the filter are used only if the column list also has a dotted,
    // table-qualified name.
    boolean extraColumn = extraSelect != null && extraWhere != null && columnlist.indexOf('.') >= 0;

    Object result = null;
    try {
      Connection conn = database.getConnection();
      while (aPrimaryKeys.hasMoreElements()) {
        // Query the keys in blocks of at most MAX_PARAMETERS parameters
        pkids = new Vector();
        pkbuf = new StringBuffer();
        // Adds one key and one ? per pass, and a comma only when another key follows, so three
        // keys give "?,?,?"; a batch stops when keys run out or reaches MAX_PARAMETERS, e.g. 2500
        // keys become batches of 999, 999 and 502.
        while (true) {
          pkids.addElement(aPrimaryKeys.nextElement());
          pkbuf.append("?");
          if (!aPrimaryKeys.hasMoreElements() || pkids.size() == MAX_PARAMETERS) {
            break;
          }
          pkbuf.append(",");
        }

        String query = "SELECT " + selectList(tablename, columns) + " FROM " + tablename;
        if (extraColumn) {
          query += ", " + extraSelect;
        }
        query += " WHERE " + key + " IN (" + pkbuf + ")";
        if (extraColumn) {
          query += " AND " + extraWhere;
        }

        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Query = [" + query + "]");
        }

        PreparedStatement statement = null;
        try {
          statement = conn.prepareStatement(query);
          for (int c = 0; c < pkids.size(); c++) {
            // JDBC parameters are 1-based, hence c + 1.
            statement.setObject(c + 1, pkids.elementAt(c));
          }
          ResultSet res = statement.executeQuery();
          GeometryRowIterator block = GeometryRowIterator.create(
              database.isAlwaysCloseConnection() && !aPrimaryKeys.hasMoreElements() ? conn : null,
              statement, res, converter);
          // Batches are chained in order, so rows come back batch by batch.
          result = result == null ? block : new TLcdConcatEnumeration((Enumeration) result, block);
        } catch (SQLException e) {
          throw (IOException) new IOException("Failed executing query [" + query + "] (" + e.getMessage() + ")").initCause(e);
        }
      }

      return (Enumeration) result;

    } catch (SQLException e) {
      // This outer handler catches SQLExceptions from getConnection; failures of a single batch
      // are reported by the inner handler with its query.
      throw (IOException) new IOException("Can't open connection [" + database.getURL() + "] (" + e.getMessage() + ")").initCause(e);
    }
  }

  public Enumeration decodeAllObjects(Enumeration aPrimaryKeysToExclude) throws IOException {

    String tablename = database.getTableName();
    SpatiaLiteColumn[] columns = toColumns(tablename, database.getColumnNames());

    String pkname = database.getFeatureName(database.getPrimaryFeatureIndex());
    SpatiaLiteColumn key = new SpatiaLiteColumn(this, tablename, pkname);

    // Build up the query
    String extraSelect = database.getSelectionTables();
    String extraWhere = database.getSelectionFilter();

    String selectlist = selectList(tablename, columns);
    Vector pkids = new Vector();
    StringBuffer pkbuf = new StringBuffer();
    // Excluded keys fill one placeholder list like a batch in decodeObjects, capped at
    // MAX_PARAMETERS.
    if (aPrimaryKeysToExclude.hasMoreElements()) {
      while (true) {
        pkids.addElement(aPrimaryKeysToExclude.nextElement());
        pkbuf.append("?");
        if (!aPrimaryKeysToExclude.hasMoreElements() || pkids.size() == MAX_PARAMETERS) {
          break;
        }
        pkbuf.append(",");
      }
    }

    String query = "SELECT " + selectlist + " FROM " + tablename;
    if (extraSelect != null && extraWhere != null) {
      query += ", " + extraSelect;
    }
    String operator = " WHERE ";
    // With no keys to exclude, the NOT IN condition is left out entirely rather than written with
    // an empty list.
    if (pkids.size() != 0) {
      query += operator + key + " NOT IN (" + pkbuf + ")";
      operator = " AND ";
    }
    if (extraWhere != null) {
      query += operator + extraWhere;
    }

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Query = [" + query + "]");
    }

    PreparedStatement statement = null;
    try {
      Connection conn = database.getConnection();
      statement = conn.prepareStatement(query);
      for (int c = 0; c < pkids.size(); c++) {
        statement.setObject(c + 1, pkids.elementAt(c));
      }
      ResultSet res = statement.executeQuery();
      return GeometryRowIterator.create(
          database.isAlwaysCloseConnection() ? conn : null,
          statement, res, converter
      );
    } catch (SQLException e) {
      throw (IOException) new IOException("Failed executing query [" + query + "] (" + e.getMessage() + ")").initCause(e);
    }
  }

  private String pkidSubquery(String aIndex, ILcdBounds aBounds) {
    // Selects the pkid values of index rows whose xmin, xmax, ymin and ymax columns pass the
    // bounds filter built for the descriptor's metadata flag; the caller matches them against the
    // table's rowid.
    String subquery = "(SELECT pkid FROM " + aIndex + " WHERE " + AbstractSqliteFeatureDatabase.createBoundsFilter(aBounds, database.isMetaDataChecked(), "xmin", "xmax", "ymin", "ymax") + ")";
    return subquery;
  }

  private String selectList(String aTableName, SpatiaLiteColumn[] aColumns) {
    String selectlist = "";

    // First column is geometry
    SpatiaLiteColumn geom = new SpatiaLiteColumn(this, aTableName, database.getGeometryColumnName());
    // Columns are compared by table and name after prefix handling, so "roads.geom" and "geom" in
    // table roads are the same column.
    if (!geom.sameColumn(aColumns[0])) {
      throw new IllegalArgumentException("List of columns does not start with the geometry column");
    }
    selectlist += geom + ", ";
    // Middle columns are joined with ", " and the last is added without a separator, e.g. [geom,
    // id, name] in roads gives "roads.geom, roads.id, roads.name".
    for (int idx = 1; idx < aColumns.length - 1; idx++) {
      selectlist += aColumns[idx] + ", ";
    }
    selectlist += aColumns[aColumns.length - 1];
    return selectlist;
  }

}
