package com.luciad.internal.view.gxy.painter.imaging.quadtree;

import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;

/**
 * Cuts sub-tiles out of a parent tile's pixels. When the child lines up with the parent's pixel
 * grid, it takes an exact pixel window; otherwise it builds a scaled tile.
 */
public abstract class ALinQuadTreeSubTileFactory<T> {

  /**
   * When true, pixel rows are counted from the opposite edge of the model Y axis, so row indices
   * are flipped.
   */
  private final boolean reverseY;

  protected ALinQuadTreeSubTileFactory(boolean aReverseY) {
    reverseY = aReverseY;
  }

  protected abstract T createSubTile(int aX, int aY, int aWidth, int aHeight, T aParentTile);

  protected abstract T createSubTile(T aParentTile, int aWidth, int aHeight, double aScaleX, double aScaleY, double aTranslateX, double aTranslateY);

  /**
   * Creates a sub-tile based on the given partial information of the parent tile and the requested child tile.
   *
   * @param aParentTile       The parent tile.
   * @param aParentTileX      The x index of the parent tile.
   * @param aParentTileY      The y index of the parent tile.
   * @param aParentTileWidth  The number of columns in the parent tile.
   * @param aParentTileHeight The number of rows in the parent tile.
   * @param aLevelDelta       The level difference between the parent tile level and the requested sub-tile level.
   * @param aSubTileX         The x index of the sub-tile.
   * @param aSubTileY         The y index of the sub-tile.
   * @param aSamplingMode     The image sampling mode to use when performing the sub-tiling operation.
   * @return A sub-tile based on the given partial information of the parent tile and the requested child tile.
   */
  public T newSubTile(T aParentTile, long aParentTileX, long aParentTileY, int aParentTileWidth, int aParentTileHeight, int aLevelDelta, long aSubTileX, long aSubTileY, ELcdImageSamplingMode aSamplingMode) {
    // Example: aLevelDelta 2 gives factor 0.25. Parent (3,1) then covers sub-tiles x 12..15, so
    // sub-tile x 14 has relTileX 2 and a relative origin of 0.5. aLevelDelta must stay below 31
    // for the int shift to hold.
    double factor = 1d / (1 << aLevelDelta);
    long relTileX = aSubTileX - (aParentTileX << aLevelDelta);
    long relTileY = aSubTileY - (aParentTileY << aLevelDelta);
    // The unit square expresses the child as a fraction of the parent. The alignment result is
    // ignored here, so the window is always cut directly.
    TLcdXYBounds relativeParentBounds = new TLcdXYBounds(0, 0, 1, 1);
    TLcdXYBounds relativeChildBounds = new TLcdXYBounds(relTileX * factor, relTileY * factor, factor, factor);
    TLcdXYBounds pixelSubTileBounds = new TLcdXYBounds();
    //Work with normalized child and parent bounds
    computePixelBounds(aParentTileWidth, aParentTileHeight, relativeParentBounds, relativeChildBounds, aSamplingMode, pixelSubTileBounds);
    return createSubTile((int) pixelSubTileBounds.getLocation().getX(), (int) pixelSubTileBounds.getLocation().getY(),
                         (int) pixelSubTileBounds.getWidth(), (int) pixelSubTileBounds.getHeight(), aParentTile);
  }

