package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.shape.ILcdCircle;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.edit.handle.AbstractRotateInteraction;

import java.awt.AWTEvent;

import javafx.event.Event;

class RadiusHandle extends AbstractRotateInteraction {

  final SphereEditor owner;

  RadiusHandle(SphereEditor aOwner, Object aGeometry) {
    owner = aOwner;
    super(aGeometry);
  }

  @Override
  protected String getPropertyName() {
    // Property name reported for edits made through this handle.
    return "radius";
  }

  /** This handle can always become active if translate on drag is disabled */
  @Override
  protected boolean canActivate(AWTEvent aEvent, TLspEditContext aContext) {
    return !isTranslateOnDrag() || super.canActivate(aEvent, aContext);
  }

  /** This handle can always become active if translate on drag is disabled */
  @Override
  protected boolean canActivate(Event aEvent, TLspEditContext aContext) {
    return !isTranslateOnDrag() || super.canActivate(aEvent, aContext);
  }

  /**
   * Returns the reference point of this shape, which is the center of the circle.
   */
  @Override
  protected com.luciad.shape.ILcdPoint calculateClosestReferencePoint(com.luciad.shape.ILcdPoint aVirtualStartPoint, Object aEditedObject, TLspContext aViewRef) {
    return ((ILcdCircle) aEditedObject).getCenter();
  }
}
