/*
 * Invalidates a label's text on every property change of the view-to-world transformation it is
 * registered on, so the label reformats on its next paint.
 */
package com.luciad.internal.view.labeling;

import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class LabelRepaintListener implements PropertyChangeListener {

  private final WeakReference<AbstractLabel> componentRef;

  LabelRepaintListener(AbstractLabel component) {
    componentRef = new WeakReference<AbstractLabel>(component);
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    AbstractLabel component = componentRef.get();
    // The label is held weakly; once it has been collected, the listener unregisters itself from
    // the transformation that fired the event.
    if (component == null) {
      ((ALspViewXYZWorldTransformation) event.getSource()).removePropertyChangeListener(this);
    } else {
      component.invalidateText();
    }
  }
}
