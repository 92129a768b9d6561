/*
 * Adapts the shared SQLite feature database to GeoPackage. It picks the GeoPackage geometry
 * encoding and builds size and bounding-box SQL filters that read either the table's R-tree index
 * or ST_ functions on the geometry column. It also joins the R-tree table into any query whose
 * WHERE clause names it. Static helpers copy GeoPackageAnnotation values to and from
 * gpkg_data_columns and map encoded geometry types to extension records. After a write, afterWrite
 * turns the geometry types used into extensions, rejects any outside the allowed set, stores the
 * new ones in gpkg_extensions and merges them into the data source's extension list.
 */
package com.luciad.format.sqlite.geopackage;

import com.luciad.datamodel.TLcdDataModelDisplayNameProvider;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataPropertyBuilder;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.database.ILcdDatabaseModelDescriptor;
import com.luciad.internal.format.database.ILinDatabaseDecoder3;
import com.luciad.internal.format.database.wkb.ELinWKBGeometryType;
import com.luciad.internal.format.database.wkb.ELinWKBType;
import com.luciad.internal.format.sqlite.featuredb.AbstractSqliteFeatureDatabase;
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
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * GeoPackage-specific geometry support.
 */
class GpkgFeatureDatabase extends AbstractSqliteFeatureDatabase {

  /**
   * A per-instance copy of GpkgExtension.supportedExtensions. afterWrite keeps only extensions
   * found here and throws if any other one was needed.
   */
  private final Set<GpkgExtension> blockedExtensions;
  private final TLcdGeoPackageDataSource dataSource;

  public GpkgFeatureDatabase(ILcdDatabaseModelDescriptor aDatabase) {
    super((SqliteFeatureSource) aDatabase);
    blockedExtensions = new HashSet<GpkgExtension>(GpkgExtension.supportedExtensions);
    // The cast requires the descriptor to be a TLcdGeoPackageModelDescriptor as well as a
    // SqliteFeatureSource; any other descriptor fails with ClassCastException.
    dataSource = ((TLcdGeoPackageModelDescriptor) aDatabase).getDataSource();
  }

  @Override
  protected ELinWKBType createGeometryEncoder() {
    return ELinWKBType.GEOPACKAGE;
  }

  @Override
  public String getSQLMinSize(double at, double az) {
    String geometryCondition;
    // With an R-tree, the extents come from stored index columns instead of evaluating ST_
    // functions on every geometry.
    if (isRtreeIndexed()) {
      String rtreeTable = quoteIdentifier(rtreeTableName(table.getTableName(), table.getGeometryColumnName()));
      geometryCondition = ILinDatabaseDecoder3.getSQLMinSize(at, az,
              rtreeTable + ".minx",
              rtreeTable + ".maxx",
              rtreeTable + ".miny",
              rtreeTable + ".maxy");
    } else {
      String geometryColumn = quoteIdentifier(table.getGeometryColumnName());
      geometryCondition = ILinDatabaseDecoder3.getSQLMinSize(at, az,
              "ST_MinX(" + geometryColumn + ")",
              "ST_MaxX(" + geometryColumn + ")",
              "ST_MinY(" + geometryColumn + ")",
              "ST_MaxY(" + geometryColumn + ")"
      );
    }
    // Points always pass the size filter; any other geometry must satisfy the size condition built
    // above.
    return "(ST_GeometryType(" + quoteIdentifier(table.getGeometryColumnName()) + ") = 'Point' OR ("
            + geometryCondition
            + "))";
  }

  @Override
  public String getSQLWhereBBOX(ILcdBounds aBounds) {
    String geomColumnName = table.getGeometryColumnName();
    String geomColumn = quoteIdentifier(geomColumnName);
    // The geographic flag is passed on so that createBoundsFilter can treat geodetic references
    // differently.
    boolean isGeographic = table.getReference() instanceof ILcdGeodeticReference;

    if (isRtreeIndexed()) {
      String rtreeTable = quoteIdentifier(rtreeTableName(table.getTableName(), geomColumnName));
      return createBoundsFilter(aBounds, isGeographic,
              rtreeTable + ".minx",
              rtreeTable + ".maxx",
              rtreeTable + ".miny",
              rtreeTable + ".maxy");
    } else {
      return createBoundsFilter(aBounds, isGeographic,
              "ST_MinX(" + geomColumn + ")",
              "ST_MaxX(" + geomColumn + ")",
              "ST_MinY(" + geomColumn + ")",
              "ST_MaxY(" + geomColumn + ")");
    }
  }

