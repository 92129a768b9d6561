package com.luciad.lucy.addons.map.lightspeed;

import com.luciad.util.G;
import com.luciad.view.C;
import com.luciad.view.lightspeed.b.g;
import com.luciad.view.lightspeed.k_2;

/**
 * Filter to accept only supported {@link k_2}s
 */
class LspPaintFilter implements G<k_2> {

  /**
   * Null is rejected; both instanceof checks match the casts made by LspPaintAdapter.
   */
  public boolean acceptsView(k_2 aView) {
    return aView != null &&
           aView.getXYZWorldReference() instanceof C &&
           (Object) aView.dge() instanceof g;
  }

  @Override
  public boolean accept(Object aView) {
    return this.acceptsView((k_2) aView);
  }
}
