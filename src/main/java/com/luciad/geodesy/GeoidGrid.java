package com.luciad.geodesy;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.Grid;

import java.io.Serializable;

/**
 * Represents a geoid height grid.
 */
interface GeoidGrid extends Grid, ILcdBounded, Serializable {

  /**
   * Returns the longitude of the <code>(0,0)</code> grid node.
   * @return the longitude of the <code>(0,0)</code> grid node
   */
  double getOriginLongitude();

  /**
   * Returns the latitude of the <code>(0,0)</code> grid node.
   * @return the latitude of the <code>(0,0)</code> grid node
   */
  double getOriginLatitude();

  /**
   * Returns the longitude spacing <code>&#916x</code> of the grid nodes.
   * @return the longitude spacing <code>&#916x</code> of the grid nodes
   */
  double getDeltaLongitude();

  /**
   * Returns the latitude spacing <code>&#916y</code> of the grid nodes.
   * @return the latitude spacing <code>&#916y</code> of the grid nodes
   */
  double getDeltaLatitude();

  /**
   * Returns true if this grid is cyclic along the X dimension.
   *
   * @return true if this grid is cyclic along the X dimension; false otherwise.
   */
  boolean isWrapping();
}
