/*
 * Pairs a crossing point with the second-list vertex whose segment produced it.
 */
package com.luciad.internal.outline.merge;

import com.luciad.shape.ILcdPoint;

class PointCandidate {
  public Edge vertex;
  public ILcdPoint fPoint;
}
