package com.luciad.lucy.addons.map;

import com.luciad.gui.UndoException;
import com.luciad.internal.lucy.gui.customizer.LayerPropertiesUndoable;
import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.internal.samples.common.context.InvalidContextException;
import com.luciad.lucy.util.context.LayerContext;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.view.map.GridLayer;

import java.util.Map;

/**
 * Handles the association of a view and model change with undo/redo actions.
 */
class LayerPropertiesCustomizerData extends LayerPropertiesUndoable {

  public LayerPropertiesCustomizerData(LayerContext aContext) throws InvalidContextException {
    super(aContext);
  }

  /**
   * Captures the view/model-specific state information from this view and model.
   */
  @Override
  protected void captureState(Map aState, LayerContext aLayerContext) {
    // A null layer leaves the state map unchanged; restoreState skips it too.
    GridLayer layer = (GridLayer) aLayerContext.getLayer();
    if (layer != null) {
      TLcyStringProperties props = new TLcyStringProperties();
      // The same key prefix and empty sub-prefix are used in restoreState, so the captured keys
      // match on read-back.
      getKeyPrefix().writeProperties(layer, "", props);
      aState.putAll(ConfigUtil.asProperties(props));
    }
  }

  /**
   * Restores the view/model-specific state information to this view and model.
   */
  @Override
  protected void restoreState(Map aState, LayerContext aLayerContext) throws UndoException {
    GridLayer layer = (GridLayer) aLayerContext.getLayer();
    if (layer != null) {
      TLcyStringProperties props = new TLcyStringProperties();
      // Captured entries are copied into a fresh TLcyStringProperties before they are read into the
      // layer.
      props.putAll(aState);
      getKeyPrefix().readProperties(props, "", layer);
      // The view is invalidated after restoring so the restored colors are repainted.
      aLayerContext.getView().invalidate(true, this, "ILcdGXYLayer updated.");
    }
  }
}
