/*
 * Groups material layers, in list order, under an optional name and description; the visitor
 * reaches it through visitIfcMaterialLayerSet.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

/**
 * Layers are held in a List rather than a Set, because their order is significant. The list is
 * stored by reference.
 */
public class TLinIfcMaterialLayerSet extends ALinIfcMaterialDefinition {

  private List<TLinIfcMaterialLayer> materialLayers;

  private TLinIfcLabel layerSetName;

  private TLinIfcText description;

  /**
   * Returns the stored list itself, so adding or removing through it changes this set; the result
   * is null until setMaterialLayers is called.
   */
  public List<TLinIfcMaterialLayer> getMaterialLayers() {
    return materialLayers;
  }

  /**
   * The layers in the list keep whatever toMaterialLayerSet they had; this setter does not touch
   * them.
   */
  public void setMaterialLayers(List<TLinIfcMaterialLayer> aMaterialLayers) {
    materialLayers = aMaterialLayers;
  }

  public TLinIfcLabel getLayerSetName() {
    return layerSetName;
  }

  public void setLayerSetName(TLinIfcLabel aLayerSetName) {
    layerSetName = aLayerSetName;
  }

  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription(TLinIfcText aDescription) {
    description = aDescription;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcMaterialLayerSet(this);
  }
}
