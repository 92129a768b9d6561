/*
 * Reads one raster from an Oracle GeoRaster object described by a properties file. decode() loads
 * and checks the properties, loads the driver and opens a JDBC connection, then runs two queries
 * in order. The first fetches the object's raster data table, cell depth, SRID, sizes and extent;
 * the second reads the base-level blocks from that data table, which GeoRasterBlocks turns into
 * the raster. The SRID then picks the EPSG model reference, and the cell depth sets the
 * descriptor's elevation flag.
 */
package com.luciad.format.oracle.georaster;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.internal.format.oracle.georaster.GeoRasterBlocks;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.reference.format.TLcdEPSGReferenceParser;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.TLcdStringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Array;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Properties;

/**
 * Decodes a raster stored as an Oracle GeoRaster object. The source is a properties file (".ogr")
 * that gives the connection ("url", "user", "password"; "driver" defaults to the Oracle JDBC driver),
 * the GeoRaster table ("table"), its GeoRaster column ("column", default RASTER) and the object's
 * "rasterId". The decoder reads the object's size, blocking, cell depth, SRID and extent with the
 * SDO_GEOR functions, and the blocks of its base level from its raster data table; the model holds
 * one raster.
 */
public class TLcdOracleGeoRasterModelDecoder implements ILcdModelDecoder {

  /**
   * The shared buffer of the raster decoders that the program hands in; the blocks of a GeoRaster
   * are read whole into the tiles, so no tile reads through it.
   */
  private final ILcdBuffer buffer;

  /**
   * @param aBuffer the shared buffer of the raster decoders.
   */
  public TLcdOracleGeoRasterModelDecoder(ILcdBuffer aBuffer) {
    buffer = aBuffer;
  }

  public String getDisplayName() {
    return "Oracle GeoRaster";
  }

  public boolean canDecodeSource(String aSourceName) {
    return TLcdStringUtil.endsWithIgnoreCase(aSourceName, ".ogr");
  }

  public ILcdModel decode(String aSourceName) throws IOException {
    Properties properties = new Properties();
    // The file is read through a new default stream factory, not one the caller can set.
    try (InputStream in = new TLcdInputStreamFactory().createInputStream(aSourceName)) {
      properties.load(in);
    }
    String table = properties.getProperty("table");
    String rasterId = properties.getProperty("rasterId");
    // These are checked before any connection is tried; column and driver have defaults.
    if (properties.getProperty("url") == null || table == null || rasterId == null) {
      throw new IOException("The GeoRaster source " + aSourceName + " needs the properties url, table and rasterId");
    }
    // The query names the table r, and every expression, including the RASTERDATATABLE and
    // RASTERID attribute reads, reaches the column through that alias.
    String column = "r." + properties.getProperty("column", "RASTER");
    // The same extent expression feeds four ordinate calls: dimension 1 gives x and dimension 2
    // gives y.
    String extent = "SDO_GEOR.generateSpatialExtent(" + column + ")";
    try {
      // Loading the class lets DriverManager find the driver; if the class is missing, the result
      // is an IOException further down.
      Class.forName(properties.getProperty("driver", "oracle.jdbc.OracleDriver"));
      // The whole properties object goes to the driver, so user, password and every other key
      // reach it as connection properties.
      try (Connection connection = DriverManager.getConnection(properties.getProperty("url"), properties);
           PreparedStatement metadata = connection.prepareStatement(
               "SELECT " + column + ".RASTERDATATABLE, SDO_GEOR.getCellDepth(" + column + "), SDO_GEOR.getModelSRID(" + column + "), " +
               "SDO_GEOR.getSpatialDimSizes(" + column + "), SDO_GEOR.getBlockSize(" + column + "), " +
               "SDO_GEOM.SDO_MIN_MBR_ORDINATE(" + extent + ", 1), SDO_GEOM.SDO_MIN_MBR_ORDINATE(" + extent + ", 2), " +
               "SDO_GEOM.SDO_MAX_MBR_ORDINATE(" + extent + ", 1), SDO_GEOM.SDO_MAX_MBR_ORDINATE(" + extent + ", 2) " +
               "FROM " + table + " r WHERE " + column + ".RASTERID = ?")) {
        metadata.setLong(1, Long.parseLong(rasterId));
        try (ResultSet object = metadata.executeQuery()) {
          if (!object.next()) {
            throw new IOException("No GeoRaster object " + rasterId + " in " + table);
          }
          // Column 2 is the cell depth, and columns 4 and 5 hold the spatial sizes and block
          // sizes, of which only the first two entries are used.
          String cellDepth = object.getString(2);
          int[] size = numbers(object.getArray(4));
          int[] blockSize = numbers(object.getArray(5));
          // Width and height are max minus min: an extent from (4, 50) to (6, 52) gives bounds at
          // (4, 50) sized 2 by 2.
          TLcdXYBounds bounds = new TLcdXYBounds(object.getDouble(6), object.getDouble(7),
                                                 object.getDouble(8) - object.getDouble(6), object.getDouble(9) - object.getDouble(7));
          ILcdRaster raster;
          // Column 1 names the table that holds the blocks; only pyramid level 0 and band block 0
          // are read.
          try (PreparedStatement blocks = connection.prepareStatement(
              "SELECT ROW_BLOCK_NUMBER, COLUMN_BLOCK_NUMBER, RASTERBLOCK FROM " + object.getString(1) +
              " WHERE RASTERID = ? AND PYRAMIDLEVEL = 0 AND BAND_BLOCK_NUMBER = 0")) {
            blocks.setLong(1, Long.parseLong(rasterId));
            try (ResultSet rows = blocks.executeQuery()) {
              // createRaster consumes the rows while their result set is still open.
              raster = GeoRasterBlocks.createRaster(rows, size[0], size[1], blockSize[0], blockSize[1], cellDepth, bounds);
            }
          }
          // Elevation is true for every cell depth except "8BIT_U" in any case, for example
          // "16BIT_S". The display name is the table and the raster id, such as "DEM 12".
          TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel(
              modelReference(object.getInt(3)),
              new TLcdOracleGeoRasterModelDescriptor(aSourceName, table + " " + rasterId, !"8BIT_U".equalsIgnoreCase(cellDepth)));
          model.addElement(raster, ILcdModel.NO_EVENT);
          return model;
        }
      }
    } catch (SQLException | ClassNotFoundException ex) {
      // SQL errors and a missing driver class surface as an IOException with the cause's message.
      throw new IOException("Can't decode the GeoRaster object " + rasterId + " of " + table + " (" + ex.getMessage() + ")", ex);
    }
  }

  /**
   * Each element of the SQL array is taken as a Number and cut to an int.
   */
  private static int[] numbers(Array aArray) throws SQLException {
    Object[] values = (Object[]) aArray.getArray();
    int[] numbers = new int[values.length];
    for (int i = 0; i < values.length; i++) {
      numbers[i] = ((Number) values[i]).intValue();
    }
    return numbers;
  }

  /**
   * The SRID is read as an EPSG code, so 4326 becomes "EPSG:4326"; a code the parser rejects fails
   * with an IOException.
   */
  private static ILcdModelReference modelReference(int aSRID) throws IOException {
    try {
      return new TLcdEPSGReferenceParser().parseModelReference("EPSG:" + aSRID);
    } catch (ParseException ex) {
      throw new IOException("The GeoRaster SRID " + aSRID + " is no EPSG reference", ex);
    }
  }
}