  @Override
  public String constructQuery(String aColumnsExpression, String aTablesExpression, String aWhereClause, String aGroupByClause, String aLimitClause) {
    String tableName = table.getTableName();
    // For example, table roads with geometry column geom gives rtree_roads_geom.
    String rtreeTableName = rtreeTableName(table.getTableName(), table.getGeometryColumnName());

    // The whole tables expression is quoted as one identifier, so it must be a single table name.
    String adaptedTableExpression = quoteIdentifier(aTablesExpression);
    String adaptedColumnsExpression = aColumnsExpression;
    String adaptedWhereClause = aWhereClause;

    // The join is added only when the filters from getSQLMinSize or getSQLWhereBBOX put the R-tree
    // table into the WHERE clause. Without the join, its minx and maxx columns would not resolve.
    if (aWhereClause != null && aWhereClause.contains(rtreeTableName)) {
      // Replace the id column by one that refers to the data table. This prevents ambiguity between the index table and the data table
      adaptedColumnsExpression = aColumnsExpression.replaceAll("\"?\\b([iI][dD])\\b\"?", Matcher.quoteReplacement(quoteIdentifier(tableName)) + ".\"$1\" AS \"$1\"");
      adaptedTableExpression += ", " + quoteIdentifier(rtreeTableName);
      // Rows of the data table are paired with their index entries through rowid = id; without
      // this the two tables would be cross-joined.
      adaptedWhereClause += " AND " + quoteIdentifier(tableName) + ".rowid = " + quoteIdentifier(rtreeTableName) + ".id";
    }
    return super.constructQuery(adaptedColumnsExpression, adaptedTableExpression, adaptedWhereClause, aGroupByClause, aLimitClause);
  }

  @Override
  protected String rtreeTableName(String aTableName, String aGeometryColumnName) {
    // The same naming scheme is used in GpkgModelSource.queryBoundsFromRtree, with _node appended.
    return "rtree_" + aTableName + "_" + aGeometryColumnName;
  }

  private static String quoteIdentifier(String aIdentifier) {
    // Embedded double quotes are doubled, so my"t becomes "my""t" and cannot end the identifier
    // early.
    return "\"" + aIdentifier.replace("\"", "\"\"") + "\"";
  }

  /**
   * Each column whose property carries a GeoPackageAnnotation becomes one gpkg_data_columns row;
   * columns with no property or no annotation are skipped.
   */
  public static void writeDataColumns(Connection aConnection, FeatureTable aSchema, String aTableName) throws SQLException {
    List<FeatureColumn> columns = aSchema.getColumns();
    for (int i = 0; i < columns.size(); i++) {
      FeatureColumn column = columns.get(i);
      TLcdDataProperty property = column.getProperty();
      if (property != null) {
        GeoPackageAnnotation annotation = property.getAnnotation(GeoPackageAnnotation.class);
        if (annotation != null) {
          SqliteStatements.insert(
                  aConnection,
                  "gpkg_data_columns",
                  new String[]{
                          "table_name",
                          "column_name",
                          "name",
                          "title",
                          "description",
                          "mime_type",
                  }, new String[]{
                          aTableName,
                          property.getName(),
                          annotation.getName(),
                          annotation.getTitle(),
                          annotation.getDescription(),
                          annotation.getSubtitle()
                  });
        }
      }
    }
  }

  public static void readDataColumns(Connection aConnection, String aTableName, TLcdDataTypeBuilder aDataTypeBuilder, TLcdDataModelDisplayNameProvider aDisplayNameProvider) throws SQLException {
    // A GeoPackage without gpkg_data_columns is left unchanged and raises no error.
    if (SqliteStatements.tableExists(aConnection, "gpkg_data_columns")) {
      // LIKE matches ASCII letters without regard to case, and any % or _ in the table name acts
      // as a wildcard.
      PreparedStatement statement = SqliteStatements.prepareSelect(aConnection, "gpkg_data_columns",
              new String[]{
                      "column_name",
                      "name",
                      "title",
                      "description",
                      "mime_type"
              },
              "table_name LIKE ?",
              new String[]{aTableName},
              null);
      try {
        ResultSet result = statement.executeQuery();
        try {
          while (result.next()) {
            String col = result.getString(1);
            String name = result.getString(2);
            String title = result.getString(3);
            String descr = result.getString(4);
            String mimeType = result.getString(5);

            // Rows that name a column the builder does not know are skipped. For the others, the
            // row's name column becomes both the annotation name and the display name.
            TLcdDataPropertyBuilder propertyBuilder = aDataTypeBuilder.getDataPropertyBuilder(col);
            if (propertyBuilder != null) {
              propertyBuilder.annotate(new GeoPackageAnnotation(name, title, descr, mimeType));
              aDisplayNameProvider.setDisplayName(propertyBuilder, name);
            }
          }
        } finally {
          result.close();
        }
      } finally {
        statement.close();
      }
    }
  }

  /**
   * Types without an extension are ignored, and duplicates collapse through the set. For example,
   * {LCDCIRCLE, CIRCULARSTRING, and a type with no mapping} gives {CIRCLE, CIRCULARSTRING}.
   */
  public static Set<GpkgExtension> toExtensions(Set<ELinWKBGeometryType> geometryTypesUsed) {
    Set<GpkgExtension> result = null;
    if (!geometryTypesUsed.isEmpty()) {
      for (ELinWKBGeometryType geometryType : geometryTypesUsed) {
        GpkgExtension toExtension = toExtension(geometryType);
        if (toExtension != null) {
          if (result == null) {
            result = new HashSet<GpkgExtension>();
          }
          result.add(toExtension);
        }
      }
    }
    // When nothing maps, an empty set is returned instead of a new HashSet.
    return result != null ? result : Collections.<GpkgExtension>emptySet();
  }

