/*
 * Wraps a GXY context so that code working on an adaptive model gets a model-to-world
 * transformation and a pen that fit that model's reference. The transformation is built from the
 * model reference and the wrapped view's world reference. The pen is picked from the same model
 * reference.
 */
package com.luciad.internal.view.map.adaptive;

import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.view.gxy.ALcdGXYContextWrapper;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.map.TLcdGeodeticPen;
import com.luciad.view.map.TLcdGridPen;

/**
 * Wraps an {@link ILcdGXYContext} so that its transformation and pen match the model reference of a
 * {@link TLinAdaptiveModel}.
 */
public class AdaptiveGXYContextWrapper
    extends ALcdGXYContextWrapper {

  private final ILcdGXYContext gxyContext;

  private final TLinAdaptiveModel adaptiveModel;

  /**
   * Both pens are created up front, and getGXYPen chooses between them on every call, so the
   * choice follows the model reference current at call time.
   */
  private TLcdGeodeticPen geodeticPen = new TLcdGeodeticPen( false );
  private TLcdGridPen gridPen = new TLcdGridPen( false );
  private ILcdModelXYWorldTransformation modelXYWorldTransformation;

  public AdaptiveGXYContextWrapper( ILcdGXYContext aGXYContext, TLinAdaptiveModel aAdaptiveModel ) {
    super( aGXYContext );
    gxyContext = aGXYContext;
    adaptiveModel = aAdaptiveModel;
  }

  @Override
  public ILcdModelXYWorldTransformation getModelXYWorldTransformation() {
    // Built once, on the first call. Every later call returns this same cached instance.
    if ( modelXYWorldTransformation == null ) {
      ILcdModelXYWorldTransformation transformation = new TLcdDefaultModelXYWorldTransformation();
      transformation.setModelReference( adaptiveModel.getModelReference() );
      transformation.setXYWorldReference( gxyContext.getGXYView().getXYWorldReference() );
      modelXYWorldTransformation = transformation;
    }
    return modelXYWorldTransformation;
  }

  @Override
  public ILcdGXYPen getGXYPen() {
    // A geodetic reference gets the geodetic pen. Any other reference, null included, gets the
    // grid pen.
    return adaptiveModel.getModelReference() instanceof ILcdGeodeticReference ?
           geodeticPen :
           gridPen;
  }
}
