/*
 * Turns a set of properties into a table descriptor, lets decodeInfo fill in from the database
 * whatever those properties left out, and hands the descriptor with this factory to the WKB
 * decoder and encoder, which take their SQL fragments from the abstract methods.
 * createModelReference reads the descriptor's SRID, so it sees an SRID read from the database only
 * after decodeInfo has run. Every database step borrows the descriptor's connection and closes it
 * afterwards only when the descriptor asks for that. SQL failures come out as IOException naming
 * the type and the table.
 */
package com.luciad.internal.format.database;

import com.luciad.format.database.ILcdDatabaseDecoder;
import com.luciad.format.database.ILcdDatabaseEncoder;
import com.luciad.format.database.ILcdDatabaseFactory;
import com.luciad.format.database.ILcdDatabaseModelDescriptor;
import com.luciad.format.database.TLcdDatabaseModelDescriptor;
import com.luciad.internal.format.database.wkb.ELinWKBType;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.format.TLcdEPSGReferenceParser;
import com.luciad.shape.ILcdBounds;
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
 * Base of the factories of spatial databases whose geometry column the database itself converts to
 * and from well-known binary (WKB): it creates the descriptor from properties, the decoder and
 * encoder of the table, the model reference of its SRID (an EPSG code), and reads what the
 * properties leave out (feature columns, SRID, geometry type, bounds) from the database. A subclass
 * gives the database's SQL: how the geometry is read and written, which rows a window selects, and
 * where the SRID and bounds of a geometry column stand.
 */
public abstract class WkbDatabaseFactory implements ILcdDatabaseFactory {

  /**
   * Used only to report an SRID that the EPSG parser rejects.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(WkbDatabaseFactory.class);

  /**
   * Used as the driver whenever the properties give no "driver" key.
   */
  private final String defaultDriver;
  /**
   * Becomes the descriptor's type name and appears in every error message of this class.
   */
  private final String typeName;

  protected WkbDatabaseFactory(String aDefaultDriver, String aTypeName) {
    defaultDriver = aDefaultDriver;
    typeName = aTypeName;
  }

  /**
   * Creates the format's descriptor.
   */
  protected abstract TLcdDatabaseModelDescriptor createDescriptor(String aDriver, String aURL, Properties aProperties,
                                                                  String aTable, String aGeometryColumn,
                                                                  String[] aFeatureNames, int aPrimaryFeatureIndex);

  /**
   * The WKB variant of the geometries that {@link #selectGeometry} gives.
   */
  public abstract ELinWKBType getWKBType();

  /**
   * The SQL expression that reads the given geometry column as WKB.
   */
  public abstract String selectGeometry(String aColumn);

  /**
   * The SQL expression that makes a geometry of the WKB and SRID that {@link #geometryValues} gives.
   */
  public abstract String insertGeometry();

  /**
   * The parameter values of {@link #insertGeometry} for the given WKB and SRID.
   */
  public abstract List<Object> geometryValues(byte[] aWKB, int aSRID);

  /**
   * The SQL condition that selects the rows whose geometry interacts with a window, with the
   * parameters that {@link #windowValues} gives.
   */
  public abstract String windowCondition(String aColumn);

  /**
   * The parameter values of {@link #windowCondition} for the given window and SRID.
   */
  public abstract List<Object> windowValues(ILcdBounds aBounds, int aSRID);

  /**
   * The query of the SRID (first column) and geometry type (second column) of a geometry column,
   * with the table and column name as parameters.
   */
  protected abstract String geometryColumnQuery();

  /**
   * The query of the extent (minimum x, minimum y, maximum x, maximum y) of a geometry column.
   */
  protected abstract String boundsQuery(String aTable, String aColumn);

