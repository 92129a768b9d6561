/*
 * Adds style-file handling around another layer factory by giving the superclass the default
 * style, style providers, codecs and file type descriptors of the owning TLcyLspPIMFormat. eS
 * chooses the default style for each model kind with the same order as PIMLspLayerFactory:
 * trajectory first, then waypoint.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.internal.lucy.format.lightspeed.ALcyLspStyleFileLayerFactory;
import com.luciad.lucy.map.j;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;

class PIMLspLayerFactoryStyleFileWrapper extends ALcyLspStyleFileLayerFactory {

  final TLcyLspPIMFormat format;

  public PIMLspLayerFactoryStyleFileWrapper(TLcyLspPIMFormat format, ILspLayerFactory layerFactory) {
    super(layerFactory, format.getLucyEnv());
    this.format = format;
  }


  @Override
  protected String eS(com.luciad.model.ILcdModel modelContext) {
    // Unhandled models give null; the style returned can also be null when the matching default
    // style property was not set.
    if (!canCreateLayers(modelContext)) {
      return null;
    } else {
      if (TLcyPIMFormat.isTrajectoryModel(modelContext)) {
        return format.defaultTrajectoryStyle;
      } else {
        if (TLcyPIMFormat.isWayPointModel(modelContext)) {
          return format.defaultWaypointStyle;
        }
      }
    }
    throw new IllegalArgumentException("Unknown layer type");
  }

  /**
   * No extra adjustment is made to a created layer here.
   */
  @Override
  protected void m(ILspLayer layer) {
  }

  /**
   * No extra adjustment is made to a created group layer here.
   */
  @Override
  protected void n(ILspLayer pGroup) {
  }

  @Override
  protected com.luciad.lucy.model.ALcyFileTypeDescriptor[] dEK() {
    return format.getLayerStyleCodecFileTypeDescriptors();
  }

  @Override
  protected com.luciad.lucy.map.ILcyLayerStyleProvider[] dEJ() {
    return format.getLayerStyleProviders();
  }

  @Override
  protected j[] dEL() {
    //The Codecs
    return format.getLayerStyleCodecs();
  }
}
