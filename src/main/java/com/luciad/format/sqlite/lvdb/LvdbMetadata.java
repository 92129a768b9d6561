/*
 * Feature database access for LVDB files: it builds SQL bounding-box filters for a table, names
 * the table's R-tree index table, and selects the SPATIALITE geometry encoding. Two side tables,
 * style_columns and marshalled_columns, store per-property annotations keyed by table name. The
 * static writeColumnAnnotations fills them during export, and readColumnAnnotations reads them
 * back into a data type builder when a table is opened. Reading still works when either side table
 * is absent.
 */
package com.luciad.format.sqlite.lvdb;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataPropertyBuilder;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.database.ILcdDatabaseModelDescriptor;
import com.luciad.internal.format.database.wkb.ELinWKBType;
import com.luciad.internal.format.sqlite.featuredb.AbstractSqliteFeatureDatabase;
import com.luciad.internal.format.sqlite.featuredb.ColumnType;
import com.luciad.internal.format.sqlite.featuredb.FeatureColumn;
import com.luciad.internal.format.sqlite.featuredb.FeatureTable;
import com.luciad.internal.format.sqlite.featuredb.SqliteFeatureSource;
import com.luciad.internal.format.sqlite.sql.SqliteStatements;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdBounds;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

class LvdbMetadata extends AbstractSqliteFeatureDatabase {

  /**
   * Schema of style_columns: one text row per annotated property, holding the table name, property
   * name and style encoding; no primary key or unique columns are passed.
   */
  private static final String styleColumnsTable = "style_columns";
  private static final String styleTableNameColumn = "table_name";
  private static final String styleColumn = "style_column";
  private static final String styleEncodingColumn = "style_encoding";
  private static final String[] styleColumnsFields = new String[]{styleTableNameColumn, styleColumn, styleEncodingColumn};
  private static final ColumnType[] styleColumnsTypes = new ColumnType[]{ColumnType.STRING, ColumnType.STRING, ColumnType.STRING};
  private static final String[] styleColumnsPrimaryKey = null;
  private static final String[] styleColumnsUnique = null;

  /**
   * Schema of marshalled_columns: like style_columns, with an extra column for the marshalled type
   * string.
   */
  private static final String marshalledColumnsTable = "marshalled_columns";
  private static final String marshalledTableNameColumn = "table_name";
  private static final String marshalledColumn = "marshalled_column";
  private static final String marshalledEncodingColumn = "marshalled_encoding";
  private static final String marshalledTypeColumn = "marshalled_type";
  private static final String[] marshalledColumnsFields =
      new String[]{marshalledTableNameColumn, marshalledColumn, marshalledEncodingColumn, marshalledTypeColumn};
  private static final ColumnType[] marshalledColumnsTypes =
      new ColumnType[]{ColumnType.STRING, ColumnType.STRING, ColumnType.STRING, ColumnType.STRING};
  private static final String[] marshalledColumnsPrimaryKey = null;
  private static final String[] marshalledColumnsUnique = null;

  /**
   * The descriptor must be a SqliteFeatureSource; any other type fails with ClassCastException.
   */
  public LvdbMetadata(ILcdDatabaseModelDescriptor aDescriptor) {
    super((SqliteFeatureSource) aDescriptor);
  }

  @Override
  public String getSQLMinSize(double aX, double aY) {
    // No size-based SQL clause is supplied.
    return null;
  }

  @Override
  public String getSQLWhereBBOX(ILcdBounds aBounds) {
    // The table's reference decides the geographic flag given to createBoundsFilter.
    String geometryColumn = table.getGeometryColumnName();
    boolean geographic = table.getReference() instanceof ILcdGeodeticReference;
    if (isRtreeIndexed()) {
      String spatialIndex = rtreeTableName(table.getTableName(), geometryColumn);
      // With an R-tree, the bounds test runs against the index table and keeps rows whose rowid
      // appears there as pkid; for example, table roads with column geom gives 'roads'.rowid IN
      // (SELECT pkid FROM idx_roads_geom WHERE ...).
      return '\'' + table.getTableName() + "\'.rowid IN " +
             "(SELECT pkid FROM " + spatialIndex + " WHERE " +
             createBoundsFilter(aBounds, geographic, "xmin", "xmax", "ymin", "ymax") + ')';
    } else {
      // Without an index, the same bounds test is applied to each geometry's MBR functions, so
      // every row is evaluated.
      return createBoundsFilter(aBounds, geographic,
               "MbrMinX(" + geometryColumn + ')', "MbrMaxX(" + geometryColumn + ')',
               "MbrMinY(" + geometryColumn + ')', "MbrMaxY(" + geometryColumn + ')');
    }
  }

