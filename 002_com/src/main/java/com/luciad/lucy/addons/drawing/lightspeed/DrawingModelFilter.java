/*
 * Model filter that accepts a model exactly when the wrapped DrawingFormat recognizes it as a
 * drawing model. accept and isOfFormat give the same answer.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.lucy.addons.drawing.format.DrawingFormat;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

class DrawingModelFilter implements ILcdFilter<ILcdModel> {

  final DrawingFormat drawingFormat;

  DrawingModelFilter( DrawingFormat drawingFormat ) {
    this.drawingFormat = drawingFormat;
  }

  public boolean isOfFormat( final ILcdModel aModel ) {
    return drawingFormat.isModelOfFormat( aModel );
  }

  @Override
  public boolean accept( final ILcdModel aObject ) {
    // The model is passed to the format check as is.
    return isOfFormat( aObject );
  }
}
