package com.luciad.internal.view.gxy.tilecache;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.band.PixelDomain;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

/**
 * Extracts tile regions from an image, or rescales the image where a region does not align with its pixels.
 *
 * @param <T> the type of image
 */
public abstract class TileTransformer<T> {

  /**
   * Tolerance, in pixels, for treating a region as aligned with the pixel grid.
   */
  private static final double EPSILON = 1e-4;
  private final boolean flipY;

  /**
   * Creates a new instance.
   *
   * @param flipY {@code true} if the Y-axis must be inverted (i.e. if the image contains north at its bottom and south at its top)
   */
  protected TileTransformer(boolean flipY) {
    this.flipY = flipY;
  }

  /**
   * Creates an image of some tile region of some size.
   *
   * @param x      The start column of the tile region.
   * @param y      The start row of the tile region.
   * @param width  The number of columns of the requested tile region.
   * @param height The number of rows of the requested tile region.
   * @param image  An instance of the image, if one was already created. If not, the implementation has to return a newly created image.
   *
   * @return The tile region as an image.
   */
  protected abstract T createTile(int x, int y, int width, int height, T image);

  /**
   * Scales an image to some size.
   *
   * @param image  The image to scale.
   * @param target The target image width.
   * @param scaleX The scaling factor in the X dimension.
   * @param scaleY The scaling factor in the Y dimension.
   * @param dx     The value to add to all x coordinates in the image.
   * @param dy     The value to add to all y coordinates in the image.
   *
   * @return The scaled image.
   */
  protected abstract T drawTile(T image, int target, int height, double scaleX, double scaleY, double dx, double dy);

  /**
   * Returns the image for the tile region at some column and row.
   *
   * @param image       The image as it was returned from the previous call to this method or null if no previous image exists.
   * @param tileX       The origin column of the delta.
   * @param tileY       The origin row of the delta.
   * @param dtileWidth  The width of the destination tile in pixels.
   * @param dtileHeight The height of the destination tile in pixels.
   * @param level       The level difference between the tile and the requested region.
   * @param column      The column index.
   * @param row         The row index.
   * @param pixelFmt    The pixel format
   *
   * @return the tile region as an image.
   */
  public T getTile(T image, long tileX, long tileY, int dtileWidth, int dtileHeight, int level, long column, long row,
                   PixelDomain pixelFmt) {
    // level is the level difference, so one source tile spans 2^level columns, which requires
    // level below 31. Example: level 2, tileX 1, column 6 gives scale 0.25 and dx 2, so the target
    // covers 0.5 to 0.75 of the tile width.
    double scale = 1d / (1 << level);
    long dx = column - (tileX << level);
    long dy = row - (tileY << level);
    ILcd2DEditableBounds src = new TLcdXYBounds(0, 0, 1, 1);
    ILcd2DEditableBounds target = new TLcdXYBounds(scale * dx, scale * dy, scale, scale);
    ILcd2DEditableBounds region = new TLcdXYBounds();
    computeTileRegion(dtileWidth, dtileHeight, src, target, pixelFmt, region);
    // Crops whether or not the region is pixel aligned.
    return createTile((int) region.getLocation().getX(), (int) region.getLocation().getY(), (int) region.getWidth(), (int) region.getHeight(), image);
  }

  /**
   * Crops when the region is pixel aligned; otherwise resamples into a grid that doubles from 2x2
   * until one source pixel exceeds 16 cells or a side reaches 256.
   */
  public T getTileForRegion(T image, int dtileWidth, int dtileHeight, ILcdBounds src, ILcdBounds target, PixelDomain domain) {
    ILcd2DEditableBounds region = new TLcdXYBounds();
    boolean keepSource = computeTileRegion(dtileWidth, dtileHeight, src, target, domain, region);
    if (keepSource) {
      return createTile((int) region.getLocation().getX(), (int) region.getLocation().getY(), (int) region.getWidth(), (int) region.getHeight(), image);
    } else {
      int cols = 2;
      int rows = 2;
      // The factor grows with the grid size. Example: 5 at 2x2 and 10 at 4x4 keep doubling; 20 at
      // 8x8 stops, leaving an 8x8 grid.
      while (scaleFactor(src, dtileWidth, dtileHeight, target, cols, rows) <= 16 && cols < 256 && rows < 256) {
        cols *= 2;
        rows *= 2;
      }
      return resolveTile(image, src, dtileWidth, dtileHeight, target, cols, rows);
    }
  }