  /**
   * Builds a descriptor from the keys (after aPrefix) "url", "driver", "table", "spatialColumn",
   * "featureNames.N", "primaryFeatureIndex", "SRID", "geometryType", "bounds" (x,y,width,height) and
   * "selectionFilter"; the properties are also the connection properties (user, password).
   */
  public ILcdDatabaseModelDescriptor createDatabaseModelDescriptor(String aPrefix, Properties aProperties) {
    // Both keys are checked before anything else is parsed, so a descriptor is never built without
    // them.
    String url = aProperties.getProperty(aPrefix + "url");
    String table = aProperties.getProperty(aPrefix + "table");
    if (url == null || table == null) {
      throw new IllegalArgumentException("Properties 'url' and 'table' are needed to access a " + typeName + " table");
    }
    List<String> names = new ArrayList<>();
    // Names are read from index 0 upward and stop at the first missing index, so with
    // featureNames.0, featureNames.1 and featureNames.3 only the first two are kept.
    for (String name; (name = aProperties.getProperty(aPrefix + "featureNames." + names.size())) != null; ) {
      names.add(name);
    }
    // With no names, null is passed rather than an empty array. A non-numeric primaryFeatureIndex
    // or SRID throws NumberFormatException here, not IllegalArgumentException.
    TLcdDatabaseModelDescriptor descriptor = createDescriptor(
        aProperties.getProperty(aPrefix + "driver", defaultDriver), url, aProperties, table,
        aProperties.getProperty(aPrefix + "spatialColumn", "geom"),
        names.isEmpty() ? null : names.toArray(new String[0]),
        Integer.parseInt(aProperties.getProperty(aPrefix + "primaryFeatureIndex", "0")));
    descriptor.setTypeName(typeName);
    descriptor.setDisplayName(table);
    descriptor.setGeometryType(aProperties.getProperty(aPrefix + "geometryType"));
    // The default 0 is what decodeInfo treats as an unknown SRID, which makes it query the
    // database.
    descriptor.setSRID(Integer.parseInt(aProperties.getProperty(aPrefix + "SRID", "0")));
    descriptor.setSelectionFilter(aProperties.getProperty(aPrefix + "selectionFilter"));
    String bounds = aProperties.getProperty(aPrefix + "bounds");
    if (bounds != null) {
      String[] values = bounds.split(",");
      // Exactly four comma-separated numbers are needed, each trimmed, as x, y, width, height: "0,
      // 0, 10, 5" gives bounds at (0,0) of width 10 and height 5. Fewer values throw
      // ArrayIndexOutOfBoundsException.
      descriptor.setBounds(new TLcdXYBounds(Double.parseDouble(values[0].trim()), Double.parseDouble(values[1].trim()),
                                            Double.parseDouble(values[2].trim()), Double.parseDouble(values[3].trim())));
    }
    return descriptor;
  }

  public ILcdDatabaseDecoder createDatabaseDecoder(ILcdDatabaseModelDescriptor aDescriptor) {
    // The cast requires a TLcdDatabaseModelDescriptor; the decoder gets this factory for its SQL
    // fragments and WKB type.
    return new WkbDatabaseDecoder((TLcdDatabaseModelDescriptor) aDescriptor, this);
  }

  public ILcdDatabaseEncoder createDatabaseEncoder(ILcdDatabaseModelDescriptor aDescriptor) {
    // Same cast and pairing as the decoder: the encoder writes through insertGeometry and
    // geometryValues of this factory.
    return new WkbDatabaseEncoder((TLcdDatabaseModelDescriptor) aDescriptor, this);
  }

  /**
   * The reference of the table's SRID as an EPSG code, or null (the decoder's default reference then
   * applies) when the SRID is no EPSG code.
   */
  public ILcdModelReference createModelReference(ILcdDatabaseModelDescriptor aDescriptor) {
    try {
      // An SRID of 3857 becomes the code "EPSG:3857"; a ParseException turns into a null reference
      // with an info log entry, never an exception.
      return new TLcdEPSGReferenceParser().parseModelReference("EPSG:" + aDescriptor.getSRID());
    } catch (ParseException e) {
      sLogger.info("SRID " + aDescriptor.getSRID() + " is no EPSG reference: " + e.getMessage());
      return null;
    }
  }

  public void decodeInfo(ILcdDatabaseModelDescriptor aDescriptor) throws IOException {
    // Each lookup runs only when its part is missing, so values given in the properties always win
    // over what the database says.
    TLcdDatabaseModelDescriptor descriptor = (TLcdDatabaseModelDescriptor) aDescriptor;
    try {
      Connection connection = descriptor.getConnection();
      try {
        if (descriptor.getFeatureCount() == 0) {
          readFeatureColumns(connection, descriptor);
        }
        // One query serves both values, so it runs when either one is missing; readGeometryColumn
        // then overwrites only the missing one.
        if (descriptor.getSRID() <= 0 || descriptor.getGeometryType() == null) {
          readGeometryColumn(connection, descriptor);
        }
        if (descriptor.getBounds() == null) {
          readBounds(connection, descriptor);
        }
      } finally {
        // The finally block closes the connection even when a lookup fails, but only when the
        // descriptor asks for it; otherwise the descriptor keeps owning the open connection.
        if (descriptor.isAlwaysCloseConnection()) {
          connection.close();
        }
      }
    } catch (SQLException ex) {
      // The SQLException stays attached as the cause.
      throw new IOException("Can't read the " + typeName + " table " + descriptor.getTableName() + " (" + ex.getMessage() + ")", ex);
    }
  }

