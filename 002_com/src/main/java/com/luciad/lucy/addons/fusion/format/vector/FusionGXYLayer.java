/*
 * Fusion vector GXY layer that carries a fixed ID and a layer style, and keeps its own copy of the
 * label painter provider it is given so FusionLabelPainterLookup can read it later.
 */
package com.luciad.lucy.addons.fusion.format.vector;

import com.luciad.fusion.view.gxy.layer.FusionVectorLayer;
import com.luciad.internal.lucy.map.GXYLayer;
import com.luciad.internal.lucy.map.GxyLayerTypeProviderWrapper;
import com.luciad.internal.lucy.style.LayerStyle;
import com.luciad.internal.lucy.style.LayerStyleSupport;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.LabelPainterProvider;

class FusionGXYLayer extends FusionVectorLayer implements GxyLayerTypeProviderWrapper, GXYLayer {

  private final LayerStyleSupport labelSupport = new LayerStyleSupport();
  LabelPainterProvider labelPainterProvider;
  private final String layerId;

  public FusionGXYLayer(ILcdModel aModel, String aID) {
    // The model must have a model descriptor, because its display name becomes the layer name.
    super(aModel, aModel.getModelDescriptor().getDisplayName());
    layerId = aID;
  }

  @Override
  public void setGXYLabelPainterProvider(LabelPainterProvider aLabelPainterProvider) {
    // Stored before delegating, so the lookup can fall back on this field when
    // getGXYLabelPainterProvider yields no combined painter.
    labelPainterProvider = aLabelPainterProvider;
    super.setGXYLabelPainterProvider(aLabelPainterProvider);
  }

  @Override
  public LayerStyle getLayerStyle() {
    return labelSupport.getStyle();
  }

  @Override
  public String getID() {
    return layerId;
  }

  @Override
  public ILcyLayerStyle getStyleSource() {
    return getLayerStyle();
  }
}
