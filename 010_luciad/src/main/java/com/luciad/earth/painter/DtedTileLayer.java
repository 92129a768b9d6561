package com.luciad.earth.painter;

import com.luciad.earth.tile.FeatureCoverage;
import com.luciad.earth.tile.Tile;
import com.luciad.earth.tile.TileDescriptor;
import com.luciad.earth.tile.TileSet;
import com.luciad.earth.tile.TileSetCoverage;
import com.luciad.earth.tile.data.SingleParameterGrid;
import com.luciad.format.raster.RasterSource;
import com.luciad.format.raster.TLcdDTEDColorModelFactory;

/**
 * DTED layer designed to show Digital Terrain Elevation Data.
 */
public class DtedTileLayer extends ShortRasterPainter {

  /**
   * Creates a new DTED tile layer.
   *
   * @param aCacheSize the cache size to use
   *
   * @see com.luciad.earth.painter.AbstractTileLayer#AbstractTileLayer(int)
   */
  public DtedTileLayer(int aCacheSize) {
    // -32767 is used as the default value for this elevation data.
    super(aCacheSize);
    setDefaultValue(-32767);
    setColorModel(TLcdDTEDColorModelFactory.getInstance().createColorModel());
  }

  /**
   * Creates a new DTED tile layer, with a default cache size of 5000
   */
  public DtedTileLayer() {
    this(5000);
  }

  /**
   * Accepts only non-null feature coverages whose tile set supports single parameter grids;
   * getTileSet must already be set.
   */
  @Override
  protected boolean isCoverageSupported(TileSetCoverage aCoverage) {
    return aCoverage != null && getTileSet().isFormatSupported(aCoverage, new TileDescriptor(SingleParameterGrid.class)) &&
           aCoverage instanceof FeatureCoverage;
  }

  /**
   * Always requests single parameter grids, whatever tile set or coverage is passed.
   */
  @Override
  protected TileDescriptor createPainterNode(TileSet aTiles, TileSetCoverage aCoverage) {
    return new TileDescriptor(SingleParameterGrid.class);
  }

  @Override
  protected RasterSource toRasterFormat(Tile aTile) {
    return super.toRasterFormat(aTile);
  }

  @Override
  protected short toShortValue(double aValue) {
    return super.toShortValue(aValue);
  }
}
