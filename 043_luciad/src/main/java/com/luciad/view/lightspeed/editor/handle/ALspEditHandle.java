package com.luciad.view.lightspeed.editor.handle;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;

import java.awt.AWTEvent;

/**
 * <p>An <code>ALspEditHandle</code> capable of handling AWT interaction events.</p>
 * <p/>
 * <p>An <code>ALspEditHandle</code> has a geometry (a point, a line, a shape, etc.),
 * which is returned by {@link #getGeometry()}.</p>
 */
public abstract class ALspEditHandle extends ALspHandle {

  private Object geometry;

  /**
   * @param aGeometry the geometry of this handle.
   */
  protected ALspEditHandle(Object aGeometry) {
    // Stored as given; null is not rejected.
    this.geometry = aGeometry;
  }

  /**
   * @return this handle's geometry.
   */
  public Object getGeometry() {
    return geometry;
  }

  /**
   * Handle an AWT event.
   *
   * @param aEvent       The {@link AWTEvent} which is to be handled.
   * @param aEditContext The {@link TLspEditContext edit context}.
   * @return The {@link TLspEditHandleResult} resulting from the processing of aEvent
   */
  public abstract TLspEditHandleResult handleAWTEvent(AWTEvent aEvent, TLspEditContext aEditContext);

  /**
   * @param aEvent       The {@link AWTEvent} to be evaluated for focus gain
   * @param aEditContext The {@link TLspEditContext edit context}.
   * @return <code>true</code> if the handle is willing to request focus and claim the next interaction
   * events, otherwise <code>false</code>. By default, whether this handle is active.
   */
  public boolean requestsFocus(AWTEvent aEvent, TLspEditContext aEditContext) {
    // Subclasses override this to also claim focus while inactive, e.g. when the event touches the
    // object.
    return isActive();
  }

}
