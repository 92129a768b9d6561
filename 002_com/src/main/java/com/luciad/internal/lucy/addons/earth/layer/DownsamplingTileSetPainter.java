/*
 * Replaces the tile set handed to the base painter with a wrapper built from a level count. That
 * count comes from the level-0 tile size of the coverage found for format nrB and type GR. Without
 * such a coverage, the tile set passes through unchanged.
 */
package com.luciad.internal.lucy.addons.earth.layer;

class DownsamplingTileSetPainter extends com.luciad.earth.c.a.c implements CoverageInfoProvider {

  private static final int DEFAULT_TILE_SIZE = 64;

  @Override
  protected com.luciad.earth.tileset.ILcdEarthTileSet a(Object object, com.luciad.earth.tileset.ILcdEarthTileSet tileSet) {
    // Skip levels until level zero tiles cover approximately DEFAULT_TILE_SIZE^2 pixels
    com.luciad.earth.tileset.ILcdEarthTileSet adjustedTileSet = tileSet;
    com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage coverage = com.luciad.internal.earth.c.t.b(tileSet, com.luciad.internal.earth.c.t.nrB, null, com.luciad.earth.b.j.GR);
    if (coverage != null) {
      int pixelsPerTile = coverage.getTileWidth(0) * coverage.getTileHeight(0);
      int defaultPixelsPerTile = DEFAULT_TILE_SIZE * DEFAULT_TILE_SIZE;
      int downsampleLevel = 0;
      // Each step multiplies the pixel count by 4 and must leave a next level to use. Example:
      // 16x16 tiles give 256 pixels; 1024 and then 4096 both stay within 4096, so downsampleLevel
      // becomes 2 if there are at least 3 levels, while 64x64 tiles stay at 0.
      while (downsampleLevel + 1 < tileSet.getLevelCount() &&
             pixelsPerTile * 4 <= defaultPixelsPerTile) {
        pixelsPerTile *= 4;
        downsampleLevel++;
      }
      if (downsampleLevel > 0) {
        adjustedTileSet = new com.luciad.internal.earth.b.b.e(tileSet, downsampleLevel);
      }
    }
    return super.a(object, adjustedTileSet);
  }

  @Override
  protected com.luciad.earth.tileset.ILcdEarthTileSetCoverage j(com.luciad.earth.tileset.ILcdEarthTileSet tileSet) {
    return super.j(tileSet);
  }
}
