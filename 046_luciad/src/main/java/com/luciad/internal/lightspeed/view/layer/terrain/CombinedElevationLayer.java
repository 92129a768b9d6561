/*
 * Builds a combined elevation terrain by filling a CompositeTileSet root with tile sets made from
 * each source layer. Models, rasters and raster sets go through TerrainTileSetFactory with this
 * layer's reference, bounds, level count, level-0 grid and tile size, while existing tile sets are
 * used as they are. Each source becomes a TileLocation that is either resampled onto the layer's
 * grid or pinned to one level, and applyTileSet adds it with its coverage to the composite. When
 * the render context has no view state, nothing is created or accepted.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.data.DataModel;
import com.luciad.earth.tileset.CoverageType;
import com.luciad.earth.tileset.RasterCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.grid.GeoreferencedTileSet;
import com.luciad.earth.tileset.grid.ReprojectedTileSet;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.RasterSet;
import com.luciad.internal.earth.tileset.composite.CompositeTileSet;
import com.luciad.internal.earth.tileset.composite.FixedLevelTileSet;
import com.luciad.internal.earth.util.CoverageUtil;
import com.luciad.internal.earth.util.EarthUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.view.lightspeed.layer.raster.CachedRasterLayer;
import com.luciad.view.lightspeed.style.ViewState;

public class CombinedElevationLayer extends TerrainTileSet2 {

  public CombinedElevationLayer() {
    super("Combined terrain elevation", 64, CoverageType.ELEVATION, EarthUtil.ELEVATION_FORMAT);
  }

  public CombinedElevationLayer(int levelCount, int rowCount, int columnCount, ILcdBounds vb, ILcdGeoReference ref) {
    super(levelCount, rowCount, columnCount, vb, ref, "Combined terrain elevation", 64, CoverageType.ELEVATION, EarthUtil.ELEVATION_FORMAT);
  }

  @Override
  protected int countLevels(ILcdEarthTileSet terrainModel) {
    // The terrain model must be a CompositeTileSet; any other type fails with a ClassCastException
    // here, in getLevelGrid and in applyTileSet.
    return ((CompositeTileSet) terrainModel).getLayerCount();
  }

  @Override
  protected ILcdEarthTileSet getLevelGrid(int tileLevel, ILcdEarthTileSet terrainModel) {
    return ((CompositeTileSet) terrainModel).getLayer(tileLevel).getTileSet();
  }

  @Override
  protected ILcdEarthTileSet getRootGrid() {
    // Each call makes a new composite through createRootGrid, so separate calls never return the
    // same instance.
    return createRootGrid();
  }

  protected CompositeTileSet createRootGrid() {
    return new CompositeTileSet(getBounds(), getLevelCount(), getTileRowCount(0), getTileColumnCount(0),
                                     getReference(), getTileSize());
  }

  @Override
  protected TileLocation createGridTileSet(CachedRasterLayer layer, ILcdEarthTileSet terrainModel, RenderContext renderContext) {
    // Returns null while there is no view state. Otherwise the grid keeps its own tile set and
    // takes the layer model's reference, whose cast fails if it is not an ILcdGeoReference.
    return renderContext.getViewState() == null ? null : new TileLocation(terrainModel, (ILcdGeoReference) layer.getModel().getModelReference(),
                                                                          CoverageUtil.getRasterCoverage(terrainModel));
  }

  @Override
  protected TileLocation createModelTileSet(CachedRasterLayer layer, DataModel model, RenderContext renderContext) {
    return createFromSource(layer, model, renderContext);
  }

  @Override
  protected TileLocation createRasterTileSet(CachedRasterLayer layer, ILcdRaster raster, RenderContext renderContext) {
    return createFromSource(layer, raster, renderContext);
  }

  @Override
  protected TileLocation createRasterSetTileSet(CachedRasterLayer layer, RasterSet rasterSet, RenderContext renderContext) {
    return createFromSource(layer, rasterSet, renderContext);
  }

  private TileLocation createFromSource(CachedRasterLayer layer, Object source, RenderContext renderContext) {
    // Without a view state the factory is never called.
    if (renderContext.getViewState() == null) {
      return null;
    }
    ILcdEarthTileSet grid = TerrainTileSetFactory.createModelTileSet(source, layer.getModel(),
                                                                                   getReference(), getBounds(),
                                                                                   getLevelCount(),
                                                                                   getTileRowCount(0),
                                                                                   getTileColumnCount(0),
                                                                                   getTileSize(),
                                                                                   renderContext.getViewState());
    // A null result from the factory is passed on as a null location.
    if (grid == null) {
      return null;
    }
    return new TileLocation(grid, getReference(), CoverageUtil.getRasterCoverage(grid));
  }

  @Override
  protected TileLocation createDefaultTileSet(ILcdEarthTileSet grid, ILcdGeoReference reference, RasterCoverage coverage) {
    // The source is first tied to its coverage and reference, then resampled onto this layer's
    // grid, with each tile one sample wider and taller than the tile size, so 64 gives 65 by 65
    // samples.
    GeoreferencedTileSet stratified = new GeoreferencedTileSet(grid, coverage, reference);
    ReprojectedTileSet reprojected = new ReprojectedTileSet(getBounds(), stratified, getLevelCount(), getTileRowCount(0), getTileColumnCount(0),
                                              getTileSize() + 1, getTileSize() + 1, getReference());

    // Cells with no source data come out as NaN rather than as a numeric elevation.
    reprojected.setNoDataValue(Double.NaN);

    return new TileLocation(reprojected, getReference(), reprojected.getCoverage());
  }

  @Override
  protected TileLocation createTileSetAtLevel(ILcdEarthTileSet grid, ILcdGeoReference reference, RasterCoverage coverage, int level) {
    // Pins the grid to a single level, then finds the grid's coverage matching the given one and
    // converts it to the pinned set's coverage, which must be a RasterCoverage.
    FixedLevelTileSet layer = new FixedLevelTileSet(grid, level);
    ILcdEarthTileSetCoverage oldCoverage = EarthUtil.findCoverage(grid, coverage);
    RasterCoverage levelCoverage = (RasterCoverage) layer.getTileSetCoverage(oldCoverage);
    return new TileLocation(layer, reference, levelCoverage);
  }

  @Override
  protected void applyTileSet(CachedRasterLayer layer, ILcdEarthTileSet tileSet, RasterCoverage coverage, ILcdEarthTileSet base) {
    ((CompositeTileSet) base).addTileSet(tileSet, coverage);
  }

  @Override
  protected boolean acceptsTile(Object key, ILcdEarthTileSet grid, RasterCoverage coverage, RenderContext renderContext) {
    // Tiles are accepted only while a view state exists, matching the null checks in the create
    // methods.
    return renderContext.getViewState() != null;
  }

  @Override
  protected boolean sameStyle(RenderContext style1, RenderContext style2) {
    // Identical contexts, including two nulls, match; a single null does not.
    if (style1 == style2) {
      return true;
    } else if (style1 == null || style2 == null) {
      return false;
    }
    ViewState viewState1 = style1.getViewState();
    ViewState viewState2 = style2.getViewState();
    return sameViewState(viewState1, viewState2);
  }

  private boolean sameViewState(ViewState viewState1, ViewState viewState2) {
    if (viewState1 == viewState2) return true;
    if (viewState1 == null || viewState2 == null) return false;
    // Two different view state objects still count as the same style when their state keys compare
    // equal with ==.
    return viewState1.getStateKey() == viewState2.getStateKey();
  }

  @Override
  protected boolean needsRefresh(Object key, ILcdEarthTileSet grid, RasterCoverage coverage, RenderContext renderContext) {
    // Always false, so this hook never asks for an accepted tile to be refreshed.
    return false;
  }
}
