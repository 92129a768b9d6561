/*
 * Chooses tile sizes for OpenCL processing within maxSize, a quarter of it as minSize, and the
 * separate maxWidth and maxHeight limits. preferredTileSize returns a fixed 512 square unless both
 * the source tiles and the region are thin strips; in that case it stretches along the long side
 * up to a 1024*1024 pixel budget. optimalTileSize starts from one source tile and aligns each
 * dimension to source-tile multiples with clampTileDim. When TilingCost.checkCost accepts that
 * size, it compares a region-based candidate with an alternative and keeps the cheaper one.
 * supportsImage and acceptsRegion screen inputs.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.imaging.ImageGeometry;
import com.luciad.imaging.TiledImage;
import com.luciad.internal.imaging.engine.TilingCost;
import com.luciad.internal.imaging.engine.opencl.kernel.TileSizePolicy;
import com.luciad.internal.imaging.image.QuantizedImage;
import com.luciad.internal.imaging.reference.ReferenceImage;
import com.luciad.internal.util.MathUtil;

import java.awt.Rectangle;

public class TileSizer implements TileSizePolicy {

  /**
   * minSize is maxSize / 4 with integer division, e.g. 1024 gives 256.
   */
  private final int maxSize, minSize;
  private final int maxWidth, maxHeight;

  public TileSizer(int maxSize, int maxWidth, int maxHeight) {
    this.maxSize = maxSize;
    this.minSize = maxSize / 4;
    this.maxWidth = maxWidth;
    this.maxHeight = maxHeight;
  }

  @Override
  public int getMaxSize() {
    return maxSize;
  }

  @Override
  public int getMinSize() {
    return minSize;
  }

  @Override
  public Rectangle preferredTileSize(TiledImage image, Rectangle totalRegion) {
    ImageGeometry geometry = image.getGeometry();

    // A source tile larger than the image counts only as the image's size.
    int tileWidth = Math.min(geometry.getTileWidth(), geometry.getWidth());
    int tileHeight = Math.min(geometry.getTileHeight(), geometry.getHeight());
    boolean heuristicSourceTiling = isSkewedTile(tileWidth, tileHeight);
    boolean heuristicTargetTiling = isSkewedTile(totalRegion.width, totalRegion.height);
    // Unless both are skewed, the result is a 512 square, further limited by maxWidth and
    // maxHeight.
    if (!(heuristicSourceTiling && heuristicTargetTiling)) {
      return new Rectangle(
          Math.min(maxWidth, 512),
          Math.min(maxHeight, 512));
    } else {
      // Takes the larger of the tile and region extents, capped by the max dimensions.
      int regionWidth = Math.min(maxWidth, Math.max(tileWidth, totalRegion.width));
      int regionHeight = Math.min(maxHeight, Math.max(tileHeight, totalRegion.height));
      // Pixel budget of 1024 * 1024 per tile
      if (((long) regionWidth * (long) regionHeight) < 1048576L) {
        // Fills the budget along the short side. For example, with minSize 256, maxWidth at least
        // 2048, tiles 2048x64 and region 2048x100, the area is 204800, so regionHeight becomes
        // 1048576 / 2048 = 512 before the final cap.
        if (totalRegion.width > totalRegion.height) {
          regionHeight = 1048576 / regionWidth;
        } else {
          regionWidth = 1048576 / regionHeight;
        }
      } else {
        // Over the budget, TilingCost.fitToPixelCount picks a smaller size within 1048576 pixels.
        Rectangle r = TilingCost.fitToPixelCount(regionWidth, regionHeight, 1048576L);
        regionWidth = r.width;
        regionHeight = r.height;
      }

      return new Rectangle(Math.min(maxWidth, regionWidth),
          Math.min(maxHeight, regionHeight));
    }
  }

  private boolean isSkewedTile(int width, int height) {
    int min = Math.min(width, height);
    int max = Math.max(width, height);
    // A strip is skewed when its short side is under minSize and its long side is over 512.
    return min < getMinSize() && max > 512;
  }

  @Override
  public Rectangle optimalTileSize(TiledImage image, Rectangle totalRegion) {
    ImageGeometry geometry = image.getGeometry();
    int imageWidth = geometry.getWidth();
    int imageHeight = geometry.getHeight();

    int tileWidth = Math.min(geometry.getTileWidth(), imageWidth);
    int tileHeight = Math.min(geometry.getTileHeight(), imageHeight);

    int totalWidth = tileWidth;
    int totalHeight = tileHeight;

    int maxTileWidth = getMaxSize();
    int maxTileHeight = maxTileWidth;
    int clampedWidth = Math.min(totalWidth, maxTileWidth);
    int clampedHeight = Math.min(totalHeight, maxTileHeight);

    int singleTileWidth = getMinSize();
    int singleTileHeight = singleTileWidth;

    Rectangle preferredRegion = this.preferredTileSize(image, new Rectangle(totalWidth, totalHeight));
    int tiledWidth = preferredRegion.width;
    int tiledHeight = preferredRegion.height;

    // When a source tile exceeds the preferred size, the tile is clamped to maxSize and the lower
    // bound rises from minSize to maxSize.
    if (totalWidth > tiledWidth || totalHeight > tiledHeight) {
      totalWidth = clampedWidth;
      totalHeight = clampedHeight;
      singleTileWidth = maxTileWidth;
      singleTileHeight = maxTileHeight;
    }

    singleTileWidth = clampTileDim(
        totalWidth, tileWidth,
        Math.min(singleTileWidth, imageWidth),
        Math.min(tiledWidth, imageWidth)
    );
    singleTileHeight = clampTileDim(
        totalHeight, tileHeight,
        Math.min(singleTileHeight, imageHeight),
        Math.min(tiledHeight, imageHeight)
    );

    // The cost comparison runs only when TilingCost.checkCost accepts the aligned size against the
    // maxSize*maxSize budget.
    if (fitsBudget(
        imageWidth, imageHeight, singleTileWidth, singleTileHeight,
        totalRegion, maxTileWidth * maxTileHeight)
        ) {
      Rectangle region = clampToImage(image, totalRegion);

      singleTileWidth = region.width;
      singleTileHeight = region.height;
      long cost = TilingCost.computeCost(imageWidth, imageHeight, singleTileWidth, singleTileHeight, totalRegion);

      // The alternative aligns the maxSize-clamped source tile with maxSize as its lower bound.
      preferredRegion = this.preferredTileSize(image, new Rectangle(clampedWidth, clampedHeight));
      int altWidth = clampTileDim(
          clampedWidth, tileWidth,
          Math.min(maxTileWidth, imageWidth),
          Math.min(preferredRegion.width, imageWidth)
      );
      int altHeight = clampTileDim(
          clampedHeight, tileHeight,
          Math.min(maxTileHeight, imageHeight),
          Math.min(preferredRegion.height, imageHeight)
      );
      long cost2 = TilingCost.computeCost(imageWidth, imageHeight, altWidth, altHeight, totalRegion);

      // On equal cost the region-based size is kept.
      if (cost2 < cost) {
        singleTileWidth = altWidth;
        singleTileHeight = altHeight;
      }
    }

    return new Rectangle(singleTileWidth, singleTileHeight);
  }

  /**
   * Rounds min up to a multiple of tileSize capped at max, floors that to a multiple, raises it to
   * maxTiled, then MathUtil.clamp bounds it by min and max. For example, min 256, tileSize 200,
   * max 512 and maxTiled 200 give 455, then 400, then 400.
   */
  private static int clampTileDim(int maxTiled, int tileSize, int min, int max) {
    int tiled = min + tileSize - 1;
    tiled = Math.min(tiled, max);
    tiled = Math.max(maxTiled, tiled / tileSize * tileSize);
    tiled = MathUtil.clamp(tiled, min, max);
    return tiled;
  }

  private static boolean fitsBudget(int imageWidth, int imageHeight, int tileWidth, int tileHeight, Rectangle roi, long maxSize) {
    return TilingCost.checkCost(imageWidth, imageHeight, tileWidth, tileHeight, roi, 4, maxSize);
  }

  private Rectangle clampToImage(TiledImage image, Rectangle region) {
    int imageWidth = image.getGeometry().getWidth();
    int imageHeight = image.getGeometry().getHeight();

    int width = Math.min(region.width, imageWidth);
    int height = Math.min(region.height, imageHeight);

    // Further limits the region to the preferred tile size for its own dimensions.
    region = this.preferredTileSize(image, new Rectangle(width, height));
    width = Math.min(width, region.width);
    height = Math.min(height, region.height);

    return new Rectangle(width, height);
  }

  @Override
  public boolean supportsImage(QuantizedImage quantizedImage) {
    ReferenceImage referenceImage = quantizedImage.getReferenceImage();
    // Requires a reference image that has a source, and rejects images for which hasFlag(1) is
    // true.
    return referenceImage != null && referenceImage.getSource() != null && !quantizedImage.hasFlag(1);
  }

  @Override
  public boolean acceptsRegion(QuantizedImage image, TiledImage raster, Rectangle region) {
    // Uses the same 1048576-pixel cap as preferredTileSize together with the max dimensions;
    // maxSize plays no part here.
    int regionArea = region.width * region.height;
    return regionArea <= 1048576 &&
        region.width <= this.maxWidth &&
        region.height <= this.maxHeight;
  }
}
