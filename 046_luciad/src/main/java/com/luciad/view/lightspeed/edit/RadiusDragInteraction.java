/*
 * A rotate-style drag interaction that edits a circle's "radius" property. The reference point is
 * the circle's center. When translate-on-drag is off, activation is never blocked.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import java.awt.AWTEvent;

import javafx.event.Event;

import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.edit.handle.AbstractRotateInteraction;

class RadiusDragInteraction extends AbstractRotateInteraction {

  final CircleEditor2 factory;

  RadiusDragInteraction(CircleEditor2 aFactory, Object aObject) {
    super(aObject);
    factory = aFactory;
  }

  @Override
  protected String getPropertyName() {
    return "radius";
  }

  @Override
  protected boolean canActivate(AWTEvent anEvent, TLspEditContext aContext) {
    // With translate-on-drag off, every event activates the interaction. With it on, the
    // superclass decides.
    return !isTranslateOnDrag() || super.canActivate(anEvent, aContext);
  }

  @Override
  protected boolean canActivate(Event anFxEvent, TLspEditContext aContext) {
    // Applies the same rule to JavaFX events as to AWT events.
    return !isTranslateOnDrag() || super.canActivate(anFxEvent, aContext);
  }

  @Override
  protected ILcdPoint calculateClosestReferencePoint(ILcdPoint p, Object object, TLspContext aLayerViewRef) {
    // The object must be an ILcdCircle or the cast fails. The drag is measured relative to its
    // center.
    return ((ILcdCircle) object).getCenter();
  }
}
