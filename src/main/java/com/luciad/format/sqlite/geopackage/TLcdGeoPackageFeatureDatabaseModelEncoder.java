/*
 * Writes an ILcdModel's features into a GeoPackage by overriding the hooks of
 * ALcdFeatureDatabaseModelEncoder. prepareTable wipes any earlier copy of a table together with
 * its rows in the GeoPackage metadata tables and its rtree index tables. writeModelRows registers
 * the table in gpkg_contents with a display name, bounds and SRS id, then records its attribute
 * columns. onElementsWritten stores the geometry-type extensions that were used. The specification
 * version given to the constructor only reaches the GeoPackageDatabase built in createDatabase.
 */
package com.luciad.format.sqlite.geopackage;

import com.luciad.internal.format.database.wkb.ELinWKBGeometryType;
import com.luciad.internal.format.database.wkb.ELinWKBType;
import com.luciad.internal.format.sqlite.featuredb.ALcdFeatureDatabaseModelEncoder;
import com.luciad.internal.format.sqlite.featuredb.FeatureDatabase;
import com.luciad.internal.format.sqlite.featuredb.FeatureTable;
import com.luciad.internal.format.sqlite.sql.SqliteStatements;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Set;

class TLcdGeoPackageFeatureDatabaseModelEncoder extends ALcdFeatureDatabaseModelEncoder {

  private final GeoPackageVersion specVersion;

  TLcdGeoPackageFeatureDatabaseModelEncoder(GeoPackageVersion specVersion) {
    // Log messages go to the logger of the public TLcdGeoPackageModelEncoder class rather than
    // this one.
    super(TLcdLoggerFactory.getLogger(TLcdGeoPackageModelEncoder.class), false);
    this.specVersion = specVersion;
  }

  @Override
  public String getDisplayName() {
    return "GeoPackage";
  }

  @Override
  protected void prepareTable(Connection connection, String tableName) throws SQLException {
    // The user table is dropped first, so later metadata cleanup only removes rows that point at
    // it.
    SqliteStatements.dropTable(connection, tableName);
    Statement statement = connection.createStatement();
    // Quoting is needed because the name is concatenated into the DELETE statements below instead
    // of being bound as a parameter.
    String quotedTableName = SqliteStatements.quote(tableName);
    try {
      // remove from gpkg_contents, gpkg_geometry_columns, gpkg_extensions, gpkg_metadata_reference, gpkg_data_columns
      statement.execute("DELETE FROM gpkg_contents WHERE table_name = " + quotedTableName);
      statement.execute("DELETE FROM gpkg_geometry_columns WHERE table_name = " + quotedTableName);

      // The extension lookup and its rtree cleanup run only when gpkg_extensions exists.
      if (SqliteStatements.tableExists(connection, "gpkg_extensions")) {
        // pull all the column names where rtree is active
        List<String> rtreeTables = new ArrayList<>();
        PreparedStatement ps = connection.prepareStatement("SELECT column_name FROM gpkg_extensions WHERE extension_name= ? AND table_name= ?");
        try {
          ps.setString(1, "gpkg_rtree_index");
          ps.setString(2, tableName);
          ResultSet result = ps.executeQuery();
          try {
            while (result.next()) {
              // The index table name is built as rtree_<table>_<column>; for table "roads" with
              // geometry column "geom" this gives "rtree_roads_geom".
              rtreeTables.add("rtree_" + tableName + "_" + result.getString(1));
            }
          } finally {
            result.close();
          }
        } finally {
          ps.close();
        }
        // drop the rtree index tables of this table
        for (int i = 0; i < rtreeTables.size(); i++) {
          SqliteStatements.dropTable(connection, rtreeTables.get(i));
        }
        // The extension rows are deleted only after the rtree names have been read from them and
        // those tables dropped; deleting earlier would leave the index tables behind.
        statement.execute("DELETE FROM gpkg_extensions WHERE table_name= " + quotedTableName);
      }
      // gpkg_metadata_reference
      statement.execute("DELETE FROM gpkg_metadata_reference WHERE table_name= " + quotedTableName);
      // gpkg_data_columns
      statement.execute("DELETE FROM gpkg_data_columns WHERE table_name= " + quotedTableName);
    } finally {
      statement.close();
    }
  }

