/*
 * Restarts the layer tree renderer's timer on each scale property change of the view; other
 * properties are ignored.
 */
package com.luciad.view.gxy.layertree;

import com.luciad.view.gxy.ILcdGXYView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class ScaleChangeListener implements PropertyChangeListener {
  
  private ILcdGXYView view;
  private WeakReference<LayerTreeRenderer> ownerRef;
    
  ScaleChangeListener(ILcdGXYView aView, LayerTreeRenderer owner) {
    view = aView;
    ownerRef = new WeakReference<LayerTreeRenderer>(owner);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // WeakReference so that the view does not keep the LayerTreeRenderer alive
    LayerTreeRenderer owner = ownerRef.get();
    // Once the renderer has been collected, the next event removes this listener from the view, so
    // cleanup waits for one more event.
    if(owner == null) {
      view.removePropertyChangeListener(this);
    } else {
      String propertyName = evt.getPropertyName();
      if ("scale".equals(propertyName)) {
        owner.restartTimer();
      }
    }
  }
}