  /**
   * Returns null for any type not listed here; BUFFER has no branch in this mapping.
   */
  private static GpkgExtension toExtension(ELinWKBGeometryType encodingGeometryType) {
    GpkgExtension result = null;
    if (encodingGeometryType.equals(ELinWKBGeometryType.LCDCIRCLE)) {
      // Circle geometry
      result = GpkgExtension.CIRCLE;
    } else if (encodingGeometryType.equals(ELinWKBGeometryType.CIRCULARSTRING)) {
      // OGC geometry type
      result = GpkgExtension.CIRCULARSTRING;
    } else if (encodingGeometryType.equals(ELinWKBGeometryType.MULTICURVE)) {
      // OGC geometry type
      result = GpkgExtension.MULTICURVE;
    } else if (encodingGeometryType.equals(ELinWKBGeometryType.MULTISURFACE)) {
      // OGC geometry type
      result = GpkgExtension.MULTISURFACE;
    } else if (encodingGeometryType.equals(ELinWKBGeometryType.CURVEPOLYGON)) {
      // OGC geometry type
      result = GpkgExtension.CURVEPOLYGON;
    } else if (encodingGeometryType.equals(ELinWKBGeometryType.COMPOUNDCURVE)) {
      // OGC geometry type
      result = GpkgExtension.COMPOUNDCURVE;
    } else if (encodingGeometryType.equals(ELinWKBGeometryType.LCDELLIPSE)) {
      // Ellipse geometry
      result = GpkgExtension.ELLIPSE;
    } else if (encodingGeometryType.equals(ELinWKBGeometryType.LCDELLIPTICALARC)) {
      // EllipticalArc geometry
      result = GpkgExtension.ELLIPTICAL_ARC;
    }
    return result;
  }

  public static void writeExtensions(Connection aConnection, String aTableName, Set<GpkgExtension> geometryExtensions) throws SQLException {
    // With nothing to write, the gpkg_extensions table is not even created.
    if (geometryExtensions.isEmpty()) {
      return;
    }
    // The unique constraint on (table_name, column_name, extension_name) makes a repeated insert
    // of the same extension fail instead of adding a duplicate row.
    if (!SqliteStatements.tableExists(aConnection, "gpkg_extensions")) {
      SqliteStatements.executeWithParams(aConnection, "CREATE TABLE gpkg_extensions (  table_name TEXT,  column_name TEXT,  extension_name TEXT NOT NULL,  definition TEXT NOT NULL,  scope TEXT NOT NULL,  CONSTRAINT ge_tce UNIQUE (table_name, column_name, extension_name));", new Object[0]);
    }
    PreparedStatement statement = SqliteStatements.prepareInsert(aConnection,
            "gpkg_extensions",
            new String[]{
                    "table_name",
                    "column_name",
                    "extension_name",
                    "definition",
                    "scope"
            },
            new String[] {
                    aTableName,
                    "",
                    "",
                    "",
                    ""
            });
    try {
      // Every parameter is reset on each pass, so the values given to prepareInsert matter only
      // for preparing the statement.
      for (GpkgExtension extension : geometryExtensions) {
        // A failing insert, such as a row already present under the unique constraint, is
        // swallowed so that the remaining extensions are still written.
        try {
          statement.clearParameters();
          statement.setString(1, aTableName);
          statement.setString(2, "");
          statement.setString(3, extension.getName());
          statement.setString(4, extension.getDefinition());
          statement.setString(5, extension.getScope());
          statement.execute();
        } catch (SQLException e) {
          // insert failed --> already present?
        }
      }
    } finally {
      statement.close();
    }
  }

  @Override
  protected void afterWrite(Connection aConnection, String aTableName, Set<ELinWKBGeometryType> geometryTypesUsed) throws SQLException {
    // Add the necessary geometryExtensions if they aren't present.
    Set<GpkgExtension> geometryExtensions = toExtensions(geometryTypesUsed);
    // Extensions the data source already lists are dropped, so only newly needed ones are checked
    // and written.
    Set<GpkgExtension> existingMetadataExtensions = new HashSet<GpkgExtension>(dataSource.getExtensions());
    geometryExtensions.removeAll(existingMetadataExtensions);

    // retainAll returns true only when it removed something, meaning an extension outside
    // blockedExtensions was required. The write then fails before anything is recorded. For
    // example, {CIRCLE} passes, because CIRCLE is in the copied set.
    if (geometryExtensions.retainAll(blockedExtensions)) {
      throw new SQLException();
    }

    writeExtensions(aConnection, null, geometryExtensions);

    // The data source ends up with its previous extensions plus the ones written here.
    existingMetadataExtensions.addAll(geometryExtensions);
    dataSource.replaceExtensions(existingMetadataExtensions);
  }
}
