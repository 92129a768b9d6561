/*
 * Adapts a TLspContext to the ILinViewContext interface, so code written against that interface
 * can query a Lightspeed view's scale and size and convert points and bounds between view, world
 * and model coordinates. View and world queries are forwarded to the view-XYZ-world
 * transformation, fetched from the context anew on each call; nothing is cached here. Model
 * conversions go through a new model-to-world transformation built from the given model reference
 * and the context's world reference. Conversion results are written into the caller's SFCT
 * argument rather than returned, and transformation exceptions are passed on to the caller.
 */
package com.luciad.internal.view.lightspeed;

import com.luciad.internal.view.ILinViewContext;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.transformation.TLcdDefaultModelXYZWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.TLspContext;

public class TLinLspViewContext implements ILinViewContext {

  /**
   * The only state; every method reads through it, so all results depend on what this context
   * holds when the method is called.
   */
  private final TLspContext fContext;

  public TLinLspViewContext( TLspContext aContext ) {
    fContext = aContext;
  }

  public TLspContext getContext() {
    return fContext;
  }

  @Override
  public double getScale() {
    // Scale, width and height are each read from a freshly fetched transformation, so three
    // separate calls could see different transformations if the context changes between them.
    return fContext.getViewXYZWorldTransformation().getScale();
  }

  @Override
  public int getWidth() {
    return fContext.getViewXYZWorldTransformation().getWidth();
  }

  @Override
  public int getHeight() {
    return fContext.getViewXYZWorldTransformation().getHeight();
  }

  @Override
  public void worldPoint2ViewSFCT(ILcdPoint aWorldPoint, ILcd3DEditablePoint aViewPointSFCT) {
    // The result goes into aViewPointSFCT, which the caller must supply as an editable point.
    fContext.getViewXYZWorldTransformation().worldPoint2ViewSFCT(aWorldPoint, aViewPointSFCT);
  }

  @Override
  public void viewPoint2WorldSFCT(ILcdPoint aViewPoint, ILcd3DEditablePoint aWorldPointSFCT) {
    fContext.getViewXYZWorldTransformation().viewPoint2WorldSFCT(aViewPoint, aWorldPointSFCT);
  }

  @Override
  public void viewBounds2worldSFCT(ILcdBounds aViewBounds, ILcd3DEditableBounds aWorldBoundsSFCT) {
    fContext.getViewXYZWorldTransformation().viewBounds2worldSFCT(aViewBounds, aWorldBoundsSFCT);
  }

  @Override
  public void worldBounds2ViewSFCT(ILcdBounds aWorldBounds, ILcd3DEditableBounds aViewBoundsSFCT) {
    // The interface method spells it ViewSFCT while the transformation's method is
    // worldBounds2viewSFCT; keep both names exactly as written when editing.
    fContext.getViewXYZWorldTransformation().worldBounds2viewSFCT(aWorldBounds, aViewBoundsSFCT);
  }

  @Override
  public ILcdGeoReference getWorldReference() {
    // The world references of Lightspeed views are geo references (grid or geocentric).
    return (ILcdGeoReference) fContext.getXYZWorldReference();
  }

  /**
   * A point outside the area the model-to-world transformation can handle surfaces as
   * TLcdOutOfBoundsException, unchanged.
   */
  public void modelPoint2WorldSFCT(ILcdModelReference aModelReference, ILcdPoint aModelPoint, ILcd3DEditablePoint aWorldPointSFCT) throws TLcdOutOfBoundsException {
    ILcdModelXYZWorldTransformation transformation = modelTransformation(aModelReference);
    transformation.modelPoint2worldSFCT(aModelPoint, aWorldPointSFCT);
  }

  /**
   * Reverse of modelPoint2WorldSFCT, with the world point written back into model coordinates of
   * aModelReference.
   */
  public void worldPointPointToModel(ILcdModelReference aModelReference, ILcdPoint aWorldPoint, ILcd3DEditablePoint aModelPointSFCT) throws TLcdOutOfBoundsException {
    ILcdModelXYZWorldTransformation transformation = modelTransformation(aModelReference);
    transformation.worldPoint2modelSFCT(aWorldPoint, aModelPointSFCT);
  }

  /**
   * Unlike the other three model conversions, this one passes on TLcdNoBoundsException from the
   * transformation.
   */
  public void modelBounds2WorldSFCT(ILcdModelReference aModelReference, ILcdBounds aModelBounds, ILcd3DEditableBounds aWorldBoundsSFCT) throws TLcdNoBoundsException {
    ILcdModelXYZWorldTransformation transformation = modelTransformation(aModelReference);
    transformation.modelBounds2worldSFCT(aModelBounds, aWorldBoundsSFCT);
  }

  public void worldBoundsToModel(ILcdModelReference aModelReference, ILcdBounds aWorldBounds, ILcd3DEditableBounds aModelBoundsSFCT) throws TLcdOutOfBoundsException {
    ILcdModelXYZWorldTransformation transformation = modelTransformation(aModelReference);
    transformation.worldBounds2modelSFCT(aWorldBounds, aModelBoundsSFCT);
  }

  /**
   * Creates a new transformation from the given model reference to the world reference of the context
   * on each call; no transformation is kept.
   */
  private TLcdDefaultModelXYZWorldTransformation modelTransformation(ILcdModelReference aModelReference) {
    // Uses the same world reference that getWorldReference returns, but without the cast to
    // ILcdGeoReference.
    return new TLcdDefaultModelXYZWorldTransformation(aModelReference, fContext.getXYZWorldReference() );
  }
}
