/*
 * Paints the part of a tiled raster level that falls inside a view rectangle. paintWarped maps the
 * raster's corners to world and view coordinates, turns the visible rectangle into a fractional
 * range of tile rows and columns, rotates and optionally clips the Graphics, and then draws each
 * visible tile or sub-tile scaled into its computed screen rectangle. Tile images come from
 * createTileImage. When sub-tile caching is on and enough heap is free, it builds the requested
 * region from per-sub-tile images kept through RasterGraphicsUtil. getOrRequestTileImage fills
 * that cache with TileRenderTask, either at once or queued on the view's paint thread, depending
 * on decodeMode. TileRenderTask reads decodeMode and pendingTileCount directly. The Graphics
 * transform and clip are restored in a finally block.
 */
package com.luciad.format.raster;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.band.PixelDomain;
import com.luciad.internal.format.raster.ImageAdjustFilter;
import com.luciad.internal.imaging.image.adapter.raster2.RasterAdapter;
import com.luciad.internal.util.MathUtil;
import com.luciad.internal.view.DeviceScale;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.Point2DImpl;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;
import com.luciad.view.gxy.TLcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdRotationCapableGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.IndexColorModel;
import java.awt.image.RGBImageFilter;
import java.io.Serializable;

/**
 * Internal object holding the functionality of painting all tiles.
 */
final class RasterTilePainter implements Serializable, Cloneable {

  /**
   * Logged under RasterPainter3's class, so the debug and warning messages from here appear in
   * that painter's logger category.
   */
  static final Logger logger = LoggerFactory.getLogger(RasterPainter3.class);
  static final long serialVersionUID = 3702859312111913299L;

  /**
   * TileRenderTask compares decodeMode with the literal 1, so SYNC_MODE must keep that value.
   */
  private static final int SYNC_MODE = 1;
  private static final int ASYNC_MODE = 2;
  /**
   * The compound images and the placeholder use this type; TileRenderTask creates its images with
   * the same type.
   */
  private static final int IMAGE_TYPE = BufferedImage.TYPE_4BYTE_ABGR;
  /**
   * A 1x1 image whose pixels start fully transparent, shared by all instances. It is stored in the
   * cache while a sub-tile is still being decoded, so an undecoded sub-tile draws as one
   * transparent pixel.
   */
  private static final BufferedImage placeholderImage = new BufferedImage(1, 1, IMAGE_TYPE);

  /**
   * Package-private because TileRenderTask reads it to decide whether to notify the view after the
   * last decode.
   */
  int decodeMode = SYNC_MODE;
  private boolean useSubTileImageCaching = false;
  /**
   * Incremented for each TileRenderTask created and decremented by the task when it runs; in
   * SYNC_MODE it returns to its prior value before getOrRequestTileImage returns.
   */
  int pendingTileCount = 0;

  /**
   * Enables or disables the sub-image caching.
   * When disabled (default), a new sub image is created each paint operation.
   * When enabled, the images of sub-tiles are cached, unless free memory is low.
   *
   * @param aUseSubTileImageCaching set to true for the sub-image caching optimization
   */
  public void setUseSubTileImageCaching(boolean aUseSubTileImageCaching) {
    useSubTileImageCaching = aUseSubTileImageCaching;
  }

  public boolean isUseSubTileImageCaching() {
    return useSubTileImageCaching;
  }

  /**
   * Enables or disables the deferred sub-tile decoding.
   * When disabled (default), sub-tiles are decoded immediately.
   * When enabled, the decoding of sub-tiles is queued on the view.
   *
   * @param aUseDeferredSubTileDecoding set to true for deferring the sub-tile decoding
   */
  public void setUseDeferredSubTileDecoding(boolean aUseDeferredSubTileDecoding) {
    decodeMode = aUseDeferredSubTileDecoding ? ASYNC_MODE : SYNC_MODE;
  }

  public boolean isUseDeferredSubTileDecoding() {
    // Any mode other than SYNC_MODE counts as deferred.
    return decodeMode != SYNC_MODE;
  }

