/*
 * Keeps stylers per paint state in an h and returns them from a, which AbstractStyledLayer uses
 * for bounds. Setting one through p fires a "styler" property change with the old and new stylers,
 * then a style change.
 */
package com.luciad.internal.view.cache;

import com.luciad.internal.lightspeed.view.styling.h;
import com.luciad.view.lightspeed.style.composite.B;

public abstract class StylableLayer extends AbstractStyledLayer implements com.luciad.view.lightspeed.g.a_2, com.luciad.view.lightspeed.k.c.q {

  private h styler;

  protected StylableLayer() {
    styler = new h(this);
  }

  @Override
  public com.luciad.view.lightspeed.style.styler.ILspStyler a(com.luciad.view.lightspeed.layer.T aState) {
    return styler.a(aState);
  }

  @Override
  public void p(com.luciad.view.lightspeed.layer.T aState, com.luciad.view.lightspeed.style.styler.ILspStyler aStyle) {
    com.luciad.view.lightspeed.style.styler.ILspStyler oldStyler = a(aState);
    styler.p(aState, aStyle);
    firePropertyChange("styler", oldStyler, aStyle);
    styleChanged(new B(aStyle, null, null, null));
  }
}
