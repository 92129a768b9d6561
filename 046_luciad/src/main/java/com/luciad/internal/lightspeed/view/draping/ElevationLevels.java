/*
 * Stores one data buffer and one PixelDensityElevation per level, in two parallel arrays, together
 * with the resolution they belong to.
 */
package com.luciad.internal.lightspeed.view.draping;

/**
 * Holds the data and the target of each level for a given resolution.
 */
class ElevationLevels {

  private final double resolution;
  private final com.luciad.util.buffers.DataBuffer[] levelData;
  private final PixelDensityElevation[] levelTargets;

  /**
   * The level count is fixed here. Getters and setLevel throw ArrayIndexOutOfBoundsException for
   * levels outside 0 to aLevelCount-1, and levels that were never set return null.
   */
  public ElevationLevels(double aResolution, int aLevelCount) {
    resolution = aResolution;
    levelData = new com.luciad.util.buffers.DataBuffer[aLevelCount];
    levelTargets = new PixelDensityElevation[aLevelCount];
  }

  public int getLevelCount() {
    return levelData.length;
  }

  public double getResolution() {
    return resolution;
  }

  public com.luciad.util.buffers.DataBuffer getLevelData(int aLevel) {
    return levelData[aLevel];
  }

  public PixelDensityElevation getLevelTarget(int aLevel) {
    return levelTargets[aLevel];
  }

  public void setLevel(int aLevel, com.luciad.util.buffers.DataBuffer aData, PixelDensityElevation aTarget) {
    levelData[aLevel] = aData;
    levelTargets[aLevel] = aTarget;
  }
}
