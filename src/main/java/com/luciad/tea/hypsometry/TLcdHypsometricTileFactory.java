/*
 * Computes one tile of color indices from an elevation raster. For each pixel centre in the
 * requested bounds, createHypsometricTile reads the elevations at the value provider's footprint
 * offsets, which count pixels of the new tile. It converts the pixel size to meters with
 * metersPerUnit and passes both to the provider. toIndex maps each resulting value to an index,
 * and createTile packs the indices into a byte or short tile. The provider, indices and color
 * model are fixed at construction, so one instance can serve many tiles.
 */
package com.luciad.tea.hypsometry;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.TLcdByteArrayTile;
import com.luciad.format.raster.TLcdShortArrayTile;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdBuffer;

import java.awt.Rectangle;
import java.awt.image.ColorModel;

/**
 * Tile factory that samples the elevation raster around each pixel of the tile (the footprint of
 * its value provider), lets the value provider compute the hypsometric value, and maps the value
 * range of the provider linearly onto the indices from the minimum to the maximum index. Pixels of
 * unknown value (no elevation, or no value such as the orientation of flat terrain) get the
 * unknown index. Samples beyond the raster repeat its edge.
 */
public class TLcdHypsometricTileFactory implements ILcdHypsometricTileFactory {

  private final ILcdHypsometricValueProvider valueProvider;
  private final int minIndex;
  private final int maxIndex;
  private final int unknownIndex;
  private final ColorModel colorModel;

  /**
   * @param aValueProvider computes the hypsometric values
   * @param aMinIndex      the index of the minimum value of the provider
   * @param aMaxIndex      the index of the maximum value of the provider
   * @param aUnknownIndex  the index of pixels of unknown value
   * @param aColorModel    the color model of the tiles (null: the painter's color model is used)
   * @param aBuffer        a shared buffer; this factory computes each tile into an array of its
   *                       own, so it needs none
   */
  public TLcdHypsometricTileFactory(ILcdHypsometricValueProvider aValueProvider, int aMinIndex, int aMaxIndex,
                                    int aUnknownIndex, ColorModel aColorModel, ILcdBuffer aBuffer) {
    if (aValueProvider == null) {
      throw new IllegalArgumentException("A value provider is required");
    }
    valueProvider = aValueProvider;
    minIndex = aMinIndex;
    maxIndex = aMaxIndex;
    unknownIndex = aUnknownIndex;
    colorModel = aColorModel;
  }

  public ILcdHypsometricValueProvider getHypsometricValueProvider() {
    return valueProvider;
  }

  public ColorModel getHypsometricColorModel() {
    return colorModel;
  }

  public int getUnknownValue() {
    return unknownIndex;
  }

  @Override
  public ILcdTile createHypsometricTile(ILcdRaster aElevationRaster, ILcdGeoReference aReference, ILcdBounds aBounds,
                                        int aWidth, int aHeight) {
    // Pixel size in model units; the footprint offsets below are multiples of this size, not of
    // the elevation raster's own pixel size.
    double pixel_width = aBounds.getWidth() / aWidth;
    double pixel_height = aBounds.getHeight() / aHeight;
    double left = aBounds.getLocation().getX();
    double top = aBounds.getLocation().getY() + aBounds.getHeight();

    ILcdBounds raster_bounds = aElevationRaster.getBounds();
    // The clamp limits sit half a pixel inside the raster edge, so samples past the edge read the
    // outermost pixel centre instead of falling outside the raster.
    double min_x = raster_bounds.getLocation().getX() + pixel_width / 2;
    double max_x = raster_bounds.getLocation().getX() + raster_bounds.getWidth() - pixel_width / 2;
    double min_y = raster_bounds.getLocation().getY() + pixel_height / 2;
    double max_y = raster_bounds.getLocation().getY() + raster_bounds.getHeight() - pixel_height / 2;
    // Elevations equal to the raster's default value count as missing.
    int no_data = aElevationRaster.getDefaultValue();

    Rectangle foot_print = valueProvider.getFootPrint();
    // Reused for every pixel: each pixel refills all width * height entries in footprint row
    // order, so no elevation carries over from the previous pixel.
    double[] heights = new double[foot_print.width * foot_print.height];
    int[] indices = new int[aWidth * aHeight];
    for (int row = 0; row < aHeight; row++) {
      double y = top - (row + 0.5) * pixel_height;
      // For a geodetic reference the meters per pixel depend on y, so they are computed once per
      // row.
      double meters_x = pixel_width * metersPerUnit(aReference, y, true);
      double meters_y = pixel_height * metersPerUnit(aReference, y, false);
      for (int column = 0; column < aWidth; column++) {
        double x = left + (column + 0.5) * pixel_width;
        int sample = 0;
        for (int dy = foot_print.y; dy < foot_print.y + foot_print.height; dy++) {
          // Positive dy moves south, down the tile, matching the top-down order of the rows;
          // positive dx moves east.
          double sample_y = clamp(y - dy * pixel_height, min_y, max_y);
          for (int dx = foot_print.x; dx < foot_print.x + foot_print.width; dx++) {
            int elevation = aElevationRaster.retrieveValue(clamp(x + dx * pixel_width, min_x, max_x), sample_y);
            // NaN lets the provider tell a missing elevation from a real one.
            heights[sample++] = elevation == no_data ? Double.NaN : elevation;
          }
        }
        // Indices are stored row by row, with row 0 at the northern edge.
        indices[row * aWidth + column] = toIndex(valueProvider.computeValue(heights, meters_x, meters_y));
      }
    }
    return createTile(indices, aWidth, aHeight);
  }

