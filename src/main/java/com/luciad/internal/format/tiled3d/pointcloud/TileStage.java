/*
 * Stages a source passes through. The flag marks stages where work is in progress, as opposed to
 * waiting points or end results.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

public enum TileStage {
  PENDING(false),
  DECODING(true),
  DECODED(false),
  SORTING(true),
  SORTED(false),
  TILING(true),
  INDEXING(true),
  FINISHED(false),
  SKIPPED(false),
  EXCEPTION(false);

  private boolean working;

  TileStage(boolean working) {
    this.working = working;
  }

  public boolean isWorking() {
    return working;
  }
}
