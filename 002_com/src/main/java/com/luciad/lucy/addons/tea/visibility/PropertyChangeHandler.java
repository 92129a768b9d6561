package com.luciad.lucy.addons.tea.visibility;

import com.luciad.internal.lucy.addons.tea.at;
import com.luciad.util.ALcdWeakPropertyChangeListener;

import java.beans.PropertyChangeEvent;

/**
 * Property change handler of the visibility add-on.
 *
 * It will clear the cache if the quality of discretization has changed.
 *
 */

class PropertyChangeHandler extends ALcdWeakPropertyChangeListener {

  public PropertyChangeHandler(TLcyVisibilityAddOn aLcyVisibilityAddOn) {
    super(aLcyVisibilityAddOn);
  }

  protected void applyPropertyChange(TLcyVisibilityAddOn aLcyVisibilityAddOn, PropertyChangeEvent aPropertyChangeEvent) {
    boolean redraw = false;
    // Only a quality change flushes the whole cache, since every cached discretization depends on
    // that quality; other properties do not trigger a redraw here.
    if ("TLcyVisibilityAddOn.layer.tea.quality".equals(aPropertyChangeEvent.getPropertyName())) {
      //Flush the cache!
      at.ah(aLcyVisibilityAddOn.Taw);
      redraw = true;
    }
    if (redraw) {
      aLcyVisibilityAddOn.dBG();
    }
  }

  protected void propertyChangeImpl(Object aSource, PropertyChangeEvent aPropertyChangeEvent) {
    applyPropertyChange((TLcyVisibilityAddOn) aSource, aPropertyChangeEvent);
  }
}
