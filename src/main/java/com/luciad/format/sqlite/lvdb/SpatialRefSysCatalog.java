package com.luciad.format.sqlite.lvdb;

import com.luciad.format.sqlite.spatialite.LibraryLoaderAdapter;
import com.luciad.internal.format.sqlite.featuredb.VersionCheckResult;
import com.luciad.model.ILcdExtendedModelReference;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelReferenceMetadata;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.reference.format.TLcdEPSGReferenceFormatter;
import com.luciad.reference.format.TLcdProj4ReferenceFormatter;
import com.luciad.reference.format.TLcdWKTReferenceFormatter;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.luciad.sqlite.NativeLibraryLoader;
import org.sqlite.Function;

/**
 * Feature database that uses the SpatiaLite spatial metadata and looks up or registers
 * references in the spatial_ref_sys table.
 */
class SpatialRefSysCatalog extends com.luciad.internal.format.sqlite.featuredb.FeatureDatabase {

  // the SQLite driver finds the SpatiaLite extension through the native library finder
  static {
    NativeLibraryLoader.setLoader(new LibraryLoaderAdapter());
  }

  private int version;

  // the SpatiaLite extension's InitSpatialMetaData() makes the version 4 metadata (spatial_ref_sys.srtext)
  public SpatialRefSysCatalog(String aDBUrl, Properties settings) throws IOException {
    this(aDBUrl, settings, 4);
  }

  public SpatialRefSysCatalog(String aDBUrl, Properties settings, int spatialMetaDataVersion) throws IOException {
    super(aDBUrl, withExtensionSettings(settings, spatialMetaDataVersion));
    this.version = spatialMetaDataVersion;
  }

  /**
   * The connections load the SpatiaLite extension, whose functions the LVDB spatial metadata,
   * geometries and spatial index use.
   */
  private static Properties withExtensionSettings(Properties aProperties, int version) {
    aProperties.setProperty("extensions", "spatialite:sqlite3_modspatialite_init");
    return aProperties;
  }

  /**
   * The encoder adds its geometry columns with AddGeometryColumn(table, column, geometry type, srid,
   * z, m) and their spatial indexes with CreateSpatialIndex(table, column, id column): these forms
   * are handed on to SpatiaLite's AddGeometryColumn(table, column, srid, geometry type, dimensions)
   * and CreateSpatialIndex(table, column) (its index is keyed on rowid), which record the column in
   * geometry_columns and the index in idx_table_column, where the decoder reads them. Flag 1
   * (SQLITE_UTF8) beside the driver's UTF-16 registers them for every text encoding, so that they
   * take the place of SpatiaLite's UTF-8 AddGeometryColumn of six arguments on these connections.
   */
  @Override
  protected Connection createConnection(boolean aOpenReadWrite) throws SQLException {
    Connection connection = super.createConnection(aOpenReadWrite);
    Function.create(connection, "AddGeometryColumn", new Function() {
      @Override
      protected void xFunc() throws SQLException {
        String dimensions = "XY" + (value_int(4) != 0 ? "Z" : "") + (value_int(5) != 0 ? "M" : "");
        result(callSpatiaLite(connection, "SELECT AddGeometryColumn(?, ?, ?, ?, ?)", value_text(0), value_text(1), value_int(3), value_text(2), dimensions));
      }
    }, 6, 1);
    Function.create(connection, "CreateSpatialIndex", new Function() {
      @Override
      protected void xFunc() throws SQLException {
        result(callSpatiaLite(connection, "SELECT CreateSpatialIndex(?, ?)", value_text(0), value_text(1)));
      }
    }, 3, 1);
    return connection;
  }

  private static int callSpatiaLite(Connection aConnection, String aSql, Object... aParams) throws SQLException {
    try (PreparedStatement statement = aConnection.prepareStatement(aSql)) {
      for (int i = 0; i < aParams.length; i++) {
        statement.setObject(i + 1, aParams[i]);
      }
      try (ResultSet result = statement.executeQuery()) {
        return result.next() ? result.getInt(1) : 0;
      }
    }
  }

  /**
   * Checks the spatial metadata; the check fails when the SpatiaLite metadata function cannot be called.
   */
  @Override
  protected VersionCheckResult checkVersion(Connection aConnection, int version) throws SQLException {
    VersionCheckResult result = super.checkVersion(aConnection, version);
    Statement stat = aConnection.createStatement();
    try {
      stat.execute("SELECT CheckSpatialMetaData()");
    }catch (SQLException ex) {
      result = new VersionCheckResult(true, ex);
    }finally {
      stat.close();
    }
    return result;
  }

