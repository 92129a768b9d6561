/*
 * Forwards "scale" property changes from a GXY view to the ViewElevationProvider it was built
 * with, so the provider recomputes its terrain pixel density for the new scale.
 */
package com.luciad.internal.lucy.elevation;

import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.view.gxy.ILcdGXYView;

import java.beans.PropertyChangeEvent;

class ScaleChangeListener extends ALcdWeakPropertyChangeListener {
  public ScaleChangeListener(ViewElevationProvider aViewElevationProvider) {
    super(aViewElevationProvider);
  }

  /**
   * Only events named "scale" pass, and the event source is cast to ILcdGXYView, so this listener
   * must only be registered on such views, as ViewElevationProvider does.
   */
  protected void onScaleChanged(ViewElevationProvider aViewElevationProvider, PropertyChangeEvent aPropertyChangeEvent) {
    if ("scale".equals(aPropertyChangeEvent.getPropertyName())) {
      aViewElevationProvider.updatePixelDensity((ILcdGXYView) aPropertyChangeEvent.getSource());
    }
  }

  @Override
  protected void propertyChangeImpl(Object aViewElevationProvider, PropertyChangeEvent aPropertyChangeEvent) {
    onScaleChanged((ViewElevationProvider) aViewElevationProvider, aPropertyChangeEvent);
  }

}
