/*
 * Wraps a GXY context so that an adaptive grid model is painted in that model's own reference
 * rather than the wrapped context's. The transformation maps from the grid's model reference to
 * the view's world reference, and is built on first request and then reused. The pen is geodetic
 * or planar, depending on whether the model reference is geographic.
 */
package com.luciad.internal.view.adaptivegrid;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.reference.GeographicModelReference;
import com.luciad.view.graphics.GXYContextWrapper;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.map.GeodeticPen;
import com.luciad.view.map.PlanarPen;

/**
 * Context wrapper that uses the model reference of an adaptive grid model for its transformation and pen.
 */
public class AdaptiveGridGxyPainter extends GXYContextWrapper {

  private final ILcdGXYContext view;
  private final AdaptiveGridModel model;
  private GeodeticPen geoPen = new GeodeticPen(false);
  private PlanarPen planarPen = new PlanarPen(false);
  private ILcdModelXYWorldTransformation worldTransformation;

  public AdaptiveGridGxyPainter(ILcdGXYContext aContext,
                                AdaptiveGridModel aModel) {
    super(aContext);
    view = aContext;
    model = aModel;
  }

  @Override
  public ILcdModelXYWorldTransformation getTransformation() {
    // The transformation is built only once, so a later change of the view's world reference or of
    // the model's reference is not picked up by this wrapper.
    if (worldTransformation == null) {
      ILcdModelXYWorldTransformation transformation = new TLcdDefaultModelXYWorldTransformation();
      transformation.setModelReference(model.getModelReference());
      transformation.setXYWorldReference(view.getGXYView().getReference());
      worldTransformation = transformation;
    }
    return worldTransformation;
  }

  @Override
  public GXYPen getGXYPen() {
    // This check runs on every call, so the pen follows the model's current reference. Both pens
    // are created up front and reused.
    if (model.getModelReference() instanceof GeographicModelReference) {
      return geoPen;
    } else {
      return planarPen;
    }
  }

}
