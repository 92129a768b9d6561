package com.luciad.internal.imaging.engine.opencl;

import com.luciad.imaging.ImageLayout;
import com.luciad.imaging.LoadedImage;
import com.luciad.internal.imaging.engine.TilingUtil;
import com.luciad.internal.imaging.engine.opencl.graph.TileStrategy;
import com.luciad.internal.imaging.image.ImageDescriptor;
import com.luciad.internal.imaging.source.ImageSource;
import com.luciad.internal.util.MathUtil;

import java.awt.Rectangle;

/**
 * Helper for determining tile boundaries.
 */
public class TileSizePolicy implements TileStrategy {

  private final int baseTileSize;
  private final int tileAlignment;
  private final int maxTileWidth;
  private final int maxTileHeight;

  /**
   * Constructs a new policy with the given tile base size.
   *
   * @param baseTileSize the initial size of a tile
   */
  public TileSizePolicy(int baseTileSize, int maxTileWidth, int maxTileHeight) {
    this.baseTileSize = baseTileSize;
    this.tileAlignment = baseTileSize / 4;
    this.maxTileWidth = maxTileWidth;
    this.maxTileHeight = maxTileHeight;
  }

  @Override
  public int getTileWidth() {
    return baseTileSize;
  }

  @Override
  public int getTileHeight() {
    return tileAlignment;
  }

  @Override
  public Rectangle alignRegion(LoadedImage request, Rectangle rect) {
    ImageLayout image = request.getLayout();
    // ensure that thin images/strips wont get oversized
    int imgTileWidth = Math.min(image.getTileWidth(), image.getWidth());
    int imgTileHeight = Math.min(image.getTileHeight(), image.getHeight());
    boolean thin = isThinRegion(imgTileWidth, imgTileHeight);
    boolean thinRegion = isThinRegion(rect.width, rect.height);
    if (thin && thinRegion) {
      // determine the maximum size
      int maxTileSize = Math.min(maxTileWidth, Math.max(imgTileWidth, rect.width));
      int maxTileSizeHeight = Math.min(maxTileHeight, Math.max(imgTileHeight, rect.height));
      int width;
      int height;
      if ((long) maxTileSize * maxTileSizeHeight < 1048576L) {
        // clamp in request-direction
        width = maxTileSize;
        height = maxTileSizeHeight;
        if (rect.width > rect.height) {
          height = 1048576 / width;
        } else {
          width = 1048576 / height;
        }
      } else {
        Rectangle clampedRect = TilingUtil.fitToArea(maxTileSize, maxTileSizeHeight, 1048576L);
        width = clampedRect.width;
        height = clampedRect.height;
      }
      return new Rectangle(Math.min(maxTileWidth, width), Math.min(maxTileHeight, height));
    } else {
      return new Rectangle(Math.min(maxTileWidth, 512), Math.min(maxTileHeight, 512));
    }
  }

  private boolean isThinRegion(int sizeA, int sizeB) {
    int min = Math.min(sizeA, sizeB);
    int max = Math.max(sizeA, sizeB);
    // is thin if the short side of the region is less than the tile alignment and the long side greater than 512
    return min < getTileHeight() && max > 512;
  }

  @Override
  public Rectangle tileSizeOf(LoadedImage request, Rectangle rect) {
    ImageLayout image = request.getLayout();
    int w = image.getWidth();
    int h = image.getHeight();
    int imgTileWidth = Math.min(image.getTileWidth(), w);
    int imgTileHeight = Math.min(image.getTileHeight(), h);
    // prefer size of image over size of request
    int maxRecommendedWidth = imgTileWidth;
    int maxRecommendedHeight = imgTileHeight;
    int potSize = getTileWidth();
    int idealWidth = Math.min(maxRecommendedWidth, potSize);
    int idealHeight = Math.min(maxRecommendedHeight, potSize);
    int alignBoundary = getTileHeight();
    // start with maximum boundaries, and reduce in size if these cannot be served
    Rectangle remaining = alignRegion(request, new Rectangle(maxRecommendedWidth, maxRecommendedHeight));
    int alignBoundaryWidth = remaining.width;
    int alignBoundaryHeight = remaining.height;
    if (maxRecommendedWidth > alignBoundaryWidth || maxRecommendedHeight > alignBoundaryHeight) {
      // the maximum recommended size is too large: go back to at most the pot size
      maxRecommendedWidth = idealWidth;
      maxRecommendedHeight = idealHeight;
      alignBoundary = potSize;
    }

    // align as close as possible to the region size
    int tileWidth = alignTileSize(maxRecommendedWidth, imgTileWidth, Math.min(alignBoundary, w), Math.min(alignBoundaryWidth, w));
    int tileHeight = alignTileSize(maxRecommendedHeight, imgTileHeight, Math.min(alignBoundary, h), Math.min(alignBoundaryHeight, h));

    if (fitsPixelBudget(w, h, tileWidth, tileHeight, rect, potSize * potSize)) {
      Rectangle clampedSize = clampToImage(request, rect);
      tileWidth = clampedSize.width;
      tileHeight = clampedSize.height;
      long tileSize = TilingUtil.estimateCost(w, h, tileWidth, tileHeight, rect);
      // if the pot size achieves a tighter fit, use that instead
      remaining = alignRegion(request, new Rectangle(idealWidth, idealHeight));
      int potWidth = alignTileSize(idealWidth, imgTileWidth, Math.min(potSize, w), Math.min(remaining.width, w));
      int potHeight = alignTileSize(idealHeight, imgTileHeight, Math.min(potSize, h), Math.min(remaining.height, h));
      if (TilingUtil.estimateCost(w, h, potWidth, potHeight, rect) < tileSize) {
        tileWidth = potWidth;
        tileHeight = potHeight;
      }
    }

    return new Rectangle(tileWidth, tileHeight);
  }

  /**
   * Aligns the tile size according to the alignment.
   */
  private static int alignTileSize(int potSize, int alignFactor, int maxSize1, int maxSize2) {
    // compute the tile part size corrected on the pot size for the image
    int sizePotCorrected = Math.max(potSize, (Math.min(maxSize1 + alignFactor - 1, maxSize2) / alignFactor) * alignFactor);
    return MathUtil.clamp(sizePotCorrected, maxSize1, maxSize2);
  }

  private static boolean fitsPixelBudget(int uximg, int uyimg, int tilewidth, int tileheight, Rectangle rect, long venc) {
    return TilingUtil.checkTiling(uximg, uyimg, tilewidth, tileheight, rect, 4, venc);
  }

  private Rectangle clampToImage(LoadedImage request, Rectangle rect) {
    int uximg = request.getLayout().getWidth();
    int uyimg = request.getLayout().getHeight();
    // make sure we don't exceed the image size
    int clampWidth = Math.min(rect.width, uximg);
    int clampHeight = Math.min(rect.height, uyimg);
    Rectangle alignedBound = alignRegion(request, new Rectangle(clampWidth, clampHeight));
    return new Rectangle(Math.min(clampWidth, alignedBound.width), Math.min(clampHeight, alignedBound.height));
  }

  @Override
  public boolean supportsTiling(ImageDescriptor img) {
    ImageSource source = img.getSource();
    return source != null && source.getData() != null &&
           !img.hasFlag(1);
  }

  @Override
  public boolean canUseTile(ImageDescriptor image, LoadedImage request, Rectangle part) {
    return part.width * part.height <= 1048576 && part.width <= maxTileWidth && part.height <= maxTileHeight;
  }
}
