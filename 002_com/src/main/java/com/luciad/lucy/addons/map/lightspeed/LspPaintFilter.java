/*
 * Accepts a view only when it is non-null, its world reference is a C and its view-to-world
 * transformation is a g.
 */
package com.luciad.lucy.addons.map.lightspeed;

import com.luciad.util.ILcdFilter;
import com.luciad.view.C;
import com.luciad.view.lightspeed.b.g;
import com.luciad.view.lightspeed.ILspView;

/**
 * Filter to accept only supported {@link ILspView}s
 */
class LspPaintFilter implements ILcdFilter<ILspView> {

  public boolean acceptsView(ILspView aView) {
    return aView != null &&
           aView.getXYZWorldReference() instanceof C &&
           (Object) aView.getViewXYZWorldTransformation() instanceof g;
  }

  @Override
  public boolean accept(Object aView) {
    // The cast runs first, so a non-ILspView argument throws ClassCastException, while null
    // reaches acceptsView and yields false.
    return this.acceptsView((ILspView) aView);
  }
}
