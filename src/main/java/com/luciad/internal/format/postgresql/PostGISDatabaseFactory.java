package com.luciad.internal.format.postgresql;

import com.luciad.format.database.ILcdDatabaseDecoder;
import com.luciad.format.database.ILcdDatabaseEncoder;
import com.luciad.format.database.ILcdDatabaseFactory;
import com.luciad.format.database.ILcdDatabaseModelDescriptor;
import com.luciad.format.database.TLcdDatabaseModelDescriptor;
import com.luciad.format.postgresql.TLcdPostGISModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.format.TLcdEPSGReferenceParser;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Creates the descriptor, decoder, encoder and model reference of a PostGIS table, and reads what the
 * properties leave out (feature columns, SRID, geometry type, bounds) from the database.
 */
public class PostGISDatabaseFactory implements ILcdDatabaseFactory {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(PostGISDatabaseFactory.class);

  /**
   * Builds a descriptor from the keys (after aPrefix) "url", "driver", "table", "spatialColumn",
   * "featureNames.N", "primaryFeatureIndex", "SRID", "geometryType", "bounds" (x,y,width,height) and
   * "selectionFilter"; the properties are also the connection properties (user, password).
   */
  public ILcdDatabaseModelDescriptor createDatabaseModelDescriptor(String aPrefix, Properties aProperties) {
    String url = aProperties.getProperty(aPrefix + "url");
    String table = aProperties.getProperty(aPrefix + "table");
    if (url == null || table == null) {
      throw new IllegalArgumentException("Properties 'url' and 'table' are needed to access a PostGIS table");
    }
    List<String> names = new ArrayList<>();
    for (String name; (name = aProperties.getProperty(aPrefix + "featureNames." + names.size())) != null; ) {
      names.add(name);
    }
    TLcdPostGISModelDescriptor descriptor = new TLcdPostGISModelDescriptor(
        aProperties.getProperty(aPrefix + "driver", "org.postgresql.Driver"), url, aProperties, table,
        aProperties.getProperty(aPrefix + "spatialColumn", "geom"),
        names.isEmpty() ? null : names.toArray(new String[0]),
        Integer.parseInt(aProperties.getProperty(aPrefix + "primaryFeatureIndex", "0")));
    descriptor.setTypeName("PostGIS");
    descriptor.setDisplayName(table);
    descriptor.setGeometryType(aProperties.getProperty(aPrefix + "geometryType"));
    descriptor.setSRID(Integer.parseInt(aProperties.getProperty(aPrefix + "SRID", "0")));
    descriptor.setSelectionFilter(aProperties.getProperty(aPrefix + "selectionFilter"));
    String bounds = aProperties.getProperty(aPrefix + "bounds");
    if (bounds != null) {
      String[] values = bounds.split(",");
      descriptor.setBounds(new TLcdXYBounds(Double.parseDouble(values[0].trim()), Double.parseDouble(values[1].trim()),
                                            Double.parseDouble(values[2].trim()), Double.parseDouble(values[3].trim())));
    }
    return descriptor;
  }

  public ILcdDatabaseDecoder createDatabaseDecoder(ILcdDatabaseModelDescriptor aDescriptor) {
    return new PostGISDatabaseDecoder((TLcdDatabaseModelDescriptor) aDescriptor);
  }

  public ILcdDatabaseEncoder createDatabaseEncoder(ILcdDatabaseModelDescriptor aDescriptor) {
    return new PostGISDatabaseEncoder((TLcdDatabaseModelDescriptor) aDescriptor);
  }

  /**
   * The reference of the table's SRID as an EPSG code, or null (the decoder's default reference then
   * applies) when the SRID is no EPSG code.
   */
  public ILcdModelReference createModelReference(ILcdDatabaseModelDescriptor aDescriptor) {
    try {
      return new TLcdEPSGReferenceParser().parseModelReference("EPSG:" + aDescriptor.getSRID());
    } catch (ParseException e) {
      sLogger.info("SRID " + aDescriptor.getSRID() + " is no EPSG reference: " + e.getMessage());
      return null;
    }
  }

  public void decodeInfo(ILcdDatabaseModelDescriptor aDescriptor) throws IOException {
    TLcdDatabaseModelDescriptor descriptor = (TLcdDatabaseModelDescriptor) aDescriptor;
    try {
      Connection connection = descriptor.getConnection();
      try {
        if (descriptor.getFeatureCount() == 0) {
          readFeatureColumns(connection, descriptor);
        }
        if (descriptor.getSRID() <= 0 || descriptor.getGeometryType() == null) {
          readGeometryColumn(connection, descriptor);
        }
        if (descriptor.getBounds() == null) {
          readBounds(connection, descriptor);
        }
      } finally {
        if (descriptor.isAlwaysCloseConnection()) {
          connection.close();
        }
      }
    } catch (SQLException ex) {
      throw new IOException("Can't read the PostGIS table " + descriptor.getTableName() + " (" + ex.getMessage() + ")", ex);
    }
  }

