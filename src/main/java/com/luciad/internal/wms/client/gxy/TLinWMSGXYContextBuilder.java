/*
 * Copies a GXY context and replaces only its model-to-world transformation, so data in another
 * model reference is transformed into the world reference of the same view.
 */
package com.luciad.internal.wms.client.gxy;

import com.luciad.model.ILcdModelReference;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.TLcdGXYContext;

/**
 * Builds GXY contexts for painting data of another model reference than the context's layer.
 */
public final class TLinWMSGXYContextBuilder {

  private TLinWMSGXYContextBuilder() {
  }

  /**
   * Returns a copy of the context whose model-to-world transformation goes from the given model
   * reference to the world reference of the context's view.
   *
   * @param aContext        the context to copy
   * @param aModelReference the reference of the data to paint
   * @return a new context
   */
  public static ILcdGXYContext createGXYContext(ILcdGXYContext aContext, ILcdModelReference aModelReference) {
    TLcdGXYContext context = new TLcdGXYContext(aContext);
    // The source reference is the given one, not the layer's, and the target is read from the
    // original context's view, so the copy still draws into that view's world.
    context.setModelXYWorldTransformation(new TLcdDefaultModelXYWorldTransformation(aModelReference, aContext.getGXYView().getXYWorldReference()));
    return context;
  }
}
