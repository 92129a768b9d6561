/*
 * Read-only wrapper that exposes an AreaFill's symbol name and the x and y parts of its two
 * vectors, with each getter forwarding to the wrapped fill.
 */
package com.luciad.internal.format.s101.view.portrayal;

import com.luciad.internal.format.s101.model.AreaFill;

public class AreaFillView {

  private final AreaFill fill;

  public AreaFillView(AreaFill fill) {
    this.fill = fill;
  }

  public String getSymbol() {
    return fill.getSymbol();
  }

  public float getV1x() {
    return fill.getV1x();
  }

  public float getV1y() {
    return fill.getV1y();
  }

  public float getV2x() {
    return fill.getV2x();
  }

  public float getV2y() {
    return fill.getV2y();
  }
}
