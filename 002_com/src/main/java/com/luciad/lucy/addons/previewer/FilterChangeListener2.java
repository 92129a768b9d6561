package com.luciad.lucy.addons.previewer;

import com.luciad.k.e;
import com.luciad.util.TLcdChangeEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * This listener shows or hides the layers of the simulator models according to the filter.
 */
class FilterChangeListener2 implements com.luciad.util.ILcdChangeListener {

  final PreviewLayerManager fowner;

  FilterChangeListener2(PreviewLayerManager aPreviewLayerManager) {
    fowner = aPreviewLayerManager;
  }

  /**
   * Hiding runs before showing. A model that is rejected loses its entry, and showLayers skips
   * models that are already shown, so unchanged accepted models keep their layers.
   */
  @Override
  public void stateChanged(TLcdChangeEvent aChangeEvent) {
    // disregard anything if the application pane is not active.
    if (!fowner.addOn.isApplicationPaneActive()) {
      return;
    }

    List<e> hide = new ArrayList<e>();
    List<e> show = new ArrayList<e>();

    // group simulator models
    for (e model : fowner.models) {
      if (fowner.addOn.SuJ.fCJ().accept(model)) {
        show.add(model);
      } else {
        hide.add(model);
      }
    }

    // show and hide layers
    fowner.hideLayers(hide.toArray(new e[hide.size()]));
    fowner.showLayers(show.toArray(new e[show.size()]));
  }
}
