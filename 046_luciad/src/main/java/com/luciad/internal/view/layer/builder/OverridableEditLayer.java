/*
 * A managed paint layer whose answer to editable support comes from the override the builder
 * passes in; a null override falls back to the superclass answer.
 */
package com.luciad.internal.view.layer.builder;

import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ILspLayer.LayerType;
import com.luciad.view.lightspeed.layer.ManagedPaintLayer;

class OverridableEditLayer extends ManagedPaintLayer {
  final Boolean editableOverride;
  final LayerBuilder builder;

  OverridableEditLayer(LayerBuilder builder, ILcdModel model, String label, LayerType layerType, Boolean editableOverride) {
    super(model, label, layerType);
    this.builder = builder;
    this.editableOverride = editableOverride;
  }

  @Override
  public boolean isEditableSupported() {
    // The Boolean is unboxed only when it is non-null, so a null override never throws here.
    return editableOverride == null ? super.isEditableSupported() : editableOverride;
  }
}
