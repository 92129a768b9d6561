/*
 * Narrows style targets down to single points. Without a delegate, the object's shape is searched;
 * with one, each target the delegate gives is searched in turn. All points found are appended to
 * the caller's list in the order they are met.
 */
package com.luciad.internal.samples.lightspeed.common.provider;

import com.luciad.shape.ALcdShape;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Style target provider that gives the single points of an object: the object itself when it is a
 * point, or the points among the parts of a shape list (nested lists included, in part order).
 * Other shapes give no target. With a delegate provider, the same is done for each target that the
 * delegate gives.
 */
public class PointTargetProvider extends ALspStyleTargetProvider {

  private final ALspStyleTargetProvider delegate;

  public PointTargetProvider() {
    this(null);
  }

  /**
   * Keeps only the points among the targets that the given provider gives for an object (the
   * shape of the object itself when the provider is {@code null}).
   */
  public PointTargetProvider(ALspStyleTargetProvider aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
    if (delegate == null) {
      // Whatever fromDomainObject gives is searched exactly like a delegate target, so anything
      // that is neither a point nor a shape list adds nothing.
      collectPoints(ALcdShape.fromDomainObject(aObject), aResultSFCT);
      return;
    }
    // Delegate targets go to a fresh list rather than aResultSFCT, so only their points reach the
    // caller's result.
    List<Object> targets = new ArrayList<>();
    delegate.getStyleTargetsSFCT(aObject, aContext, targets);
    for (Object target : targets) {
      collectPoints(target, aResultSFCT);
    }
  }

  private static void collectPoints(Object aShape, List<Object> aResultSFCT) {
    // Depth-first walk over nested shape lists: a list [p1, [p2, line], p3] yields p1, p2, p3.
    // Null and shapes of any other kind add nothing.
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
