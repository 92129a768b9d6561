package com.luciad.view.lightspeed.edit.handle;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.edit.result.AwtEditResult;
import com.luciad.view.lightspeed.edit.result.FxEditResult;
import com.luciad.internal.view.event.common.EventWrapper;

import java.awt.AWTEvent;

/**
 * Depending on the geometry being edited, this handler can handle some UI events, to manipulate the geometry
 * in some way or another.
 *
 * @see InteractionHandler
 */
public abstract class GeometryHandler extends InteractionHandler {

  /**
   * May be null; this class never checks it.
   */
  private Object geometry;

  /**
   * Constructor.
   *
   * @param aGeometry the geometry on which the handle provides interactive functionality.
   */
  protected GeometryHandler(Object aGeometry) {
    // The reference is stored as given, so later changes to the geometry are visible through
    // getGeometry.
    geometry = aGeometry;
  }

  /**
   * Returns the geometry that is edited through this handle.
   *
   * @return the geometry that is edited through this handle.
   */
  public Object getGeometry() {
    return geometry;
  }

  public abstract AwtEditResult handleAWTEvent(AWTEvent aEvent, TLspEditContext aEditContext);

  /**
   * Warns and returns null, so a subclass used with JavaFX must override it.
   */
  public FxEditResult handleFXEvent(javafx.event.Event aEvent, TLspEditContext aEditContext) {
    EventWrapper.warnNotOverridden(this);
    return null;
  }

  /**
   * By default a handler wants focus only while it is active.
   */
  public boolean requestsFocus(AWTEvent aEvent, TLspEditContext aEditContext) {
    return isActive();
  }

  public boolean requestsFocus(javafx.event.Event aEvent, TLspEditContext aEditContext) {
    return isActive();
  }
}
