/*
 * Holds named model tie points, their model reference and the matching grid tie points, and turns
 * them into a RasterReference by way of a supplied RasterReferencer.
 */
package com.luciad.internal.format.raster;

import com.luciad.format.raster.reference.RasterReference;
import com.luciad.format.raster.reference.RasterReferencer;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;

import java.io.IOException;

public class RasterTiePoints {

  private String name;
  private ILcdPoint[] tiePoints;
  private ILcdModelReference modelReference;
  private ILcdPoint[] gridTiePoints;

  public RasterTiePoints(String name, ILcdPoint[] tiePoints, ILcdModelReference modelReference, ILcdPoint[] gridTiePoints) {
    this.name = name;
    this.tiePoints = tiePoints;
    this.modelReference = modelReference;
    this.gridTiePoints = gridTiePoints;
  }

  public String getName() {
    return name;
  }

  /**
   * Any IllegalArgumentException from the referencer is rethrown as an IOException that keeps it
   * as its cause; the last argument of the call is passed as null.
   */
  public RasterReference convertTiePoints(RasterReferencer referencer, int nColumns, int nRows) throws IOException {
    try {
      return referencer.createRasterReference(nColumns, nRows, tiePoints, modelReference, gridTiePoints, null);
    } catch (IllegalArgumentException e) {
      throw (IOException) new IOException("Can't convert model tie points from geodesic coordinates to grid coordinates").initCause(e);
    }
  }

}
