/*
 * Creates SQLite feature-source descriptors from a key-prefixed property set and fills them with
 * what is read from the database. createDatabaseModelDescriptor finds the file path and hands it
 * to the subclass's openModelDescriptor. decodeInfo then finds the spatial table and reads its
 * schema, takes the first geometry column, reads that column's SRID, resolves a reference from it
 * and reads the bounds, storing each on the descriptor. Subclasses supply the database-specific
 * lookups, and SQLException is rethrown as IOException.
 */
package com.luciad.internal.format.sqlite.featuredb;

import com.luciad.model.ILcdModelReference;
import com.luciad.format.database.ILcdDatabaseModelDescriptor;
import com.luciad.internal.format.database.ILinDatabaseFactory2;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * <p>Decodes SQLite feature database info.</p>
 */
public abstract class AbstractSqliteDescriptorFactory implements ILinDatabaseFactory2 {

  public static final String ABSOLUTE_PATH_KEY = "absolutePath";

  /**
   * The key is the prefix followed by "absolutePath", so prefix "db." looks up "db.absolutePath".
   * Both a missing path and an IOException while opening surface as IllegalArgumentException.
   */
  public ILcdDatabaseModelDescriptor createDatabaseModelDescriptor(String s, Properties properties) {
    String path = properties.getProperty(s + ABSOLUTE_PATH_KEY);
    if (path == null) {
      throw new IllegalArgumentException("Can't create model descriptor, path not available.");
    }
    try {
      return openModelDescriptor(path, properties);
    } catch (IOException e) {
      throw new IllegalArgumentException("Can't create model descriptor", e);
    }
  }

  protected abstract ILcdDatabaseModelDescriptor openModelDescriptor(String path, Properties properties) throws IOException;

  public ILcdModelReference createModelReference(ILcdDatabaseModelDescriptor descriptor) {
    // The cast is unchecked, so a descriptor that is not a SqliteFeatureSource throws
    // ClassCastException; a reference that is not a model reference gives null.
    ILcdGeoReference reference = ((SqliteFeatureSource) descriptor).getReference();
    if (reference instanceof ILcdModelReference) {
      return (ILcdModelReference) reference;
    }
    return null;
  }

  public void decodeInfo(ILcdDatabaseModelDescriptor descriptor) throws IOException {
    if (!(descriptor instanceof SqliteFeatureSource)) {
      throw new IllegalArgumentException("Can't decode info for " + descriptor);
    }
    try {
      SqliteFeatureSource myDescriptor = (SqliteFeatureSource) descriptor;
      Connection connection = myDescriptor.getConnection();

      String tableName = findSpatialTable(connection);
      if (tableName == null) {
        throw new IOException("No table with spatial data in " + myDescriptor.getSourceName());
      }
      // The table name is stored as soon as it is found, so it stays set on the descriptor even if
      // a later step throws.
      myDescriptor.setTableName(tableName);

      FeatureTable type = readFeatureType(connection, tableName);

      FeatureColumn geometry = findGeometryProperty(type);
      if (geometry == null) {
        throw new IOException("Could not find geometry property");
      }
      // The SRID comes from the first geometry column found and is the only input to readReference
      // besides the connection.
      int srid = readSrid(connection, tableName, geometry.getName());
      ILcdGeoReference reference = readReference(connection, srid);

      myDescriptor.setSchema(type);
      myDescriptor.setReference(reference);
      myDescriptor.setSRID(srid);
      // Bounds are read last, using the geometry column name the descriptor reports once its
      // schema has been set.
      myDescriptor.setBounds(readBounds(connection, tableName, myDescriptor.getGeometryColumnName()));
    } catch (SQLException e) {
      throw new IOException("SQLException occurred.", e);
    }
  }

  /**
   * Scans columns in schema order and returns the first geometry-typed one, or null when there is
   * none; any later geometry columns are ignored.
   */
  private FeatureColumn findGeometryProperty(FeatureTable type) {
    FeatureColumn geo = null;
    for (FeatureColumn c : type.getColumns()) {
      if (ColumnType.isGeometry(c.getColumnType())) {
        geo = c;
        break;
      }
    }
    return geo;
  }

  protected FeatureTable readFeatureType(Connection connection, String tableName) throws IOException {
    // Overridable; the default opens the table with a null hook.
    return FeatureTable.openTableWithHook(connection, tableName, null);
  }

  protected abstract ILcdGeoReference readReference(Connection connection, int srid) throws IOException;

  protected abstract int readSrid(Connection connection, String tableName, String geometryColumnName) throws IOException;

  protected abstract ILcdBounds readBounds(Connection connection, String tableName, String geometryColumn) throws IOException;

  protected abstract String findSpatialTable(Connection connection) throws IOException;

  public void createTable(ILcdDatabaseModelDescriptor keyValueMap) throws IOException, IllegalArgumentException {
    // Table creation is not supported here, and every call throws.
    throw new UnsupportedOperationException();
  }
}
