package com.luciad.format.vpf.style;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.ViewContext;
import com.luciad.view.lightspeed.style.styler.StyleTargetProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns the point style targets of the owner wrapped in oriented points that carry the given value.
 */
class ScaledStyleTargets extends StyleTargetProvider {
  final double scale;
  final VpfStyle owner;

  /**
   * The owner's pointStyle is read on every call, so it must be non-null. VpfStyle only creates
   * this provider when it is.
   */
  ScaledStyleTargets(VpfStyle aOwner, double aScale) {
    owner = aOwner;
    scale = aScale;
  }

  @Override
  public void getStyleTargetsSFCT(Object aObject, ViewContext aContext, List<Object> aStyleTargets) {
    ArrayList modifiedStyleTargets = new ArrayList();
    owner.pointStyle.getStyleTargetsSFCT(aObject, aContext, modifiedStyleTargets);
    // Transform selected parts of the result
    for (Object modifiedTarget : modifiedStyleTargets) {
      // Only ShapePoint targets are wrapped, with the value as their orientation. Other targets
      // pass through unchanged and in their original order.
      if (modifiedTarget instanceof ILcdPoint) {
        modifiedTarget = new OrientedPoint((ILcdPoint) modifiedTarget, scale);
      }
      aStyleTargets.add(modifiedTarget);
    }
  }
}
