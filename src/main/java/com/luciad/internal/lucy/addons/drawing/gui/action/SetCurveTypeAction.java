/*
 * Holds one curve shape id and, each time it switches from inactive to active, fires an "active"
 * property change and then pushes that id to the curve-type coordinator. Setting the same state
 * again does nothing. Deactivation only fires the property change.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.internal.lucy.addons.drawing.util.CurveTypeCoordinator;
import com.luciad.lucy.gui.ALcyActiveSettable;

/**
 * Active settable which propagates its shape id to the coordinator when it gets activated.
 */
public class SetCurveTypeAction extends ALcyActiveSettable implements CurveTypeCoordinator.CurveTypeProducer {

  private final CurveTypeCoordinator util;
  private final String shapeId;
  private boolean active;

  public SetCurveTypeAction(CurveTypeCoordinator aUtil, String aShapeId) {
    util = aUtil;
    shapeId = aShapeId;
    active = false;
  }


  public boolean isActive() {
    return active;
  }

  public void setActive(boolean newActiveValue) {
    // This early return keeps repeated calls from firing duplicate events or propagating the id
    // again.
    if (active == newActiveValue) {
      return;
    }
    updateActiveState(newActiveValue);
    // The id is propagated after listeners have seen the change, and never on deactivation.
    if (active) {
      util.propagateShapeId(getShapeId());
    }
  }

  private void updateActiveState(boolean newActiveValue) {
    boolean oldActive = active;
    active = newActiveValue;
    firePropertyChange("active", oldActive, newActiveValue);
  }

  public String getShapeId() {
    return shapeId;
  }
}
