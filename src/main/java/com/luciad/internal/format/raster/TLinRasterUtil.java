package com.luciad.internal.format.raster;

import com.luciad.format.raster.ILcdMultivaluedRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.format.raster.TLcdMultivaluedRasterModelDescriptor;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.ILcdDisposable;
import com.luciad.util.TLcdOutOfBoundsException;

import java.util.Enumeration;

/**
 * <p>Provides static utility methods for rasters and raster models.</p>
 */
public class TLinRasterUtil {

  private TLinRasterUtil() {
  }

  /**
   * Retrieves the multivalued raster values at a specified point.
   * The point, expressed in the specified reference, is transformed to the
   * model reference of the raster model and retrieveValuesSFCT is sent to all
   * the rasters. The array with values is returned. If all values are equal to
   * aUnknown or there are no rasters, an array with length zero is returned.
   * @return the pixel values at the specified point.
   */
  public static int[] retrieveMultivaluedRasterValuesAt(ILcdModel aRasterModel, ILcdPoint aPoint, ILcdModelReference aReference, int aUnknown) {
    TLcdGeoReference2GeoReference g2g = new TLcdGeoReference2GeoReference();
    g2g.setSourceReference(aReference);
    g2g.setDestinationReference(aRasterModel.getModelReference());

    TLcdXYZPoint rasterPl = new TLcdXYZPoint();
    try {
      g2g.sourcePoint2destinationSFCT(aPoint, rasterPl);
    } catch (TLcdOutOfBoundsException e) {
      // A point the transformation cannot map lies outside every raster, so it is treated the same
      // as an unknown value.
      return new int[0];
    }

    for (Enumeration rasters = aRasterModel.elements(); rasters.hasMoreElements();) {
      Object element = rasters.nextElement();
      if (!(element instanceof ILcdMultivaluedRaster)) {
        continue;
      }

      ILcdMultivaluedRaster raster = (ILcdMultivaluedRaster) element;

      // The array length comes from the model descriptor, so the model must carry a
      // TLcdMultivaluedRasterModelDescriptor or this cast throws ClassCastException.
      int[] values = new int[((TLcdMultivaluedRasterModelDescriptor) aRasterModel.getModelDescriptor()).getModelDescriptorCount()];
      // Only values[0] is compared with aUnknown, so a raster whose first band is unknown is
      // skipped even when its other bands hold data.
      raster.retrieveValuesSFCT(rasterPl.getX(), rasterPl.getY(), values);

      // We just check for one value in the array, but strictly you should
      // check all values
      if (values[0] != aUnknown) {
        // The first raster in model order whose first value is known wins; later overlapping
        // rasters are never queried.
        return values;
      }
    }
    return new int[0];
  }

  /**
   * Retrieves the raster value at a specified point.
   * The point, expressed in the specified reference, is transformed to the
   * model reference of the raster model and retrieveValue is sent to all the
   * rasters. When the pixel value is not equal to aUnknown the value is
   * returned. If all values are equal to aUnknown or there are no rasters,
   * aUnknown will be returned.
   * @return the pixel value at the specified point.
   */
  public static int retrieveRasterValueAt(ILcdModel aRasterModel, ILcdPoint aPoint, ILcdModelReference aReference, int aUnknown) {
    TLcdGeoReference2GeoReference g2g = new TLcdGeoReference2GeoReference();
    g2g.setSourceReference(aReference);
    g2g.setDestinationReference(aRasterModel.getModelReference());

    TLcdXYZPoint rasterPl = new TLcdXYZPoint();
    try {
      g2g.sourcePoint2destinationSFCT(aPoint, rasterPl);
    } catch (TLcdOutOfBoundsException e) {
      // Out-of-bounds points yield aUnknown rather than an exception.
      return aUnknown;
    }

    for (Enumeration rasters = aRasterModel.elements(); rasters.hasMoreElements();) {
      Object element = rasters.nextElement();
      if (!(element instanceof ILcdRaster)) {
        continue;
      }

      ILcdRaster raster = (ILcdRaster) element;

      int value = raster.retrieveValue(rasterPl.getX(), rasterPl.getY());
      // Model order decides which raster answers when several overlap at the point.
      if (value != aUnknown) {
        return value;
      }
    }
    return aUnknown;
  }

  /**
   * Disposes the disposable raster elements of a raster model (single or
   * multilevel) and then disposes the model itself.
   * @param aModel The model to dispose
   */
  public static void disposeModelAndElements(ILcdModel aModel) {
    // Elements are disposed only for single-level or multilevel raster descriptors; for any other
    // descriptor only the model itself is disposed.
    if (aModel.getModelDescriptor() instanceof TLcdRasterModelDescriptor ||
        aModel.getModelDescriptor() instanceof TLcdMultilevelRasterModelDescriptor) {
      for (Enumeration enumeration = aModel.elements(); enumeration.hasMoreElements();) {
        Object element = enumeration.nextElement();
        if (element instanceof ILcdDisposable) {
          ((ILcdDisposable) element).dispose();
        }
      }
    }
    // The model is disposed after its elements, so the elements are still reachable through the
    // enumeration while they are being disposed.
    aModel.dispose();
  }

  /**
   * Computes the most suitable sub tile size given the native sub tile size.
   * This method takes into account the target sub tile size and the maximum sub
   * tile size
   * @param aNativeSubTileSize Sub tile size as reported by the file reader
   * @param aNativeTileSize Tile size as reported by the file reader
   * @param aTargetSize The target sub tile size
   * @param aMaxSize The maximum allowed sub tile size
   */
  public static int getIdealSubTileSize(int aNativeSubTileSize, int aNativeTileSize, int aTargetSize, int aMaxSize) {
    int subTileSize = aNativeSubTileSize;
    // A native size of zero below a positive target divides by zero here; a native size at or
    // above the target is kept as is.
    if (subTileSize < aTargetSize) {
      // The two nearest multiples of the native size around the target. Example: native 100,
      // target 250 gives s1 200 and s2 300; on a tie s2 is taken.
      int s1 = (aTargetSize / subTileSize) * subTileSize;
      int s2 = s1 + subTileSize;
      subTileSize = (Math.abs(s1 - aTargetSize) < Math.abs(s2 - aTargetSize)) ? s1 : s2;
    }
    // min of the sub tile size, the tile size, and the maximum allowed sub tile size
    subTileSize = Math.min(subTileSize, Math.min(aNativeTileSize, aMaxSize));
    return subTileSize;
  }

  /**
   * Returns the width of a tile column of a raster.
   * For the last column(s), the width can be smaller than the tile width.
   * @param aRaster  a raster.
   * @param aColumn  the zero based column index.
   * @return the width in pixels
   */
  public static double getColumnWidth(ILcdRaster aRaster, int aColumn) {
    // For a raster 1000 wide with 256-wide tiles, column 3 gives min(1000 - 768, 256) = 232. A
    // column index past the last one gives a negative width.
    return Math.min(aRaster.getBounds().getWidth() - aRaster.getTileWidth() * aColumn, aRaster.getTileWidth());
  }

  /**
   * Returns the height of a tile row of a raster.
   * For the last row(s), the height can be smaller than the tile height.
   * @param aRaster  a raster.
   * @param aRow  the zero based row index.
   * @return the height in pixels
   */
  public static double getRowHeight(ILcdRaster aRaster, int aRow) {
    // Same rule as the column width: for a raster 1000 high with 256-high tiles, row 3 gives 232.
    return Math.min(aRaster.getBounds().getHeight() - aRaster.getTileHeight() * aRow, aRaster.getTileHeight());
  }
}
