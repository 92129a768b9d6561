/*
 * Re-reads a ScaleBoundsProvider's pixel density when it reports a "scale" change; the weak
 * listener base hands the referenced provider to propertyChangeImpl, which forwards it to
 * onScaleChanged, and events for other property names are ignored.
 */
package com.luciad.internal.lucy.util;

import com.luciad.util.ALcdWeakPropertyChangeListener;

import java.beans.PropertyChangeEvent;

/**
 * A listener that refreshes the provider when its "scale" property changes.
 */
class ScalePropertyListener extends ALcdWeakPropertyChangeListener {

  public ScalePropertyListener(ScaleBoundsProvider aObject) {
    super(aObject);
  }

  protected void onScaleChanged(ScaleBoundsProvider aScaleBoundsProvider, PropertyChangeEvent aEvent) {
    if ("scale".equals(aEvent.getPropertyName())) {
      aScaleBoundsProvider.refreshPixelDensity();
    }
  }

  @Override
  protected void propertyChangeImpl(Object aObject, PropertyChangeEvent aEvent) {
    // The cast relies on the weakly held object being the provider given to the constructor.
    onScaleChanged((ScaleBoundsProvider) aObject, aEvent);
  }
}
