/*
 * Describes a texture layer as a tile set whose tiles carry no data. The level count, root row and
 * column counts and bounds come from the wrapped tile set, while the per-level tile sizes and
 * pixel densities come from the render parameters. Each produce call computes the tile's envelope
 * in the target reference and wraps it in a DefaultTileEntry with null data, handing it to the
 * consumer before returning. Updates return or pass on the given tile unchanged.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.tileset.AbstractTileSet;
import com.luciad.earth.tileset.CoverageOption;
import com.luciad.earth.tileset.DefaultTileEntry;
import com.luciad.earth.tileset.RasterTileSetCoverage;
import com.luciad.earth.tileset.TileConsumer;
import com.luciad.earth.tileset.TileDataType;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tileset.TileRequestOptions;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.internal.earth.tileset.coverage.BasicRasterCoverage;
import com.luciad.internal.earth.util.EarthUtil;
import com.luciad.internal.earth.util.TileEnvelope;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;

class TextureTileSet extends AbstractTileSet {
  private final ILcdBounds bounds;
  private final RasterTileSetCoverage coverage;

  public TextureTileSet(ILcdEarthTileSet tileSet, ILcdEarthTileSet reference, RasterTileSetCoverage renderParams) {
    super(tileSet.getLevelCount(), tileSet.getTileRowCount(0), tileSet.getTileColumnCount(0));
    this.bounds = tileSet.getBounds();

    int[] tileWidths = new int[tileSet.getLevelCount()];
    int[] tileHeights = new int[tileSet.getLevelCount()];
    double[] pixelDensities = new double[tileSet.getLevelCount()];

    // Levels beyond the reference's level count reuse the values of the previous level
    for (int i = 0; i < tileSet.getLevelCount(); i++) {
      tileWidths[i] = i < reference.getLevelCount() ? renderParams.getTileWidth(i) : tileWidths[i - 1];
      tileHeights[i] = i < reference.getLevelCount() ? renderParams.getTileHeight(i) : tileHeights[i - 1];
      pixelDensities[i] = i < reference.getLevelCount() ? renderParams.getPixelDensity(i) : pixelDensities[i - 1];
    }

    // The single coverage is built once here and shared by every tile this set produces.
    this.coverage = new BasicRasterCoverage("Texture", CoverageOption.NO,
                                            EarthUtil.DEFAULT_FORMAT, renderParams.getNativeGeoReference(), tileWidths, tileHeights, pixelDensities);
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }

  @Override
  public int getTileSetCoverageCount() {
    return 1;
  }

  /**
   * The index is ignored, since there is only one coverage.
   */
  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(int index) {
    return coverage;
  }

  /**
   * The tile is created and delivered on the calling thread, so the consumer has received it by
   * the time this method returns.
   */
  @Override
  public void produceTile(ILcdEarthTileSetCoverage coverage, int lod, long row, long col, ILcdGeoReference targetRef, TileDataType tileType, TileRequestOptions options, TileConsumer lightspeedTileConsumer, Object context) {
    lightspeedTileConsumer.onTileProduced(createTile(coverage, lod, row, col, targetRef, tileType), context);
  }

  @Override
  public TLcdEarthTile produceTile(ILcdEarthTileSetCoverage coverage, int lod, long row, long col, ILcdGeoReference targetRef, TileDataType tilePlan, Object context) throws IOException {
    return createTile(coverage, lod, row, col, targetRef, tilePlan);
  }

  public TLcdEarthTile updateTile(TLcdEarthTile tile, Object context) throws IOException {
    return tile;
  }

  /**
   * The tile is handed back to the consumer as it is, with the same bundle object passed through
   * as context.
   */
  @Override
  public void updateTile(TLcdEarthTile tile, TileRequestOptions painter, TileConsumer lightspeedTileConsumer, Object bundle) {
    lightspeedTileConsumer.onTileProduced(tile, bundle);
  }

  @Override
  public void cancelTile(int lod, long row, long col, ILcdEarthTileSetCoverage coverage, ILcdGeoReference targetRef, TileDataType tilePlan, TileConsumer lightspeedTileConsumer, Object context) {
  }

  public boolean containsTile(ILcdEarthTileSetCoverage coverage, int lod, long row, long col, Object wrapper) {
    return true;
  }

  /**
   * Only the tile's position is filled in: the envelope is derived from this set's level layout
   * for the given level, row and column in the target reference, and the data slot is null.
   */
  private DefaultTileEntry createTile(ILcdEarthTileSetCoverage coverage, int lod, long row, long col, ILcdGeoReference targetRef, TileDataType tileType) {
    TileEnvelope tileEnvelope = EarthUtil.computeTileEnvelope(this, lod, row, col, targetRef);
    return new DefaultTileEntry(tileEnvelope, null, lod, row, col, coverage, targetRef, tileType);
  }
}
