package com.luciad.internal.format.tiled3d.pointcloud;

/**
 * A source specific processing state.
 */

public enum ProcessingState {
  /**
   * source is queued.
   */
  PENDING(false),
  /**
   * the source is being decoded.
   */
  DECODING(true),

  /**
   * decoding is complete and data is buffered for sorting.
   */
  DECODED(false),

  /**
   * data is being sorted
   */
  SORTING(true),

  /**
   * sorting is complete and data is buffered for tiling.
   */
  SORTED(false),
  /**
   * tiles are being written.
   */
  TILING(true),

  /**
   * index is being written.
   */
  INDEXING(true),
  /**
   * processing is complete.
   */
  FINISHED(false),
  /**
   * Set by SourceState.skip and fail. Like FINISHED, both are inactive and count as complete
   * progress.
   */
  SKIPPED(false),
  EXCEPTION(false);

  /**
   * True for states in which work is running, false for waiting or terminal states.
   */
  private boolean active;

  ProcessingState(boolean active) {
    this.active = active;
  }

  /**
   * Is the processing state active?
   */
  public boolean isActive() {
    return active;
  }
}
