/*
 * Runs once the map manager's layer setup has handled a layer from CreateLayerAction, handing the
 * layer a view of the action's properties filtered by the action's model name.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.util.config.FilteredPropertyView;
import com.luciad.lucy.util.language.Language;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;

import java.text.MessageFormat;

/**
 * Initializes a newly created layer with the properties of the creating action.
 */
class CreatedLayerListener implements ILcdGXYAsynchronousLayerRunnable {

  final CreateLayerAction owner;

  CreatedLayerListener(CreateLayerAction aOwner) { owner = aOwner; }

  @Override
  public void run(ILcdGXYLayer aLayer) {
    if (aLayer instanceof AbstractTeaLayer) {
      // The model name comes from the owner's abstract getModelName and is read on each run.
      FilteredPropertyView sink = new FilteredPropertyView(owner.properties, new PrefixFilter(owner.getModelName()));
      ((AbstractTeaLayer) aLayer).copyProperties(sink);
    } else {
      // Any other layer type is only logged and left unchanged.
      CreateLayerAction.sLogger.warn(MessageFormat.format((Language.getString("Unexpected created layer: {0}")), aLayer), this);
    }
  }
}
