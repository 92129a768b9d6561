/*
 * Asks a QueryAwareTreeRenderer to schedule a repaint whenever the scale of the view's current
 * world transformation differs from the last one seen. When the view reports a new transformation,
 * the listener moves itself from the old transformation to the new one. The constructor registers
 * only on the transformation, and the view registration is made by the renderer. The owner is held
 * weakly, and once it is collected the listener unregisters from both sources.
 */
package com.luciad.view.lightspeed.print;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Schedules a repaint of the tree renderer when the scale of the view transformation changes,
 * and follows the view when its transformation is replaced.
 */
class ScaleChangeListener implements
    PropertyChangeListener {

  private ILspView view;

  private double lastScale;

  private ALspViewXYZWorldTransformation worldTransformation;
  private WeakReference<QueryAwareTreeRenderer> ownerRef;

  ScaleChangeListener(ILspView view, QueryAwareTreeRenderer owner) {
    // NaN compares unequal to every scale, so the first event always schedules a repaint.
    lastScale = Double.NaN;
    this.view = view;
    this.worldTransformation = this.view.getViewXYZWorldTransformation();
    this.worldTransformation.addPropertyChangeListener(this);
    this.ownerRef = new WeakReference<>(owner);
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    QueryAwareTreeRenderer renderer = ownerRef.get();
    if(renderer == null) {
      this.worldTransformation.removePropertyChangeListener(this);
      this.view.removePropertyChangeListener(this);
    }
    else {
      if("viewXYZWorldTransformation".equals(aEvent.getPropertyName())) {
        this.worldTransformation.removePropertyChangeListener(this);
        // The new transformation is read from the view rather than from the event.
        this.worldTransformation = (ALspViewXYZWorldTransformation)view.getViewXYZWorldTransformation();
        this.worldTransformation.addPropertyChangeListener(this);
      }
      // Also runs right after a switch, so a new transformation with a different scale triggers a
      // repaint.
      if(this.worldTransformation.getScale() != lastScale) {
        lastScale = this.worldTransformation.getScale();
        renderer.scheduleRepaint();
      }
    }
  }
}
