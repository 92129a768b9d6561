package com.luciad.lucy.addons.map;

import com.luciad.gui.UndoException;
import com.luciad.internal.lucy.gui.customizer.LayerPropertiesUndoable;
import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.internal.samples.common.exception.InvalidContextException;
import com.luciad.lucy.util.context.LayerContext;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.map.StyledMapLayer;

import java.util.Map;

/**
 * LayerPropertiesUndoable for the PaintStylePanel2. It captures the paint style
 * of the layer of the given LayerContext.
 */
class PaintStyleState extends LayerPropertiesUndoable {

  /**
   * Creates a new PaintStyleState.
   */
  public PaintStyleState(LayerContext aLayerContext) throws InvalidContextException {
    super(aLayerContext);
  }

  @Override
  protected void captureState(Map aStore, LayerContext aLayerContext) {
    // Without a layer nothing is stored, and a later restore finds nothing to apply.
    StyledMapLayer layer = (StyledMapLayer) aLayerContext.getLayer();
    if (layer != null) {
      TLcyStringProperties properties = new TLcyStringProperties();
      // The style is written with an empty sub-prefix. restoreState reads with the same "" so that
      // the keys match.
      getKeyPrefix().writeProperties(
          layer.getPaintStyle(), "", properties);
      aStore.putAll(ConfigUtil.asProperties(properties));
    }
  }

  @Override
  protected void restoreState(Map mStore, LayerContext aLayerContext) throws UndoException {
    StyledMapLayer layer = (StyledMapLayer) aLayerContext.getLayer();
    if (layer != null) {
      TLcyStringProperties properties = new TLcyStringProperties();
      // The snapshot is copied into a fresh TLcyStringProperties before it is read back into the existing
      // paint style.
      properties.putAll(mStore);
      getKeyPrefix().readProperties(properties, "", layer.getModel(), layer.getPaintStyle());
      // The view is invalidated so the restored style is repainted.
      aLayerContext.getView().invalidate(true, this, "ILcdGXYLayer updated.");
    }

  }


}
