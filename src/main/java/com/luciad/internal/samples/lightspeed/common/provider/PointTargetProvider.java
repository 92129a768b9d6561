package com.luciad.internal.samples.lightspeed.common.provider;

import com.luciad.shape.ALcdShape;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.List;

/**
 * Style target provider that gives the single points of an object: the object itself when it is a
 * point, or the points among the parts of a shape list (nested lists included, in part order).
 * Other shapes give no target.
 */
public class PointTargetProvider extends ALspStyleTargetProvider {

  @Override
  public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
    collectPoints(ALcdShape.fromDomainObject(aObject), aResultSFCT);
  }

  private static void collectPoints(Object aShape, List<Object> aResultSFCT) {
    if (aShape instanceof ILcdPoint) {
      aResultSFCT.add(aShape);
    } else if (aShape instanceof ILcdShapeList) {
      ILcdShapeList shapeList = (ILcdShapeList) aShape;
      for (int i = 0; i < shapeList.getShapeCount(); i++) {
        ILcdShape shape = shapeList.getShape(i);
        collectPoints(shape, aResultSFCT);
      }
    }
  }
}