  /**
   * The index of a value: the value range of the provider spread linearly over the indices.
   */
  private int toIndex(double aValue) {
    if (Double.isNaN(aValue)) {
      return unknownIndex;
    }
    double min = valueProvider.getMinimumValue();
    double max = valueProvider.getMaximumValue();
    // Example: with a provider range of -1 to 1 and indices 1 to 255, value 0 gives fraction 0.5
    // and index 1 + 0.5 * 254 = 128. A provider whose minimum equals its maximum maps every value
    // to minIndex.
    double fraction = max == min ? 0 : (aValue - min) / (max - min);
    // Values outside the provider's declared range land on minIndex or maxIndex rather than beyond
    // them.
    fraction = Math.max(0, Math.min(1, fraction));
    return (int) Math.round(minIndex + fraction * (maxIndex - minIndex));
  }

  private ILcdTile createTile(int[] aIndices, int aWidth, int aHeight) {
    // Every index toIndex returns lies between minIndex and maxIndex or equals unknownIndex.
    // Checking those three therefore decides whether all indices fit in 0 to 255, so that a byte
    // tile can hold them; otherwise a short tile is used.
    if (Math.max(Math.max(minIndex, maxIndex), unknownIndex) < 256 && Math.min(Math.min(minIndex, maxIndex), unknownIndex) >= 0) {
      byte[] pixels = new byte[aIndices.length];
      for (int i = 0; i < pixels.length; i++) {
        pixels[i] = (byte) aIndices[i];
      }
      // Without a color model, the tile is made with the constructor that takes none.
      return colorModel == null ? new TLcdByteArrayTile(pixels, aWidth, aHeight) : new TLcdByteArrayTile(pixels, aWidth, aHeight, colorModel);
    }
    short[] pixels = new short[aIndices.length];
    for (int i = 0; i < pixels.length; i++) {
      pixels[i] = (short) aIndices[i];
    }
    return colorModel == null ? new TLcdShortArrayTile(pixels, aWidth, aHeight) : new TLcdShortArrayTile(pixels, aWidth, aHeight, colorModel);
  }

  private static double clamp(double aValue, double aMin, double aMax) {
    // When the raster is narrower than one pixel, the limits cross (aMin > aMax) and the midpoint,
    // the raster's centre, is used instead. Example: x from 0 to 0.5 with pixel width 1 gives
    // limits 0.5 and 0, so every sample reads x = 0.25.
    return aMin > aMax ? (aMin + aMax) / 2 : Math.max(aMin, Math.min(aMax, aValue));
  }

  /**
   * Meters per unit of the reference along x (east) or y (north), at the given y: degrees for a
   * geodetic reference, the unit of measure for a grid reference, meters otherwise.
   */
  private static double metersPerUnit(ILcdGeoReference aReference, double aY, boolean aAlongX) {
    if (aReference instanceof ILcdGeodeticReference) {
      // This is the length of one degree of arc on a circle with the ellipsoid's semi-major axis;
      // along x it shrinks with the cosine of the latitude. Example: a = 6378137 gives about
      // 111319 m per degree, and about 55660 m along x at 60 degrees.
      double meters_per_degree = ((ILcdGeodeticReference) aReference).getGeodeticDatum().getEllipsoid().getA() * Math.PI / 180;
      return aAlongX ? meters_per_degree * Math.cos(Math.toRadians(aY)) : meters_per_degree;
    }
    if (aReference instanceof ILcdGridReference) {
      return ((ILcdGridReference) aReference).getUnitOfMeasure();
    }
    // This is also the result for a null reference, since instanceof is false for null.
    return 1;
  }
}
