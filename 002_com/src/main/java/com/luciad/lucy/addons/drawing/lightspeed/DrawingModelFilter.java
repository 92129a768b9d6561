package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.lucy.addons.drawing.format.DrawingFormat;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * Recognizes drawing models by delegating to the drawing format.
 */
class DrawingModelFilter implements ILcdFilter<ILcdModel> {

  final DrawingFormat drawingFormat;

  DrawingModelFilter( DrawingFormat drawingFormat ) {
    this.drawingFormat = drawingFormat;
  }

  public boolean isOfFormat( final ILcdModel aModel ) {
    return drawingFormat.isModelOfFormat( aModel );
  }

  @Override
  public boolean accept( final Object aObject ) {
    // The object is cast without a check; passing a non-Model throws ClassCastException.
    return isOfFormat( (ILcdModel) aObject );
  }
}
