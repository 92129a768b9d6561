/*
 * Collects line style targets from a shape. Polylines are added whole, and shape lists are walked
 * recursively so that polylines nested at any depth are found. Other shapes add nothing.
 */
package com.luciad.format.vpf.style;

import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShapeList;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.style.styler.StyleTargetProvider;
import com.luciad.view.lightspeed.style.styler.StyleTargetType;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

class LineTargets extends StyleTargetProvider {
  @Override
  public Set<StyleTargetType> getStyleTargetTypes() {
    return Collections.unmodifiableSet(EnumSet.of(StyleTargetType.TARGET_LINE));
  }

  @Override
  public void getStyleTargetsSFCT(Object aShape, LightspeedView aRC, List<Object> aAllTargets) {
    // Tested before the list case, so a polyline that is also a shape list is not split into its
    // parts.
    if (aShape instanceof ILcdPolyline) {
      aAllTargets.add(aShape);
    } else if (aShape instanceof ILcdShapeList) {
      for (int i = 0; i < ((ILcdShapeList) aShape).getShapeCount(); i++) {
        getStyleTargetsSFCT(((ILcdShapeList) aShape).getShape(i), aRC, aAllTargets);
      }
    }
  }
}
