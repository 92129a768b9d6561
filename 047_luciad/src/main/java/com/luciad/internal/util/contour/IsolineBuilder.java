/*
 * Traces isolines at one level: buildIsolines sets the grid first, then runs the inherited contour
 * pass with an IsolineTracer bound to this builder and that level.
 */
package com.luciad.internal.util.contour;

import com.luciad.contour.ContourConsumer;
import com.luciad.shape.Grid;

public class IsolineBuilder extends ContourBuilder {

  /**
   * Package-private because IsolineTracer reads it directly to resolve cells whose two side
   * corners are both NaN.
   */
  boolean wrapAround = false;
  private boolean connected = true;

  public void setConnected(boolean connected) {
    this.connected = connected;
  }

  public boolean isConnected() {
    return connected;
  }

  public void setWrapAround(boolean wrap) {
    this.wrapAround = wrap;
  }

  public boolean isWrapAround() {
    return wrapAround;
  }

  public void buildIsolines(ContourConsumer consumer, Grid g, double level) {
    setGrid(g);
    final IsolineTracer filter = new IsolineTracer(this, level);
    computeContours(consumer, filter);
  }
}
