/*
 * Reads LVDB databases, which keep geometry_columns and spatial_ref_sys tables plus one R-tree
 * table per geometry column, for the generic SQLite feature database framework. The base factory
 * calls these overrides to find the spatial table and then read its feature type, bounds, SRID and
 * reference. SQLException is converted to IOException throughout, so callers see one failure type.
 * Descriptors are opened as a SpatialRefSysCatalog wrapped in a FeatureDbModelReference, and
 * LvdbMetadata serves as both the reader and the encoder for a descriptor.
 */
package com.luciad.format.sqlite.lvdb;

import com.luciad.format.database.ILcdDatabaseDecoder;
import com.luciad.format.database.ILcdDatabaseEncoder;
import com.luciad.format.database.ILcdDatabaseModelDescriptor;
import com.luciad.internal.format.database.ILinDatabaseDecoder3;
import com.luciad.internal.format.sqlite.featuredb.AbstractSqliteDescriptorFactory;
import com.luciad.internal.format.sqlite.featuredb.FeatureTable;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.format.TLcdProj4ReferenceParser;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.util.Properties;

class LvdbDatabaseDecoder
    extends AbstractSqliteDescriptorFactory {

  private static ILcdLogger sLogger = TLcdLoggerFactory.
      getLogger(TLcdLVDBModelDecoder.class);

  /**
   * Property key under which TLcdLVDBModelDecoder.decode stores the database path.
   */
  public static final String absolutePathKey = "absolutePath";

  /**
   * Connection settings given at construction, used for every catalog that openModelDescriptor
   * opens.
   */
  private Properties properties;

  LvdbDatabaseDecoder(Properties aProperties) {
    properties = aProperties;
  }

  @Override
  protected ILcdDatabaseModelDescriptor openModelDescriptor(String aAbsolutePath, Properties aProperties) throws IOException {
    try {
      // The catalog is opened with the constructor's properties, so read_only and
      // create_if_necessary come from whoever created this decoder.
      return new FeatureDbModelReference(new SpatialRefSysCatalog(aAbsolutePath, properties), "LVDB");
    } catch (IOException e) {
      // The failure is rethrown unchecked, so a catalog that can't be created reaches callers as
      // IllegalArgumentException.
      throw new IllegalArgumentException("Can't create model descriptor", e);
    }
  }

  /**
   * Always throws; createDatabaseDecoder3 returns the reader in use.
   */
  public ILcdDatabaseDecoder createDatabaseDecoder(ILcdDatabaseModelDescriptor aModelDescriptor) {
    throw new UnsupportedOperationException("createDatabaseDecoder is no longer supported as of 2017.0");
  }

  public ILinDatabaseDecoder3 createDatabaseDecoder3(ILcdDatabaseModelDescriptor aModelDescriptor) {
    return new LvdbMetadata(aModelDescriptor);
  }

  /**
   * Returns f_table_name from the first row the query yields from geometry_columns, or null when
   * that table has no rows; only one table is reported even if several are registered.
   */
  @Override
  public String findSpatialTable(Connection aConnection) throws IOException {
    try {
      Statement stmt = aConnection.createStatement();
      try {
        String query = "SELECT f_table_name FROM \'geometry_columns\'";
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Query = [" + query + ']');
        }
        // The result set and statement are closed in nested finally blocks, innermost first, even
        // when the return exits early.
        ResultSet rst = stmt.executeQuery(query);
        try {
          if (rst.next()) {
            return rst.getString(1);
          }
        } finally {
          rst.close();
        }
      } finally {
        stmt.close();
      }
    } catch (SQLException e) {
      throw new IOException(e);
    }
    return null;
  }

  @Override
  protected FeatureTable readFeatureType(Connection aConnection, String aTableName) throws IOException {
    // DataTypeCallback adds the stored column annotations while the table's data type is being
    // built.
    return FeatureTable.openTableWithHook(aConnection, aTableName, new DataTypeCallback(this));
  }

  /**
   * Computes the extent from the per-geometry R-tree table, and falls back to the geometry
   * column's MBR functions when that table can't be queried. Example: index rows (1,2,4,6) and
   * (3,0,5,3) give xmin 1, ymin 0, xmax 5, ymax 6, so the bounds start at (1,0) with width 4 and
   * height 6.
   */
  @Override
  public ILcdBounds readBounds(Connection aConnection, String aTableName, String aGeometryColumn) throws IOException {
    try {
      Statement stmt = null;
      ResultSet rst = null;
      try {
        stmt = aConnection.createStatement();

        try {
          // Union of all entries in the index table, named as in LvdbMetadata.rtreeTableName.
          String query = "SELECT min(xmin), min(ymin), max(xmax), max(ymax) FROM idx_" + aTableName + '_' + aGeometryColumn;
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("Query = [" + query + ']');
          }
          rst = stmt.executeQuery(query);
        } catch (SQLException ignored) {
          // Fall back to computing the bounds from the geometry column when the index table can't be queried
          String query =
              "SELECT " +
              "min(MbrMinX(" + aGeometryColumn + "))" +
              ", min(MbrMinY(" + aGeometryColumn + "))" +
              ", max(MbrMaxX(" + aGeometryColumn + "))" +
              ", max(MbrMaxY(" + aGeometryColumn + "))" +
              " FROM \'" + aTableName + '\'';
          if (sLogger.isTraceEnabled()) {
            sLogger.trace("Query = [" + query + ']');
          }
          rst = stmt.executeQuery(query);
        }
        // Aggregates always yield one row; on an empty table they are SQL NULL, which getDouble
        // reads as 0, giving zero-size bounds at the origin.
        rst.next();
        double xmin = rst.getDouble(1);
        double ymin = rst.getDouble(2);
        double xmax = rst.getDouble(3);
        double ymax = rst.getDouble(4);
        return new TLcdXYBounds(xmin, ymin, xmax - xmin, ymax - ymin);
      } finally {
        if (rst != null) {
          rst.close();
        }
        if (stmt != null) {
          stmt.close();
        }
      }
    } catch (SQLException e) {
      throw new IOException(e);
    }
  }

  /**
   * Matches table and geometry column names case-insensitively; when no row matches, it raises
   * IOException instead of returning a default SRID.
   */
  @Override
  protected int readSrid(Connection aConnection, String aTableName, String aGeometryColumn) throws IOException {
    try {
      PreparedStatement stmt = aConnection.prepareStatement("SELECT srid FROM geometry_columns " +
                                                            "WHERE f_table_name = ? COLLATE NOCASE " +
                                                            "AND f_geometry_column = ? COLLATE NOCASE");
      try {
        stmt.setString(1, aTableName);
        stmt.setString(2, aGeometryColumn);

        ResultSet rst = stmt.executeQuery();
        try {
          if (rst.next()) {
            return rst.getInt(1);
          } else {
            throw new IOException("Could find srs_id for " + aTableName + '.' + aGeometryColumn);
          }
        } finally {
          rst.close();
        }
      } finally {
        stmt.close();
      }
    } catch (SQLException e) {
      throw new IOException(e);
    }
  }

  /**
   * Looks up the proj4text of the SRID and parses it into a geo reference; a missing row and an
   * unparsable string both surface as IOException.
   */
  @Override
  protected ILcdGeoReference readReference(Connection aConnection, int aSrid) throws IOException {
    try {
      PreparedStatement stmt = aConnection.prepareStatement("SELECT proj4text FROM spatial_ref_sys WHERE srid = ?");
      try {
        stmt.setInt(1, aSrid);

        ResultSet rst = stmt.executeQuery();
        try {
          if (rst.next()) {
            String projString = rst.getString(1);
            try {
              return (ILcdGeoReference) new TLcdProj4ReferenceParser().parseModelReference(projString);
            } catch (ParseException e) {
              throw new IOException(e);
            }
          } else {
            throw new IOException("Could find srs with id " + aSrid);
          }
        } finally {
          rst.close();
        }
      } finally {
        stmt.close();
      }
    } catch (SQLException e) {
      throw new IOException(e);
    }
  }

  /**
   * Same metadata class as createDatabaseDecoder3 returns, as the encoder of the model.
   */
  public ILcdDatabaseEncoder createDatabaseEncoder(ILcdDatabaseModelDescriptor aModelDescriptor) {
    return new LvdbMetadata(aModelDescriptor);
  }
}