  /**
   * Initialize the spatial metadata
   */
  @Override
  protected void setVersion(Connection aConnection, int version) throws SQLException {

    super.setVersion(aConnection, version);

    Statement stat = aConnection.createStatement();
    try {

      stat.execute("PRAGMA foreign_keys = 1");
      stat.execute("PRAGMA auto_vacuum = NONE");

      stat.executeQuery("SELECT InitSpatialMetaData()");
    } finally {
      stat.close();
    }
  }

  /**
   * Returns the srid of the given reference, inserting a row in spatial_ref_sys if none matches.
   */
  @Override
  public int getReferenceId(ILcdGeoReference aReference) throws SQLException {
    Connection connection = getConnection();
    String auth_name = null;
    Integer auth_srid = null;
    if (aReference instanceof ILcdExtendedModelReference){
      TLcdModelReferenceMetadata opaqueCode = ((ILcdExtendedModelReference) aReference).getModelReferenceMetadata();
      if (opaqueCode != null && opaqueCode.getAuthorityName() != null){
        auth_name = opaqueCode.getAuthorityName();
        try {
          auth_srid = Integer.parseInt(opaqueCode.getAuthorityCode());
        }
        catch (NumberFormatException e){
          auth_name = null;
        }
      }
    }
    if (auth_name == null){
      try {
        TLcdEPSGReferenceFormatter refFormatter = new TLcdEPSGReferenceFormatter();
        String opaqueCode = refFormatter.formatModelReference((ILcdModelReference) aReference);
        String[] split = opaqueCode.split(":");
        auth_name = split[0];
        auth_srid = Integer.parseInt(split[1]);
      }
      catch (IllegalArgumentException ignore) {
        // the reference has no usable authority code
      }
    }

    Integer srid = null;
    if (auth_name != null && auth_srid != null) {
      PreparedStatement query = connection.prepareStatement("SELECT srid FROM spatial_ref_sys WHERE auth_name = ? COLLATE NOCASE AND auth_srid = ?");
      try {
        query.setString(1, auth_name);
        query.setInt(2, auth_srid);
        ResultSet rs = query.executeQuery();
        try {
          if (rs.next()) {
            srid = rs.getInt(1);
          }
        } finally {
          rs.close();
        }
      } finally {
        query.close();
      }
    }
    if (srid == null) {
      PreparedStatement insert;
      if (version < 4) {
        insert = connection.prepareStatement(
                "INSERT INTO spatial_ref_sys (auth_name, auth_srid, ref_sys_name, proj4text, srs_wkt) VALUES (?, ?, ?, ?, ?)");
      }else{
        insert = connection.prepareStatement(
            "INSERT INTO spatial_ref_sys (auth_name, auth_srid, ref_sys_name, proj4text, srtext) VALUES (?, ?, ?, ?, ?)");
      }
      try {
        insert.setString(1, (auth_name == null) ? "unknown" : auth_name);
        insert.setInt(2, (auth_srid == null) ? -1 : auth_srid);
        insert.setString(3, getReferenceName(aReference));

        TLcdProj4ReferenceFormatter proj4Formatter = new TLcdProj4ReferenceFormatter();
        insert.setString(4, proj4Formatter.formatModelReference((ILcdModelReference) aReference));

        TLcdWKTReferenceFormatter wktFormatter =  new TLcdWKTReferenceFormatter();
        insert.setString(5, wktFormatter.formatModelReference((ILcdModelReference)aReference));

        int count = insert.executeUpdate();

        if (count > 0) {
          ResultSet resultSet = insert.getGeneratedKeys();
          resultSet.next();
          srid = resultSet.getInt(1);
        }
      } finally {
        insert.close();
      }
    }
    return srid;

  }

  private static String getReferenceName(ILcdGeoReference aReference) {
    String name;

    if (aReference instanceof TLcdGridReference) {
      name = ((TLcdGridReference) aReference).getName();
    } else if (aReference instanceof TLcdGeodeticReference) {
      name = ((TLcdGeodeticReference) aReference).getName();
    } else {
      name = aReference.toString();
    }
    if (name == null) {
      name = "Unknown";
    }
    return name;
  }
}
