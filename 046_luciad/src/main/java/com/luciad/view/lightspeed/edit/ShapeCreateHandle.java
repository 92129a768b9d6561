/*
 * Handle chain that AnchorOwner uses for creating bounds; it changes delegate creation only while
 * the chain sits at handle index 1. AnchorOwner fills it with the focus point, four corners and,
 * in 3D, a maximum-height handle. The AWT and JavaFX paths get identical treatment.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.edit.handle.HandleChain;

import java.awt.AWTEvent;
import java.util.Collection;

import javafx.event.Event;

class ShapeCreateHandle extends HandleChain {
  final AnchorOwner owner;

  ShapeCreateHandle(AnchorOwner aOwner, Object aShape, Collection aHandles) {
    super(aShape, aHandles);
    owner = aOwner;
  }

  /**
   * Force the correct handle
   */
  @Override
  public GeometryHandler createDelegate(AWTEvent aAwtEvent, TLspEditContext aPContext) {
    // At index 1, three extra superclass calls run and their results are discarded; only the
    // fourth call's delegate is returned. At other indices exactly one call is made.
    if (getHandleIndex() == 1) {
      super.createDelegate(aAwtEvent, aPContext);
      super.createDelegate(aAwtEvent, aPContext);
      super.createDelegate(aAwtEvent, aPContext);
    }
    return super.createDelegate(aAwtEvent, aPContext);
  }

  /**
   * Force the correct handle
   */
  @Override
  public GeometryHandler createDelegate(Event aInputEvent, TLspEditContext aContext) {
    // Same sequence as the AWT overload, so the result does not depend on which toolkit delivers
    // the input.
    if (getHandleIndex() == 1) {
      super.createDelegate(aInputEvent, aContext);
      super.createDelegate(aInputEvent, aContext);
      super.createDelegate(aInputEvent, aContext);
    }
    return super.createDelegate(aInputEvent, aContext);

  }
}
