package com.luciad.internal.earth.util;

import com.luciad.earth.util.ALcdEarthTerrainElevationProvider;
import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Enumeration;
import java.util.HashMap;

/**
 * An implementation of <code>ALcdEarthTerrainElevationProvider</code> that uses an <code>ILcdRaster</code> as source for the elevation data. The algorithm is as follows:
 * 1. It finds the tile which address the pixel which contains the point in question, and creates a square area of 2x2 pixels around it
 * 2. It then calculates the elevation in these 4 pixels, and linearly interpolates (bi-linear) between them all according to the distance to the point in question
 */
public class TLinInterpolatingTerrainElevationProvider extends ALcdEarthTerrainElevationProvider implements ILcdBounded {

  /**
   * Returns whether the given model is an elevation model that this provider can handle.
   * @param aModel a model to test
   * @return <code>true</code> if the given model is an elevation model that this provider can handle, <code>false</code> otherwise.
   */
  public static boolean isSupportedElevationModel(ILcdModel aModel) {
    return findElevationRaster(aModel) != null;
  }

  /**
   * Yields a raster only when the descriptor marks the model as elevation. The first raster-like
   * element wins, and for a multilevel raster that is its last level.
   */
  private static ILcdRaster findElevationRaster(ILcdModel aModel) {
    if (aModel == null ) {
      return null;
    }

    if (aModel.getModelDescriptor() instanceof TLcdRasterModelDescriptor) {
      TLcdRasterModelDescriptor rasterModelDescriptor = (TLcdRasterModelDescriptor) aModel.getModelDescriptor();
      if (!rasterModelDescriptor.isElevation()) {
        //return null since the model does not have elevation
        return null;
      }
    } else if (aModel.getModelDescriptor() instanceof TLcdMultilevelRasterModelDescriptor) {
      TLcdMultilevelRasterModelDescriptor multilevelRasterModelDescriptor = (TLcdMultilevelRasterModelDescriptor) aModel.getModelDescriptor();
      if (!multilevelRasterModelDescriptor.isElevation()) {
        //return null since the model does not have elevation
        return null;
      }
    } else {
      return null;
    }

    //find an ILcdRaster in this model; use the highest resolution (the base in case of multilevel raster)
    Enumeration elements = aModel.elements();
    while (elements.hasMoreElements()) {
      Object el = elements.nextElement();
      if (el instanceof ILcdMultilevelRaster) {
        ILcdMultilevelRaster mlr = (ILcdMultilevelRaster) el;
        return mlr.getRaster(mlr.getRasterCount()-1);
      } else if (el instanceof ILcdRaster) {
        return (ILcdRaster) el;
      }
    }
    return null;
  }

  private static final double EPSILON = 1e-5;
  private final HashMap geoReferenceTransforms = new HashMap();
  private final ILcd3DEditablePoint transformedPoint;
  private final ILcdRaster fRaster;
  private final ILcdGeoReference preferredReference;
  private final ILcdPoint fUpperRightCorner;

  /**
   * Throws IllegalArgumentException when the model holds no elevation raster. The model reference
   * must be an ILcdGeoReference or the cast fails.
   */
  public TLinInterpolatingTerrainElevationProvider(ILcdModel aModel) {
    fRaster = findElevationRaster(aModel);
    if (fRaster == null) {
      throw new IllegalArgumentException("The model must contain elevation data as an ILcdRaster or ILcdMultilevelRaster"); // NOI18N
    }
    preferredReference = (ILcdGeoReference) aModel.getModelReference();
    // Scratch point reused by every lookup that needs a reference transform, so lookups on one
    // instance must not overlap.
    transformedPoint = fRaster.getBounds().getLocation().cloneAs3DEditablePoint();
    ILcd2DEditablePoint point = fRaster.getBounds().getLocation().cloneAs2DEditablePoint();
    // Far corner is the location plus width and height, e.g. location (10, 40) with size 2 x 1
    // gives (12, 41).
    point.translate2D(fRaster.getBounds().getWidth(), fRaster.getBounds().getHeight());
    fUpperRightCorner = point;
  }