  @Override
  protected void writeModelRows(Connection connection, ILcdModel model, String tableName, FeatureTable dataModel, int srs) throws SQLException {
    String name = null;
    if (model.getModelDescriptor() != null) {
      // The name falls back in order: descriptor display name, then a display name derived from
      // the file part of the source name, then the table name.
      name = model.getModelDescriptor().getDisplayName();
      if (name == null) {
        String source = model.getModelDescriptor().getSourceName();
        if (source != null) {
          name = TLcdModelDescriptor.sourceNameToDisplayName(new File(source).getName());
        }
      }
    }
    if (name == null) {
      // fall back to the table name
      name = tableName;
    }

    // Set up the gpkg_contents table
    PreparedStatement insertContentStatement = connection.prepareStatement("INSERT OR REPLACE INTO gpkg_contents " +
                                                                               "(table_name,data_type,identifier,description,min_x,min_y,max_x,max_y, srs_id) VALUES " +
                                                                               "(?,?,?,?,?,?,?,?,?)");

    // Null when neither the model nor any of its elements is bounded; the four extent columns are
    // then written as SQL NULL.
    ILcdBounds bounds = computeBounds(model);
    insertContentStatement.setString(1, tableName);
    // The value "features" equals TLcdGeoPackageDataSource.TYPE_FEATURES, so the decoder will
    // accept this dataset.
    insertContentStatement.setString(2, "features");
    insertContentStatement.setString(3, tableName);
    insertContentStatement.setString(4, name);
    // Max corners are location plus size: location (2, 50) with width 3 and height 1 gives min (2,
    // 50) and max (5, 51).
    if (bounds != null) {
      insertContentStatement.setDouble(5, bounds.getLocation().getX());
      insertContentStatement.setDouble(6, bounds.getLocation().getY());
      insertContentStatement.setDouble(7, bounds.getLocation().getX() + bounds.getWidth());
      insertContentStatement.setDouble(8, bounds.getLocation().getY() + bounds.getHeight());
    } else {
      insertContentStatement.setNull(5, Types.DOUBLE);
      insertContentStatement.setNull(6, Types.DOUBLE);
      insertContentStatement.setNull(7, Types.DOUBLE);
      insertContentStatement.setNull(8, Types.DOUBLE);
    }
    // The caller supplies the SRS id; it is written as given.
    insertContentStatement.setLong(9, srs);
    insertContentStatement.execute();
    insertContentStatement.close();

    // insert the attribute names
    GpkgFeatureDatabase.writeDataColumns(connection, dataModel, tableName);
  }

  @Override
  protected void onElementsWritten(Connection connection, String tableName, Set<ELinWKBGeometryType> extensions) throws SQLException {
    // The extensions of the geometry types that were written are recorded in gpkg_extensions.
    Set<GpkgExtension> gpkgExtensions = GpkgFeatureDatabase.toExtensions(extensions);
    GpkgFeatureDatabase.writeExtensions(connection, tableName, gpkgExtensions);
  }

  /**
   * A bounded model reports its own bounds. Otherwise the result is the union of all bounded
   * elements, unbounded elements are skipped, and an empty model gives null.
   */
  private ILcdBounds computeBounds(ILcdModel model) {
    if (model instanceof ILcdBounded) return ((ILcdBounded) model).getBounds();
    ILcd2DEditableBounds bounds = null;
    Enumeration enumeration = model.elements();
    while (enumeration.hasMoreElements()) {
      Object element = enumeration.nextElement();
      if (element instanceof ILcdBounded) {
        ILcdBounds elementBounds = ((ILcdBounded) element).getBounds();
        if (bounds == null) {
          // The first element's bounds are cloned because setTo2DUnion changes its receiver;
          // unioning directly would alter that element.
          bounds = elementBounds.cloneAs2DEditableBounds();
        } else {
          bounds.setTo2DUnion(elementBounds);
        }
      }
    }
    return bounds;
  }

  @Override
  protected FeatureDatabase createDatabase(File file) throws IOException {
    // The absolute path and empty properties are passed together with the chosen specification
    // version.
    return new GeoPackageDatabase(file.getAbsolutePath(), new Properties(), specVersion);
  }

  @Override
  protected ELinWKBType getFormat() {
    // Geometries are encoded in the GeoPackage flavour of WKB.
    return ELinWKBType.GEOPACKAGE;
  }

  @Override
  protected boolean hasM() {
    return false;
  }

  @Override
  protected boolean hasZ() {
    return false;
  }
}
