package com.luciad.view.lightspeed.layer;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.util.TLinCheck;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.style.TLspLayerStyle;

/**
 * An abstract utility class for instantiating {@link ILspLayer} implementations.
 */
public abstract class ALspLayerBuilder {

  /**
   * Defaults apply when the setter is never called: EDITABLE for the type and an empty built layer
   * style, so getLayerStyle() is never null.
   */
  private ILspLayer.LayerType layerType = ILspLayer.LayerType.EDITABLE;
  private ILcdModel model;
  private String label;
  private ILcdIcon icon;
  private TLspLayerStyle layerStyle = TLspLayerStyle.newBuilder().build();

  /**
   * Default constructor.
   */
  protected ALspLayerBuilder() {
    //Do not make this constructor public.
  }

  /**
   * Returns a new {@link ILspLayer} object that uses the provided parameters.
   *
   * @return a new {@link ILspLayer} object that uses the provided parameters.
   */
  public abstract ILspLayer build();

  /**
   * Sets the model for the layer.
   *
   * @param aModel the model for the layer.
   *
   * @return the builder instance.
   */
  public ALspLayerBuilder model(ILcdModel aModel) {
    // Model, label and icon accept null without a check; only the layer style is guarded.
    model = aModel;
    return this;
  }

  /**
   * Sets the label for the layer.
   *
   * @param aLabel the label for the layer.
   *
   * @return the builder instance.
   */
  public ALspLayerBuilder label(String aLabel) {
    label = aLabel;
    return this;
  }

  /**
   * Sets the icon for the layer.
   *
   * @param aIcon the icon for the layer.
   *
   * @return the builder instance.
   */
  public ALspLayerBuilder icon(ILcdIcon aIcon) {
    icon = aIcon;
    return this;
  }

  /**
   * Sets the layer type.
   *
   * @param aLayerType the layer type.
   *
   * @return the builder instance.
   */
  public ALspLayerBuilder layerType(ILspLayer.LayerType aLayerType) {
    // Null is stored as given; a later switch on the type in TLspInitialLayerIndexProvider would
    // then throw.
    layerType = aLayerType;
    return this;
  }

  /**
   * Sets the layer style.
   *
   * @param aLayerStyle the layer style, must not be {@code null}.
   *
   * @return the builder instance.
   */
  public ALspLayerBuilder layerStyle(TLspLayerStyle aLayerStyle) {
    // Rejects null here so subclasses can rely on getLayerStyle() being non-null in build().
    TLinCheck.checkNotNull(aLayerStyle, "The layer style must not be set to null. To set the default layer style, set it to 'TLspLayerStyle.newBuilder().build()'");
    this.layerStyle = aLayerStyle;
    return this;
  }

  /**
   * Returns the model for the layer.
   *
   * @return the model for the layer.
   */
  protected final ILcdModel getModel() {
    return model;
  }

  /**
   * Returns the label for the layer.
   *
   * @return the label for the layer.
   */
  protected final String getLabel() {
    return label;
  }

  /**
   * Returns the icon for the layer.
   *
   * @return the icon for the layer.
   */
  protected final ILcdIcon getIcon() {
    return icon;
  }

  /**
   * Returns the layer type.
   *
   * @return the layer type.
   */
  protected final ILspLayer.LayerType getLayerType() {
    return layerType;
  }

  /**
   * Returns the layer style.
   *
   * @return the layer style.
   */
  protected final TLspLayerStyle getLayerStyle() {
    return layerStyle;
  }
}
