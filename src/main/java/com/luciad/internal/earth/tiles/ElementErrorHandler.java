package com.luciad.internal.earth.tiles;

/**
 * Error handler for failing elements.
 */
public interface ElementErrorHandler<E> {

  /**
   * Called when an exception occurrs when processing an element.
   *
   * @param element the element on which the exception occurred
   * @param level   the tile's level
   * @param tileX   the tile's column
   * @param tileY   the tile's row
   * @param e       the exception
   * @return <code>true</code> if the exception should be ignored (generation of this tile will proceed),
   * <code>false</code> if generation of this tile will fail
   */
  boolean handleError(E element, int level, long tileX, long tileY, Exception e);

}
