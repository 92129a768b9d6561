/*
 * Collects layer settings through chained setters that each store one value and return the same
 * builder, so they can be called in any order. A subclass implements createLayer and reads the
 * collected values back through the protected final getters. Layer type and layer style start with
 * defaults; model, label and icon stay null until set.
 */
package com.luciad.view.lightspeed.layer;

import com.luciad.view.lightspeed.layer.ILspLayer.LayerType;
import com.luciad.internal.util.ArgumentChecks;
import com.luciad.view.lightspeed.layer.style.TLspLayerStyle;

public abstract class LayerBuilder {

  private LayerType layerType = LayerType.EDITABLE;
  private com.luciad.model.ILcdModel model;
  private String label;
  private com.luciad.gui.ILcdIcon icon;
  /**
   * The style starts as a style built from a fresh, unconfigured style builder, so a subclass that
   * never calls layerStyle still gets a style object. Of the setters, only layerStyle checks its
   * argument for null.
   */
  private TLspLayerStyle layerStyle = TLspLayerStyle.newBuilder().build();

  protected LayerBuilder() {
  }

  public abstract ILspLayer createLayer();

  public LayerBuilder model(com.luciad.model.ILcdModel aModel) {
    this.model = aModel;
    return this;
  }

  public LayerBuilder label(String aLabel) {
    this.label = aLabel;
    return this;
  }

  public LayerBuilder icon(com.luciad.gui.ILcdIcon aIcon) {
    this.icon = aIcon;
    return this;
  }

  public LayerBuilder layerType(LayerType layerType) {
    this.layerType = layerType;
    return this;
  }

  public LayerBuilder layerStyle(TLspLayerStyle aLayerStyle) {
    ArgumentChecks.checkNotNull(aLayerStyle, "The layer style must not be set to null. To set the default layer style, set it to 'TLspLayerStyle.newBuilder().build()'");
    this.layerStyle = aLayerStyle;
    return this;
  }

  protected final com.luciad.model.ILcdModel getModel() {
    return model;
  }

  protected final String getLabel() {
    return label;
  }

  protected final com.luciad.gui.ILcdIcon getIcon() {
    return icon;
  }

  protected final LayerType getLayerType() {
    return layerType;
  }

  protected final TLspLayerStyle getLayerStyle() {
    return layerStyle;
  }
}
