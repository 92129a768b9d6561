/*
 * Accepts an object only when it is a DataModelDescriptor or a subtype of it. Null and any other
 * object are rejected, because instanceof is false for null.
 */
package com.luciad.internal.lucy.addons.drawing.editor2;

import com.luciad.lucy.addons.drawing.model.DataModelDescriptor;
import com.luciad.util.ILcdFilter;

class DrawingLayerFilter implements ILcdFilter {

  DrawingLayerFilter(NewDrawingLayerDialog aNewDrawingLayerDialog) {
    owner = aNewDrawingLayerDialog;
  }

  @Override
  public boolean accept(Object object) {
    return object instanceof DataModelDescriptor;
  }
  final NewDrawingLayerDialog owner;
}