  /**
   * Creates a sub-tile based on the given bounds of the parent tile and the requested sub-tile.
   *
   * @param aParentTile       The parent tile.
   * @param aParentTileWidth  The number of columns in the parent tile.
   * @param aParentTileHeight The number of rows in the parent tile.
   * @param aParentTileBounds The bounds of the parent tile.
   * @param aSubTileBounds    The bounds of the requested sub-tile.
   * @param aSamplingMode     The image sampling mode to use when performing the sub-tiling operation.
   * @return A sub-tile based on the given bounds of the parent tile and the requested sub-tile.
   */
  public T newSubTile(T aParentTile, int aParentTileWidth,
                      int aParentTileHeight, ILcdBounds aParentTileBounds,
                      ILcdBounds aSubTileBounds,
                      ELcdImageSamplingMode aSamplingMode) {
    TLcdXYBounds pixelSubTileBounds = new TLcdXYBounds();
    if (computePixelBounds(aParentTileWidth, aParentTileHeight, aParentTileBounds,
                           aSubTileBounds, aSamplingMode, pixelSubTileBounds)) {
      return createSubTile((int) pixelSubTileBounds.getLocation().getX(), (int) pixelSubTileBounds.getLocation().getY(),
                           (int) pixelSubTileBounds.getWidth(), (int) pixelSubTileBounds.getHeight(), aParentTile);
    } else {
      //Not aligned: double the sub tile size until the pixel ratio exceeds 16 or the size reaches 256,
      //then create a scaled sub tile.
      int subTileWidth = 2, subTileHeight = 2;
      // The ratio is parent pixel size over sub-tile pixel size. Doubling stops once sub-tile
      // pixels are more than 16 times finer or the size reaches 256. Starting from 2, the result
      // is at most 256 pixels per side.
      while (getPixelRatio(aParentTileBounds, aParentTileWidth,
                           aParentTileHeight, aSubTileBounds,
                           subTileWidth, subTileHeight) <= 16 && subTileHeight < 256 && subTileHeight < 256) {
        subTileWidth <<= 1;
        subTileHeight <<= 1;
      }
      return createScaledSubTile(aParentTile, aParentTileBounds, aParentTileWidth, aParentTileHeight, aSubTileBounds, subTileWidth, subTileHeight);
    }
  }

  /**
   * Figure out the bounds for the sub tile in our parent tile samples
   *
   * @param aParentTileWidth  the width of the parent tile in pixels
   * @param aParentTileHeight the height of the parent tile in pixels
   * @param aParentTileBounds the bounds represented by the parent tile.
   * @param aSubTileBounds    the bounds of the sub tile we want
   * @param aSamplingMode     the sampling mode for the parent
   * @param aResult           the sub tile location
   * @return true if the computed sub tile bounds are aligned with the parent tile pixels, false otherwise
   */
  private boolean computePixelBounds(int aParentTileWidth, int aParentTileHeight,
                                     ILcdBounds aParentTileBounds, ILcdBounds aSubTileBounds,
                                     ELcdImageSamplingMode aSamplingMode, TLcdXYBounds aResult) {
    //some utility variables:
    double parentTileBoundsWidth = aParentTileBounds.getWidth();
    double parentTileBoundsHeight = aParentTileBounds.getHeight();
    ILcdPoint tileLocation = aSubTileBounds.getLocation();
    ILcdPoint parentTileLocation = aParentTileBounds.getLocation();

    //Figure out the bounds (first floating point, round after):
    boolean isPointSampling = (aSamplingMode == ELcdImageSamplingMode.POINT);
    // With point sampling, samples sit on the edges, so N samples span N-1 intervals. Example: for
    // a 256-wide parent and a child half as wide, this gives 127.5 with point sampling versus 128
    // otherwise.
    double ww = aSubTileBounds.getWidth() / parentTileBoundsWidth * (isPointSampling ? aParentTileWidth - 1 : aParentTileWidth);
    int w = (int) Math.round(ww);
    double hh = aSubTileBounds.getHeight() / parentTileBoundsHeight * (isPointSampling ? aParentTileHeight - 1 : aParentTileHeight);
    int h = (int) Math.round(hh);
    // Offsets left of or below the parent origin are treated as zero.
    double xx = Math.max(tileLocation.getX() - parentTileLocation.getX(), 0) / parentTileBoundsWidth * (isPointSampling ? aParentTileWidth - 1 : aParentTileWidth);
    int x = (int) Math.round(xx);
    double yy = Math.max(tileLocation.getY() - parentTileLocation.getY(), 0) / parentTileBoundsHeight * (isPointSampling ? aParentTileHeight - 1 : aParentTileHeight);
    int y = (int) Math.round(yy);

    //clamping
    x = Math.min(x, aParentTileWidth - (isPointSampling ? w + 1 : w));
    y = Math.min(y, aParentTileHeight - (isPointSampling ? h + 1 : h));

    //clamp width and height
    if (ww <= 1) {
      ww = 1;
      w = 1;
      x = (int) Math.floor(xx);
      xx = x;
    }
    if (hh <= 1) {
      hh = 1;
      h = 1;
      y = (int) Math.floor(yy);
      yy = y;
    }

    //determine whether an aligned sub tile is calculated
    boolean aligned = !(Math.abs(xx + ww - (x + w)) > 0.0001)
                      && !(Math.abs(yy + hh - (y + h)) > 0.0001)
                      && !(Math.abs(xx - x) > 0.0001)
                      && !(Math.abs(yy - y) > 0.0001);

    //with point sampling, include the extra sample at the far edge
    if (isPointSampling) {
      w++;
      h++;
    }

    // Flipping uses the final height, including any point-sampling extra, so the window covers the
    // same rows counted from the other edge.
    if (reverseY) {
      y = aParentTileHeight - y - h;
    }
    aResult.move2D(x, y);
    aResult.setHeight(h);
    aResult.setWidth(w);

    return aligned;
  }