  public TLinInterpolatingTerrainElevationProvider(ILcdRaster aRaster, ILcdModelReference aModelReference) {
    fRaster = aRaster;
    preferredReference = (ILcdGeoReference) aModelReference;
    transformedPoint = fRaster.getBounds().getLocation().cloneAs3DEditablePoint();
    ILcd2DEditablePoint point = fRaster.getBounds().getLocation().cloneAs2DEditablePoint();
    point.translate2D(fRaster.getBounds().getWidth(), fRaster.getBounds().getHeight());
    fUpperRightCorner = point;
  }

  /**
   * Coordinates are offsets from the raster origin, not absolute ones.
   */
  private double sampleRawValue(double aX, double aY) {
    ILcdBounds b = fRaster.getBounds();
    double x = aX + b.getLocation().getX();
    double y = aY + b.getLocation().getY();
    int result = fRaster.retrieveValue(x, y);

    // Type 1 is narrowed to a signed 16-bit value and type 0 to a signed byte, so e.g. 0xFFFF
    // becomes -1 before the range test.
    if (fRaster.getType() == 1) {
      //todo: what about unsigned 16 bit types?
      result = (short) result;
    } else if (fRaster.getType() == 0) {
      // decode byte
      result = (byte) result;
    }
    //filter out not-a-numbers
    if (!(result <= 20000 && result >= -20000) || result == fRaster.getDefaultValue()) {
      //treat all numbers that are not valid elevations as defaults
      return Double.NaN;
    } else {
      return result;
    }
  }

  private double retrieveElevationAt(double aX, double aY) {
    //(rel_x/rel_y) is the position relative to the top left corner, in terms of ILcdGeoBounds coordinates
    double rel_x = aX - fRaster.getBounds().getLocation().getX();
    double rel_y = aY - fRaster.getBounds().getLocation().getY();
    //(s/t) is the position relative to the top left corner, in the 0..1 domain
    if (rel_x < 0) {
      rel_x = aX - (fUpperRightCorner.getX() - fRaster.getBounds().getWidth());
    }
    double s = rel_x / fRaster.getBounds().getWidth();
    double t = rel_y / fRaster.getBounds().getHeight();
    //Check boundaries
    if ((s < 0) || ( s > 1) || (t < 0) || ( t > 1)) {
      return Double.NaN;
    }
    // Find the tile which contains that position
    int rows = fRaster.getTileRowCount();
    int cols = fRaster.getTileColumnCount();
    double tile_w = fRaster.getTileWidth();
    double tile_h = fRaster.getTileHeight();
    int col = (int) (rel_x / tile_w);
    // Rows count from the opposite side to rel_y, e.g. with 4 rows a point in the first tile
    // height maps to row 3. The clamp below catches s or t equal to 1, which would give col ==
    // cols.
    int row = rows - 1 - (int) (rel_y / tile_h);
    col = Math.min(Math.max(col, 0), cols -1 );
    row = Math.min(Math.max(row, 0), rows -1 );
    // The tile is read only for its pixel size, which is taken to hold for every tile of the
    // raster.
    ILcdTile tile = fRaster.retrieveTile(row, col);

    // Find the relative pixel (i,j domain coordinates)
    // Convert s to a float u coordinate in a theoretical raster composed of all tiles of this level

    int raster_w = tile.getWidth() * cols;
    int raster_h = tile.getHeight() * rows;
    int  tile_pixel_w = tile.getWidth();
    int  tile_pixel_h = tile.getHeight();

    double pixel_w = tile_w/tile_pixel_w;
    double pixel_h = tile_h/tile_pixel_h;


    // Clamping s and t to half a pixel plus EPSILON keeps u in [0.5, raster_w - 0.5]. That keeps
    // i0 >= 0 and i1 <= raster_w - 1, e.g. for raster_w = 256, min_s is about 0.00196.
    double min_s = EPSILON + 1.0 / (2 * raster_w); //index 0.5 in (less one pixel from right edge)
    double min_t = EPSILON + 1.0 / (2 * raster_h); //index 0.5 in (less one pixel from right edge)

    s = Math.min(Math.max(s, min_s), 1 - min_s);
    t = Math.min(Math.max(t, min_t), 1 - min_t);

    double u = (s < 1) ? (s * raster_w) : raster_w - 1;
    double v = (t < 1) ? (t * raster_h) : raster_h - 1;

    //position relative to the i,j pixel center in domain coordinates
    //assummig pixels have width and height one in their coordinate systems
    //i goes from 0 to _w, j goes from 0 to _h

    // Compute the interpolation weights
    int i0 = (int) (u - 0.5);
    int j0 = (int) (v - 0.5);
    int i1 = i0 + 1;
    int j1 = j0 + 1;

    double alpha = u - 0.5 - i0;
    double beta = v - 0.5 - j0;

    // Sample the 'pixels' at the corner of the 'sample' quad.
    // sampling at the center of the pixel, as the raster otherwise "jitters"
    double Ti0j0 = sampleRawValue((i0 + 0.5) * pixel_w, (j0 + 0.5) * pixel_h);
    double Ti1j0 = sampleRawValue((i1 + 0.5) * pixel_w, (j0 + 0.5) * pixel_h);
    double Ti1j1 = sampleRawValue((i1 + 0.5) * pixel_w, (j1 + 0.5) * pixel_h);
    double Ti0j1 = sampleRawValue((i0 + 0.5) * pixel_w, (j1 + 0.5) * pixel_h);

    // The four weights always sum to 1.
    double Wi0j0 = (1 - alpha) * (1 - beta);
    double Wi1j0 = alpha * (1 - beta);
    double Wi0j1 = (1 - alpha) * beta;
    double Wi1j1 = alpha * beta;

    // w keeps the summed weight of the valid samples. Missing samples add 0 and the sum is divided
    // by w, e.g. one missing corner of weight 0.25 gives a divisor of 0.75.
    double w = 1.0;
    //examine the validity of the four samples
    int contrib = 4;
    if (Double.isNaN(Ti0j0)) {
      --contrib;
      Ti0j0 = 0;
      w -= Wi0j0;
    }
    if (Double.isNaN(Ti1j0)) {
      --contrib;
      Ti1j0 = 0;
      w -= Wi1j0;
    }
    if (Double.isNaN(Ti1j1)) {
      --contrib;
      Ti1j1 = 0;
      w -= Wi1j1;
    }
    if (Double.isNaN(Ti0j1)) {
      contrib--;
      // contrib can reach 0 only on this last check, so NaN is returned only when all four samples
      // are invalid.
      if (contrib == 0) {
        //no valid elevation found
        return Double.NaN;
      } else {
        Ti0j1 = 0;
        w -= Wi0j1;
      }
    }
    if (contrib == 4) {
      return Wi0j0 * Ti0j0 + Wi1j0 * Ti1j0 + Wi0j1 * Ti0j1 + Wi1j1 * Ti1j1;
    } else {
      //some samples are missing: renormalize by the weights of the valid ones
      return (Wi0j0 * Ti0j0 + Wi1j0 * Ti1j0 + Wi0j1 * Ti0j1 + Wi1j1 * Ti1j1) / w;
    }
  }


