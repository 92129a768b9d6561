package com.luciad.internal.imaging.raster;

import com.luciad.band.BasicImage;
import com.luciad.band.ImageConfiguration2;
import com.luciad.band.PixelDomain;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

import java.util.function.Supplier;

/**
 * Tile metadata for image access.
 */
public class TileInfo
{
  /**
   * X index in tile identifier system.
   */
  public final long tileX;
  /**
   * Y index in tile identifier system.
   */
  public final long tileY;

  /** Supplies the footprint of the tile */
  public final Supplier<BasicImage> footprintSupplier;

  /** Largest row coordinate within the tile; this may be smaller than the tile height */
  public final int maxRow;
  /** Largest column coordinate relative to the tile; this may be smaller than the tile width. */
  public final int maxColumn;

  /** Origin X coordinate */
  public final double originX;
  /** Origin Y coordinate (top edge of the tile) */
  public final double originY;
  /** Tile width in geo units */
  public final double tileWidthGeo;

  // pixels per geo unit and pixel center offsets
  public final double scaleX;
  public final double scaleY;
  public final double offsetX;
  public final double offsetY;

  public final int tileWidth;
  public final int tileHeight;

  public final Number nodataValue;

  /**
   * Geometry of one tile. Without a footprint, every field is zero and getFootprint returns null.
   */
  public TileInfo(
      long tileX, long tileY, BasicImage footprint,
      PixelDomain samplingMode, boolean weak
  )
  {
    this.tileX = tileX;
    this.tileY = tileY;
    if ( footprint != null ) {
      // A weak supplier lets the footprint be collected, after which getFootprint returns null and
      // isValid returns false.
      this.footprintSupplier = weak ? new WeakFootprintSupplier( footprint ) : () -> footprint;
      ImageConfiguration2 cfg = footprint.configuration();
      ILcdBounds bounds = footprint.getBounds();
      ILcdPoint location = bounds.getLocation();
      double actualWidth = bounds.getWidth();
      double actualHeight = bounds.getHeight();
      maxRow = cfg.getHeight() - 1;
      maxColumn = cfg.getWidth() - 1;
      originX = location.getX();
      // Top edge of the tile, matching the flipped y used by toImageY.
      originY = location.getY() + actualHeight;
      tileWidthGeo = actualWidth;
      scaleX = TileGeometry.pixelSizeFor( tileWidthGeo, cfg.getWidth(), samplingMode );
      scaleY = TileGeometry.pixelSizeFor( actualHeight, cfg.getHeight(), samplingMode );
      offsetX = TileGeometry.pixelCenterOffset( samplingMode );
      offsetY = TileGeometry.pixelCenterOffset( samplingMode );
      tileWidth = cfg.getTileWidth();
      tileHeight = cfg.getTileHeight();
      // The no-data value comes from the first band only. An empty semantics list throws here.
      nodataValue = cfg.getSemantics().get( 0 ).noDataValue();
    }
    else {
      this.footprintSupplier = null;
      maxRow = 0;
      maxColumn = 0;
      originX = 0.0;
      originY = 0.0;
      tileWidthGeo = 0.0;
      scaleX = 0.0;
      scaleY = 0.0;
      offsetX = 0.0;
      offsetY = 0.0;
      tileWidth = 0;
      tileHeight = 0;
      nodataValue = 0;
    }
  }

  public final boolean isValid()
  {
    // True for the empty tile, which has no supplier. False only once a weak footprint has been
    // collected.
    return footprintSupplier == null || footprintSupplier.get() != null;
  }

  /** Get the footprint that represents this tile; (if it still exists), may  return {@code null}. */
  public final BasicImage getFootprint()
  {
    return footprintSupplier != null ? footprintSupplier.get() : null;
  }

}
