package com.luciad.internal.view.grouping;

import com.luciad.internal.view.LayerGroup;
import com.luciad.internal.view.SharedResourceManager;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.group.LayerBase;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.List;

/**
 * Groups the GXY adapter layers of a Lightspeed view and manages the paint resources that
 * each group shares. It registers itself on the view it is attached to.
 */
public class LayerAdapter extends SharedResourceManager<ILspLayer, PaintCoordinator, AdapterLayerHandle> {

  /**
   * Moves its registration under LayerAdapter.class from the old view's context properties to the
   * new view's, where LayerAdapterHelper looks it up. A non-null view must be a ILspView.
   */
  @Override
  public void setView(ILcdView aView) {
    ILcdView oldView = getView();
    if (oldView != null && oldView instanceof ILspView) {
      ((ILspView) oldView).getContext().getProperties().remove(LayerAdapter.class);
    }
    super.setView(aView);
    if (aView != null) {
      ((ILspView) aView).getContext().getProperties().put(LayerAdapter.class, this);
    }
  }

  protected PaintCoordinator prepareResources(PaintCoordinator aResources) {
    return aResources;
  }

  protected boolean acceptsLayer(ILcdLayer aLayer) {
    return true;
  }

  protected void onLayerChanged(PaintCoordinator aResources, ILspLayer aLayer, boolean aPropertiesChanged) {
  }

  protected AdapterLayerHandle createSharedState(LayerGroup aState) {
    return new AdapterLayerHandle(this, aState);
  }

  protected void release() {
  }

  protected PaintCoordinator createResources(List<ILspLayer> aScope) {
    // Every group gets a coordinator for the adapter's view.
    return new PaintCoordinator((ILspView) getView());
  }

  protected void destroyResources(PaintCoordinator aData) {
    aData.destroy();
  }

  protected boolean isAdapterLayer(ILcdLayer aLayer) {
    return aLayer instanceof LayerBase;
  }

  // Merges each handle into the preceding one when both can be merged.
  public void mergeChains(List<AdapterLayerHandle> aHandles, ILcdLayer aLayerMoved) {
    if (aHandles.isEmpty()) {
      return;
    }
    List<AdapterLayerHandle> handles = getHandles();
    AdapterLayerHandle group = handles.get(0);
    for (int i = 0; i < handles.size() - 1; i++) {
      AdapterLayerHandle next = handles.get(i + 1);
      if (canMerge(group, next)) {
        merge(group, next);
      }
      else {
        group = next;
      }
    }
  }
}
