/*
 * Passes "scale" property changes from a view on to a PrintScaleController. The name must match
 * exactly, and the new value must be a Double.
 */
package com.luciad.lucy.addons.print;

import com.luciad.util.ALcdWeakPropertyChangeListener;

import java.beans.PropertyChangeEvent;

class PrintScaleListener extends ALcdWeakPropertyChangeListener {

  public PrintScaleListener(PrintScaleController aPrintScaleController) {
    super(aPrintScaleController);
  }

  protected void applyScaleChange(PrintScaleController aPrintScaleController,
                                  PropertyChangeEvent aEvt) {
    if ("scale".equals(aEvt.getPropertyName())) {
      aPrintScaleController.setScale((Double) aEvt.getNewValue());
    }
  }

  /**
   * The base class supplies the controller given to the constructor as oObject.
   */
  protected void propertyChangeImpl(Object oObject, PropertyChangeEvent aEvent) {
    applyScaleChange((PrintScaleController) oObject, aEvent);
  }
}
