package com.luciad.internal.fusion.tilestore.coverage;

/**
 * Describes the possible states of an asynchronous task.
 *
 * @see RequestScheduler
 */
public enum TaskState {
  /**
   * Opening.
   */
  OPENING,
  /**
   * Putting a tile.
   */
  PUTTING,
  /**
   * Getting a tile.
   */
  GETTING,
  /**
   * Deleting a tile.
   */
  DELETING,
  /**
   * Syncing.
   */
  SYNCING,
  /**
   * Closing.
   */
  CLOSING,
  /**
   * Importing tiles.
   *
   * @see #EXPORTING
   */
  IMPORTING,
  /**
   * Exporting tiles.
   *
   * @see #IMPORTING
   */
  EXPORTING,
}
