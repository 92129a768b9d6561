/*
 * Groups material layers in a List, which keeps their order and allows repeats, under a name
 * label, and dispatches itself to the visitor.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

public class TLinIfcMaterialLayerSet
    extends ALinIfc
    implements ILinIfcMaterialSelect
{
  private List<TLinIfcMaterialLayer> materialLayers;
  private TLinIfcLabel layerSetName;

  /**
   * Returns the live list, so changes made through it alter this set directly.
   */
  public List<TLinIfcMaterialLayer> getMaterialLayers() {
    return materialLayers;
  }

  public void setMaterialLayers(List<TLinIfcMaterialLayer> materialLayers) {
    this.materialLayers = materialLayers;
  }

  public TLinIfcLabel getLayerSetName() {
    return layerSetName;
  }

  public void setLayerSetName(TLinIfcLabel layerSetName) {
    this.layerSetName = layerSetName;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcMaterialLayerSet(this);
  }
}
