/*
 * Opens GeoPackage files as feature model descriptors and answers the lookups the shared SQLite
 * descriptor factory asks for: which table holds the geometries, the table's data type with its
 * data-column annotations, its bounds, its SRS id, and the reference built from
 * gpkg_spatial_ref_sys. Bounds come from the root node of the table's R-tree index when that can
 * be read, and otherwise from an aggregate over the geometry column. Each encoder or decoder
 * request creates a new GpkgFeatureDatabase.
 */
package com.luciad.format.sqlite.geopackage;

import com.luciad.format.database.ILcdDatabaseDecoder;
import com.luciad.format.database.ILcdDatabaseEncoder;
import com.luciad.format.database.ILcdDatabaseModelDescriptor;
import com.luciad.internal.format.database.ILinDatabaseDecoder3;
import com.luciad.internal.format.sqlite.featuredb.AbstractSqliteDescriptorFactory;
import com.luciad.internal.format.sqlite.featuredb.FeatureTable;
import com.luciad.internal.format.sqlite.featuredb.SqliteFeatureSource;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * Decodes GeoPackage database.
 */
class GpkgModelSource extends AbstractSqliteDescriptorFactory {

  /**
   * Property keys; DISPLAY_NAME_KEY is read from the properties passed to openModelDescriptor.
   */
  public static final String TABLE_NAME_KEY = "tableName";
  public static final String DISPLAY_NAME_KEY = "displayName";
  private final Properties properties;
  private TLcdGeoPackageDataSource dataSource;

  public GpkgModelSource(TLcdGeoPackageDataSource aDataSource, Properties aProperties) {
    dataSource = aDataSource;
    properties = aProperties;
  }

  @Override
  protected ILcdDatabaseModelDescriptor openModelDescriptor(String absolutePath, Properties properties) throws IOException {
    try {
      // The database is opened with the properties given to the constructor, while the display
      // name comes from the method's own properties argument. An IOException is rethrown unchecked
      // as IllegalArgumentException, keeping the cause.
      return new GpkgDatabaseModelDescriptor(new GeoPackageDatabase(absolutePath, this.properties), "application/vnd.luciad.gpkg.features", properties.getProperty(DISPLAY_NAME_KEY), dataSource);
    } catch (IOException ex) {
      throw new IllegalArgumentException("Can't create model descriptor", ex);
    }
  }

  public ILcdDatabaseDecoder createDatabaseDecoder(ILcdDatabaseModelDescriptor database) {
    // Always throws; createDatabaseDecoder3 returns a GpkgFeatureDatabase instead.
    throw new UnsupportedOperationException("createDatabaseDecoder is no longer supported as of 2017.0");
  }

  public ILinDatabaseDecoder3 createDatabaseDecoder3(ILcdDatabaseModelDescriptor database) {
    return new GpkgFeatureDatabase(database);
  }

  @Override
  protected FeatureTable readFeatureType(Connection connection, String tableName) throws IOException {
    // The hook lets GpkgDataColumnsListener add gpkg_data_columns annotations while the table's
    // type is being built.
    return FeatureTable.openTableWithHook(connection, tableName, new GpkgDataColumnsListener(this));
  }

  @Override
  public String findSpatialTable(Connection connection) throws IOException {
    // A table name set on the data source takes precedence over anything listed in the file.
    String tableName = dataSource.getTableName();

    if (tableName != null) {
      return tableName;
    }

    try {
      Statement statement = connection.createStatement();
      try {
        // Only the first row is used; without ORDER BY, SQL does not define which row that is when
        // several tables are listed. No row gives null.
        ResultSet result = statement.executeQuery("SELECT table_name FROM 'gpkg_geometry_columns'");
        try {
          if (result.next()) {
            return result.getString(1);
          }
        } finally {
          result.close();
        }
      } finally {
        statement.close();
      }
      return null;
    } catch (SQLException e) {
      throw new IOException(e);
    }
  }

  @Override
  public ILcdBounds readBounds(Connection connection, String tableName, String geometryColumnName) throws IOException {
    try {
      // Only an SQLException from the R-tree path triggers the aggregate query. A null result from
      // that path, such as an empty root node, is returned as is.
      return queryBoundsFromRtree(connection, tableName, geometryColumnName);
    } catch (SQLException e) {
      // fall back to the aggregate query
    }
    try {
      return queryBoundsByAggregate(connection, tableName, geometryColumnName);
    } catch (SQLException e) {
      throw new IOException(e);
    }
  }

  private ILcd2DEditableBounds queryBoundsByAggregate(Connection connection, String tableName, String geometryColumnName) throws SQLException {
    Statement statement = connection.createStatement();
    try {
      String geometryColumn = quoteIdentifier(geometryColumnName);
      // For an empty table, min and max yield SQL NULL, which getDouble reads as 0, giving bounds
      // (0, 0, 0, 0).
      ResultSet result = statement.executeQuery("SELECT min(st_minX(" + geometryColumn + ")), min(st_minY(" + geometryColumn + ")), max(st_maxX(" + geometryColumn + ")), max(st_maxY(" + geometryColumn + ")) FROM " + quoteIdentifier(tableName));
      try {
        if (result.next()) {
          double minX = result.getDouble(1);
          double minY = result.getDouble(2);
          double maxX = result.getDouble(3);
          double maxY = result.getDouble(4);
          // TLcdXYBounds takes an origin plus width and height. For example, min (2, 3) and max
          // (7, 9) give origin (2, 3), width 5 and height 6.
          return new TLcdXYBounds(minX, minY, maxX - minX, maxY - minY);
        }
      } finally {
        result.close();
      }
    } finally {
      statement.close();
    }
    return null;
  }

