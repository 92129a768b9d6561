/*
 * Reacts to layered events from the views a viewshed layer depends on, reaching that layer through
 * WeakLayeredListener. Depending on the event id, it refreshes the layer contexts stored under the
 * viewshed prefix, starts watching a newly added supported layer, or invalidates the viewshed;
 * events with other ids are ignored.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.addons.tea.LayerContextUtil;
import com.luciad.internal.lucy.util.model.ModelSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ModelContentTypeProviderWrapper;
import com.luciad.view.WeakLayeredListener;

/**
 * Listener on layered state changes.  If relevant changes are detected, it resets the viewshed result for the corresponding
 * viewshed layer.
 */
class ViewshedLayeredStateListener extends WeakLayeredListener<ViewshedLayer> {

  private final ILcyLucyEnv lucyEnv;

  public ViewshedLayeredStateListener(ViewshedLayer aLayer, ILcyLucyEnv aLucyEnv) {
    super(aLayer);
    lucyEnv = aLucyEnv;
  }

  protected void onLayeredEvent(ViewshedLayer aOwner, ModelContentTypeProviderWrapper aLayeredEvent) {
    // Event id 17 refreshes the stored contexts for the model of every layer currently in the
    // layered, not only for the layer named in the event.
    if (aLayeredEvent.getID() == 17) {
      for (int i = 0; i < aLayeredEvent.getLayered().layerCount(); i++) {
        ILcdModel model = (aLayeredEvent.getLayered()).getLayer(i).getModel();
        LayerContextUtil.updateForModel(aOwner.getProperties(), "TLcyViewshedAddOn.layer.tea.viewshed.", model);
      }
    } else if (aLayeredEvent.getID() == 5) {
      // Event id 5 refreshes the contexts only for the model of the event's own layer.
      ILcdModel model = aLayeredEvent.getLayer().getModel();
      LayerContextUtil.updateForModel(aOwner.getProperties(), "TLcyViewshedAddOn.layer.tea.viewshed.", model);
    } else if (aLayeredEvent.getID() == 3) {
      ILcdLayer layer = aLayeredEvent.getLayer();
      // For event id 3 on a supported model, the visibility listener is added before invalidating,
      // so later visibility changes of that layer also invalidate the viewshed.
      if (ModelSupport.isSupported(layer.getModel(), lucyEnv)) {
        aOwner.addLayerListener(layer);
        aOwner.invalidateViewshed();
      }
    } else if (aLayeredEvent.getID() == 9) {
      // Event id 9 invalidates the viewshed only when the layer's model is supported.
      if (ModelSupport.isSupported(aLayeredEvent.getLayer().getModel(), lucyEnv)) {
        aOwner.invalidateViewshed();
      }
    }
  }

  protected void layeredStateChangeImpl(Object aObserved, ModelContentTypeProviderWrapper aLayeredEvent) {
    // The observed object is cast to ViewshedLayer.
    onLayeredEvent((ViewshedLayer) aObserved, aLayeredEvent);
  }
}
