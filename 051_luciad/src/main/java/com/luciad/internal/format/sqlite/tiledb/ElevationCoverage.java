package com.luciad.internal.format.sqlite.tiledb;

/**
 * Single coverage shared by all levels of an ElevationTileSet, with square tiles of a fixed size.
 */
class ElevationCoverage implements com.luciad.earth.b.f {
  final ElevationTileSet elevationTileSet;

  private final com.luciad.earth.b.n nativeFormat;
  private com.luciad.reference.a nativeGeoReference;
  private int pixelsPerTile;
  private int tileSize;

  public ElevationCoverage(ElevationTileSet aElevationTileSet, com.luciad.reference.a aTargetReference, int aTileWidth) {
    elevationTileSet = aElevationTileSet;
    nativeFormat = new com.luciad.earth.b.n(com.luciad.earth.b.a.a.class);
    nativeGeoReference = aTargetReference;
    this.tileSize = aTileWidth;
    pixelsPerTile = tileSize * tileSize;
  }


  /**
   * Output pixels per squared unit of the target bounds at the given level, grid cell count times
   * pixels per tile.
   */
  public double getPixelDensity(int aLevel) {
    double rowsPerTile = elevationTileSet.getTileColumnCount(aLevel) / elevationTileSet.bounds.getWidth();
    double columnsPerTile = elevationTileSet.getTileRowCount(aLevel) / elevationTileSet.bounds.getHeight();
    double tilesPerUnit  = rowsPerTile * columnsPerTile;
    return pixelsPerTile * tilesPerUnit;
  }

  @Override
  public int getTileWidth(int aLevel) {
    return tileSize;
  }

  @Override
  public int getTileHeight(int aLevel) {
    return tileSize;
  }

  @Override
  public String getName() {
    return "Elevation";
  }

  @Override
  public com.luciad.earth.b.j getCoverageType() {
    // Coverage type constant GR as defined by the earth package.
    return com.luciad.earth.b.j.GR;
  }

  @Override
  public com.luciad.earth.b.n getNativeFormat() {
    return nativeFormat;
  }

  @Override
  public com.luciad.reference.a getNativeGeoReference() {
    return nativeGeoReference;
  }

}
