package com.luciad.internal.view.tilecache;

/**
 * Immutable; a change is made by replacing the whole instance.
 */
public class ClipSettings {

  private final int clipRegionSize;
  private final boolean onTerrain;
  private final ClipCenterMode clipCenterMode;
  private final ClipLevelMode clipLevelMode;

  /**
   * @param clipRegionSize The clip region size
   * @param onTerrain      Whether tiles are rendered on terrain
   * @param clipCenterMode The clip center mode
   * @param clipLevelMode  The clip level mode
   */
  public ClipSettings(int clipRegionSize, boolean onTerrain, ClipCenterMode clipCenterMode, ClipLevelMode clipLevelMode) {
    // Values are stored as given and not validated.
    this.clipRegionSize = clipRegionSize;
    this.onTerrain = onTerrain;
    this.clipCenterMode = clipCenterMode;
    this.clipLevelMode = clipLevelMode;
  }

  public int getClipRegionSize() {
    return clipRegionSize;
  }

  public boolean isOnTerrain() {
    return onTerrain;
  }

  public ClipCenterMode getClipCenterMode() {
    return clipCenterMode;
  }

  public ClipLevelMode getClipLevelMode() {
    return clipLevelMode;
  }
}
