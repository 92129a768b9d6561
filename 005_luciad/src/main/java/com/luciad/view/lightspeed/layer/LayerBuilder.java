package com.luciad.view.lightspeed.layer;

import com.luciad.internal.util.ad;
import com.luciad.view.lightspeed.layer.h.a;

/**
 * A builder for {@code Layer}s. Each subclass builds a layer.
 */
public abstract class LayerBuilder {

  /**
   * New builders default to EDITABLE until setLayerType is called.
   */
  private LayerType layerType = LayerType.EDITABLE;
  /**
   * The model, label and icon stay null until set; build implementations must handle that.
   */
  private com.luciad.model.ILcdModel model;
  private String label;
  private com.luciad.gui.j icon;
  /**
   * The style starts as a built default rather than null, so getLayerStyle never returns null
   * unless a subclass changes that.
   */
  private a layerStyle = a.gzY().gAa();

  protected LayerBuilder() {
  }

  /**
   * Creates a new {@code Layer} according to the builder settings.
   *
   * @return the created {@link Layer}
   */
  public abstract Layer build();

  /**
   * Sets the model.
   *
   * @param model the model
   * @return the builder
   */
  public LayerBuilder setModel(com.luciad.model.ILcdModel model) {
    // Setters keep no copy and do no checks, so a later change to a passed object is seen by
    // build.
    this.model = model;
    return this;
  }

  /**
   * Sets the label.
   *
   * @param label the label
   * @return the builder
   */
  public LayerBuilder setLabel(String label) {
    this.label = label;
    return this;
  }

  /**
   * Sets the icon.
   *
   * @param icon the icon
   * @return the builder
   */
  public LayerBuilder setIcon(com.luciad.gui.j icon) {
    this.icon = icon;
    return this;
  }

  /**
   * Sets the layer type.
   *
   * @param layerType the layer type
   * @return the builder
   */
  public LayerBuilder setLayerType(LayerType layerType) {
    // A null layer type is accepted here, although InitialLayerIndexProvider switches on it and
    // would throw for null.
    this.layerType = layerType;
    return this;
  }

  /**
   * Sets the layer style. If the layer style is set to null, an exception will be thrown.
   *
   * @param style The style for the layer. The style may not be null, to set the default style set it to
   *              {@code TLspLayerStyle.newBuilder().build()}.
   * @return the builder
   */
  public LayerBuilder setLayerStyle(a style) {
    // This check runs before the assignment, so a rejected null leaves the previous style in
    // place.
    ad.x(style, "The layer style must not be set to null. To set the default layer style, set it to 'TLspLayerStyle.newBuilder().build()'");
    this.layerStyle = style;
    return this;
  }

  /**
   * Getter for the model, callable from subclasses.
   *
   * @return the model
   */
  protected final com.luciad.model.ILcdModel getModel() {
    // The getters are final so subclasses read exactly what the setters stored.
    return model;
  }

  /**
   * Getter for the label, callable from subclasses.
   *
   * @return the label
   */
  protected final String getLabel() {
    return label;
  }

  /**
   * Getter for the icon, callable from subclasses.
   *
   * @return the icon
   */
  protected final com.luciad.gui.j getIcon() {
    return icon;
  }

  /**
   * Getter for the layer type, callable from subclasses.
   *
   * @return the layer type
   */
  protected final LayerType getLayerType() {
    return layerType;
  }

  /**
   * Getter for the layer style, callable from subclasses.
   *
   * @return the layer style
   */
  protected final a getLayerStyle() {
    return layerStyle;
  }

}
