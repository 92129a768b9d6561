/*
 * Paints an ILcdRaster into a GXY view without warping: the four model corners of the raster are
 * mapped to a world bounding box, and each visible tile or subtile is drawn as an axis-aligned
 * rectangle in view pixels, with the view's rotation, if it has one, applied to the Graphics.
 * drawRaster works out the visible tile range and the pixel subrange of each tile, and builds a
 * combined color filter. It then hands each region to createTileImage, which asks the tile for an
 * image directly or, when subtile caching is on, assembles the image from per-subtile images kept
 * in the raster's own cache. Missing subtiles are decoded either inline or later on the view's
 * paint thread by DeferredSubtileImageGenerator. The generator caches the result and, in deferred
 * mode, invalidates the layer once the shared pending count drops back to zero.
 */
package com.luciad.format.raster;

import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.internal.format.raster.TLinTransparentImageFilter;
import com.luciad.internal.imaging.image.adapter.backward.ILinImageRasterAdapter;
import com.luciad.internal.util.TLinMath;
import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdRotationCapableGXYView;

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
import java.awt.image.ImagingOpException;
import java.awt.image.IndexColorModel;
import java.awt.image.RGBImageFilter;
import java.io.Serializable;
import java.lang.ref.SoftReference;

/**
 * Holds only the two rendering settings and a pending-decode counter; all geometry is recomputed
 * on each drawRaster call, and decoded subtile images live in each raster's cache rather than in
 * this object.
 */
final class TLcdNoWarpRasterPainterSupport implements Serializable, Cloneable {

  /**
   * Logs under the painter's class, so messages from this helper appear in the painter's logging
   * category.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdNoWarpRasterPainter.class);
  static final long serialVersionUID = 3702859312111913299L;

  /**
   * Values of subtileDecodingMode: SYNCHRONOUS_DECODE runs the subtile generator inline while
   * painting, and DEFERRED_DECODE queues it on the view's paint thread.
   */
  private static final int SYNCHRONOUS_DECODE = 1;
  private static final int DEFERRED_DECODE = 2;
  /**
   * Pixel layout for composite tile images, decoded subtiles and the placeholder; its alpha
   * channel lets areas that were not drawn into stay transparent.
   */
  private static final int IMAGE_TYPE = BufferedImage.TYPE_4BYTE_ABGR;
  /**
   * Shared by every cache cell whose subtile is still waiting to be decoded, so a deferred paint
   * draws nothing there instead of blocking.
   */
  private static final BufferedImage placeholderImage = new BufferedImage(1, 1, IMAGE_TYPE); // Transparent image

  private int subtileDecodingMode = SYNCHRONOUS_DECODE;
  private boolean useSubTileImageCaching = false;
  /**
   * Incremented for each generator created in getOrCreateSubtileImage and decremented when that
   * generator runs; in deferred mode the layer is repainted only when the count returns to zero.
   */
  private int pendingSubtileCount = 0;

  /**
   * Takes effect in createTileImage on the next paint, and only for tiles that implement
   * ILcdSubtiledTile.
   */
  public void setUseSubTileImageCaching(boolean aCaching) {
    useSubTileImageCaching = aCaching;
  }

  public boolean isUseSubTileImageCaching() {
    return useSubTileImageCaching;
  }

  /**
   * Only matters while subtile caching is on, because createTileImage reaches the generator only
   * through the cache path.
   */
  public void setUseDeferredSubTileDecoding(boolean aDefer) {
    subtileDecodingMode = aDefer ? DEFERRED_DECODE : SYNCHRONOUS_DECODE;
  }

  public boolean isUseDeferredSubTileDecoding() {
    return subtileDecodingMode != SYNCHRONOUS_DECODE;
  }

