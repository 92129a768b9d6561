package com.luciad.internal.lucy.addons.earth.layer;

/**
 * Paints only the coverage given at construction; the tile set passed to a is ignored.
 */
class RasterCoveragePainter extends RasterCoveragePainterBase {
  final TLcyEarthGXYTileSetLayerFactory owner;
  final SingleCoverageTileSet coverage;

  RasterCoveragePainter(TLcyEarthGXYTileSetLayerFactory owner, SingleCoverageTileSet coverage) {
    this.owner = owner;
    this.coverage = coverage;
  }

  @Override
  protected com.luciad.earth.b.g a(Object object, com.luciad.earth.b.g tileSet) {
    return super.a(object, coverage);
  }
}
