/*
 * Serves terrain tiles by delegating to a TerrainTileProducer. The constructor builds that
 * producer from the data tile set and grid, the terrain tile set and grid, and two factories.
 * TileFactory samples the data tiles into terrain vertex data, and TerrainTileFactory turns that
 * into elevation-bearing DataTiles. produceTile, geo-reference checks, the coverage and both grids
 * are forwarded to the producer. The bounds and level layout are fixed from the data tile set at
 * construction.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.tileset.AbstractTileSet;
import com.luciad.earth.tileset.DataRequestProperties;
import com.luciad.earth.tileset.TileDataType;
import com.luciad.earth.tileset.TileGrid;
import com.luciad.earth.tileset.TileProductionListener;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.image.SampleSource;
import com.luciad.internal.earth.tileset.terrain.DataTileSampler;
import com.luciad.internal.earth.tileset.terrain.TerrainCoverage;
import com.luciad.internal.earth.tileset.terrain.TerrainSource;
import com.luciad.internal.earth.tileset.terrain.TerrainTileProducer;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

public class TerrainTileSet extends AbstractTileSet implements TerrainSource {

  /**
   * Wraps the TerrainVertexData class, the per-tile data that TerrainTileFactory casts from each
   * tile key.
   */
  public static final TileDataType LEVEL_TILE_TYPE = new TileDataType(
          TerrainVertexData.class);

  /**
   * The type that TerrainTileFactory reports and stamps on every DataTile it produces.
   */
  public static final TileDataType TILE_TYPE = new TileDataType(
          TerrainTile.class);

  private final HitFilter coverageSource;
  private final ILcdBounds bounds;
  private final TerrainTileProducer delegate;

  public TerrainTileSet(final ILcdEarthTileSet aDataTileSet, final TileGrid aTileGrid,
                        final ILcdEarthTileSet aTerrainTileSet, final TileGrid aTerrainTileGrid,
                        final SampleSource aCoordinateProvider, ILcdGeoReference aDataCoverage,
                        final int aBorderSize, final HitFilter aCoverageSource,
                        final double aUnitOfMeters,
                        int aPriority) {
    // Level count and level-0 row and column counts come from the data tile set, so this set
    // mirrors its pyramid.
    super(aDataTileSet.getLevelCount(), aDataTileSet.getTileRowCount(0), aDataTileSet.getTileColumnCount(0));
    coverageSource = aCoverageSource;
    bounds = aDataTileSet.getBounds();
    // Ratio of interior to full border area, floored at one before dividing: a border size of 5
    // gives max(1.0, 16) / 25 = 0.64, and a border size of 1 gives 1.0 / 1 = 1.0.
    double dataPixelsPerTerrainVertices = Math.max(1.0, (aBorderSize - 1) * (aBorderSize - 1))/(aBorderSize * aBorderSize);
    delegate = new TerrainTileProducer(
        aDataTileSet, aTileGrid, aTerrainTileSet, aTerrainTileGrid, aDataCoverage,
        new TileFactory(aDataCoverage,
                                      new DataTileSampler(aDataTileSet, aTileGrid, aDataCoverage),
                                      aBorderSize,
                                      aUnitOfMeters,
                                      dataPixelsPerTerrainVertices,
                                      aCoverageSource
        ),
        new TerrainTileFactory(aTerrainTileSet, aTerrainTileGrid, aCoordinateProvider));

    // Passes the largest long as the validity limit to the producer.
    delegate.setValidUntil(Long.MAX_VALUE);
    delegate.setPriority(aPriority);
  }

  public HitFilter getCoverageSource() {
    return coverageSource;
  }

  @Override
  public void produceTile(ILcdEarthTileSetCoverage aCoverage, int aLevel, long aCol,
                          long aRow, ILcdGeoReference aModelReference,
                          TileDataType aTileType, DataRequestProperties aDataRequestProperties,
                          TileProductionListener aTileProductionListener, Object aUserObject) {
    delegate.produceTile(aCoverage, aLevel, aCol, aRow, aModelReference, aTileType, aDataRequestProperties,
                         aTileProductionListener, aUserObject);
  }

  @Override
  public boolean isGeoReferenceSupported(ILcdEarthTileSetCoverage aCoverage,
                                         ILcdGeoReference aModelReference) {
    return delegate.isGeoReferenceSupported(aCoverage, aModelReference);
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
   * The index is not checked: every index returns the producer's single coverage, matching the
   * count of 1 above.
   */
  @Override
  public ILcdEarthTileSetCoverage getTileSetCoverage(int aCoverageIndex) {
    return delegate.getCoverage();
  }

  /**
   * Returns the same coverage as getTileSetCoverage, typed as TerrainCoverage.
   */
  public TerrainCoverage getTileSetProvider() {
    return delegate.getCoverage();
  }

  public TileGrid getTileGrid() {
    return delegate.getTileGrid();
  }

  public TileGrid getTileDataGrid() {
    return delegate.getTileDataGrid();
  }

  /**
   * The mask set and grid go into a MaskedTileSet wrapped around aTileSet.
   */
  public static ILcdEarthTileSet createMaskedTileSet(ILcdEarthTileSet aTileSet, ILcdEarthTileSet aMaskSet, TileGrid aMaskGrid) {
    return new MaskedTileSet(aTileSet, aMaskSet, aMaskGrid);
  }
}
