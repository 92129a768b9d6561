/*
 * Decodes an ArcSDE table url by first probing the database's raster columns for the table,
 * compared case-insensitively. A match is decoded as a raster while the probe connection is still
 * open. Otherwise the probe connection is closed and the vector decoder opens its own connection
 * for the same url. Only urls that name a table are accepted.
 */
package com.luciad.format.arcsde;

import com.esri.sde.sdk.client.SeConnection;
import com.esri.sde.sdk.client.SeException;
import com.esri.sde.sdk.client.SeRasterColumn;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;

import java.io.IOException;

/**
 * Decodes a table of an ArcSDE database, given as
 * {@code arcsde://<user>:<password>@<server>:<port>/<database>/<table>}: a raster table through
 * {@link TLcdArcSDERasterModelDecoder}, any other table as a vector layer through
 * {@link TLcdArcSDEVectorModelDecoder}. It needs ESRI's ArcSDE client SDK.
 */
public class TLcdArcSDEModelDecoder implements ILcdModelDecoder {

  private final TLcdArcSDEVectorModelDecoder fVectorDecoder;
  private final TLcdArcSDERasterModelDecoder fRasterDecoder = new TLcdArcSDERasterModelDecoder();

  /**
   * @param aReadOnly whether the vector models that this decoder makes are read-only.
   */
  public TLcdArcSDEModelDecoder(boolean aReadOnly) {
    fVectorDecoder = new TLcdArcSDEVectorModelDecoder(aReadOnly);
  }

  /**
   * Whether the source names a table of the database, not only the database.
   *
   * @throws IllegalArgumentException if the source is no ArcSDE url.
   */
  public static boolean isPathToTable(String aSource) {
    // This throws, rather than returning false, for a string that is no ArcSDE url;
    // canDecodeSource turns that into false.
    return ArcSDEUrl.parse(aSource).table != null;
  }

  @Override
  public String getDisplayName() {
    return "ArcSDE";
  }

  @Override
  public boolean canDecodeSource(String aSource) {
    try {
      // This checks only the url's syntax and that it names a table; the server is not contacted.
      return isPathToTable(aSource);
    } catch (IllegalArgumentException ex) {
      return false;
    }
  }

  @Override
  public ILcdModel decode(String aSource) throws IOException {
    ArcSDEUrl url = ArcSDEUrl.parse(aSource);
    if (url.table == null) {
      throw new IOException("The ArcSDE url names no table: " + aSource);
    }
    SeConnection connection = url.connect();
    try {
      for (SeRasterColumn column : connection.getRasterColumns()) {
        if (column.getTableName().equalsIgnoreCase(url.table)) {
          // The raster is read before the finally block closes the connection, because the column
          // belongs to this connection.
          return fRasterDecoder.decode(aSource, url, column);
        }
      }
    } catch (SeException ex) {
      throw new IOException("Can't read the raster tables of " + aSource + " (" + ex.getMessage() + ")", ex);
    } finally {
      ArcSDEUrl.close(connection);
    }
    // Reached only when no raster column matched. It costs a second connection, since the first
    // one is already closed.
    return fVectorDecoder.decode(aSource);
  }
}