  public final void drawRaster(ILcdGXYContext aGXYContext,
                               Graphics aGraphics,
                               Rectangle aClip,
                               ILcdRaster aRaster,
                               RGBImageFilter aRGBImageFilter,
                               float aTransparency,
                               float aBrightness,
                               float aContrast,
                               ColorModel aColorModel) {
    if (aClip.width <= 0 || aClip.height <= 0) {
      return; // Invisible rectangle
    }

    // An explicit color model overrides the raster's own; base_color_model keeps this unfiltered
    // model because it is part of the subtile cache key.
    ColorModel color_model = (aColorModel != null) ? aColorModel : aRaster.getColorModel();
    ColorModel base_color_model = color_model;
    RGBImageFilter filter = aRGBImageFilter;

    // The transparency filter is only built when at least one of the three factors differs from 1,
    // and it is combined with the caller's filter when one is given.
    if (aTransparency != 1.0 ||
        aBrightness != 1.0 ||
        aContrast != 1.0) {
      RGBImageFilter transparency_filter = new TLinTransparentImageFilter(aTransparency, aBrightness, aContrast);
      filter = (filter != null) ?
               new TLcdCompositeRGBImageFilter(transparency_filter, filter) :
               transparency_filter;
    }
    // When the caller passed an IndexColorModel, the filter is applied once to the palette and
    // then dropped, so the images need no per-pixel filtering. A palette that comes from the
    // raster itself still goes through the FilteredImageSource path below.
    if (filter != null && aColorModel instanceof IndexColorModel) {
      color_model = filter.filterIndexColorModel((IndexColorModel) aColorModel);
      filter = null;
    }

    //
    // Safety vars for re-initialization at exit.
    //
    boolean restoreOldClip = false;
    // Read in the finally block: a null rotation state means no rotation was set, and
    // restoreOldClip becomes true only once the clip has actually been narrowed.
    Shape oldClip = null;
    Object oldRotationState = null;

    //
    // Calculate the bounds of the raster, in view coordinates.
    //
    try {
      //
      // Calculate the origin of the rotation: the top-left view coordinate of the aRaster's bounds.
      //
      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
      ILcd2DEditablePoint world_point1 = new TLcdXYPoint();
      ILcd2DEditablePoint world_point2 = new TLcdXYPoint();
      ILcd2DEditablePoint world_point3 = new TLcdXYPoint();
      ILcd2DEditablePoint world_point4 = new TLcdXYPoint();
      ILcdBounds bounds = aRaster.getBounds();

      // Walks the four model corners in order: lower-left, lower-right, upper-right, then
      // upper-left. This makes world_point2 the bottom-right corner and world_point4 the top-left
      // corner.
      ILcd2DEditablePoint model_point = bounds.getLocation().cloneAs2DEditablePoint();
      mwt.modelPoint2worldSFCT(model_point, world_point1);
      model_point.translate2D(bounds.getWidth(), 0.0);
      mwt.modelPoint2worldSFCT(model_point, world_point2);
      model_point.translate2D(0.0, bounds.getHeight());
      mwt.modelPoint2worldSFCT(model_point, world_point3);
      model_point.translate2D(-bounds.getWidth(), 0.0);
      mwt.modelPoint2worldSFCT(model_point, world_point4);

      // The world box spans all four transformed corners, since the model-to-world transformation
      // need not keep the rectangle axis-aligned.
      double raster_min_x = minOfFour(world_point1.getX(),
                                      world_point2.getX(),
                                      world_point3.getX(),
                                      world_point4.getX());
      double raster_min_y =  minOfFour(world_point1.getY(),
                                       world_point2.getY(),
                                       world_point3.getY(),
                                       world_point4.getY());
      double raster_max_x = maxOfFour(world_point1.getX(),
                                      world_point2.getX(),
                                      world_point3.getX(),
                                      world_point4.getX());
      double raster_max_y = maxOfFour(world_point1.getY(),
                                      world_point2.getY(),
                                      world_point3.getY(),
                                      world_point4.getY());
      double raster_world_width = raster_max_x - raster_min_x;
      double raster_world_height = raster_max_y - raster_min_y;

      ILcd2DEditablePoint view_point = new TLcdXYPoint();
      // The view position of the top-left corner is the origin that every tile and subimage
      // rectangle is offset from, and it is also the rotation pivot.
      vwt.worldPoint2viewXYPointSFCT(world_point4, view_point);
      double view_x = view_point.getX();
      double view_y = view_point.getY();

      //
      // Calculate view bounds of a tile (world coordinates)
      //
      double tile_world_width = aRaster.getTileWidth() * raster_world_width / bounds.getWidth();
      double tile_world_height = aRaster.getTileHeight() * raster_world_height / bounds.getHeight();

      //
      // Compute the clip bounds in world coordinates
      //
      ILcd2DEditableBounds temp_bounds = new TLcdXYBounds();
      vwt.viewAWTBounds2worldSFCT(aClip, temp_bounds);

      //
      // Tile clipping
      //

      // Maximum tile grid indexes
      double raster_clip_max_x = bounds.getWidth() / aRaster.getTileWidth();
      double raster_clip_max_y = bounds.getHeight() / aRaster.getTileHeight();
      // Clip values in tile units
      double clip_min_x = (temp_bounds.getLocation().getX() - raster_min_x) / tile_world_width;
      double clip_max_y = Math.min((raster_max_y - temp_bounds.getLocation().getY()) / tile_world_height, raster_clip_max_y);
      double clip_max_x = Math.min(clip_min_x + (temp_bounds.getWidth() / tile_world_width), raster_clip_max_x);
      // clip_min_y comes from the capped maximum and is not clamped at zero here; the tile loop
      // clamps it through min_j and tile_clip_min_y.
      double clip_min_y = clip_max_y - (temp_bounds.getHeight() / tile_world_height);

      // Maps the world origin and the two unit vectors to the view; their lengths give pixels per
      // world unit along each axis, whatever rotation the view transformation contains.
      vwt.worldPoint2viewXYPointSFCT(new TLcdXYPoint(0, 0), view_point);
      double ox = view_point.getX();
      double oy = view_point.getY();
      vwt.worldPoint2viewXYPointSFCT(new TLcdXYPoint(1, 0), view_point);
      double hx = view_point.getX() - ox;
      double hy = view_point.getY() - oy;
      vwt.worldPoint2viewXYPointSFCT(new TLcdXYPoint(0, 1), view_point);
      double vx = view_point.getX() - ox;
      double vy = view_point.getY() - oy;
      double scale_x = Math.sqrt(hx * hx + hy * hy);
      double scale_y = Math.sqrt(vx * vx + vy * vy);

      // Starts at the floor of the clip and stops one past its ceiling, clamped to the grid. For a
      // clip from 1.2 to 2.6 on 4 columns this visits columns 1 to 3; tiles that end up with no
      // pixels are skipped inside the loop.
      int min_i = Math.max((int) Math.floor(clip_min_x), 0);
      int min_j = Math.max((int) Math.floor(clip_min_y), 0);
      int max_i = Math.min(((int) Math.ceil(clip_max_x)) + 1, aRaster.getTileColumnCount());
      int max_j = Math.min(((int) Math.ceil(clip_max_y)) + 1, aRaster.getTileRowCount());

      //
      // Optionally rotate the image
      //
      ILcdGXYView view = aGXYContext.getGXYView();
      // Rotates the Graphics about the raster's top-left view corner. This has to happen before
      // the point-sampling clip, whose inverse transform then includes the rotation.
      oldRotationState = Java2Util.setRotation(aGraphics, view_x, view_y, view instanceof ILcdRotationCapableGXYView ? ((ILcdRotationCapableGXYView) view).getRotation() : 0.0);

      //
      // For point sampled images, the image edge coordinates must be translated to corner pixels.
      // To have them drawn correctly, we clip away the edge pixels.
      //
      ELcdImageSamplingMode samplingMode = aRaster instanceof ILinImageRasterAdapter ? ((ILinImageRasterAdapter) aRaster).getSamplingMode() : ELcdImageSamplingMode.AREA;
      // Only AREA sampling is drawn without this edge clip; rasters that are not adapters are
      // treated as AREA.
      if (samplingMode != ELcdImageSamplingMode.AREA) {
        try {
          // Use inverse Graphics transform to compute edge pixels
          AffineTransform graphicsTransform = ((Graphics2D) aGraphics).getTransform();

          // Inverse transform upper left point to compute min x and min y
          vwt.worldPoint2viewXYPointSFCT(world_point4, view_point);
          double[] point0 = new double[]{view_point.getX(), view_point.getY(), view_point.getX(), view_point.getY()};
          // Each array holds the source point followed by the slot the inverse transform writes
          // into. Flooring the top-left corner and taking the ceiling of the bottom-right corner
          // keeps whole pixels inside the clip.
          graphicsTransform.inverseTransform(point0, 0, point0, 2, 1);
          int vx0 = (int) Math.floor(point0[2]);
          int vy0 = (int) Math.floor(point0[3]);

          // Inverse transform bottom-right point to compute max x and max y
          vwt.worldPoint2viewXYPointSFCT(world_point2, view_point);
          double[] points1 = new double[]{view_point.getX(), view_point.getY(), view_point.getX(), view_point.getY()};
          graphicsTransform.inverseTransform(points1, 0, points1, 2, 1);
          int vx1 = (int) Math.ceil(points1[2]);
          int vy1 = (int) Math.ceil(points1[3]);

          // Clip image to compensate for point sampling
          oldClip = aGraphics.getClip();
          // clipRect intersects with the current clip, so the caller's clip still applies; the
          // previous clip is kept so the finally block can put it back.
          aGraphics.clipRect(vx0, vy0, vx1 - vx0, vy1 - vy0);
          restoreOldClip = true;
        } catch (NoninvertibleTransformException e) {
          // With a non-invertible Graphics transform only the edge clip is skipped; the raster is
          // still drawn.
          if (sLogger.isDebugEnabled()) {
            sLogger.debug("Could not clip point-sampled raster edges", e);
          }
        }
      }

      //----------------------------------------------------------------------------------------------------------

      // The tile grid of an image mosaic may not be aligned with the left or top edge of the raster bounds,
      // in which case the tiles in the left column or top row are smaller. Such mosaics are not supported:
      // the result may be incorrect. A marker is inserted in the raster cache so the warning is logged only once.
      ILcdBounds tileGridBounds = aRaster instanceof ILinImageRasterAdapter ?
                                  ((ILinImageRasterAdapter) aRaster).getTileGridBounds() : null;
      double boundsX = bounds.getLocation().getX();
      double boundsY = bounds.getLocation().getY();
      // Without tile grid bounds, both defaults are chosen so that both alignment checks pass up
      // to rounding, so the warning can in effect only fire for ILinImageRasterAdapter rasters.
      double gridX = tileGridBounds != null ? tileGridBounds.getLocation().getX() : boundsX;
      double gridY = tileGridBounds != null ? tileGridBounds.getLocation().getY() : boundsY + bounds.getHeight() - aRaster.getTileHeight() * aRaster.getTileRowCount();
      // The 1e-6 tolerance ignores rounding noise. The cache entry keyed by the adapter class is
      // only a flag: once it is present, later paints of the same raster skip the warning.
      if ((Math.abs(boundsX - gridX) > 1e-6 || // left edge is not aligned
           Math.abs((gridY + aRaster.getTileHeight() * aRaster.getTileRowCount())
                    - (boundsY + bounds.getHeight())) > 1e-6) && // top edge is not aligned
          aRaster.getCachedObject(ILinImageRasterAdapter.class) == null) {
        aRaster.insertIntoCache(ILinImageRasterAdapter.class, Boolean.TRUE); // Warn only once
        sLogger.warn("Unsupported image mosaic with smaller left column or top row, " +
                     "result may be incorrect (bounds=" + bounds + ", tile grid bounds=" + tileGridBounds + ")");
      }

      for (int j = min_j; j < max_j; j++) {
        for (int i = min_i; i < max_i; i++) {
          // Tiles are fetched by row, then column; missing tiles and tiles that hold only default
          // values are not drawn at all.
          ILcdTile tile = aRaster.retrieveTile(j, i);
          if (tile == null || tile.isAllDefault()) {
            continue;
          }

          //----------------------------------------------------------------------------------------------------------
          // Compute tile subimage bounds
          //----------------------------------------------------------------------------------------------------------

          // Clip tile such that we don't draw too many pixels
          double tile_clip_min_x = Math.max(clip_min_x, i);
          double tile_clip_min_y = Math.max(clip_min_y, j);
          double tile_clip_max_x = Math.min(clip_max_x, i + 1);
          double tile_clip_max_y = Math.min(clip_max_y, j + 1);

          int tile_image_width = tile.getWidth();
          int tile_image_height = tile.getHeight();

          // The clip is defined as an offset in image area coordinates. Translate this to a 'relative' position
          // inside the tile (0 at the left or top edge, 1 at the right or bottom edge).
          double rel_tile_clip_min_x = tile_clip_min_x - i;
          double rel_tile_clip_min_y = tile_clip_min_y - j;
          double rel_tile_clip_max_x = tile_clip_max_x - i;
          double rel_tile_clip_max_y = tile_clip_max_y - j;

          // With point sampling, pixel coordinates are shifted by half a pixel relative to the tile area,
          // so the conversion between pixel and relative tile area coordinates gets an offset and scale.
          double to_area_pixel_offset = (samplingMode == ELcdImageSamplingMode.POINT ? -0.5 : 0.0);
          double to_area_pixel_size_offset = 2 * (-to_area_pixel_offset);
          double pixel_to_rel_tile_area_scale_x = (tile_image_width + to_area_pixel_size_offset) / (double) tile_image_width;
          double pixel_to_rel_tile_area_scale_y = (tile_image_height + to_area_pixel_size_offset) / (double) tile_image_height;
          double pixel_to_rel_tile_area_offset_x = to_area_pixel_offset / (double) tile_image_width;
          double pixel_to_rel_tile_area_offset_y = to_area_pixel_offset / (double) tile_image_height;

          // Compute min (inclusive) and max (exclusive) pixel coordinates of the tile subimage.
          // Due to rounding, the image pixel coordinates are slightly extended, to cover the entire requested
          // tile part.
          int tile_subimage_min_x;
          int tile_subimage_max_x;
          int tile_subimage_min_y;
          int tile_subimage_max_y;

          // Recompute tile bounds
          if (j + 1 > raster_clip_max_y) { // 'clip_max_y' has been clipped
            double h_factor = raster_clip_max_y - j; // The proportional height factor computed based on the clip
            tile_subimage_min_y = TLinMath.clamp((int) Math.floor((tile_image_height - to_area_pixel_size_offset) * rel_tile_clip_min_y / h_factor - to_area_pixel_offset), 0, tile_image_height);
            tile_subimage_max_y = TLinMath.clamp((int) Math.ceil((tile_image_height - to_area_pixel_size_offset) * rel_tile_clip_max_y / h_factor - to_area_pixel_offset), 0, tile_image_height);
            tile_clip_min_y = j + (tile_subimage_min_y / (double) tile_image_height * pixel_to_rel_tile_area_scale_y + pixel_to_rel_tile_area_offset_y) * h_factor;
            tile_clip_max_y = j + (tile_subimage_max_y / (double) tile_image_height * pixel_to_rel_tile_area_scale_y + pixel_to_rel_tile_area_offset_y) * h_factor;
          } else {
            // Pixel bounds are rounded outward and clamped to the image. tile_clip_min_y and
            // tile_clip_max_y are then recomputed from those whole pixels, so the drawn rectangle
            // matches the pixels actually taken.
            tile_subimage_min_y = TLinMath.clamp((int) Math.floor((tile_image_height - to_area_pixel_size_offset) * rel_tile_clip_min_y - to_area_pixel_offset), 0, tile_image_height);
            tile_subimage_max_y = TLinMath.clamp((int) Math.ceil((tile_image_height - to_area_pixel_size_offset) * rel_tile_clip_max_y - to_area_pixel_offset), 0, tile_image_height);
            tile_clip_min_y = j + tile_subimage_min_y / (double) tile_image_height * pixel_to_rel_tile_area_scale_y + pixel_to_rel_tile_area_offset_y;
            tile_clip_max_y = j + tile_subimage_max_y / (double) tile_image_height * pixel_to_rel_tile_area_scale_y + pixel_to_rel_tile_area_offset_y;
          }

          // The last, partial column gets the same treatment, with w_factor as the fraction of a
          // tile cell that the image covers.
          if (i + 1 > raster_clip_max_x) { // 'clip_max_x' has been clipped
            double w_factor = raster_clip_max_x - i; // The proportional width factor computed based on the clip
            tile_subimage_min_x = TLinMath.clamp((int) Math.floor((tile_image_width - to_area_pixel_size_offset) * rel_tile_clip_min_x / w_factor - to_area_pixel_offset), 0, tile_image_width);
            tile_subimage_max_x = TLinMath.clamp((int) Math.ceil((tile_image_width - to_area_pixel_size_offset) * rel_tile_clip_max_x / w_factor - to_area_pixel_offset), 0, tile_image_width);
            tile_clip_min_x = i + (tile_subimage_min_x / (double) tile_image_width * pixel_to_rel_tile_area_scale_x + pixel_to_rel_tile_area_offset_x) * w_factor;
            tile_clip_max_x = i + (tile_subimage_max_x / (double) tile_image_width * pixel_to_rel_tile_area_scale_x + pixel_to_rel_tile_area_offset_x) * w_factor;
          } else {
            // For column 1 with an image 256 pixels wide and AREA sampling, relative 0.2 to 1.0
            // gives pixels 51 to 256, and the clip becomes 1 + 51 / 256 = 1.19921875 to 2.0.
            tile_subimage_min_x = TLinMath.clamp((int) Math.floor((tile_image_width - to_area_pixel_size_offset) * rel_tile_clip_min_x - to_area_pixel_offset), 0, tile_image_width);
            tile_subimage_max_x = TLinMath.clamp((int) Math.ceil((tile_image_width - to_area_pixel_size_offset) * rel_tile_clip_max_x - to_area_pixel_offset), 0, tile_image_width);
            tile_clip_min_x = i + tile_subimage_min_x / (double) tile_image_width * pixel_to_rel_tile_area_scale_x + pixel_to_rel_tile_area_offset_x;
            tile_clip_max_x = i + tile_subimage_max_x / (double) tile_image_width * pixel_to_rel_tile_area_scale_x + pixel_to_rel_tile_area_offset_x;
          }

          int tile_subimage_width = tile_subimage_max_x - tile_subimage_min_x;
          int tile_subimage_height = tile_subimage_max_y - tile_subimage_min_y;
          // Happens for the extra tile visited past the clip. For column 3 with clip_max_x 2.6,
          // the relative range runs from 0 to -0.4 and both pixel bounds clamp to 0.
          if (tile_subimage_width <= 0 || tile_subimage_height <= 0) {
            // Sub-image is empty
            continue;
          }

          //----------------------------------------------------------------------------------------------------------
          // Compute tile image bounds (view image rectangle)
          //----------------------------------------------------------------------------------------------------------

          // The image to draw, in view coordinates
          int image_min_x = (int) (view_x + scale_x * tile_world_width * tile_clip_min_x + 0.5);
          int image_min_y = (int) (view_y + scale_y * tile_world_height * tile_clip_min_y + 0.5);
          int image_max_x = (int) (view_x + scale_x * tile_world_width * tile_clip_max_x + 0.5);
          int image_max_y = (int) (view_y + scale_y * tile_world_height * tile_clip_max_y + 0.5);
          int image_width = image_max_x - image_min_x;
          int image_height = image_max_y - image_min_y;
          if (image_width <= 0 || image_height <= 0) {
            // image is empty
            continue;
          }

          //----------------------------------------------------------------------------------------------------------
          // Optionally handle subtiling in tiles by splitting up the tile and decoding the associated images
          // lazily or in a different thread.
          //----------------------------------------------------------------------------------------------------------

          if (tile instanceof ILcdSubtiledTile) {

            // Subtiled tiles are drawn one subtile at a time, so each piece can come from the
            // subtile cache.
            ILcdSubtiledTile subtiled_tile = (ILcdSubtiledTile) tile;

            int subtile_width = subtiled_tile.getSubTileWidth();
            int subtile_height = subtiled_tile.getSubTileHeight();

            // Indexes of the subtiles partially covered by this batch,
            // expressed relative to the tile containing the subtiles.
            int subtile_x_min =
                tile_subimage_min_x / subtile_width;
            int subtile_y_min =
                tile_subimage_min_y / subtile_height;
            int subtile_x_max =
                ((tile_subimage_max_x - 1) / subtile_width) + 1;
            int subtile_y_max =
                ((tile_subimage_max_y - 1) / subtile_height) + 1;

            for (int l = subtile_y_min; l < subtile_y_max; l++) {
              for (int k = subtile_x_min; k < subtile_x_max; k++) {

                // Compute the bounds of this subtile.
                int subtile_x0 = k * subtile_width;
                int subtile_y0 = l * subtile_height;
                // Subtiles on the right or bottom edge are cut to the tile image size.
                int subtile_x1 = Math.min(tile_image_width,
                                          subtile_x0 + subtile_width);
                int subtile_y1 = Math.min(tile_image_height,
                                          subtile_y0 + subtile_height);

                // Compute the bounds of the portion of this sub tile defined by the view that will be covered.
                int subtile_subimage_min_x = Math.max(tile_subimage_min_x, subtile_x0);
                int subtile_subimage_min_y = Math.max(tile_subimage_min_y, subtile_y0);
                int subtile_subimage_max_x = Math.min(tile_subimage_max_x, subtile_x1);
                int subtile_subimage_max_y = Math.min(tile_subimage_max_y, subtile_y1);
                int subtile_subimage_width = subtile_subimage_max_x - subtile_subimage_min_x;
                int subtile_subimage_height = subtile_subimage_max_y - subtile_subimage_min_y;

                // Compute the relative position and world clip values for the subtile
                double subtile_rel_min_x = (subtile_subimage_min_x - tile_subimage_min_x) / (double) (tile_subimage_max_x - tile_subimage_min_x);
                double subtile_rel_min_y = (subtile_subimage_min_y - tile_subimage_min_y) / (double) (tile_subimage_max_y - tile_subimage_min_y);
                double subtile_rel_max_x = (subtile_subimage_max_x - tile_subimage_min_x) / (double) (tile_subimage_max_x - tile_subimage_min_x);
                double subtile_rel_max_y = (subtile_subimage_max_y - tile_subimage_min_y) / (double) (tile_subimage_max_y - tile_subimage_min_y);
                double subtile_clip_min_x = tile_clip_min_x + subtile_rel_min_x * (tile_clip_max_x - tile_clip_min_x);
                double subtile_clip_min_y = tile_clip_min_y + subtile_rel_min_y * (tile_clip_max_y - tile_clip_min_y);
                double subtile_clip_max_x = tile_clip_min_x + subtile_rel_max_x * (tile_clip_max_x - tile_clip_min_x);
                double subtile_clip_max_y = tile_clip_min_y + subtile_rel_max_y * (tile_clip_max_y - tile_clip_min_y);

                // Compute the view bounds of the subimage to draw.
                int subimage_min_x = (int) (view_x + scale_x * tile_world_width * subtile_clip_min_x + 0.5);
                int subimage_min_y = (int) (view_y + scale_y * tile_world_height * subtile_clip_min_y + 0.5);
                int subimage_max_x = (int) (view_x + scale_x * tile_world_width * subtile_clip_max_x + 0.5);
                int subimage_max_y = (int) (view_y + scale_y * tile_world_height * subtile_clip_max_y + 0.5);
                int subimage_width = subimage_max_x - subimage_min_x;
                int subimage_height = subimage_max_y - subimage_min_y;
                // Skipped when the view rectangle rounds to nothing or the subtile lies outside
                // the requested pixels.
                if (subimage_width <= 0 || subimage_height <= 0 || subtile_subimage_width <= 0 || subtile_subimage_height <= 0) {
                  // sub-image is empty
                  continue;
                }

                // Locate the subimage and draw it in the view.
                Image image = createTileImage(aGXYContext, aRaster, tile, subtile_subimage_min_x, subtile_subimage_min_y, subtile_subimage_width, subtile_subimage_height, base_color_model, color_model, aTransparency, aBrightness, aContrast, aRGBImageFilter);
                if (filter != null) {
                  image = Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(image.getSource(), filter));
                }
                Java2Util.drawImage(aGraphics, image, subimage_min_x, subimage_min_y, subimage_width, subimage_height);
              }
            }
          } else {

            // Locate the subimage and draw it in the view.
            Image image = createTileImage(aGXYContext, aRaster, tile, tile_subimage_min_x, tile_subimage_min_y, tile_subimage_width, tile_subimage_height, base_color_model, color_model, aTransparency, aBrightness, aContrast, aRGBImageFilter);
            if (filter != null) {
              image = Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(image.getSource(), filter));
            }
            Java2Util.drawImage(aGraphics, image, image_min_x, image_min_y, image_width, image_height);
          }
        }
      }
    } catch (TLcdOutOfBoundsException e) {
      // Raised when a transformation cannot map a required point; it is reported as a
      // transformation this painter does not support.
      throw new IllegalArgumentException("No warp raster painter does not " +
                                         "support general transformations.",
                                         e);
    } finally {
      // Runs on every exit, including exceptions, so the caller's Graphics gets its transform back
      // before the clip is reset.
      if (oldRotationState != null) {
        Java2Util.restoreRotation(aGraphics, oldRotationState);
      }
      if (restoreOldClip){
        aGraphics.setClip(oldClip);
      }
    }
  }

  private Image createTileImage(ILcdGXYContext aGXYContext, ILcdRaster aRaster, ILcdTile aTile, int aX, int aY, int aWidth, int aHeight, ColorModel aBaseColorModel, ColorModel aActualColorModel, float aTransparency, float aBrightness, float aContrast, RGBImageFilter aFilter) {
    // freeMemory reports only the currently unused part of the heap; below 20 MiB the subtile
    // cache is bypassed and the tile is asked for the image directly.
    boolean lowMemory = Runtime.getRuntime().freeMemory() < 20 * (1024 * 1024);
    if (useSubTileImageCaching && aTile instanceof ILcdSubtiledTile && !lowMemory) {
      // Retrieve the corresponding subtiles from cache and store them into a composite image
      ILcdSubtiledTile tile = (ILcdSubtiledTile) aTile;
      // Composite of every subtile that touches the requested pixel rectangle. Each subtile is
      // drawn at its offset from aX and aY, so the parts outside the rectangle are cut off; for aX
      // 51 with 64-pixel subtiles, subtile 0 is drawn at x -51.
      BufferedImage image = new BufferedImage(aWidth, aHeight, IMAGE_TYPE);
      Graphics g = image.getGraphics();
      int col1 = aX / tile.getSubTileWidth();
      int row1 = aY / tile.getSubTileHeight();
      // The last column and row are inclusive here, unlike the exclusive maxima in drawRaster, and
      // are found from the last pixel of the rectangle.
      int col2 = (aX + aWidth - 1) / tile.getSubTileWidth();
      int row2 = (aY + aHeight - 1) / tile.getSubTileHeight();
      for (int row = row1; row <= row2; row++) {
        int subtile_y = row * tile.getSubTileHeight();
        for (int col = col1; col <= col2; col++) {
          int subtile_x = col * tile.getSubTileWidth();
          // In deferred mode a subtile that is not yet decoded comes back as the 1x1 transparent
          // placeholder, so its area stays transparent until the layer is repainted.
          Image subtile = getOrCreateSubtileImage(aGXYContext, aRaster, tile, col, row, aBaseColorModel, aActualColorModel, aTransparency, aBrightness, aContrast, aFilter);
          g.drawImage(subtile, subtile_x - aX, subtile_y - aY, null);
        }
      }
      g.dispose();
      return image;
    } else {
      // Only the color model actually used, which may be the palette-filtered one, matters here;
      // the remaining parameters only serve the cache.
      return aTile.createImage(aX, aY, aWidth, aHeight, aActualColorModel);
    }
  }

  /**
   * Returns a subtile image from cache, or creates a new subtile, either
   * synchronous or deferred.
   *
   * Provide base/adapted color model, transparency, brightness, contrast and
   * filter to make sure the cached image can be uniquely identified.
   */
  private Image getOrCreateSubtileImage(ILcdGXYContext aGXYContext, ILcdRaster aRaster, ILcdSubtiledTile aTile, int aColumn, int aRow, ColorModel aBaseColorModel, ColorModel aActualColorModel, float aTransparency, float aBrightness, float aContrast, RGBImageFilter aFilter) {
    // A hit needs the same base color model and filter objects and equal factors; anything else is
    // treated as an empty cell.
    Image cached = Java2Util.getCachedImage(aRaster, aTile, aRow, aColumn, aBaseColorModel, aTransparency, aBrightness, aContrast, aFilter);
    // The placeholder goes in first, so paints that happen before a deferred decode finishes find
    // an entry and do not queue the same subtile again.
    if (cached == null) {
      // Insert an empty placeholder image
      Java2Util.cacheImage(aRaster, aTile, aRow, aColumn, placeholderImage,
                           aBaseColorModel, aTransparency, aBrightness, aContrast, aFilter);

      // Captures the view and layer now, so the generator can invalidate the right layer when it
      // runs later.
      Runnable r = new DeferredSubtileImageGenerator(aTile, aColumn, aRow, aBaseColorModel, aActualColorModel, aTransparency, aBrightness, aContrast, aFilter, aRaster, aGXYContext.getGXYView(), aGXYContext.getGXYLayer());
      // Counted before dispatch; in synchronous mode run decrements it again before this method
      // continues.
      pendingSubtileCount++;
      switch (subtileDecodingMode) {
      case SYNCHRONOUS_DECODE:
        r.run();
        break;
      case DEFERRED_DECODE:
        // Until the queued generator runs, the lookup below returns the placeholder.
        TLinThreadInvocationUtil.invokeLaterInPaintThread(aGXYContext.getGXYView(), r);
        break;
      default:
        break;
      }
    }
    // Looked up again rather than taken from the generator: in synchronous mode this yields the
    // freshly decoded image, and in deferred mode the placeholder.
    return Java2Util.getCachedImage(aRaster, aTile, aRow, aColumn, aBaseColorModel, aTransparency, aBrightness, aContrast, aFilter);
  }

  /**
   * Picks the smallest of four values with three comparisons and no boxing or varargs.
   */
  private static double minOfFour(double aDouble1, double aDouble2, double aDouble3, double aDouble4) {
    double min1 = aDouble1 < aDouble2 ? aDouble1 : aDouble2;
    double min2 = aDouble3 < aDouble4 ? aDouble3 : aDouble4;
    return min1 < min2 ? min1 : min2;
  }

  private static double maxOfFour(double aDouble1, double aDouble2, double aDouble3, double aDouble4) {
    double max1 = aDouble1 > aDouble2 ? aDouble1 : aDouble2;
    double max2 = aDouble3 > aDouble4 ? aDouble3 : aDouble4;
    return max1 > max2 ? max1 : max2;
  }

  /**
   * Clones this instance.
   */
  @Override
  public Object clone() {
    // Shallow copy: the clone starts with the same caching flag, decoding mode and current pending
    // count.
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new UnsupportedOperationException("Clone not implemented", e);
    }
  }

  /**
   * Static helpers for rotating the Graphics about a point, drawing images with an ARGB fallback,
   * and keeping the per-tile subtile image cache inside the raster's own cache.
   */
  private static class Java2Util {

    /**
     * Returns the previous transform for restoreRotation, or null when the rotation is zero, so
     * nothing needs restoring. The Graphics is turned by -aRotation degrees about the given
     * origin: translate there, rotate, translate back.
     */
    public static Object setRotation(Graphics aGraphics, double aOriginX, double aOriginY, double aRotation) {
      if (aRotation == 0.0) {
        return null;
      }
      Graphics2D graphics = (Graphics2D) aGraphics;
      AffineTransform oldTransform = graphics.getTransform();
      graphics.translate(aOriginX, aOriginY);
      graphics.rotate(-aRotation * TLcdConstant.DEG2RAD);
      graphics.translate(-aOriginX, -aOriginY);
      return oldTransform;
    }

    /**
     * Accepts the object returned by setRotation; a null state does nothing.
     */
    public static void restoreRotation(Graphics aGraphics, Object aOldState) {
      if (aOldState != null) {
        Graphics2D graphics = (Graphics2D) aGraphics;
        graphics.setTransform((AffineTransform) aOldState);
      }
    }

    public static void drawImage(Graphics aGraphics, Image aImage, int aImageX, int aImageY, int aImageWidth, int aImageHeight) {
      try {
        // Draws the image scaled to the given rectangle.
        aGraphics.drawImage(aImage, aImageX, aImageY, aImageWidth, aImageHeight, null);
      } catch (ImagingOpException ex1) {
        try {
          // Work around an ImagingOpException by drawing a copy
          // of the image with transparency support.
          Image temp_image = new BufferedImage(aImage.getWidth(null),
                                               aImage.getHeight(null),
                                               BufferedImage.TYPE_INT_ARGB);
          // Any RuntimeException during the retry is swallowed, including the one the
          // BufferedImage constructor throws for a non-positive size, and the image is then simply
          // not drawn.
          Graphics graphics = temp_image.getGraphics();
          graphics.drawImage(aImage, 0, 0, null);
          graphics.dispose();
          aGraphics.drawImage(temp_image, aImageX, aImageY,
                              aImageWidth, aImageHeight, null);
          temp_image.flush();
        } catch (RuntimeException ex2) {
          // ignore
        }
      }
    }

    /**
     * One cache cell: the image together with the parameters it was produced for, which
     * getCachedImage checks before the image is reused.
     */
    private static class CachedImage {
      Image fImage;
      ColorModel fOriginatingColorModel;
      float fTransparency;
      float fBrightness;
      float fContrast;
      RGBImageFilter fFilter;

      /**
       * Wraps a cached image for identification by color model, transparency, brightness, contrast and filter.
       */
      public CachedImage(Image aImage, ColorModel aOriginatingColorModel, float aTransparency, float aBrightness, float aContrast, RGBImageFilter aFilter) {
        fImage = aImage;
        fOriginatingColorModel = aOriginatingColorModel;
        fTransparency = aTransparency;
        fBrightness = aBrightness;
        fContrast = aContrast;
        fFilter = aFilter;
      }
    }

    public static Image getCachedImage(ILcdRaster aRaster, ILcdSubtiledTile aTile, int aRow, int aColumn, ColorModel aColorModel, float aTransparency, float aBrightness, float aContrast, RGBImageFilter aFilter) {
      // The cache is a [column][row] array of soft references stored in the raster's cache under
      // the tile itself; the garbage collector may clear any cell, and a cleared cell counts as a
      // miss.
      SoftReference[][] cache = (SoftReference[][]) aRaster.getCachedObject(aTile);
      if (cache == null || cache[aColumn][aRow] == null || cache[aColumn][aRow].get() == null) {
        return null;
      }
      CachedImage cachedImage = (CachedImage) cache[aColumn][aRow].get();
      // The color model and filter are compared by identity and the factors by exact float
      // equality, so an equal but distinct filter object misses.
      if (cachedImage.fOriginatingColorModel != aColorModel || cachedImage.fTransparency != aTransparency || cachedImage.fBrightness != aBrightness || cachedImage.fContrast != aContrast || cachedImage.fFilter != aFilter) {
        return null;
      }
      return cachedImage.fImage;
    }

    public static void cacheImage(ILcdRaster aRaster, ILcdSubtiledTile aTile, int aRow, int aColumn, Image aImage, ColorModel aColorModel, float aTransparency, float aBrightness, float aContrast, RGBImageFilter aFilter) {
      SoftReference[][] cache = (SoftReference[][]) aRaster.getCachedObject(aTile);
      // The array is created on first use, sized by ceiling division: a tile 300 pixels wide with
      // 128-pixel subtiles gets (300 + 127) / 128 = 3 columns.
      if (cache == null) {
        int column_count = (aTile.getWidth() + aTile.getSubTileWidth() - 1) / aTile.getSubTileWidth();
        int row_count = (aTile.getHeight() + aTile.getSubTileHeight() - 1) / aTile.getSubTileHeight();
        cache = new SoftReference[column_count][row_count];
        aRaster.insertIntoCache(aTile, cache);
      }
      CachedImage image = new CachedImage(aImage, aColorModel, aTransparency, aBrightness, aContrast, aFilter);
      // Each cell holds one entry, so caching with different parameters replaces the earlier image
      // rather than adding another.
      cache[aColumn][aRow] = new SoftReference<>(image);
    }
  }

  /**
   * Decodes one subtile into a full-size transparent buffer, caches it and updates the pending
   * count; as an inner class it shares the decoding mode and counter of the support object that
   * created it.
   */
  private class DeferredSubtileImageGenerator implements Runnable {

    /**
     * Everything needed to decode and cache the subtile is captured at creation, so the generator
     * does not depend on the painting context when it runs later.
     */
    private final ILcdSubtiledTile subtile;
    private final int fColumn;
    private final int fRow;
    private final ColorModel baseColorModel;
    private final ColorModel actualColorModel;
    private final float fTransparency;
    private final float fBrightness;
    private final float fContrast;
    private final RGBImageFilter fFilter;
    private final ILcdRaster fRaster;
    private final ILcdGXYView gxyView;
    private final ILcdGXYLayer gxyLayer;

    public DeferredSubtileImageGenerator(ILcdSubtiledTile aTile, int aColumn, int aRow,
                                         ColorModel aBaseColorModel, ColorModel aActualColorModel,
                                         float aTransparency,
                                         float aBrightness,
                                         float aContrast,
                                         RGBImageFilter aFilter, ILcdRaster aRaster,
                                         ILcdGXYView aGXYView, ILcdGXYLayer aGXYLayer) {
      subtile = aTile;
      fColumn = aColumn;
      fRow = aRow;
      baseColorModel = aBaseColorModel;
      actualColorModel = aActualColorModel;
      fRaster = aRaster;
      fTransparency = aTransparency;
      fBrightness = aBrightness;
      fContrast = aContrast;
      fFilter = aFilter;
      gxyView = aGXYView;
      gxyLayer = aGXYLayer;
    }

    /**
     * Runs inside the current paint in synchronous mode, or later on the view's paint thread in
     * deferred mode.
     */
    @Override
    public void run() {
      // Generate the subtile image.
      BufferedImage image = new BufferedImage(subtile.getSubTileWidth(),
                                              subtile.getSubTileHeight(),
                                              IMAGE_TYPE);
      Graphics g = image.getGraphics();
      // The buffer always has the full subtile size, but an edge subtile requests only the
      // remaining pixels. Column 2 of a 300-pixel tile with 128-pixel subtiles asks for min(128,
      // 300 - 256) = 44 pixels, which leaves the rest of the buffer transparent.
      Image subtile_image = subtile.createImage(fColumn * subtile.getSubTileWidth(),
                                                fRow * subtile.getSubTileHeight(),
                                                Math.min(subtile.getSubTileWidth(), subtile.getWidth() - fColumn * subtile.getSubTileWidth()),
                                                Math.min(subtile.getSubTileHeight(), subtile.getHeight() - fRow * subtile.getSubTileHeight()),
                                                actualColorModel);
      g.drawImage(subtile_image, 0, 0, null);
      g.dispose();

      // Cache subtile image
      TLcdNoWarpRasterPainterSupport.Java2Util.cacheImage(fRaster, subtile, fRow, fColumn, image, baseColorModel,
                                                          fTransparency, fBrightness, fContrast, fFilter);

      // Invalidate the layer once all pending subtile images are completed, when decoding is deferred.
      pendingSubtileCount--;
      // The image is cached under the base color model and the original filter, matching the
      // lookups in getOrCreateSubtileImage. Only deferred mode repaints: the invalidation redraws
      // the layer, which then finds the decoded subtiles in place of the placeholder, while
      // synchronous decodes are already part of the current paint.
      if (pendingSubtileCount == 0 && subtileDecodingMode != SYNCHRONOUS_DECODE) {
        gxyView.invalidateGXYLayer(gxyLayer, true, this, "");
      }
    }
  }
}