  /**
   * Computes which rectangular region needs to be extracted from the tile to match a given request area.
   *
   * @param dtileWidth  the width of the destination tile in pixels
   * @param dtileHeight the height of the destination tile in pixels
   * @param parent      the area in the data source to be extracted, in tile coordinates
   * @param bounds      the area in the data source that needs to be rendered, in tile coordinates
   * @param pixelFormat the pixel domain; {@link PixelDomain#POINT} includes the end pixels
   * @param result      the rectangular area within the tile that matches the request area
   *
   * @return {@code true} if the region is aligned with the pixel grid, {@code false} otherwise
   */
  private boolean computeTileRegion(int dtileWidth, int dtileHeight, ILcdBounds parent, ILcdBounds bounds, PixelDomain pixelFormat, ILcd2DEditableBounds result) {
    // Maps bounds, relative to parent, into pixels of the destination tile. In POINT domains
    // pixels sit on grid points, so n pixels span n-1 intervals. Example: parent 0 to 1, bounds at
    // 0.25 with width 0.5, 256 pixels: width 128 at x 64, aligned; POINT gives 127.5 at 63.75, not
    // aligned.
    double widthFactor = parent.getWidth(), heightFactor = parent.getHeight();
    ILcdPoint ulc = bounds.getLocation();
    ILcdPoint pulc = parent.getLocation();
    boolean inclusive = pixelFormat == PixelDomain.POINT;

    //compute the tile (sub)region to draw in the request window
    double screenWidth = bounds.getWidth() / widthFactor * (inclusive ? dtileWidth - 1 : dtileWidth);
    int swidth = (int) Math.round(screenWidth);
    double screenHeight = bounds.getHeight() / heightFactor * (inclusive ? dtileHeight - 1 : dtileHeight);
    int sheight = (int) Math.round(screenHeight);

    double backgroundX = (Math.max(ulc.getX() - pulc.getX(), 0d) / widthFactor) * (inclusive ? dtileWidth - 1 : dtileWidth);
    int srcx = (int) Math.round(backgroundX);
    double backgroundY = (Math.max(ulc.getY() - pulc.getY(), 0d) / heightFactor) * (inclusive ? dtileHeight - 1 : dtileHeight);
    int srcy = (int) Math.round(backgroundY);
    // Keeps the region inside the tile, counting the extra end pixel in POINT domains.
    srcx = Math.min(srcx, (dtileWidth - (inclusive ? swidth + 1 : swidth)));
    srcy = Math.min(srcy, (dtileHeight - (inclusive ? sheight + 1 : sheight)));
    // Regions narrower than one pixel become one pixel at the floored origin, which makes this
    // axis count as aligned.
    if (screenWidth <= 1) {
      screenWidth = 1;
      swidth = 1;
      srcx = (int) Math.floor(backgroundX);
      backgroundX = srcx;
    }
    if (screenHeight <= 1) {
      screenHeight = 1;
      sheight = 1;
      srcy = (int) Math.floor(backgroundY);
      backgroundY = srcy;
    }
    // Aligned only when both edges of the exact region fall within EPSILON of whole pixels on both
    // axes; true is then returned.
    boolean disable = false;
    //pixel aligned case.
    if (Math.abs((backgroundX + screenWidth) - (srcx + swidth)) > EPSILON || Math.abs((backgroundY + screenHeight) - (srcy + sheight)) > EPSILON ||
        Math.abs(backgroundX - srcx) > EPSILON || Math.abs(backgroundY - srcy) > EPSILON) {
      disable = false;
    } else {
      disable = true;
    }
    if (inclusive) {
      //include the end pixels for point domains
      swidth++;
      sheight++;
    }

    //flip Y-axis where required
    if (flipY) {
      // Rows are measured from the other edge: height 256, srcy 0 and 64 rows give srcy 192.
      srcy = dtileHeight - srcy - sheight;
    }
    result.move2D(srcx, srcy);
    result.setHeight(sheight);
    result.setWidth(swidth);
    return disable;
  }

  /**
   * Draws into a cols by rows image, each cell covering one cols-th of the target; the scale maps
   * tile pixels to cells and the offsets place the parent origin in cell units.
   */
  private T resolveTile(T image, ILcdBounds parent, int dtileWidth, int dtileHeight, ILcdBounds bounds, int cols, int rows) {
    //compute the scaling factors
    double dleft = bounds.getWidth() / cols;
    double dtop = bounds.getHeight() / rows;

    double dx = parent.getLocation().getX();
    double dy = parent.getLocation().getY();
    double targetX = bounds.getLocation().getX();
    double targetY = bounds.getLocation().getY();

    //inverse Y-axis
    if (flipY) {
      // When flipped, the top edges are negated so offsets run from the maximum Y downwards.
      double maxy = dy + parent.getHeight();
      double targetMaxY = targetY + bounds.getHeight();
      dy = -maxy;
      targetY = -targetMaxY;
    }

    return drawTile(
            image,
            cols,
            rows,
            parent.getWidth() / bounds.getWidth() * ((double) cols / dtileWidth),
            parent.getHeight() / bounds.getHeight() * ((double) rows / dtileHeight),
            (dx - targetX) / dleft,
            (dy - targetY) / dtop
    );
  }

  /**
   * Size of one source pixel in output cells, taking the larger axis. Example: parent width 1 over
   * 256 pixels, bounds width 1/64 over 2 columns gives (1/256)/(1/128) = 0.5.
   */
  private double scaleFactor(ILcdBounds parent, int dtileWidth, int dtileHeight, ILcdBounds bounds, int cols, int rows) {
    //compute the scaling factors
    double dleft = bounds.getWidth() / cols;
    double dtop = bounds.getHeight() / rows;
    double sleft = parent.getWidth() / dtileWidth;
    double stop = parent.getHeight() / dtileHeight;
    double vScale = stop / dtop;
    double hScale = sleft / dleft;
    return Math.max(vScale, hScale);
  }

}
