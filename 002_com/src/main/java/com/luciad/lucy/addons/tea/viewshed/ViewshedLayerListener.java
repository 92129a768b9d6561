package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.addons.tea.ComputeLayer;
import com.luciad.internal.lucy.addons.tea.LayerContextPropertyListener;
import com.luciad.internal.lucy.addons.tea.LayerContextUtil;
import com.luciad.lucy.util.context.LayerContext;

import java.beans.PropertyChangeEvent;

/**
 * Property change listener that attaches and detaches the model and view listeners of the viewshed layer
 * when the layer contexts change.
 */
class ViewshedLayerListener extends LayerContextPropertyListener {

  /**
   * Create the listener
   * @param aTarget the viewshed layer for this listener
   * @param aPropertyChangePrefix the prefix to look for changes
   */
  public ViewshedLayerListener(ComputeLayer aTarget, String aPropertyChangePrefix) {
    super(aTarget, aPropertyChangePrefix);
  }

  @Override
  public void detach(ComputeLayer aTarget, LayerContext[] layerContexts) {
    ((ViewshedLayer) aTarget).detachViewsAndModels(layerContexts);
  }

  @Override
  public void attach(ComputeLayer aTarget, LayerContext[] aLayerContexts) {
    ((ViewshedLayer) aTarget).attachViewsAndModels(aLayerContexts);
  }

  @Override
  public boolean isRelevant(PropertyChangeEvent aPropertyChangeEvent) {
    // Events that leave the value unchanged are ignored, so listeners are not detached and
    // reattached for nothing.
    return super.isRelevant(aPropertyChangeEvent) && !LayerContextUtil.areEqual(aPropertyChangeEvent.getOldValue(), aPropertyChangeEvent.getNewValue());
  }
}