  private ILcd2DEditableBounds queryBoundsFromRtree(Connection connection, String tableName, String geometryColumnName) throws SQLException {
    Statement statement = connection.createStatement();
    try {
      // Reads node row 1 of the R-tree's _node table, whose entries together cover the whole
      // index.
      String rtreeNodeTable = quoteIdentifier("rtree_" + tableName + "_" + geometryColumnName + "_node");
      ResultSet result = statement.executeQuery("SELECT data FROM " + rtreeNodeTable + " WHERE rowid = 1");
      try {
        if (result.next()) {
          byte[] data = result.getBytes(1);
          if (data != null) {
            ByteBuffer buffer = ByteBuffer.wrap(data);
            // The blob is read big-endian: a skipped 2-byte field, a 2-byte entry count, then for
            // each entry an 8-byte id and four 4-byte floats in the order minX, maxX, minY, maxY.
            buffer.order(ByteOrder.BIG_ENDIAN);
            buffer.getShort(); // unused
            short entryCount = buffer.getShort();
            // A count of zero or less returns null without reading further.
            if (entryCount > 0) {
              float minX = Float.MAX_VALUE;
              float maxX = -Float.MAX_VALUE;
              float minY = Float.MAX_VALUE;
              float maxY = -Float.MAX_VALUE;
              // For example, entries (0, 2, 0, 1) and (1, 5, -1, 3) in that order give minX 0,
              // maxX 5, minY -1 and maxY 3, which become bounds at (0, -1) of size 5 by 4.
              for (int i = 0; i < entryCount; i++) {
                buffer.getLong(); // object id, unused
                float eminX = buffer.getFloat();
                if (eminX < minX) {
                  minX = eminX;
                }
                float emaxX = buffer.getFloat();
                if (emaxX > maxX) {
                  maxX = emaxX;
                }
                float eminY = buffer.getFloat();
                if (eminY < minY) {
                  minY = eminY;
                }
                float emaxY = buffer.getFloat();
                if (emaxY > maxY) {
                  maxY = emaxY;
                }
              }
              return new TLcdXYBounds(minX, minY, maxX - minX, maxY - minY);
            }
          }
        }
      } finally {
        result.close();
      }
    } finally {
      statement.close();
    }
    return null;
  }

  @Override
  protected int readSrid(Connection connection, String tableName, String geometryColumnName) throws IOException {
    try {
      // Table and column names match without regard to case. A missing row raises an IOException
      // instead of returning a default id.
      PreparedStatement statement = connection.prepareStatement("SELECT srs_id FROM gpkg_geometry_columns WHERE table_name = ? COLLATE NOCASE AND column_name = ? COLLATE NOCASE");
      try {
        statement.setString(1, tableName);
        statement.setString(2, geometryColumnName);
        ResultSet result = statement.executeQuery();
        try {
          if (result.next()) {
            return result.getInt(1);
          } else {
            throw new IOException("Could find srs_id for " + tableName + "." + geometryColumnName);
          }
        } finally {
          result.close();
        }
      } finally {
        statement.close();
      }
    } catch (SQLException e) {
      throw new IOException(e);
    }
  }

  @Override
  protected ILcdGeoReference readReference(Connection aConnection, int srsId) throws IOException {
    // The id is passed to GeoPackageReferences.checkSrsId before the lookup. The row's
    // organization, coordinate system id and definition are then handed to createReference.
    GeoPackageReferences.checkSrsId(srsId);
    try (PreparedStatement statement = aConnection.prepareStatement("SELECT organization, organization_coordsys_id, definition FROM gpkg_spatial_ref_sys WHERE srs_id = ?")) {
      statement.setInt(1, srsId);
      try (ResultSet result = statement.executeQuery()) {
        if (result.next()) {
          return GeoPackageReferences.createReference(
                  result.getString(1),
                  result.getString(2),
                  result.getString(3),
                  srsId);
        } else {
          throw new IOException("Could find srs with id " + srsId);
        }
      }
    } catch (SQLException e) {
      throw new IOException(e);
    }
  }

  /**
   * Writing uses the same class as decoding, built around the given descriptor.
   */
  public ILcdDatabaseEncoder createDatabaseEncoder(ILcdDatabaseModelDescriptor database) {
    return new GpkgFeatureDatabase(database);
  }

  /**
   * Same quoting as in GpkgFeatureDatabase: embedded double quotes are doubled inside the
   * surrounding quotes.
   */
  private static String quoteIdentifier(String aIdentifier) {
    return "\"" + aIdentifier.replace("\"", "\"\"") + "\"";
  }

  /**
   * Updates the bounds of the database.
   * @param aDatabase the database that needs its bounds updated.
   * @throws IOException If something goes wrong in the process.
   */
  public void updateBounds(ILcdDatabaseModelDescriptor aDatabase) throws IOException {
    // Only a feature source carries the connection and names needed for the query.
    if (!(aDatabase instanceof SqliteFeatureSource)) {
      throw new IllegalArgumentException("Can't decode info for " + aDatabase);
    }
    try {
      SqliteFeatureSource decoder = (SqliteFeatureSource) aDatabase;
      decoder.setBounds(readBounds(decoder.getConnection(), decoder.getTableName(), decoder.getGeometryColumnName()));
    } catch (SQLException sqlExcep) {
      throw new IOException("SQLException occurred.", sqlExcep);
    }
  }
}
