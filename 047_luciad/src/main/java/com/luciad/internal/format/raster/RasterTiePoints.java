package com.luciad.internal.format.raster;

import com.luciad.format.raster.reference.RasterReference;
import com.luciad.format.raster.reference.RasterReferencer;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.Point2;

import java.io.IOException;

/**
 * Holds tie points with their model reference and builds a RasterReference only when asked.
 */
public class RasterTiePoints {

  private String name;
  private Point2[] tiePoints;
  private ILcdModelReference modelReference;
  private Point2[] gridTiePoints;

  public RasterTiePoints(String name, Point2[] tiePoints, ILcdModelReference modelReference, Point2[] gridTiePoints) {
    this.name = name;
    this.tiePoints = tiePoints;
    this.modelReference = modelReference;
    this.gridTiePoints = gridTiePoints;
  }

  public String getName() {
    return name;
  }

  public RasterReference convertTiePoints(RasterReferencer referencer, int nColumns, int nRows) throws IOException {
    try {
      return referencer.createRasterReference(nColumns, nRows, tiePoints, modelReference, gridTiePoints, null);
    } catch (IllegalArgumentException e) {
      // IllegalArgumentException from the referencer becomes an IOException, with the original
      // kept as cause.
      throw (IOException) new IOException("Can't convert model tie points from geodesic coordinates to grid coordinates").initCause(e);
    }
  }

}
