/*
 * Accepts DrawingModelDescriptor instances that are not also DataModelDescriptor instances. Null
 * fails the first instanceof test and is rejected.
 */
package com.luciad.internal.lucy.addons.drawing.editor2;

import com.luciad.lucy.addons.drawing.model.DataModelDescriptor;
import com.luciad.lucy.addons.drawing.model.DrawingModelDescriptor;
import com.luciad.util.ILcdFilter;

class NonDrawingLayerFilter implements ILcdFilter {

  NonDrawingLayerFilter(NewDrawingLayerDialog aNewDrawingLayerDialog) {
    owner = aNewDrawingLayerDialog;
  }

  @Override
  public boolean accept(Object object) {
    return object instanceof DrawingModelDescriptor && !(object instanceof DataModelDescriptor);
  }
  final NewDrawingLayerDialog owner;
}