  /**
   * Paints the tiles of the given raster that fall within the visible bounds, using the transformations
   * of the LabelContext. The adjustment factors and the filter are applied to the tile images.
   *
   * @param aLabelContext  the label context encapsulating painting information: view, transformation, ...
   * @param aGraphics      output graphics context
   * @param aVisibleBounds visible bounds defining the range of the visible tiles, use (0,0,width,height)
   * @param aRasterModel   raster model to paint
   * @param aRGBImageFilter rgb image filter to be used, may be null
   * @param aRedAdjFactor  multiplication factor, 1.0 is an identity element
   * @param aGreenAdjFactor multiplication factor, 1.0 is an identity element
   * @param aBlueAdjFactor multiplication factor, 1.0 is an identity element
   * @param aColorModel    use this colormodel, if null, then the model's color model is used
   */
  public final void paintWarped(ILcdGXYContext aLabelContext, Graphics aGraphics, Rectangle aVisibleBounds,
                                RasterLevel aRasterModel, RGBImageFilter aRGBImageFilter,
                                float aRedAdjFactor,
                                float aGreenAdjFactor, float aBlueAdjFactor,
                                ColorModel aColorModel) {

    // An empty or inverted visible rectangle paints nothing and leaves the Graphics untouched.
    if ((aVisibleBounds.width <= 0) || (aVisibleBounds.height <= 0)) {
      return;
    }

    // A color model given by the caller overrides the raster's own.
    ColorModel lSourceColorModel = aColorModel != null ? aColorModel : aRasterModel.getColorModel();
    ColorModel lTargetColorModel = lSourceColorModel;
    float lAdditionalFactor = 1.f;
    RGBImageFilter lFilter = aRGBImageFilter;
    // The adjustment filter is built only when some factor differs from 1. With factors (1, 1, 1),
    // lFilter stays the caller's filter, possibly null. With (1.2, 1, 1) and no caller filter,
    // lFilter is just the adjustment filter. With both present, the two are chained, with the
    // adjustment filter passed first.
    if (aRedAdjFactor != lAdditionalFactor || aGreenAdjFactor != lAdditionalFactor || aBlueAdjFactor != lAdditionalFactor) {
      RGBImageFilter adjustFilter = new ImageAdjustFilter(aRedAdjFactor, aGreenAdjFactor, aBlueAdjFactor);
      lFilter = (aRGBImageFilter != null) ? new ChainedRgbFilter(adjustFilter, aRGBImageFilter) : adjustFilter;
    }
    // With an index color model, the filter is applied to the color model instead of to the images.
    if (lFilter != null && aColorModel instanceof IndexColorModel) {
      // Only the caller's color model is tested, not the raster's. When it is indexed, the filter
      // is folded into a new palette and lFilter is cleared so the per-image filtering below is
      // skipped.
      lTargetColorModel = lFilter.filterIndexColorModel((IndexColorModel) aColorModel);
      lFilter = null;
    }

    boolean lClipped = false;
    Shape originalClip = null;
    Object oldRenderingHints = null;
    // All changes to aGraphics happen inside this try, so the finally block undoes them even when
    // a transformation throws.
    try {
      ILcdModelXYWorldTransformation lTransformation = aLabelContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation lModelXYLabelStyle = aLabelContext.getGXYViewXYWorldTransformation();

      //Transform each corner of the model's bounds to world coordinates
      MutablePoint2D p1 = new Point2DImpl();
      MutablePoint2D p2 = new Point2DImpl();
      MutablePoint2D p3 = new Point2DImpl();
      MutablePoint2D p4 = new Point2DImpl();
      ILcdBounds lSpatialRefBounds = aRasterModel.getBounds();
      // lTempPoint2D walks the model bounds: location, then +width, then +height, then back by
      // width. So p4 is the corner with minimum x and maximum y, which anchors tile row 0, column
      // 0 on screen.
      MutablePoint2D lTempPoint2D = lSpatialRefBounds.getLocation().cloneAs2DEditablePoint();
      lTransformation.modelPoint2worldSFCT(lTempPoint2D, p1);
      lTempPoint2D.translate2D(lSpatialRefBounds.getWidth(), 0);
      lTransformation.modelPoint2worldSFCT(lTempPoint2D, p2);
      lTempPoint2D.translate2D(0, lSpatialRefBounds.getHeight());
      lTransformation.modelPoint2worldSFCT(lTempPoint2D, p3);
      lTempPoint2D.translate2D(-lSpatialRefBounds.getWidth(), 0);
      lTransformation.modelPoint2worldSFCT(lTempPoint2D, p4);

      //Get min/max coordinate to be able to compute the bounding rectangle
      double lMinX = minOf4(p1.getX(), p2.getX(), p3.getX(), p4.getX());
      double lMinY = minOf4(p1.getY(), p2.getY(), p3.getY(), p4.getY());

      //The size of the bounding rectangle in world coordinates
      double lMaxX = maxOf4(p1.getX(), p2.getX(), p3.getX(), p4.getX());
      double lMaxY = maxOf4(p1.getY(), p2.getY(), p3.getY(), p4.getY());
      double lWidth = lMaxX - lMinX;
      double lHeight = lMaxY - lMinY;

      //Transform point to screen coordinate
      MutablePoint2D lTempShapePoint2D = new Point2DImpl();
      // The view position of p4 is the anchor from which every tile's screen position is laid out,
      // and the centre of the rotation below.
      lModelXYLabelStyle.worldPoint2viewXYPointSFCT(p4, lTempShapePoint2D);
      double lMinTransfX = lTempShapePoint2D.getX();
      double lMinTransfY = lTempShapePoint2D.getY();

      //The size of a tile in world coordinates
      double lTileWidth = aRasterModel.getTileWidth() * lWidth / lSpatialRefBounds.getWidth();
      double lTileHeight = aRasterModel.getTileHeight() * lHeight / lSpatialRefBounds.getHeight();

      //Get the bounds of what to paint
      ILcd2DEditableBounds lTilesBounds2D = new TLcdXYBounds();
      // The visible view rectangle becomes world bounds, so it can be compared with the tile grid
      // in world units.
      lModelXYLabelStyle.viewAWTBounds2worldSFCT(aVisibleBounds, lTilesBounds2D);
      //The raster's extent in tiles
      double lTileColumnExtent = lSpatialRefBounds.getWidth() / aRasterModel.getTileWidth();
      double lTileRowExtent = lSpatialRefBounds.getHeight() / aRasterModel.getTileHeight();
      //Get tile indices in which we are interested
      double lMinTileColumn = (lTilesBounds2D.getLocation().getX() - lMinX) / lTileWidth;
      double lMaxTileRow = Math.min((lMaxY - lTilesBounds2D.getLocation().getY()) / lTileHeight, lTileRowExtent);
      double lMaxTileColumn = Math.min(lMinTileColumn + lTilesBounds2D.getWidth() / lTileWidth, lTileColumnExtent);
      double lMinTileRow = lMaxTileRow - lTilesBounds2D.getHeight() / lTileHeight;

      //Compute the screen vectors of the world's unit axes
      lModelXYLabelStyle.worldPoint2viewXYPointSFCT(new Point2DImpl(0.0, 0.0), lTempShapePoint2D);
      double lXOffset = lTempShapePoint2D.getX();
      double lYOffset = lTempShapePoint2D.getY();
      lModelXYLabelStyle.worldPoint2viewXYPointSFCT(new Point2DImpl(1.0, 0.0), lTempShapePoint2D);
      double lScaledTileRowH = lTempShapePoint2D.getX() - lXOffset;
      double lScaledTileRowV = lTempShapePoint2D.getY() - lYOffset;
      lModelXYLabelStyle.worldPoint2viewXYPointSFCT(new Point2DImpl(0.0, 1.0), lTempShapePoint2D);
      double lScaledTileColumnH = lTempShapePoint2D.getX() - lXOffset;
      double lScaledTileColumnV = lTempShapePoint2D.getY() - lYOffset;

      //Compute the base row and column vector length
      double lScaledTileRowLen = Math.sqrt(lScaledTileRowH * lScaledTileRowH + lScaledTileRowV * lScaledTileRowV);
      double lScaledTileColumnLen = Math.sqrt(lScaledTileColumnH * lScaledTileColumnH + lScaledTileColumnV * lScaledTileColumnV);

      //Get array indices of the tiles
      int lSmallestTileRow = Math.max((int) Math.floor(lMinTileRow), 0);
      int lSmallestTileColumn = Math.max((int) Math.floor(lMinTileColumn), 0);
      int lBiggestTileRow = Math.min((int) Math.ceil(lMaxTileRow) + 1, aRasterModel.getTileRowCount());
      int lBiggestTileColumn = Math.min((int) Math.ceil(lMaxTileColumn) + 1, aRasterModel.getTileColumnCount());

      // Calculate rotation
      double lRotation = 0.f;
      // The rotation is taken from the view transformation if it is the concrete TLcd type,
      // otherwise from a rotation-capable view, otherwise it stays 0.
      if (aLabelContext.getGXYViewXYWorldTransformation() instanceof TLcdGXYViewXYWorldTransformation) {
        lRotation = ((TLcdGXYViewXYWorldTransformation) aLabelContext.getGXYViewXYWorldTransformation()).getRotation();
      } else if (aLabelContext.getGXYView() instanceof ILcdRotationCapableGXYView) {
        lRotation = ((ILcdRotationCapableGXYView) aLabelContext.getGXYView()).getRotation();
      }
      // A non-null result means the transform was changed, and the finally block restores it.
      oldRenderingHints = RasterGraphicsUtil.rotateAround(aGraphics,
                                                          lMinTransfX,
                                                          lMinTransfY,
                                                          lRotation);

      // Clip to the raster's edges if it is not area-sampled
      PixelDomain rasterType =
              (aRasterModel instanceof RasterAdapter)
              ? ((RasterAdapter) aRasterModel).getRasterType()
              : PixelDomain.AREA;
      // Rasters that are not RasterAdapter instances count as area-sampled and are never clipped.
      // The other pixel domains are clipped to the raster's edges.
      if (rasterType != PixelDomain.AREA) {
        try {
          // The view coordinates of a corner are scaled by the device scale. They are then mapped
          // back through the inverse of the current Graphics transform, which now includes the
          // rotation, into the space clipRect uses. The source point is in elements 0 and 1, and
          // the result is written to elements 2 and 3.
          double deviceScale = DeviceScale.getScale(aGraphics);
          AffineTransform screenTransform = ((Graphics2D) aGraphics).getTransform();
          lModelXYLabelStyle.worldPoint2viewXYPointSFCT(p4, lTempShapePoint2D);
          double[] transformBbox = new double[]{lTempShapePoint2D.getX() * deviceScale, lTempShapePoint2D.getY() * deviceScale,
                                                lTempShapePoint2D.getX() * deviceScale, lTempShapePoint2D.getY() * deviceScale};
          screenTransform.inverseTransform(transformBbox, 0, transformBbox, 2, 1);
          // The p4 corner is rounded down and the p2 corner, the opposite one, is rounded up, so
          // the clip rectangle never cuts into the raster.
          int clipX0 = (int) Math.floor(transformBbox[2]);
          int clipY0 = (int) Math.floor(transformBbox[3]);

          lModelXYLabelStyle.worldPoint2viewXYPointSFCT(p2, lTempShapePoint2D);
          transformBbox = new double[]{lTempShapePoint2D.getX() * deviceScale, lTempShapePoint2D.getY() * deviceScale,
                                       lTempShapePoint2D.getX() * deviceScale, lTempShapePoint2D.getY() * deviceScale};
          screenTransform.inverseTransform(transformBbox, 0, transformBbox, 2, 1);
          int clipX1 = (int) Math.ceil(transformBbox[2]);
          int clipY1 = (int) Math.ceil(transformBbox[3]);

          // The clip is saved before it is narrowed, and lClipped is set only after clipRect
          // succeeded, so the finally block restores it only when it was actually changed.
          originalClip = aGraphics.getClip();
          aGraphics.clipRect(clipX0, clipY0, clipX1 - clipX0, clipY1 - clipY0);
          lClipped = true;
        } catch (NoninvertibleTransformException ex) {
          // If the transform cannot be inverted, the raster is painted without the edge clip.
          if (logger.isDebugEnabled()) {
            logger.debug("Could not clip point-sampled raster edges", ex);
          }
        }
      }

      RasterAdapter rasterAdapter = aRasterModel instanceof RasterAdapter ? (RasterAdapter) aRasterModel : null;
      ILcdBounds tileGridBounds = rasterAdapter != null ? rasterAdapter.getBoundsShape() : null;

      // Warn once per raster if the tile grid does not line up with the left and top edges of the bounds
      double modelX = lSpatialRefBounds.getLocation().getX();
      double modelY = lSpatialRefBounds.getLocation().getY();
      double tileMinX = tileGridBounds != null ? tileGridBounds.getLocation().getX() : modelX;
      double tileMinY = tileGridBounds != null ? tileGridBounds.getLocation().getY() : modelY + lSpatialRefBounds.getHeight() - aRasterModel.getTileHeight() * aRasterModel.getTileRowCount();
      if (Math.abs(modelX - tileMinX) > 1e-6 || Math.abs(tileMinY + aRasterModel.getTileHeight() * aRasterModel.getTileRowCount() - (modelY + lSpatialRefBounds.getHeight())) > 1e-6) {
        // A cache entry keyed by RasterAdapter.class serves as a per-raster "already warned" flag,
        // so the warning is logged once per raster level.
        if (aRasterModel.getCachedObject(RasterAdapter.class) == null) {
          aRasterModel.insertIntoCache(RasterAdapter.class, Boolean.TRUE);
          logger.warn("Unsupported image mosaic with smaller left column or top row, result may be incorrect (bounds=" + lSpatialRefBounds + ", tile grid bounds=" + tileGridBounds + ")");
        }
      }

      //Loop on all relevant tiles
      for (int r = lSmallestTileRow; r < lBiggestTileRow; r++) {
        for (int c = lSmallestTileColumn; c < lBiggestTileColumn; c++) {
          Tile tile = aRasterModel.retrieveTile(r, c);
          if ((tile != null) && (!tile.isAllDefault())) {

            // Clamps the visible fractional range to this tile's span [c, c+1]. Subtracting c and
            // r below gives positions within the tile from 0 to 1.
            double lMinProcessedTileColumn = Math.max(lMinTileColumn, c);
            double lMinProcessedTileRow = Math.max(lMinTileRow, r);

            double lMaxProcessedTileColumn = Math.min(lMaxTileColumn, c + 1);
            double lMaxProcessedTileRow = Math.min(lMaxTileRow, r + 1);

            //Retrieve the tile's size
            int lRasterWidth = tile.getWidth();
            int lRasterHeight = tile.getHeight();

            // Determine the bounds of the processed part within the tile
            double lMinTilePx = lMinProcessedTileColumn - c;
            double lMinTilePy = lMinProcessedTileRow - r;
            double lMaxTilePx = lMaxProcessedTileColumn - c;
            double lMaxTilePy = lMaxProcessedTileRow - r;

            // take into account pixel boundaries for choosing subsets
            int lMinPixelX, lMaxPixelX, lMinPixelY, lMaxPixelY;
            double lMinCoordPixelX, lMaxCoordPixelX, lMinCoordPixelY, lMaxCoordPixelY;
            // Point-sampled rasters place pixel centres half a pixel in from the edges: offset
            // -0.5, t = 1. For a width of 256, fraction 0.5 gives floor(255 * 0.5 + 0.5) = 128.
            // Mapping back gives 128/256 * 257/256 - 0.5/256 = 0.5, so the round trip is exact.
            // For area rasters the offset is 0, the scale is 1 and the shift is 0.
            double pixelOffset = rasterType == PixelDomain.POINT ? -0.5 : 0.0;
            double t = -pixelOffset * 2;
            double virtualToRealScaleWidth = (lRasterWidth + t) / lRasterWidth;
            double virtualtoRealShiftWidth = pixelOffset / lRasterWidth;
            double virtualToRealScaleHeight = (lRasterHeight + t) / lRasterHeight;
            double virtualtoRealShiftHeight = pixelOffset / lRasterHeight;

            // A column past the raster's extent is only partly covered: for an extent of 3.906 and
            // c = 3, w = 0.906. Tile fractions are divided by w so that the tile's full pixel
            // width spreads over the covered part, and coordinates are multiplied back by w.
            if (c + 1 > lTileColumnExtent) {
              double w = lTileColumnExtent - c;
              lMinPixelX = MathUtil.clampInt((int) Math.floor((lRasterWidth - t) * lMinTilePx / w - pixelOffset), 0, lRasterWidth);
              lMaxPixelX = MathUtil.clampInt((int) Math.ceil((lRasterWidth - t) * lMaxTilePx / w - pixelOffset), 0, lRasterWidth);
              lMinCoordPixelX = c + ((double) lMinPixelX / lRasterWidth * virtualToRealScaleWidth + virtualtoRealShiftWidth) * w;
              lMaxCoordPixelX = c + ((double) lMaxPixelX / lRasterWidth * virtualToRealScaleWidth + virtualtoRealShiftWidth) * w;
            } else {
              lMinPixelX = MathUtil.clampInt((int) Math.floor((lRasterWidth - t) * lMinTilePx - pixelOffset), 0, lRasterWidth);
              lMaxPixelX = MathUtil.clampInt((int) Math.ceil((lRasterWidth - t) * lMaxTilePx - pixelOffset), 0, lRasterWidth);
              lMinCoordPixelX = c + (double) lMinPixelX / lRasterWidth * virtualToRealScaleWidth + virtualtoRealShiftWidth;
              lMaxCoordPixelX = c + (double) lMaxPixelX / lRasterWidth * virtualToRealScaleWidth + virtualtoRealShiftWidth;
            }

            // The same treatment for a last row that is only partly covered.
            if (r + 1 > lTileRowExtent) {
              double h = lTileRowExtent - r;
              lMinPixelY = MathUtil.clampInt((int) Math.floor((lRasterHeight - t) * lMinTilePy / h - pixelOffset), 0, lRasterHeight);
              lMaxPixelY = MathUtil.clampInt((int) Math.ceil((lRasterHeight - t) * lMaxTilePy / h - pixelOffset), 0, lRasterHeight);
              lMinCoordPixelY = r + ((double) lMinPixelY / lRasterHeight * virtualToRealScaleHeight + virtualtoRealShiftHeight) * h;
              lMaxCoordPixelY = r + ((double) lMaxPixelY / lRasterHeight * virtualToRealScaleHeight + virtualtoRealShiftHeight) * h;
            } else {
              lMinPixelY = MathUtil.clampInt((int) Math.floor((lRasterHeight - t) * lMinTilePy - pixelOffset), 0, lRasterHeight);
              lMaxPixelY = MathUtil.clampInt((int) Math.ceil((lRasterHeight - t) * lMaxTilePy - pixelOffset), 0, lRasterHeight);
              lMinCoordPixelY = r + (double) lMinPixelY / lRasterHeight * virtualToRealScaleHeight + virtualtoRealShiftHeight;
              lMaxCoordPixelY = r + (double) lMaxPixelY / lRasterHeight * virtualToRealScaleHeight + virtualtoRealShiftHeight;
            }

            // Nothing to do
            if (lMinPixelX >= lMaxPixelX || lMinPixelY >= lMaxPixelY) {
              continue;
            }

            //Top left
            int x = (int) (lMinTransfX + lScaledTileRowLen * lTileWidth * lMinCoordPixelX + 0.5);
            int y = (int) (lMinTransfY + lScaledTileColumnLen * lTileHeight * lMinCoordPixelY + 0.5);

            //Bottom right
            int xb = (int) (lMinTransfX + lScaledTileRowLen * lTileWidth * lMaxCoordPixelX + 0.5);
            int yb = (int) (lMinTransfY + lScaledTileColumnLen * lTileHeight * lMaxCoordPixelY + 0.5);

            int lDrawWidth = xb - x;
            int lDrawHeight = yb - y;
            // The screen rectangle can round to zero when a tile covers less than a pixel; such
            // tiles are skipped.
            if (lDrawWidth <= 0 || lDrawHeight <= 0) {
              continue;
            }

            // RasterData tiles are drawn per sub-tile, with getOffsetX and getOffsetY acting as
            // the sub-tile width and height. Each piece then matches one cacheable sub-tile image.
            if (tile instanceof RasterData) {
              RasterData rasterData = (RasterData) tile;
              // Paint a RasterData tile per sub-tile
              //Retrieve the sub-tile's size
              int lTileWidth2 = rasterData.getOffsetX();
              int lTileHeight2 = rasterData.getOffsetY();

              //Get array indices of the sub-tiles
              int lSmallestTileColumn2 = lMinPixelX / lTileWidth2;
              int lSmallestTileRow2 = lMinPixelY / lTileHeight2;

              int lBiggestTileColumn2 = (lMaxPixelX - 1) / lTileWidth2 + 1;
              int lBiggestTileRow2 = (lMaxPixelY - 1) / lTileHeight2 + 1;

              //Loop on all relevant small tiles
              for (int r2 = lSmallestTileRow2; r2 < lBiggestTileRow2; r2++) {
                for (int c2 = lSmallestTileColumn2; c2 < lBiggestTileColumn2; c2++) {

                  // The sub-tile's pixel rectangle is cut to the tile's size and then to the
                  // processed range.
                  int lMinPixelX2 = c2 * lTileWidth2;
                  int lMinPixelY2 = r2 * lTileHeight2;

                  int lMaxPixelX2 = Math.min(lRasterWidth, lMinPixelX2 + lTileWidth2);
                  int lMaxPixelY2 = Math.min(lRasterHeight, lMinPixelY2 + lTileHeight2);

                  lMinPixelX2 = Math.max(lMinPixelX, lMinPixelX2);
                  lMinPixelY2 = Math.max(lMinPixelY, lMinPixelY2);

                  lMaxPixelX2 = Math.min(lMaxPixelX, lMaxPixelX2);
                  lMaxPixelY2 = Math.min(lMaxPixelY, lMaxPixelY2);

                  int lPixelWidth2 = lMaxPixelX2 - lMinPixelX2;
                  int lPixelHeight2 = lMaxPixelY2 - lMinPixelY2;

                  // Fractions of the sub-tile's edges within the processed pixel range
                  double allFractionMinX2 = (double) (lMinPixelX2 - lMinPixelX) / (lMaxPixelX - lMinPixelX);
                  double allFractionMinY2 = (double) (lMinPixelY2 - lMinPixelY) / (lMaxPixelY - lMinPixelY);
                  double allFractionMaxX2 = (double) (lMaxPixelX2 - lMinPixelX) / (lMaxPixelX - lMinPixelX);
                  double allFractionMaxY2 = (double) (lMaxPixelY2 - lMinPixelY) / (lMaxPixelY - lMinPixelY);

                  double lMinCoordPixelX2 = lMinCoordPixelX + allFractionMinX2 * (lMaxCoordPixelX - lMinCoordPixelX);
                  double lMinCoordPixelY2 = lMinCoordPixelY + allFractionMinY2 * (lMaxCoordPixelY - lMinCoordPixelY);
                  double lMaxCoordPixelX2 = lMinCoordPixelX + allFractionMaxX2 * (lMaxCoordPixelX - lMinCoordPixelX);
                  double lMaxCoordPixelY2 = lMinCoordPixelY + allFractionMaxY2 * (lMaxCoordPixelY - lMinCoordPixelY);

                  //Top left
                  int xm = (int) (lMinTransfX + lScaledTileRowLen * lTileWidth * lMinCoordPixelX2 + 0.5);
                  int ym = (int) (lMinTransfY + lScaledTileColumnLen * lTileHeight * lMinCoordPixelY2 + 0.5);

                  //Bottom right
                  int xmb = (int) (lMinTransfX + lScaledTileRowLen * lTileWidth * lMaxCoordPixelX2 + 0.5);
                  int ymb = (int) (lMinTransfY + lScaledTileColumnLen * lTileHeight * lMaxCoordPixelY2 + 0.5);

                  int lDrawWidth2 = xmb - xm;
                  int lDrawHeight2 = ymb - ym;


                  // Skips pieces that round to no screen pixels or hold no source pixels.
                  if (lDrawWidth2 <= 0 || lDrawHeight2 <= 0 || lPixelWidth2 <= 0 || lPixelHeight2 <= 0) {
                    continue;
                  }

                  // draw the image

                  Image image = createTileImage(aLabelContext, aRasterModel, rasterData, lMinPixelX2, lMinPixelY2, lPixelWidth2, lPixelHeight2,
                                                lSourceColorModel, lTargetColorModel, aRedAdjFactor, aGreenAdjFactor, aBlueAdjFactor, aRGBImageFilter);
                  // The combined filter is applied after the image is built. When it was folded
                  // into an index color model, lFilter is null and this step is skipped.
                  if (lFilter != null) {
                    image = Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(image.getSource(), lFilter));
                  }

                  // The source sub-rectangle is scaled into the computed screen rectangle.
                  RasterGraphicsUtil.drawImageSafely(aGraphics, image, xm, ym, lDrawWidth2, lDrawHeight2);
                }
              }
            } else {
              // Other tile types are drawn as one image covering the whole processed pixel range.
              Image image = createTileImage(aLabelContext, aRasterModel, tile, lMinPixelX, lMinPixelY, lMaxPixelX - lMinPixelX, lMaxPixelY - lMinPixelY,
                                            lSourceColorModel, lTargetColorModel, aRedAdjFactor, aGreenAdjFactor, aBlueAdjFactor, aRGBImageFilter);
              if (lFilter != null) {
                image = Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(image.getSource(), lFilter));
              }
              RasterGraphicsUtil.drawImageSafely(aGraphics, image, x, y, lDrawWidth, lDrawHeight);
            }
          }
        }
      }

    } catch (TLcdOutOfBoundsException e) {
      // Transformation failures are rethrown as IllegalArgumentException, keeping the original
      // exception as the cause.
      throw new IllegalArgumentException("No warp raster painter does not support general transformations.", e);
    } finally {
      // Undoes only what was changed: the rotation when rotateAround ran, and the clip when
      // clipRect succeeded.
      if (oldRenderingHints != null) {
        RasterGraphicsUtil.restoreTransform(aGraphics, oldRenderingHints);
      }
      if (lClipped) {
        aGraphics.setClip(originalClip);
      }

    }
  }

  private Image createTileImage(ILcdGXYContext aContext, RasterLevel aModel, Tile aTile, int aMinX, int aMinY, int aWidth, int aHeight, ColorModel aSourceColorModel, ColorModel aTargetColorModel, float aRedAdjFactor, float aGreenAdjFactor, float aBlueAdjFactor, RGBImageFilter aRGBImageFilter) {
    // Guard java.awt.Image memory usage
    long idealMemoryConsumption = 20 * 1024 * 1024;
    // 20 MiB is 20,971,520 bytes. freeMemory counts only free space in the heap already allocated,
    // and below this amount no sub-tile images are cached; the region is decoded directly instead.
    boolean memoryLimited = Runtime.getRuntime().freeMemory() < idealMemoryConsumption;
    if (useSubTileImageCaching && aTile instanceof RasterData && !memoryLimited) {
      // Compose the requested region from the cached sub-tile images
      RasterData rd = (RasterData) aTile;

      // Each cached sub-tile image is drawn offset by the region's origin. Parts of a sub-tile
      // outside the requested region fall outside the compound image and are dropped.
      BufferedImage compoundImage = new BufferedImage(aWidth, aHeight, IMAGE_TYPE);
      Graphics g = compoundImage.getGraphics();
      // Inclusive sub-tile index range: aMinX 100 and width 200 with size 128 give indices 0 to
      // 299 / 128 = 2.
      int minIdx = aMinX / rd.getOffsetX();
      int minIdy = aMinY / rd.getOffsetY();
      int maxIdx = (aMinX + aWidth - 1) / rd.getOffsetX();
      int maxIdy = (aMinY + aHeight - 1) / rd.getOffsetY();

      for (int idy = minIdy; idy <= maxIdy; ++idy) {
        int y = idy * rd.getOffsetY();
        for (int idx = minIdx; idx <= maxIdx; ++idx) {
          int x = idx * rd.getOffsetX();
          Image img = getOrRequestTileImage(aContext, aModel, rd, idx, idy, aSourceColorModel, aTargetColorModel, aRedAdjFactor, aGreenAdjFactor, aBlueAdjFactor, aRGBImageFilter);
          g.drawImage(img, x - aMinX, y - aMinY, null);
        }
      }
      // Disposes the compound image's Graphics once all sub-tiles are drawn.
      g.dispose();

      return compoundImage;
    }
    // Without caching, or when memory is low, the region is decoded directly with the target color
    // model.
    return aTile.createImage(aMinX, aMinY, aWidth, aHeight, aTargetColorModel);
  }

  private Image getOrRequestTileImage(ILcdGXYContext aContext, RasterLevel aModel, RasterData aTile, int aTileIX, int aTileIY, ColorModel aSourceColorModel, ColorModel aTargetColorModel, float aRedAdjFactor, float aGreenAdjFactor, float aBlueAdjFactor, RGBImageFilter aRGBImageFilter) {
    // The cache key combines the model, the tile, the sub-tile row and column, the source color
    // model, the three factors and the filter.
    Image result = RasterGraphicsUtil.getCachedImage(aModel, aTile, aTileIY, aTileIX, aSourceColorModel, aRedAdjFactor, aGreenAdjFactor, aBlueAdjFactor, aRGBImageFilter);
    if (result == null) {
      // Cache a placeholder until the decoded image is available
      RasterGraphicsUtil.putCachedImage(aModel, aTile, aTileIY, aTileIX, placeholderImage, aSourceColorModel, aRedAdjFactor, aGreenAdjFactor, aBlueAdjFactor, aRGBImageFilter);
      Runnable decodeTask = new TileRenderTask(this, aTile, aTileIX, aTileIY, aSourceColorModel, aTargetColorModel, aRedAdjFactor, aGreenAdjFactor, aBlueAdjFactor, aRGBImageFilter, aModel, aContext.getGXYView(), aContext.getGXYLayer());
      // The count is raised before the task can run, so its decrement always follows this
      // increment.
      pendingTileCount++;
      switch (decodeMode) {
        case SYNC_MODE:
          decodeTask.run();
          break;
        case ASYNC_MODE:
          TLinThreadInvocationUtil.invokeLaterInPaintThread(aContext.getGXYView(), decodeTask);
          break;
      }
    }
    // The entry is read again rather than reusing result: the task stores under the same key. In
    // SYNC_MODE this returns the decoded image. In ASYNC_MODE it returns the placeholder until the
    // queued task has run.
    return RasterGraphicsUtil.getCachedImage(aModel, aTile, aTileIY, aTileIX, aSourceColorModel, aRedAdjFactor, aGreenAdjFactor, aBlueAdjFactor, aRGBImageFilter);
  }

  private static double minOf4(double a, double b, double c, double d) {
    double m1 = a < b ? a : b;
    double m2 = c < d ? c : d;
    return m1 < m2 ? m1 : m2;
  }

  private static double maxOf4(double a, double b, double c, double d) {
    double m1 = a > b ? a : b;
    double m2 = c > d ? c : d;
    return m1 > m2 ? m1 : m2;
  }

  @Override
  public Object clone() {
    RasterTilePainter result;
    try {
      // All instance fields are primitives, so the shallow copy carries the settings and also the
      // current pendingTileCount.
      result = (RasterTilePainter) super.clone();
    } catch (CloneNotSupportedException e) {
      // Cannot occur, because the class implements Cloneable.
      throw new UnsupportedOperationException("Clone not implemented", e);
    }
    return result;
  }
}
