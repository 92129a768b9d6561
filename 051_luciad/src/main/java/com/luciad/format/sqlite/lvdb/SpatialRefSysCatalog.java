package com.luciad.format.sqlite.lvdb;

import com.luciad.internal.format.sqlite.featuredb.MetaDataCheckResult;
import com.luciad.model.AuthorityCode;
import com.luciad.model.ILcdExtendedModelReference;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.reference.format.AuthorityCodeFormatter;
import com.luciad.reference.format.Proj4Formatter;
import com.luciad.reference.format.WktFormatter;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * Feature database that uses the SpatiaLite spatial metadata and looks up or registers
 * references in the spatial_ref_sys table.
 */
class SpatialRefSysCatalog extends com.luciad.internal.format.sqlite.featuredb.FeatureDatabase {

  private int version;

  public SpatialRefSysCatalog(String aDBUrl, Properties settings) throws IOException {
    this(aDBUrl, settings, 3);
  }

  public SpatialRefSysCatalog(String aDBUrl, Properties settings, int spatialMetaDataVersion) throws IOException {
    super(aDBUrl, withExtensionSettings(settings, spatialMetaDataVersion));
    this.version = spatialMetaDataVersion;
  }

  private static Properties withExtensionSettings(Properties aProperties, int version) {
    if (version == 4) {
      aProperties.setProperty("extensions", "");
    }
    else {
      aProperties.setProperty("extensions", "");
    }
    return aProperties;
  }

  /**
   * Checks the spatial metadata; the check fails when the SpatiaLite metadata function cannot be called.
   */
  @Override
  protected MetaDataCheckResult checkSpatialMetaData(Connection aConnection, int version) throws SQLException {
    MetaDataCheckResult result = super.checkSpatialMetaData(aConnection, version);
    Statement stat = aConnection.createStatement();
    try {
      stat.execute("SELECT CheckSpatialMetaData()");
    }catch (SQLException ex) {
      result = new MetaDataCheckResult(true, ex);
    }finally {
      stat.close();
    }
    return result;
  }

  /**
   * Initialize the spatial metadata
   */
  @Override
  protected void initSpatialMetaData(Connection aConnection, int version) throws SQLException {

    super.initSpatialMetaData(aConnection, version);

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
  public int lookupOrInsertSrid(com.luciad.reference.SpatialReference aReference) throws SQLException {
    Connection connection = getConnection();
    String auth_name = null;
    Integer auth_srid = null;
    if (aReference instanceof ILcdExtendedModelReference){
      AuthorityCode opaqueCode = ((ILcdExtendedModelReference) aReference).getAuthorityCode();
      if (opaqueCode != null){
        auth_name = opaqueCode.getAuthority();
        try {
          auth_srid = Integer.parseInt(opaqueCode.getCode());
        }
        catch (NumberFormatException e){
          auth_name = null;
        }
      }
    }
    if (auth_name == null){
      try {
        AuthorityCodeFormatter refFormatter = new AuthorityCodeFormatter();
        String opaqueCode = refFormatter.format((ILcdModelReference) aReference);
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
      PreparedStatement query = connection.prepareStatement("SELECT srid FROM spatial_ref_sys WHERE auth_name = ? AND auth_srid = ?");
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

        Proj4Formatter proj4Formatter = new Proj4Formatter();
        insert.setString(4, proj4Formatter.format((ILcdModelReference) aReference));

        WktFormatter wktFormatter =  new WktFormatter();
        insert.setString(5, wktFormatter.format((ILcdModelReference)aReference));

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

  private static String getReferenceName(com.luciad.reference.SpatialReference aReference) {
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
