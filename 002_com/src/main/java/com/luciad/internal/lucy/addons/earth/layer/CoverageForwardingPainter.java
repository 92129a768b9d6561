/*
 * Wraps a given 2D painter and, whatever tile set j is asked about, resolves the coverage against
 * the fixed SingleCoverageTileSet, so only that one coverage is ever used.
 */
package com.luciad.internal.lucy.addons.earth.layer;

class CoverageForwardingPainter extends com.luciad.earth.c.a.q {

  final TLcyEarthGXYTileSetLayerFactory owner;
  final SingleCoverageTileSet coverage;

  CoverageForwardingPainter(TLcyEarthGXYTileSetLayerFactory owner, com.luciad.view.gxy.ILcdGXYPainter painter, SingleCoverageTileSet coverage) {
    super(painter);
    this.owner = owner;
    this.coverage = coverage;
  }

  @Override
  protected com.luciad.earth.tileset.ILcdEarthTileSetCoverage j(com.luciad.earth.tileset.ILcdEarthTileSet tileSet) {
    return super.j(coverage);
  }
}
