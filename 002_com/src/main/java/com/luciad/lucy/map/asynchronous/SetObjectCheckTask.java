package com.luciad.lucy.map.asynchronous;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.async.LayerTask;

/**
 * Generic task object that asks the wrapped edit panel if it could
 * accept a certain object.
 *
 */
class SetObjectCheckTask implements LayerTask {

  AsynchronousEditPanel owner;
  Object value;
  /**
   * A one-element holder for the answer; it must have length at least one.
   */
  boolean[] result;

  SetObjectCheckTask(AsynchronousEditPanel owner, Object value, boolean[] result) {
    this.owner = owner;
    this.value = value;
    this.result = result;
  }

  /**
   * Asks the wrapped panel whether it accepts the value and stores the result.
   */
  public void run(ILcdGXYLayer layer) {
    // The value is wrapped for the given layer and paint mode first, so the panel judges the same
    // object form it would receive when painting.
    Object actualValue = AsynchronousEditPanel.wrapForPaint(value, layer, owner.paintMode);
    // delegate to the contained method
    result[0] = owner.wrappedPanel.canSetObject(actualValue);
  }
}
