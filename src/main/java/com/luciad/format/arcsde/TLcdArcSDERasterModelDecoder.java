/*
 * Reads one raster table of an ArcSDE database into a bounds-indexed model holding a single
 * TLcdRaster. It also lists the raster tables of a database. Each public call opens its own
 * connection and closes it in a finally block. The package-level decode is shared with
 * TLcdArcSDEModelDecoder, which has already found the column.
 */
package com.luciad.format.arcsde;

import com.esri.sde.sdk.client.SeConnection;
import com.esri.sde.sdk.client.SeException;
import com.esri.sde.sdk.client.SeRasterColumn;
import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.TLcdRaster;
import com.luciad.format.raster.TLcdRenderedImageTile;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.shape.shape2D.TLcdXYBounds;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a raster table of an ArcSDE database
 * ({@code arcsde://<user>:<password>@<server>:<port>/<database>/<table>}) into a model of its
 * raster, and lists the raster tables of a database. It needs ESRI's ArcSDE client SDK.
 */
public class TLcdArcSDERasterModelDecoder implements ILcdModelDecoder {

  @Override
  public String getDisplayName() {
    return "ArcSDE raster";
  }

  @Override
  public boolean canDecodeSource(String aSource) {
    // This checks only that the url is valid and names a table, not that the table is a raster.
    return new TLcdArcSDEModelDecoder(true).canDecodeSource(aSource);
  }

  /**
   * The names of the raster tables of the database of the given url.
   */
  public List<String> getRasterTableNames(String aSource) throws IOException {
    // A url without a table is fine here, since only the database is needed.
    SeConnection connection = ArcSDEUrl.parse(aSource).connect();
    try {
      List<String> names = new ArrayList<>();
      for (SeRasterColumn column : connection.getRasterColumns()) {
        names.add(column.getTableName());
      }
      return names;
    } catch (SeException ex) {
      throw new IOException("Can't list the raster tables of " + aSource + " (" + ex.getMessage() + ")", ex);
    } finally {
      ArcSDEUrl.close(connection);
    }
  }

  @Override
  public ILcdModel decode(String aSource) throws IOException {
    ArcSDEUrl url = ArcSDEUrl.parse(aSource);
    SeConnection connection = url.connect();
    try {
      for (SeRasterColumn column : connection.getRasterColumns()) {
        // With no table in the url no column matches, so the call ends in the IOException below.
        if (column.getTableName().equalsIgnoreCase(url.table)) {
          return decode(aSource, url, column);
        }
      }
      throw new IOException("No raster table " + url.table + " in " + aSource);
    } catch (SeException ex) {
      throw new IOException("Can't read the raster tables of " + aSource + " (" + ex.getMessage() + ")", ex);
    } finally {
      ArcSDEUrl.close(connection);
    }
  }

  ILcdModel decode(String aSource, ArcSDEUrl aUrl, SeRasterColumn aColumn) throws IOException {
    try {
      // The extent is read as min x, min y, max x and max y, from which the bounds' width and
      // height are derived.
      double[] extent = aColumn.getExtent();
      BufferedImage image = aColumn.getImage();
      // The whole image is one tile. The third argument is pixels per unit of area: a 1000 by 500
      // image over a 10 by 5 extent gives 500000 / 50 = 10000.
      TLcdRaster raster = new TLcdRaster(new TLcdXYBounds(extent[0], extent[1], extent[2] - extent[0], extent[3] - extent[1]),
                                         new ILcdTile[][]{{new TLcdRenderedImageTile(image)}},
                                         image.getWidth() * image.getHeight() / ((extent[2] - extent[0]) * (extent[3] - extent[1])),
                                         0, image.getColorModel());
      // The model reference comes from the column's coordinate system, with the geodetic fallback
      // of ArcSDEUrl when there is none.
      TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel(ArcSDEUrl.modelReference(aColumn.getCoordinateSystem()),
                                                                    new TLcdArcSDERasterModelDescriptor(aSource, aUrl.table));
      model.addElement(raster, ILcdModel.NO_EVENT);
      return model;
    } catch (SeException ex) {
      throw new IOException("Can't read the raster " + aUrl.table + " of " + aSource + " (" + ex.getMessage() + ")", ex);
    }
  }
}
