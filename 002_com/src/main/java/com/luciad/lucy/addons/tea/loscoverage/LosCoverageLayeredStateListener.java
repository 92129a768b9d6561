/*
 * Receives layered events for a LosCoverageLayer through its weak base and dispatches on the event
 * ID; IDs other than 17, 5, 3 and 9 are ignored.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.addons.tea.CoveragePropertiesUtil;
import com.luciad.internal.lucy.util.models.ModelSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ModelContentTypeProviderWrapper;
import com.luciad.view.WeakLayeredListener;

/**
 * Keeps the coverage properties of a LOS coverage layer up to date with the layers of a view,
 * and schedules a coverage update when a relevant layer is added or removed.
 */
class LosCoverageLayeredStateListener extends WeakLayeredListener<LosCoverageLayer> {
  private final ILcyLucyEnv lucyEnv;

  public LosCoverageLayeredStateListener(LosCoverageLayer aLayer, ILcyLucyEnv aLucyEnv) {
    super( aLayer );
    lucyEnv = aLucyEnv;
  }

  protected void handleLayeredState( LosCoverageLayer aLosCoverageLayer,
                                     ModelContentTypeProviderWrapper aChangeEvent
                                    ) {
    // For ID 17, coverage properties are refreshed from the model of every layer currently in the
    // layered, not just one.
    if (aChangeEvent.getID() == 17) {
      for (int i = 0; i < aChangeEvent.getLayered().layerCount(); i++) {
        ILcdModel model = aChangeEvent.getLayered().getLayer( i ).getModel();
        CoveragePropertiesUtil.updateFromModel(aLosCoverageLayer.getProperties(), "TLcyLOSCoverageAddOn.layer.tea.coverage.", model);
      }
    } else if (aChangeEvent.getID() == 5) {
      // For ID 5, only the model of the event's own layer is used.
      CoveragePropertiesUtil.updateFromModel(aLosCoverageLayer.getProperties(), "TLcyLOSCoverageAddOn.layer.tea.coverage.",aChangeEvent.getLayer().getModel());
    } else if (aChangeEvent.getID() == 3) {
      ILcdLayer layer = aChangeEvent.getLayer();
      // Only input-model layers matter here. ID 3 also attaches the visibility listener before
      // scheduling, while ID 9 only schedules an update.
      if (ModelSupport.isInputModel(layer.getModel(), lucyEnv)) {
        aLosCoverageLayer.addLayerListener(layer);
        aLosCoverageLayer.scheduleUpdate();
      }
    } else if (aChangeEvent.getID() == 9) {
      ILcdLayer layer = aChangeEvent.getLayer();
      if (ModelSupport.isInputModel(layer.getModel(), lucyEnv)) {
        aLosCoverageLayer.scheduleUpdate();
      }
    }
  }

  @Override
  protected void layeredStateChangeImpl( Object aTreeNode, ModelContentTypeProviderWrapper aChangeEvent ) {
    // The tree node must be a LosCoverageLayer for this cast to succeed.
    handleLayeredState((LosCoverageLayer) aTreeNode, aChangeEvent);
  }
}
