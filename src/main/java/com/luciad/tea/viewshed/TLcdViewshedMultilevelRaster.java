/*
 * Builds a pyramid of byte rasters over the bounds by sampling the viewshed at each pixel center.
 * At each center, the terrain height plus the target height is transformed into the viewshed
 * reference and its visibility is stored as a byte. Level 0 is the coarsest and the last level
 * uses the finest pixel size. A level is computed on first request under the object's lock and
 * then kept, unless the computing thread was interrupted.
 */
package com.luciad.tea.viewshed;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.TLcdByteArrayTile;
import com.luciad.format.raster.TLcdMultilevelRaster;
import com.luciad.format.raster.TLcdSingleTileRaster;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelModelTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.height.ILcdHeightProvider;

/**
 * The terrain-analysis module's multilevel raster of a viewshed, written from what the Lucy viewshed
 * add-on calls. Every pixel tells how visible a target is that stands the target height above the
 * terrain at the pixel: 0 (hidden) to 254 (visible), or 255 (0xFF) where the terrain is unknown. The
 * finest level has pixels of the given size; every coarser level has pixels twice as large, down to
 * a level of at most 64 pixels a side. A level is computed when it is first asked for.
 */
public class TLcdViewshedMultilevelRaster extends TLcdMultilevelRaster {

  /** The pixel value where the terrain, and so the target, is unknown. */
  public static final int UNKNOWN_VALUE = 0xFF;

  private static final int COARSEST_SIZE = 64;
  private static final int MAX_SIZE = 4096;

  private final ILcdBounds bounds;
  private final ILcdViewshed viewshed;
  private final ILcdModelModelTransformation transformation;
  private final ILcdHeightProvider heightProvider;
  private final double targetHeight;
  private final double finestPixelSize;
  private final ILcdRaster[] levels;

  /**
   * @param aBounds         the bounds of the raster, in the reference of the height provider
   * @param aViewshed       the viewshed
   * @param aTransformation transforms points of the reference of the bounds into the viewshed reference
   * @param aHeightProvider the terrain, in the reference of the bounds
   * @param aTargetHeight   the height of the targets above the terrain
   * @param aPixelSize      the size of a pixel of the finest level, in the units of the reference of the bounds
   */
  public TLcdViewshedMultilevelRaster(ILcdBounds aBounds, ILcdViewshed aViewshed, ILcdModelModelTransformation aTransformation,
                                      ILcdHeightProvider aHeightProvider, double aTargetHeight, double aPixelSize) {
    // The finest pixel size is raised if needed so the longer side spans at most MAX_SIZE pixels.
    // levelCount repeats the same clamp, so the two must change together. For example, 10000 by
    // 5000 bounds with a pixel size of 1 give a finest pixel of about 2.44 and 7 levels.
    this(aBounds, aViewshed, aTransformation, aHeightProvider, aTargetHeight,
         Math.max(aPixelSize, Math.max(aBounds.getWidth(), aBounds.getHeight()) / MAX_SIZE), levelCount(aBounds, aPixelSize));
  }

  private TLcdViewshedMultilevelRaster(ILcdBounds aBounds, ILcdViewshed aViewshed, ILcdModelModelTransformation aTransformation,
                                       ILcdHeightProvider aHeightProvider, double aTargetHeight, double aPixelSize, int aLevelCount) {
    super(aBounds, new ILcdRaster[aLevelCount]);
    bounds = aBounds;
    viewshed = aViewshed;
    transformation = aTransformation;
    heightProvider = aHeightProvider;
    targetHeight = aTargetHeight;
    finestPixelSize = aPixelSize;
    levels = new ILcdRaster[aLevelCount];
  }

  private static int levelCount(ILcdBounds aBounds, double aPixelSize) {
    double size = Math.max(aBounds.getWidth(), aBounds.getHeight()) / Math.max(aPixelSize, Math.max(aBounds.getWidth(), aBounds.getHeight()) / MAX_SIZE);
    int count = 1;
    // The longer side, counted in finest pixels, halves until it is at most COARSEST_SIZE. For
    // example, 4096 goes through 2048, 1024, 512, 256 and 128 to 64: one level per step plus the
    // first.
    while (size > COARSEST_SIZE) {
      size /= 2;
      count++;
    }
    return count;
  }

  @Override
  public synchronized ILcdRaster getRaster(int aLevel) {
    if (levels[aLevel] == null) {
      // With 7 levels, level 0 uses 64 times the finest pixel size and level 6 uses the finest
      // itself. A level outside 0 to count - 1 fails on the array access.
      ILcdRaster raster = computeLevel(finestPixelSize * Math.pow(2, levels.length - 1 - aLevel));
      if (Thread.currentThread().isInterrupted()) {
        // a level cut short is handed back once but not kept, so it is computed again later
        return raster;
      }
      levels[aLevel] = raster;
    }
    return levels[aLevel];
  }

  private ILcdRaster computeLevel(double aPixelSize) {
    // Rounding up with a minimum of one keeps every level non-empty. The pixel size is then
    // recomputed so whole pixels span the bounds exactly: a width of 10000 at 150 gives 67 pixels
    // of about 149.25.
    int width = Math.max(1, (int) Math.ceil(bounds.getWidth() / aPixelSize));
    int height = Math.max(1, (int) Math.ceil(bounds.getHeight() / aPixelSize));
    double pixel_width = bounds.getWidth() / width;
    double pixel_height = bounds.getHeight() / height;
    byte[] pixels = new byte[width * height];
    TLcdXYZPoint ground = new TLcdXYZPoint();
    TLcdXYZPoint target = new TLcdXYZPoint();
    // An interrupt stops the loop between rows, and rows not reached keep the array's initial 0,
    // which reads as hidden.
    for (int row = 0; row < height && !Thread.currentThread().isInterrupted(); row++) {
      for (int column = 0; column < width; column++) {
        // Row 0 is the top edge, so y counts down from the maximum.
        ground.move3D(bounds.getLocation().getX() + (column + 0.5) * pixel_width,
                      bounds.getLocation().getY() + bounds.getHeight() - (row + 0.5) * pixel_height, 0);
        int value = UNKNOWN_VALUE;
        double terrain = heightProvider.retrieveHeightAt(ground);
        if (!Double.isNaN(terrain)) {
          ground.move3D(ground.getX(), ground.getY(), terrain + targetHeight);
          try {
            transformation.sourcePoint2destinationSFCT(ground, target);
            // Clamping to [0, 1] before scaling keeps results within 0..254, leaving 255 for
            // unknown; a visibility of 0.5 becomes 127.
            value = (int) Math.round(254 * Math.max(0, Math.min(1, viewshed.getVisibility(target))));
          } catch (TLcdOutOfBoundsException e) {
            // the pixel lies outside the viewshed reference and stays unknown
          }
        }
        pixels[row * width + column] = (byte) value;
      }
    }
    return new TLcdSingleTileRaster(bounds, new TLcdByteArrayTile(pixels, width, height), UNKNOWN_VALUE, null);
  }
}
