/*
 * Answers elevation queries from a raster found in, or passed to, the model, and exposes its
 * reference and bounds as a height field. A query point is first brought into the model reference;
 * if the requested reference is not equivalent, a transformer cached per reference does the
 * conversion. The point is then mapped to the raster's cell grid, and the four surrounding cells
 * are blended bilinearly through sampleRaw. That blend rescales the weights when some cells hold
 * no data, and returns NaN when the point is out of range, the transform fails or every neighbour
 * is missing.
 */
package com.luciad.internal.earth.bounds;

import com.luciad.earth.util.ElevationProvider;
import com.luciad.format.raster.ImageModelDescriptor;
import com.luciad.format.raster.MultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.RasterModelDescriptor;
import com.luciad.format.raster.RasterSource;
import com.luciad.internal.reference.format.ReferenceComparator;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.HeightField;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.EditablePoint;
import com.luciad.shape.shape3D.Vertex;
import com.luciad.transformation.GeoReferenceTransformer;
import com.luciad.util.TransformException;

import java.util.Enumeration;
import java.util.HashMap;

public class ElevationModel
    extends ElevationProvider
    implements HeightField {


  /**
   * Added to the half-cell margin in interpolateElevation so that the floor of x - 0.5 never drops
   * below 0 and the right or bottom neighbour never passes the last cell.
   */
  private static final double EPSILON = 0.000010;
  // Transformers from a requested reference to the model reference, one per reference.
  private final HashMap transformCache;
  /**
   * Starts at the raster's lower corner, but getElevation overwrites it with each transformed
   * query point before interpolating, so one instance is reused by every lookup.
   */
  private final Vertex origin3D;
  private final ILcdRaster raster;
  private final ILcdGeoReference modelReference;
  /**
   * The raster location translated by the raster's width and height, i.e. the opposite corner of
   * the raster bounds.
   */
  private final ILcdPoint maxCorner;

  public static boolean isElevationModel(ILcdModel aModel) {
    return findRaster(aModel) != null;
  }

  /**
   * Accepts only models whose descriptor is an image or raster descriptor flagged as elevation;
   * any other descriptor, a null model, or a model with no raster element gives null. The first
   * element that is a raster wins: a multilevel raster yields its level at index getRasterCount()
   * - 1, and a plain raster is returned as is.
   */
  private static ILcdRaster findRaster(ILcdModel aModel) {
    if (aModel == null) {
      return null;
    }
    if (aModel.getModelDescriptor() instanceof ImageModelDescriptor) {
      if (!((ImageModelDescriptor) aModel.getModelDescriptor()).isElevation()) {
        return null;
      }
    } else if (aModel.getModelDescriptor() instanceof RasterModelDescriptor) {
      if (!((RasterModelDescriptor) aModel.getModelDescriptor()).isElevation()) {
        return null;
      }
    } else {
      return null;
    }
    Enumeration elements = aModel.elements();
    while (elements.hasMoreElements()) {
      Object object = elements.nextElement();
      if (object instanceof MultilevelRaster) {
        MultilevelRaster multilevelRaster = (MultilevelRaster) object;
        return multilevelRaster.getRaster(multilevelRaster.getRasterCount() - 1);
      } else if (object instanceof ILcdRaster) {
        return (ILcdRaster) object;
      }
    }
    return null;
  }

  /**
   * Fails when findRaster finds nothing; the model reference is cast to ILcdGeoReference, so any
   * other reference type raises a ClassCastException here.
   */
  public ElevationModel(ILcdModel aModel) {
    transformCache = new HashMap();
    raster = findRaster(aModel);
    if (raster == null) {
      throw new IllegalArgumentException("The model must contain elevation data as an ILcdRaster or ILcdMultilevelRaster");
    }
    modelReference = (ILcdGeoReference) aModel.getModelReference();
    origin3D = raster.getBounds().getLocation().cloneAs3DEditablePoint();
    EditablePoint max = raster.getBounds().getLocation().cloneAs2DEditablePoint();
    max.translate2D(raster.getBounds().getWidth(), raster.getBounds().getHeight());
    maxCorner = max;
  }


  /**
   * Takes the raster as given, without the descriptor and elevation checks that the model
   * constructor applies.
   */
  public ElevationModel(ILcdRaster aRaster, ILcdModelReference aModelReference) {
    transformCache = new HashMap();
    raster = aRaster;
    modelReference = ((ILcdGeoReference) aModelReference);
    origin3D = raster.getBounds().getLocation().cloneAs3DEditablePoint();
    EditablePoint max = raster.getBounds().getLocation().cloneAs2DEditablePoint();
    max.translate2D(raster.getBounds().getWidth(), raster.getBounds().getHeight());
    maxCorner = max;
  }

  /**
   * The offsets are relative to the raster location and are shifted into model coordinates before
   * the lookup. Type 1 narrows the value to 16 bits and type 0 to 8 bits, so a stored bit pattern
   * is read as signed. Values beyond ±20000, or equal to the raster's default value, come back as
   * NaN, which interpolateElevation treats as a missing cell.
   */
  private double sampleRaw(double aCellX, double aCellY) {
    ILcdBounds rasterBounds = raster.getBounds();
    aCellX += rasterBounds.getLocation().getX();
    aCellY += rasterBounds.getLocation().getY();

    int value = raster.retrieveValue(aCellX, aCellY);

    if (raster.getType() == 1) {
      value = (short) value;
    } else if (raster.getType() == 0) {
      value = (byte) value;
    }

    if (value > 20000 || value < -20000 || value == raster.getDefaultValue()) {
      return Double.NaN;
    } else {
      return value;
    }
  }

  private double interpolateElevation(double aWorldX, double aWorldY) {
    double modelX = aWorldX - raster.getBounds().getLocation().getX();
    double modelY = aWorldY - raster.getBounds().getLocation().getY();
    if (modelX < 0) {
      modelX = aWorldX - (maxCorner.getX() - raster.getBounds().getWidth());
    }
    // Normalised position inside the raster bounds; anything outside 0..1 on either axis gives NaN
    // before any tile is touched.
    double u = modelX / raster.getBounds().getWidth();
    double v = modelY / raster.getBounds().getHeight();

    if (u < 0 || u > 1 || v < 0 || v > 1) {
      return Double.NaN;
    }

    int rows = raster.getTileRowCount();
    int columns = raster.getTileColumnCount();

    double tileWidth = raster.getTileWidth();
    double tileHeight = raster.getTileHeight();


    int tileColumn = (int) (modelX / tileWidth);
    // Tile rows count from the top: with 4 rows of height 10, modelY 5 gives row 3.
    int tileRow = (rows - 1) - (int) (modelY / tileHeight);

    tileColumn = Math.min(Math.max(tileColumn, 0), columns - 1);
    tileRow = Math.min(Math.max(tileRow, 0), rows - 1);


    // The tile serves only as a null check and as the source of the per-tile cell counts; the
    // samples themselves come from sampleRaw across the whole raster.
    RasterSource tile = raster.retrieveTile(tileRow, tileColumn);
    if (tile == null) {
      return Double.NaN;
    }

    // The full grid size assumes every tile has the same pixel size as this one.
    int cols = tile.getWidth() * columns;
    int rws = tile.getHeight() * rows;

    int columnsPerTile = tile.getWidth();
    int rowsPerTile = tile.getHeight();

    double cellWidth = tileWidth / (double) columnsPerTile;
    double cellHeight = tileHeight / (double) rowsPerTile;


    // Keeps the sample centre at least half a cell (plus EPSILON) from each edge. With 4 columns,
    // uMin is 0.12501, so u = 0 becomes x = 0.50004, leftCell 0; uMax gives x = 3.49996, leftCell
    // 2, rightCell 3.
    double uMin = EPSILON + 1.0 / (2.0 * cols);
    double uMax = 1.0 - uMin;
    double vMin = EPSILON + 1.0 / (2.0 * rws);
    double vMax = 1.0 - vMin;

    u = Math.min(Math.max(u, uMin), uMax);
    v = Math.min(Math.max(v, vMin), vMax);

    double x = u < 1.0 ? u * cols : cols - 1;
    double y = v < 1.0 ? v * rws : rws - 1;

    // Cell centres sit at index + 0.5, so subtracting 0.5 finds the left and top neighbours. With
    // 4 columns and u = 0.5, x = 2.0, leftCell is 1, rightCell 2, and xInterpolate is 0.5.
    int leftCell = (int) (x - 0.5);
    int topCell = (int) (y - 0.5);
    int rightCell = leftCell + 1;
    int bottomCell = topCell + 1;

    double xInterpolate = (x - 0.5 - leftCell);
    double yInterpolate = (y - 0.5 - topCell);

    // Bilinear interpolation of the four surrounding cells; missing cells are left out and the weights rescaled.
    double q11 = sampleRaw((leftCell + 0.5) * cellWidth, (topCell + 0.5) * cellHeight);
    double q21 = sampleRaw((rightCell + 0.5) * cellWidth, (topCell + 0.5) * cellHeight);
    double q22 = sampleRaw((rightCell + 0.5) * cellWidth, (bottomCell + 0.5) * cellHeight);
    double q12 = sampleRaw((leftCell + 0.5) * cellWidth, (bottomCell + 0.5) * cellHeight);

    double w1 = (1 - xInterpolate) * (1 - yInterpolate);
    double w2 = xInterpolate * (1 - yInterpolate);
    double w3 = (1 - xInterpolate) * yInterpolate;
    double w4 = xInterpolate * yInterpolate;

    // Each missing cell drops its weight from scale, and the sum is divided by what remains. For
    // example, xInterpolate 0.5 and yInterpolate 0 with q21 missing give w1 = w2 = 0.5, scale 0.5,
    // and the result is exactly q11.
    double scale = 1.0;
    int validValues = 4;
    if (Double.isNaN(q11)) {
      q11 = 0;
      validValues--;
      scale -= w1;
    }

    if (Double.isNaN(q21)) {
      q21 = 0;
      validValues--;
      scale -= w2;
    }

    if (Double.isNaN(q22)) {
      q22 = 0;
      validValues--;
      scale -= w4;
    }

    if (Double.isNaN(q12)) {
      q12 = 0;
      validValues--;
      scale -= w3;
    }

    if (validValues == 0) {
      return Double.NaN;
    }
    if (validValues == 4) {
      return w1 * q11 + w2 * q21 + w3 * q12 + w4 * q22;
    } else {
      return (w1 * q11 + w2 * q21 + w3 * q12 + w4 * q22) / scale;
    }
  }


  @Override
  public double getElevation(ILcdPoint aPoint, ILcdGeoReference aGeoReference) {
    // An equivalent reference needs no transform, and the point's coordinates are interpolated
    // directly.
    if (ReferenceComparator.areEquivalent(aGeoReference, modelReference)) {
      return interpolateElevation(aPoint.getX(), aPoint.getY());
    }

    // The cache is keyed by the requested reference, so each distinct reference builds its
    // transformer once and later lookups reuse it.
    GeoReferenceTransformer transformer = (GeoReferenceTransformer) transformCache.get(aGeoReference);
    if (transformer == null) {
      transformer = new GeoReferenceTransformer(aGeoReference, modelReference);
      transformCache.put(aGeoReference, transformer);
    }

    try {
      // The transformed point is written into origin3D and read back at once; a failed transform
      // is reported as a missing elevation.
      transformer.transform(aPoint, origin3D);
      return interpolateElevation(origin3D.getX(), origin3D.getY());
    } catch (TransformException e) {
      return Double.NaN;
    }
  }


  @Override
  public ILcdGeoReference getGeoReference() {
    return modelReference;
  }


  @Override
  public ILcdBounds getBounds() {
    return raster.getBounds();
  }


}
