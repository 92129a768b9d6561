package com.luciad.view.lightspeed.editor.handle;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;

import java.awt.AWTEvent;

/**
 * An abstract base class offering common functionality for {@link ALspHandle}s that
 * operate on a single object.
 */
public abstract class ALspEditHandle extends ALspHandle {

  private Object geometry;

  /**
   * Null is accepted and kept as given; subclasses that work on other data, such as a delegate,
   * may pass null.
   */
  protected ALspEditHandle(Object aGeometry) {
    this.geometry = aGeometry;
  }

  /**
   * Returns the geometry of the object on which the handle operates, in the coordinate system in which it will be manipulated by the handle.
   *
   * @return the geometry of the object on which the handle operates.
   */
  public Object getGeometry() {
    return geometry;
  }

  /**
   * Called when an interactive edit operation should be processed using this type of a {@link ALspEditHandle}.
   *
   * @param aEvent       the interactive input event in which this operation occurred.
   * @param aEditContext the current interactive edit context for which this operation occurs.
   * @return the state of the edit operation after this method is invoked.
   */
  public abstract TLspEditHandleResult handleAWTEvent(AWTEvent aEvent, TLspEditContext aEditContext);

  /**
   * Called when an edit operation requests focus using this type of a {@link ALspEditHandle}.
   * This method is always called prior to {@link #handleAWTEvent} calls that involve this handle.
   *
   * @param aEvent       the interactive input event in which this operation occurred.
   * @param aEditContext the current interactive edit context for which this operation occurs.
   * @return true if this operation requests focus, false otherwise.
   */
  public boolean requestsFocus(AWTEvent aEvent, TLspEditContext aEditContext) {
    // By default only an active handle asks for focus, so an ongoing interaction keeps the events
    // it needs.
    return isActive();
  }

}