  /**
   * Creates the table with its feature columns and adds the geometry column of the descriptor's
   * SRID and geometry type.
   */
  public void createTable(ILcdDatabaseModelDescriptor aDescriptor) throws IOException {
    TLcdDatabaseModelDescriptor descriptor = (TLcdDatabaseModelDescriptor) aDescriptor;
    try {
      Connection connection = descriptor.getConnection();
      try (Statement create = connection.createStatement();
           PreparedStatement addGeometry = connection.prepareStatement("SELECT AddGeometryColumn(?, ?, ?, ?, 2)")) {
        create.execute("CREATE TABLE " + descriptor.getTableName() + " (" + descriptor.getColumnNamesAndTypes(false, true, true) + ")");
        addGeometry.setString(1, descriptor.getTableName());
        addGeometry.setString(2, descriptor.getGeometryColumnName());
        addGeometry.setInt(3, descriptor.getSRID());
        addGeometry.setString(4, descriptor.getGeometryType() == null ? "GEOMETRY" : descriptor.getGeometryType());
        addGeometry.execute();
      } finally {
        if (descriptor.isAlwaysCloseConnection()) {
          connection.close();
        }
      }
    } catch (SQLException ex) {
      throw new IOException("Can't create the PostGIS table " + descriptor.getTableName() + " (" + ex.getMessage() + ")", ex);
    }
  }

  /**
   * The table's columns other than the geometry column become the features, its primary key the
   * primary feature.
   */
  private static void readFeatureColumns(Connection aConnection, TLcdDatabaseModelDescriptor aDescriptor) throws SQLException {
    DatabaseMetaData metaData = aConnection.getMetaData();
    String[] schemaAndTable = schemaAndTable(aDescriptor.getTableName());
    List<String> names = new ArrayList<>();
    List<String> types = new ArrayList<>();
    try (ResultSet columns = metaData.getColumns(null, schemaAndTable[0], schemaAndTable[1], null)) {
      while (columns.next()) {
        String name = columns.getString("COLUMN_NAME");
        if (!name.equalsIgnoreCase(aDescriptor.getGeometryColumnName())) {
          names.add(name);
          types.add(columns.getString("TYPE_NAME"));
        }
      }
    }
    int primary = 0;
    try (ResultSet keys = metaData.getPrimaryKeys(null, schemaAndTable[0], schemaAndTable[1])) {
      if (keys.next()) {
        primary = Math.max(0, names.indexOf(keys.getString("COLUMN_NAME")));
      }
    }
    aDescriptor.setFeatureNames(names.toArray(new String[0]));
    aDescriptor.setFeatureTypes(types.toArray(new String[0]));
    aDescriptor.setPrimaryFeatureIndex(names.isEmpty() ? -1 : primary);
  }

  private static void readGeometryColumn(Connection aConnection, TLcdDatabaseModelDescriptor aDescriptor) throws SQLException {
    String[] schemaAndTable = schemaAndTable(aDescriptor.getTableName());
    try (PreparedStatement query = aConnection.prepareStatement(
        "SELECT srid, type FROM geometry_columns WHERE f_table_name = ? AND f_geometry_column = ?" +
        (schemaAndTable[0] == null ? "" : " AND f_table_schema = ?"))) {
      query.setString(1, schemaAndTable[1]);
      query.setString(2, aDescriptor.getGeometryColumnName());
      if (schemaAndTable[0] != null) {
        query.setString(3, schemaAndTable[0]);
      }
      try (ResultSet row = query.executeQuery()) {
        if (!row.next()) {
          throw new SQLException("No PostGIS geometry column " + aDescriptor.getGeometryColumnName() + " in " + aDescriptor.getTableName());
        }
        if (aDescriptor.getSRID() <= 0) {
          aDescriptor.setSRID(row.getInt(1));
        }
        if (aDescriptor.getGeometryType() == null) {
          aDescriptor.setGeometryType(row.getString(2));
        }
      }
    }
  }

  private static void readBounds(Connection aConnection, TLcdDatabaseModelDescriptor aDescriptor) throws SQLException {
    try (Statement statement = aConnection.createStatement();
         ResultSet row = statement.executeQuery(
             "SELECT ST_XMin(e), ST_YMin(e), ST_XMax(e), ST_YMax(e) FROM (SELECT ST_Extent(" +
             aDescriptor.getGeometryColumnName() + ") AS e FROM " + aDescriptor.getTableName() + ") extent")) {
      if (row.next() && row.getObject(1) != null) {
        aDescriptor.setBounds(new TLcdXYBounds(row.getDouble(1), row.getDouble(2),
                                               row.getDouble(3) - row.getDouble(1), row.getDouble(4) - row.getDouble(2)));
      }
    }
  }

  private static String[] schemaAndTable(String aTableName) {
    int dot = aTableName.indexOf('.');
    return dot < 0 ? new String[]{null, aTableName} : new String[]{aTableName.substring(0, dot), aTableName.substring(dot + 1)};
  }
}
