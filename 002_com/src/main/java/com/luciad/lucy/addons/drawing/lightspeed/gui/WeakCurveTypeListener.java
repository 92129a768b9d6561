/*
 * Relays a composite curve supplier's currentCurveSupplier changes to one curve type settable as
 * an "active" change. It holds the settable only weakly, so the supplier does not keep it alive.
 */
package com.luciad.lucy.addons.drawing.lightspeed.gui;

import com.luciad.internal.lucy.addons.drawing.lightspeed.CompositeCurveShapeSupplier;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

final class WeakCurveTypeListener implements PropertyChangeListener {

  private final WeakReference<CurveTypeSettable> settable;

  WeakCurveTypeListener(final CurveTypeSettable settable) {
    this.settable = new WeakReference<CurveTypeSettable>(settable);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    CurveTypeSettable target;
    // Once the settable has been collected, the listener removes itself from the supplier on the
    // next event. For a switch from type A to type B, A's settable gets true to false and B's gets
    // false to true.
    if ((target = settable.get()) != null) {
      if ("currentCurveSupplier".equals(evt.getPropertyName())) {
        target.firePropertyChange("active",
                                  evt.getOldValue() == target.curveType,
                                  evt.getNewValue() == target.curveType);
      }
    } else {
      ((CompositeCurveShapeSupplier) evt.getSource()).removePropertyChangeListener(this);
    }
  }
}
