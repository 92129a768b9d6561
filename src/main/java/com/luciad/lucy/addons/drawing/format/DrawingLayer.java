package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.PainterEditorProviders;
import com.luciad.internal.lucy.map.TLcyStyledSnappableGXYLayer;
import com.luciad.lucy.addons.drawing.model.TLcyDrawingModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;

import java.util.Collection;

/**
 * A simple layer class that allows to return the label as a string.
 */
class DrawingLayer extends TLcyStyledSnappableGXYLayer {
  /**
   * One provider acts as both painter and editor provider, so painting and editing use the same
   * suppliers.
   */
  public DrawingLayer(Collection aDomainObjectSuppliers, ILcdModel aModel, String layerID) {
    super(aModel, layerID);
    PainterEditorProviders shapeProvider = new PainterEditorProviders(aDomainObjectSuppliers);
    setGXYPainterProvider(shapeProvider);
    setGXYEditorProvider(shapeProvider);
  }

  //<editor-fold desc="Labeling">

  @Override
  public String toString() {
    // Returning the label lets lists and combo boxes show the layer by name.
    return getLabel();
  }

  // Make sure we synchronize the display name of the model and the label of the layer
  @Override
  public void setLabel(String aLabel) {
    // Only drawing model descriptors are updated; the layer label still changes for other
    // descriptors.
    super.setLabel(aLabel);
    final ILcdModelDescriptor modelDescriptor = getModel().getModelDescriptor();
    if (modelDescriptor instanceof TLcyDrawingModelDescriptor) {
      final TLcyDrawingModelDescriptor descriptor = (TLcyDrawingModelDescriptor) modelDescriptor;
      descriptor.setDisplayName(aLabel);
    }
  }

  //</editor-fold>

}
