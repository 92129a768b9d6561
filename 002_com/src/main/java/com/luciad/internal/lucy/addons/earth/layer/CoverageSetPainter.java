/*
 * Binds a CoveragePainterBase to one coverage: a ignores the tile set it is given and always
 * passes the fixed SingleCoverageTileSet to the base implementation.
 */
package com.luciad.internal.lucy.addons.earth.layer;

class CoverageSetPainter extends CoveragePainterBase {
  final TLcyEarthGXYTileSetLayerFactory owner;
  final SingleCoverageTileSet coverage;

  CoverageSetPainter(TLcyEarthGXYTileSetLayerFactory owner, SingleCoverageTileSet coverage) {
    this.owner = owner;
    this.coverage = coverage;
  }

  @Override
  protected com.luciad.earth.tileset.ILcdEarthTileSet a(Object object, com.luciad.earth.tileset.ILcdEarthTileSet tileSet) {
    return super.a(object, coverage);
  }
}
