/*
 * Supplies point-valued attributes to the inherited expression evaluation by pushing onto its
 * value stack either the stored world point or that point mapped into view coordinates through the
 * view context.
 */
package com.luciad.internal.view.paintable;

import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.util.evaluation.ExpressionEvaluator;
import com.luciad.internal.util.evaluation.ResourceSignature;
import com.luciad.shape.ShapeAttributes;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.TLspContext;

class AttributeEvaluator extends ExpressionEvaluator {
  final StrokeModel owner;
  final Point3D point;
  final TLspContext viewContext;

  AttributeEvaluator(StrokeModel strokeModel, Object aTarget, ShapeAttributes aAttributes, Point3D point3D, TLspContext layerViewRef) {
    super(aTarget, aAttributes);
    owner = strokeModel;
    point = point3D;
    viewContext = layerViewRef;
  }

  /**
   * Only the two point signature types are handled; any other type throws
   * UnsupportedOperationException that names the type.
   */
  public <T> void evaluate(ResourceSignature aTResourceSignature) {
    switch (aTResourceSignature.getType()) {
      case CONSTANT_POINT:
        // Constant Point3D
        valueStack.push(point);
        break;
      case SCREEN_POINT:
        // Screen Point3D
        TLcdXYZPoint mp = new TLcdXYZPoint();

        // A fresh point receives the view-space result on each call, so the stored world point
        // keeps its world coordinates.
        viewContext.getViewXYZWorldTransformation().worldToView(point, mp);
        valueStack.push(mp);
        break;
      default:
        throw new UnsupportedOperationException("Cannot calculate the value for the attribute \"" + aTResourceSignature.getType().name() + "\"");
    }
  }
}