  @Override
  public double retrieveElevationAt(ILcdPoint aPoint, ILcdGeoReference aGeoReference) {
    if (TLinReferenceUtil.equalForTransformation(aGeoReference, preferredReference)) {
      return retrieveElevationAt(aPoint.getX(), aPoint.getY());
    } else {
      // One transform is kept per distinct source reference. Entries are never removed.
      TLcdGeoReference2GeoReference transform = (TLcdGeoReference2GeoReference) geoReferenceTransforms.get(aGeoReference);
      if (transform == null) {
        //keep hashmap for performance
        transform = new TLcdGeoReference2GeoReference(aGeoReference, preferredReference);
        geoReferenceTransforms.put(aGeoReference, transform);
      }
      // Points the transform cannot map give NaN, just like points outside the raster.
      try {
        transform.sourcePoint2destinationSFCT(aPoint, transformedPoint);
        return retrieveElevationAt(transformedPoint.getX(), transformedPoint.getY());
      } catch (TLcdOutOfBoundsException e) {
        //out of bounds if we reach here
        return Double.NaN;
      }
    }
  }

  @Override
  public ILcdGeoReference getPreferredReference() {
    return preferredReference;
  }

  /**
   * Returns the bounds. Does not take into account NODATA regions.
   *
   * @return the bounds. Does not take into account NODATA regions.
   */
  @Override
  public ILcdBounds getBounds() {
    return fRaster.getBounds();
  }

}
