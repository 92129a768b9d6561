/*
 * Schedules a coverage update when the visible property of an input-model layer changes, and
 * ignores other properties. It holds the coverage layer through its weak base.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.util.models.ModelSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.WeakPropertyChangeListener;
import com.luciad.view.ILcdLayer;

import java.beans.PropertyChangeEvent;

class LosCoverageVisibilityListener extends WeakPropertyChangeListener<LosCoverageLayer> {
  private final ILcyLucyEnv lucyEnv;

  public LosCoverageVisibilityListener(LosCoverageLayer aLayer, ILcyLucyEnv aLucyEnv) {
    super( aLayer );
    lucyEnv = aLucyEnv;
  }

  protected void handlePropertyChange( LosCoverageLayer aLosCoverageLayer, PropertyChangeEvent evt ) {
    if ("visible".equals(evt.getPropertyName())) {
      ILcdLayer layer = (ILcdLayer) evt.getSource();
      // The event source must be an ILcdLayer, and the input-model check repeats the one made when
      // the listener was registered.
      if (ModelSupport.isInputModel(layer.getModel(), lucyEnv)) {
        aLosCoverageLayer.scheduleUpdate();
      }
    }
  }

  @Override
  protected void propertyChangeImpl( Object aOwner, PropertyChangeEvent aEvent ) {
    handlePropertyChange((LosCoverageLayer) aOwner, aEvent);
  }
}
