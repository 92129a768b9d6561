/*
 * Lightspeed S-101 selection layer that keeps the factory that built it and an optional
 * editability override. It hands the model, label, layer type and feature index to
 * S101SelectionLayer.
 */
package com.luciad.format.s101.lightspeed;

import com.luciad.internal.format.s101.view.S101FeatureIndex;
import com.luciad.internal.format.s101.view.label.S101SelectionLayer;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ILspLayer;

class S101FeatureLayer extends S101SelectionLayer {

  final S101LayerFactory factory;
  final Boolean editableFlag;

  S101FeatureLayer(S101LayerFactory aFactory,
                   ILcdModel aModel,
                   String aLabel,
                   ILspLayer.LayerType aProperties,
                   S101FeatureIndex aView,
                   Boolean aEditable) {

    super(aModel, aLabel, aProperties, aView);
    factory = aFactory;
    editableFlag = aEditable;
  }

  @Override
  public boolean isEditableSupported() {
    // A null flag defers to the superclass. A non-null flag overrides it; for example, false
    // reports no editing support whatever the superclass says.
    return editableFlag == null ? super.isEditableSupported() : editableFlag;
  }

}
