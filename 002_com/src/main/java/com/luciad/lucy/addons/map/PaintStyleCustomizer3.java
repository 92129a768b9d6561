/*
 * Undoable change for the painter settings of a DynamicLonLatGrid layer. captureState stores the
 * painter's settings as string properties under an empty key prefix. restoreState loads them back
 * into the painter and invalidates the view. Both do nothing when the context has no layer.
 */
package com.luciad.lucy.addons.map;

import java.util.Map;

class PaintStyleCustomizer3 extends com.luciad.internal.lucy.gui.customizer.LayerPropertiesUndoable {
  public PaintStyleCustomizer3(com.luciad.lucy.util.context.LayerContext context) throws com.luciad.internal.samples.common.undo.ChangeException {
    super(context);
  }

  @Override
  protected void captureState(Map state, com.luciad.lucy.util.context.LayerContext context) {
    com.luciad.lucy.map.DynamicLonLatGrid layer = (com.luciad.lucy.map.DynamicLonLatGrid) context.getLayer();

    if (layer != null) {
      com.luciad.lucy.util.properties.TLcyStringProperties m1 = new com.luciad.lucy.util.properties.TLcyStringProperties();

      // Settings go into a TLcyStringProperties first and are converted with
      // ConfigUtil.asProperties before being merged into the state map.
      getKeyPrefix().storeSettings(layer.getGXYPainter(), "", m1);
      state.putAll(com.luciad.internal.lucy.util.config.ConfigUtil.asProperties(m1));
    }
  }

  @Override
  protected void restoreState(Map state, com.luciad.lucy.util.context.LayerContext context) throws com.luciad.gui.UndoException {
    com.luciad.lucy.map.DynamicLonLatGrid layer = (com.luciad.lucy.map.DynamicLonLatGrid) context.getLayer();

    if (layer != null) {
      com.luciad.lucy.util.properties.TLcyStringProperties m1 = new com.luciad.lucy.util.properties.TLcyStringProperties();

      m1.putAll(state);
      // The layer's model is passed along with its painter. The view is invalidated only after
      // loading, so the restored style is repainted once.
      getKeyPrefix().loadSettings(m1, "", layer.getModel(), layer.getGXYPainter());
      context.getView().invalidate(true, this, "ILcdGXYLayer updated.");
    }
  }
}
