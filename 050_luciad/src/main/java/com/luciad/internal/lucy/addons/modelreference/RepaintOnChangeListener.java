/*
 * Repaints the given model reference list on every property change, whatever the property name or
 * its values.
 */
package com.luciad.internal.lucy.addons.modelreference;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class RepaintOnChangeListener implements PropertyChangeListener {

  final ModelReferenceList repaintTarget;

  RepaintOnChangeListener(ModelReferenceList aRepaintTarget) {
    repaintTarget = aRepaintTarget;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    repaintTarget.repaint();
  }
}