  private T createScaledSubTile(T aParentTile, ILcdBounds aParentTileBounds, int aParentTileWidth,
                                int aParentTileHeight, ILcdBounds aSubTileBounds, int aSubTileWidth,
                                int aSubTileHeight) {
    // Model size of one sub-tile pixel.
    double pixelWidth = aSubTileBounds.getWidth() / aSubTileWidth;
    double pixelHeight = aSubTileBounds.getHeight() / aSubTileHeight;
    double parentOriginX = aParentTileBounds.getLocation().getX();
    double parentOriginY = aParentTileBounds.getLocation().getY();
    double originX = aSubTileBounds.getLocation().getX();
    double originY = aSubTileBounds.getLocation().getY();
    // With reversed Y, the top edge becomes the origin and Y is negated, so translations grow
    // along pixel rows.
    if (reverseY) {
      parentOriginY += aParentTileBounds.getHeight();
      originY += aSubTileBounds.getHeight();
      parentOriginY = -parentOriginY;
      originY = -originY;
    }
    // Translation is measured in sub-tile pixels from the sub-tile origin to the parent origin.
    // Scale is the size of one parent pixel in sub-tile pixels. Example: a parent 100 wide in 256
    // pixels and a child 10 wide in 64 pixels give sx = 10 * 0.25 = 2.5.
    double tx = (parentOriginX - originX) / pixelWidth;
    double ty = (parentOriginY - originY) / pixelHeight;
    double sx = (aParentTileBounds.getWidth() / aSubTileBounds.getWidth()) * ((double) aSubTileWidth / aParentTileWidth);
    double sy = (aParentTileBounds.getHeight() / aSubTileBounds.getHeight()) * ((double) aSubTileHeight / aParentTileHeight);
    return createSubTile(aParentTile, aSubTileWidth, aSubTileHeight, sx, sy, tx, ty);
  }

  private double getPixelRatio(ILcdBounds aParentTileBounds, int aOldTileWidth, int aOldTileHeight, ILcdBounds aTileBounds, int subTileWidth, int subTileHeight) {
    double pixelWidth = aTileBounds.getWidth() / subTileWidth;
    double pixelHeight = aTileBounds.getHeight() / subTileHeight;
    double oldPixelWidth = aParentTileBounds.getWidth() / aOldTileWidth;
    double oldPixelHeight = aParentTileBounds.getHeight() / aOldTileHeight;
    return Math.max(oldPixelHeight / pixelHeight, oldPixelWidth / pixelWidth);
  }
}
