/*
 * Wraps an image tile source as an earth tile set with a single image coverage over the whole
 * pseudo-Mercator square. Tile requests arrive with rows counted from the south. produceTile
 * mirrors the row, reads the tile from the source and reports the image, or its absence, to the
 * callback before it returns.
 */
package com.luciad.internal.format.bingmaps.tilesource;

import com.luciad.earth.tileset.ALcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCallback;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.TLcdEarthTileOperationMode;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.earth.tileset.util.TLinEarthRasterTileSetCoverage;
import com.luciad.projection.TLcdPseudoMercator;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * The earth tile set of an image tile source: one image coverage in the pseudo-Mercator grid,
 * whose level 0 is the lowest zoom level of the source. Rows are counted from the south, as earth
 * tile sets do; the service counts them from the north.
 */
public class TLinImageTileSourceTileSet extends ALcdEarthTileSet {

  /**
   * Tiles are delivered as BufferedImage objects, and the same format object is used for the
   * coverage and for every tile produced.
   */
  private static final TLcdEarthTileFormat IMAGE_FORMAT = new TLcdEarthTileFormat(BufferedImage.class);

  private final ALinImageTileSource fTileSource;
  private final TLcdGridReference fReference = createReference();
  /**
   * The full square, centered on the origin, reaching about 20,037,508 meters from it in each
   * direction.
   */
  private final ILcdBounds fBounds = new TLcdXYBounds(-ALinImageTileSource.WORLD_SIZE / 2, -ALinImageTileSource.WORLD_SIZE / 2,
                                                      ALinImageTileSource.WORLD_SIZE, ALinImageTileSource.WORLD_SIZE);
  private final ILcdEarthTileSetCoverage fCoverage;

  public TLinImageTileSourceTileSet(ALinImageTileSource aTileSource, String aName) {
    // Level 0 has 2^z by 2^z tiles, where z is the lowest zoom of the source; a source starting at
    // zoom 1 gives 2 by 2 tiles.
    super(aTileSource.getLevelCount(), 1L << aTileSource.getZoom(0), 1L << aTileSource.getZoom(0));
    fTileSource = aTileSource;
    // The coverage holds this tile set as its owner, and its name is what toString returns.
    fCoverage = new TLinEarthRasterTileSetCoverage(this, aName, ILcdEarthTileSetCoverage.CoverageType.IMAGE, IMAGE_FORMAT, fReference,
                                                   aTileSource.getTileSize(), aTileSource.getTileSize());
  }

  /**
   * @return the pseudo-Mercator grid reference of the tiles
   */
  public static TLcdGridReference createReference() {
    return new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdPseudoMercator());
  }

  public ALinImageTileSource getTileSource() {
    return fTileSource;
  }

  public TLcdGridReference getGeoReference() {
    return fReference;
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  @Override
  public int getTileSetCoverageCount() {
    return 1;
  }

  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(int aIndex) {
    // Every index gets the one coverage; the index is not checked.
    return fCoverage;
  }

  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, ILcdGeoReference aGeoReference,
                          TLcdEarthTileFormat aFormat, TLcdEarthTileOperationMode aMode, ILcdEarthTileSetCallback aCallback, Object aContext) {
    try {
      // The row is mirrored within the level: in a level with 4 rows, earth row 0 (the south)
      // becomes service row 3.
      BufferedImage image = fTileSource.readTile(aLevel, aTileX, getTileRowCount(aLevel) - 1 - aTileY);
      if (image == null) {
        // A missing tile is reported as unavailable with no exception attached, which sets it
        // apart from a read failure.
        aCallback.tileNotAvailable(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aContext, "Tile not found", null);
        return;
      }
      TLcdXYBounds bounds = new TLcdXYBounds();
      // Bounds come from the tile set's own grid using the earth row, not the mirrored service
      // row.
      getTileBoundsSFCT(aLevel, aTileX, aTileY, bounds);
      aCallback.tileAvailable(new TLcdEarthTile(bounds, image, aLevel, aTileX, aTileY, aCoverage, aGeoReference, IMAGE_FORMAT), aContext);
    } catch (IOException e) {
      // Connection and decoding failures reach the callback with the exception attached; nothing
      // is thrown to the caller.
      aCallback.tileNotAvailable(aLevel, aTileX, aTileY, aCoverage, aGeoReference, aFormat, aContext, e.getMessage(), e);
    }
  }

  @Override
  public String toString() {
    return fCoverage.getName();
  }
}
