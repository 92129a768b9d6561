/*
 * Runs on a TEA layer's paint thread to push the action's settings into it. Properties whose keys
 * carry the action's prefix are synchronized into the layer's properties, then refresh rebuilds
 * the layer if it is invalid.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.util.config.FilteredPropertyView;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

class ApplyLayerPropertiesTask implements ILcdGXYAsynchronousLayerRunnable {

  final AbstractTeaAction action;

  ApplyLayerPropertiesTask(AbstractTeaAction action) {
    this.action = action;
  }

  @Override
  public void run(ILcdGXYLayer layer) {
    // The linked layer must be an AbstractTeaLayer; any other layer fails this cast.
    AbstractTeaLayer teaLayer = (AbstractTeaLayer) layer;
    PrefixFilter filter = new PrefixFilter(action.getPropertyPrefix());
    FilteredPropertyView prefPart = new FilteredPropertyView(action.properties, filter);
    ALcyProperties.synchronizeSFCT(prefPart, teaLayer.getProperties());
    teaLayer.refresh();
  }

}
