/*
 * Chooses the draping styler only in a 3D view, and only for bounded objects whose bounds are flat
 * at elevation zero. Everything else goes to the regular styler, including any object in a 2D view
 * or with a null context.
 */
package com.luciad.view.lightspeed.style.styler;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdBounded;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;

/**
 * A toggle styler that styles flat objects in a 3D view with the special (draping) styler, so they
 * are painted on the terrain, and all other objects with the regular styler. An object is flat
 * when it has bounds without height at zero elevation.
 */
public class TLspDrapingToggleStyler extends ALspToggleStyler {

  /**
   * @param aRegularStyler the styler for objects that are not draped
   * @param aDrapingStyler the styler for objects that are draped on the terrain
   */
  public TLspDrapingToggleStyler(ILspStyler aRegularStyler, ILspStyler aDrapingStyler) {
    super(aRegularStyler, aDrapingStyler);
  }

  @Override
  protected boolean isUseSpecialStyler(Object aObject, TLspContext aContext) {
    ILspView view = aContext == null ? null : aContext.getView();
    if (view == null || view.getViewType() != ILspView.ViewType.VIEW_3D) {
      return false;
    }
    if (!(aObject instanceof ILcdBounded)) {
      return false;
    }
    ILcdBounds bounds = ((ILcdBounded) aObject).getBounds();
    // Depth and elevation are compared exactly with 0, so an object raised slightly or with a tiny
    // height stays regular. Null bounds also stay regular.
    return bounds != null && bounds.getDepth() == 0 && bounds.getLocation().getZ() == 0;
  }
}
