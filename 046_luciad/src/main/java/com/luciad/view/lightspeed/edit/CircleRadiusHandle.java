/*
 * Radius handle for a circle that measures distance from the circle's center and reports it as the
 * "radius" property. When translate-on-drag is off, as for the creation handle, activation is
 * unconditional; otherwise the superclass decides.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.edit.handle.DistancePropertyHandle;

import java.awt.AWTEvent;

import javafx.event.Event;

class CircleRadiusHandle extends DistancePropertyHandle {

  final CircleShapeEditor editor;

  CircleRadiusHandle(CircleShapeEditor aEditor, Object aGeometry) {
    super(aGeometry);
    this.editor = aEditor;
  }

  @Override
  protected String getPropertyName() {
    // Must match the name CircleShapeEditor.editImpl checks before it applies a new radius.
    return "radius";
  }

  @Override
  protected boolean canActivate(AWTEvent aEvent, TLspEditContext aEditContext) {
    if (isTranslateOnDrag()) {
      return super.canActivate(aEvent, aEditContext);
    }
    return true;
  }

  @Override
  protected boolean canActivate(Event aEvent, TLspEditContext aEditContext) {
    if (isTranslateOnDrag()) {
      return super.canActivate(aEvent, aEditContext);
    }
    return true;
  }

  /**
   * The distance reference is always the center of the geometry, which must be an ILcdCircle or
   * the cast fails.
   */
  @Override
  protected ILcdPoint calculateClosestReferencePoint(ILcdPoint aPoint2, Object aGeometry, TLspContext aLayerViewRef) {
    return ((ILcdCircle) aGeometry).getCenter();
  }

}
