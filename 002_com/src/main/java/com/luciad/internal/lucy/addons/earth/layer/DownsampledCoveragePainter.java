/*
 * Binds the downsampling painter to one coverage: a swaps in the fixed SingleCoverageTileSet, so
 * the level skipping in DownsamplingTileSetPainter is computed on that tile set.
 */
package com.luciad.internal.lucy.addons.earth.layer;

class DownsampledCoveragePainter extends DownsamplingTileSetPainter {
  final TLcyEarthGXYTileSetLayerFactory owner;
  final SingleCoverageTileSet coverage;

  DownsampledCoveragePainter(TLcyEarthGXYTileSetLayerFactory owner, SingleCoverageTileSet coverage) {
    this.owner = owner;
    this.coverage = coverage;
  }

  @Override
  protected com.luciad.earth.tileset.ILcdEarthTileSet a(Object object, com.luciad.earth.tileset.ILcdEarthTileSet tileSet) {
    return super.a(object, coverage);
  }
}
