/*
 * Label style editor owned by a LabelPainterPanel. It accepts the same layers the panel accepts,
 * and it reads and writes the owner's property map instead of keeping one of its own.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.gui.label.style.ExpressionLabelStyle;
import com.luciad.internal.lucy.gui.label.style.LabelStyleUi;
import com.luciad.lucy.util.context.LayerContext;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;

class LabelStyleEditor extends ExpressionLabelStyle {

  final LabelPainterPanel owner;

  LabelStyleEditor(LabelPainterPanel owner, String aLabelStyle) {
    super(aLabelStyle);
    this.owner = owner;
  }

  @Override
  public void setObject(Object aObject) {
    // Before the base class takes a LayerContext, expression properties for that layer's model are
    // added under the shared prefix; any other object goes straight to the base class.
    if (aObject instanceof LayerContext) {
      LayerContext layerContext = (LayerContext) aObject;
      ILcdModel model = layerContext.getLayer().getModel();
      LabelStyleUi.addExpressionProperties(owner.fLucyEnv, model, "myPrefix.",
                                           "labelPainter.", this);
    }
    super.setObject(aObject);
  }

  @Override
  protected boolean isSupportedLayer(LayerContext aLayerContext) {
    return LabelPainterPanel.supportsLabelPainter(aLayerContext);
  }

  @Override
  protected ALcyProperties getProperties3(LayerContext aLayerContext) {
    return owner.getProperties();
  }
}