  @Override
  protected String rtreeTableName(String aTableName, String aGeometryColumn) {
    // Must match the idx_ name that LvdbDatabaseDecoder.readBounds queries; for example, roads and
    // geom give idx_roads_geom.
    return "idx_" + aTableName + '_' + aGeometryColumn;
  }

  @Override
  protected ELinWKBType createGeometryEncoder() {
    // Geometries are read and written as SPATIALITE blobs.
    return ELinWKBType.SPATIALITE;
  }

  /**
   * Writes the style and marshalled column annotations of a feature table.
   *
   * @param aConnection   the connection to write to
   * @param aFeatureTable the feature table
   * @param aTableName    the name of the table
   */
  public static void writeColumnAnnotations(Connection aConnection, FeatureTable aFeatureTable, String aTableName) throws SQLException {
    // Both side tables are created before any insert, because the loop may write to either one.
    SqliteStatements.createTable(aConnection, styleColumnsTable, styleColumnsFields, styleColumnsTypes, styleColumnsPrimaryKey, styleColumnsUnique);
    SqliteStatements.createTable(aConnection, marshalledColumnsTable, marshalledColumnsFields, marshalledColumnsTypes, marshalledColumnsPrimaryKey, marshalledColumnsUnique);

    List columns = aFeatureTable.getColumns();
    for (int i = 0; i < columns.size(); i++) {
      FeatureColumn column = (FeatureColumn) columns.get(i);
      TLcdDataProperty property = column.getProperty();
      // Columns without a data property get no annotation rows.
      if (property != null) {
        TLcdLVDBStyleAnnotation styleAnnotation = property.getAnnotation(TLcdLVDBStyleAnnotation.class);
        // A property that carries both annotations gets one row in each table; every row stores
        // the caller's aTableName, not the feature table's own name.
        if (styleAnnotation != null) {
          String encoding = styleAnnotation.getEncoding();
          SqliteStatements.insert(aConnection, styleColumnsTable,
                                                  styleColumnsFields,
                                                  new String[]{aTableName, property.getName(), encoding});
        }
        TLcdLVDBMarshalledAnnotation annotation = property.getAnnotation(TLcdLVDBMarshalledAnnotation.class);
        if (annotation != null) {
          String encoding = annotation.getEncoding();
          SqliteStatements.insert(aConnection, marshalledColumnsTable,
                                                  marshalledColumnsFields,
                                                  new String[]{aTableName, property.getName(), encoding, annotation.getType()});
        }
      }
    }
  }

  /**
   * Reads the style and marshalled column annotations of a table.
   *
   * @param aConnection the connection with which the data can be read
   * @param aTableName  the table of which to read the annotations
   * @param aBuilder    the data type builder that will get the annotations
   */
  public static void readColumnAnnotations(Connection aConnection, String aTableName, TLcdDataTypeBuilder aBuilder) throws SQLException {
    // Each side table is read only if it exists, so a database without annotations leaves the
    // builder unchanged.
    if (SqliteStatements.tableExists(aConnection, styleColumnsTable)) {
      PreparedStatement stmt = SqliteStatements.prepareSelect(aConnection, styleColumnsTable, new String[]{styleColumn, styleEncodingColumn},
                                                                       styleTableNameColumn + " LIKE ?", new String[]{aTableName}, null);
      try {
        ResultSet rst = stmt.executeQuery();
        try {
          while (rst.next()) {
            String propertyName = rst.getString(1);
            String value = rst.getString(2);
            // Rows naming a property that the builder doesn't have are skipped.
            TLcdDataPropertyBuilder property = aBuilder.getDataPropertyBuilder(propertyName);
            if (property != null) {
              property.annotate(new TLcdLVDBStyleAnnotation(value));
            }
          }
        } finally {
          rst.close();
        }
      } finally {
        stmt.close();
      }
    }
    if (SqliteStatements.tableExists(aConnection, marshalledColumnsTable)) {
      PreparedStatement stmt = SqliteStatements.prepareSelect(aConnection, marshalledColumnsTable,
                                                                       new String[]{marshalledColumn, marshalledEncodingColumn, marshalledTypeColumn},
                                                                       marshalledTableNameColumn + " LIKE ?", new String[]{aTableName}, null);
      try {
        ResultSet rst = stmt.executeQuery();
        try {
          while (rst.next()) {
            String propertyName = rst.getString(1);
            String value = rst.getString(2);
            // The type column is stored alongside the encoding in the marshalled annotation.
            String type = rst.getString(3);
            TLcdDataPropertyBuilder property = aBuilder.getDataPropertyBuilder(propertyName);
            if (property != null) {
              property.annotate(new TLcdLVDBMarshalledAnnotation(value, type));
            }
          }
        } finally {
          rst.close();
        }
      } finally {
        stmt.close();
      }
    }
  }
}
