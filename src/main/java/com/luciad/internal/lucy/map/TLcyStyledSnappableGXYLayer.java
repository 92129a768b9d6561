package com.luciad.internal.lucy.map;

import com.luciad.internal.lucy.style.PropertiesLayerStyle;
import com.luciad.internal.lucy.style.StyleHolder;
import com.luciad.lucy.map.TLcySnappableGXYLayer;
import com.luciad.model.ILcdModel;

/**
 * Snappable layer with its own style holder and a string ID set by the caller, independent of the
 * model and the label.
 */
public class TLcyStyledSnappableGXYLayer extends TLcySnappableGXYLayer implements IdentifiableLayer, GXYLayerBase {

  private final StyleHolder styleHolder = new StyleHolder();

  private String layerId;

  /**
   * Creates a layer without a model.
   *
   * @param aID the ID of the layer
   */
  @Deprecated
  public TLcyStyledSnappableGXYLayer(String aID) {
    super();
    layerId = aID;
  }

  /**
   * Creates a new snappable layer for the given model, identified by a string identifier.
   *
   * @param aModel the model
   * @param aID    the ID of the layer
   */
  public TLcyStyledSnappableGXYLayer(ILcdModel aModel, String aID) {
    super(aModel);
    layerId = aID;
  }

  public TLcyStyledSnappableGXYLayer(ILcdModel aModel, String aLabel, String aID) {
    this(aModel, aID);
    setLabel(aLabel);
  }

  @Override
  public PropertiesLayerStyle getStyle() {
    return styleHolder.getStyle();
  }

  @Override
  public String getID() {
    return layerId;
  }

  /**
   * The ID can be replaced after construction; getID returns whatever was set last, including
   * null.
   */
  public void setID(String aID) {
    layerId = aID;
  }
}
