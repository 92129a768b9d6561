/*
 * Restyles a label only when a transformation property change moves the view scale onto a
 * different level-of-detail scale rule; text refreshes are left to the repaint listener.
 */
package com.luciad.internal.view.labeling;

import com.luciad.internal.view.decoration.scale.ScaleRule;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

// Callback to monitor property changes on the view's render style
class LabelStyleListener implements PropertyChangeListener {

  private final WeakReference<AbstractLabel> componentRef;
  /**
   * Starts as null, so the first event with a view restyles the label unless the rule found is
   * also null.
   */
  private ScaleRule lastRule = null;

  LabelStyleListener(AbstractLabel component) {
    componentRef = new WeakReference<AbstractLabel>(component);
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    AbstractLabel component = componentRef.get();
    ALspViewXYZWorldTransformation source = (ALspViewXYZWorldTransformation) event.getSource();
    // Once the label has been collected, the listener detaches itself from the transformation
    // instead of restyling.
    if (component == null) {
      source.removePropertyChangeListener(this);
    } else {
      ILspView view = source.getView();
      if (view != null) {
        ScaleRule newRule = component.getScaleRule(component.getViewScale(view));
        // Rules are compared by identity, so a zoom that maps to the same rule instance skips
        // updateStyle and leaves the style unchanged.
        if (newRule != lastRule) {
          lastRule = newRule;
          component.updateStyle();
        }
      }
    }
  }
}