  /**
   * Creates the table with its feature columns, and its geometry column if a column type is given,
   * then runs the given statement, if any, with the given values (to add or register the geometry
   * column).
   */
  protected void createTable(TLcdDatabaseModelDescriptor aDescriptor, String aGeometryColumnType,
                             String aGeometryColumnStatement, List<Object> aValues) throws IOException {
    // The geometry column, when it has a type, goes first: with geometry column "geom", type
    // "GEOMETRY" and features "id INTEGER", the list becomes "geom GEOMETRY, id INTEGER"; with no
    // features it is just "geom GEOMETRY".
    String columns = aDescriptor.getColumnNamesAndTypes(false, true, true);
    if (aGeometryColumnType != null) {
      columns = aDescriptor.getGeometryColumnName() + " " + aGeometryColumnType + (columns.isEmpty() ? "" : ", " + columns);
    }
    try {
      Connection connection = aDescriptor.getConnection();
      try (Statement create = connection.createStatement()) {
        // The table name and column list are placed in the SQL as they are, without quoting.
        create.execute("CREATE TABLE " + aDescriptor.getTableName() + " (" + columns + ")");
        if (aGeometryColumnStatement != null) {
          // Values are bound in list order to parameters 1, 2 and so on; aValues must be given
          // whenever a statement is, since its size is read.
          try (PreparedStatement statement = connection.prepareStatement(aGeometryColumnStatement)) {
            for (int i = 0; i < aValues.size(); i++) {
              statement.setObject(i + 1, aValues.get(i));
            }
            statement.execute();
          }
        }
      } finally {
        if (aDescriptor.isAlwaysCloseConnection()) {
          connection.close();
        }
      }
    } catch (SQLException ex) {
      throw new IOException("Can't create the " + typeName + " table " + aDescriptor.getTableName() + " (" + ex.getMessage() + ")", ex);
    }
  }

  /**
   * The table's columns other than the geometry column become the features, its primary key the
   * primary feature.
   */
  private static void readFeatureColumns(Connection aConnection, TLcdDatabaseModelDescriptor aDescriptor) throws SQLException {
    // Columns come from the JDBC metadata of the catalog-less schema and table that schemaAndTable
    // splits off the descriptor's table name.
    DatabaseMetaData metaData = aConnection.getMetaData();
    String[] schemaAndTable = schemaAndTable(aDescriptor.getTableName());
    List<String> names = new ArrayList<>();
    List<String> types = new ArrayList<>();
    try (ResultSet columns = metaData.getColumns(null, schemaAndTable[0], schemaAndTable[1], null)) {
      while (columns.next()) {
        String name = columns.getString("COLUMN_NAME");
        // The geometry column is left out case-insensitively, so "GEOM" in the database matches
        // "geom" in the descriptor.
        if (!name.equalsIgnoreCase(aDescriptor.getGeometryColumnName())) {
          names.add(name);
          types.add(columns.getString("TYPE_NAME"));
        }
      }
    }
    int primary = 0;
    // Only the first primary key row counts. A key column not among the names gives indexOf -1,
    // which Math.max turns into 0, the first feature.
    try (ResultSet keys = metaData.getPrimaryKeys(null, schemaAndTable[0], schemaAndTable[1])) {
      if (keys.next()) {
        primary = Math.max(0, names.indexOf(keys.getString("COLUMN_NAME")));
      }
    }
    aDescriptor.setFeatureNames(names.toArray(new String[0]));
    aDescriptor.setFeatureTypes(types.toArray(new String[0]));
    // A table with no feature columns gets primary index -1 rather than 0.
    aDescriptor.setPrimaryFeatureIndex(names.isEmpty() ? -1 : primary);
  }

  private void readGeometryColumn(Connection aConnection, TLcdDatabaseModelDescriptor aDescriptor) throws SQLException {
    try (PreparedStatement query = aConnection.prepareStatement(geometryColumnQuery())) {
      // Only the table part is bound, without its schema, together with the geometry column name.
      query.setString(1, schemaAndTable(aDescriptor.getTableName())[1]);
      query.setString(2, aDescriptor.getGeometryColumnName());
      try (ResultSet row = query.executeQuery()) {
        if (!row.next()) {
          // A missing row means the column is unknown to the query; decodeInfo wraps this into an
          // IOException.
          throw new SQLException("No geometry column " + aDescriptor.getGeometryColumnName() + " in " + aDescriptor.getTableName());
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

  private void readBounds(Connection aConnection, TLcdDatabaseModelDescriptor aDescriptor) throws SQLException {
    try (Statement statement = aConnection.createStatement();
         ResultSet row = statement.executeQuery(boundsQuery(aDescriptor.getTableName(), aDescriptor.getGeometryColumnName()))) {
      // A null minimum x, as an extent query may give on an empty table, leaves the bounds unset.
      if (row.next() && row.getObject(1) != null) {
        // The query gives corners and the bounds want width and height: an extent of (10, 20, 50,
        // 80) becomes x 10, y 20, width 40, height 60.
        aDescriptor.setBounds(new TLcdXYBounds(row.getDouble(1), row.getDouble(2),
                                               row.getDouble(3) - row.getDouble(1), row.getDouble(4) - row.getDouble(2)));
      }
    }
  }

  private static String[] schemaAndTable(String aTableName) {
    // Splits at the first dot only: "public.roads" gives ["public", "roads"], "roads" gives [null,
    // "roads"], and "a.b.c" gives ["a", "b.c"].
    int dot = aTableName.indexOf('.');
    return dot < 0 ? new String[]{null, aTableName} : new String[]{aTableName.substring(0, dot), aTableName.substring(dot + 1)};
  }
}
