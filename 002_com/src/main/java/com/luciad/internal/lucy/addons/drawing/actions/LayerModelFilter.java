/*
 * Accepts a layer only when it is non-null and its model belongs to the drawing add-on's format,
 * so drawing property lookups skip all other layers.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;

class LayerModelFilter implements ILcdFilter<ILcdLayer> {

  final TLcyDrawingAddOn addOn;

  final SymbolizerPropertyProvider owner;

  LayerModelFilter(SymbolizerPropertyProvider aSymbolizerPropertyProvider, TLcyDrawingAddOn aAddOn) {
    owner = aSymbolizerPropertyProvider;
    addOn = aAddOn;
  }

  @Override
  public boolean accept(ILcdLayer aElement) {
    // The null check comes first, so getModel is never called on null.
    return aElement != null && addOn.getDrawingFormat().isModelOfFormat(aElement.getModel());
  }
}
