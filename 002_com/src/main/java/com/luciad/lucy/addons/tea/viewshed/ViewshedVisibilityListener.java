package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.util.model.ModelSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.WeakPropertyChangeListener;
import com.luciad.view.ILcdLayer;

import java.beans.PropertyChangeEvent;

/**
 * Listener on visibility changes.  If relevant changes are detected, it resets the viewshed result for the corresponding
 * viewshed layer.
 */
class ViewshedVisibilityListener extends WeakPropertyChangeListener<ViewshedLayer> {

  private final ILcyLucyEnv lucyEnv;

  public ViewshedVisibilityListener(ViewshedLayer aLayer, ILcyLucyEnv aLucyEnv) {
    super(aLayer);
    lucyEnv = aLucyEnv;
  }

  protected void onPropertyChange(ViewshedLayer aOwner, PropertyChangeEvent aEvent) {
    //only visibility changes of supported layers affect the viewshed
    if ("visible".equals(aEvent.getPropertyName()) && ModelSupport.isSupported(((ILcdLayer) aEvent.getSource()).getModel(), lucyEnv)) {
      aOwner.invalidateViewshed();
    }
  }

  protected void propertyChangeImpl(Object aObserved, PropertyChangeEvent aEvent) {
    onPropertyChange((ViewshedLayer) aObserved, aEvent);
  }
}
