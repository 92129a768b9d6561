/*
 * Creates curve paintables lifted by an altitude offset. For an elevated curve object the offset
 * is the Z of its focus point. Shape lists are split into composite paintables built recursively.
 * Each curve that is not draped is painted through a wrapping context whose model-to-world
 * transformation adds the offset to model points and bounds before delegating. The offset is kept
 * in one factory field that the inner transformation reads each time it converts a point or
 * bounds, and that createPaintable resets on each call.
 */
package com.luciad.internal.lucy.addons.aixm51.opengl;

import com.luciad.format.aixm51.model.TLcdAIXM51DataTypes;
import com.luciad.internal.lucy.opengl.sld.symbolizer.SldSymbolizer;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.opengl.ILcdGLAltitudeExaggerator;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLPathFactory;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.paintable.ILcdGLPaintable;
import com.luciad.view.opengl.paintable.TLcdGLCompositePaintable;
import com.luciad.view.opengl.paintablefactory.TLcdGLCurvePaintableFactory;
import com.luciad.view.opengl.paintablefactory.TLcdGLPaintableFactoryMode;

/**
 * Paintable factory for elevated curve objects.
 */
class ElevatedCurvePaintableFactory extends TLcdGLCurvePaintableFactory {
  /**
   * Z shift in model units added before the model-to-world conversion; 0 means no lift.
   */
  private double altitudeOffset = 0;

  public ElevatedCurvePaintableFactory() {
  }

  @Override
  public ILcdGLPaintable createPaintable(ILcdGLDrawable aGLDrawable, Object aObject, TLcdGLPaintableFactoryMode aGLPaintableFactoryMode, ILcdGLContext aGLContext) {
    // Reset so that an offset from an earlier object does not carry over to objects that are not
    // elevated curves.
    altitudeOffset = 0;
    return createElevatedPaintable(aGLDrawable, aObject, aGLPaintableFactoryMode, aGLContext);
  }

  private ILcdGLPaintable createElevatedPaintable(ILcdGLDrawable aGLDrawable, Object aObject, TLcdGLPaintableFactoryMode aGLPaintableFactoryMode, ILcdGLContext aGLContext) {
    // Only elevated curves set the offset. Nested shapes inherit it, because the recursion never
    // resets it: a curve whose focus point has Z 1500 lifts all its child shapes by 1500.
    if (TLcdAIXM51DataTypes.ElevatedCurveType.isInstance(aObject)) {
      altitudeOffset = ((ILcdShape) aObject).getFocusPoint().getZ();
    }

    // Null child paintables are skipped, and an empty list yields an empty composite.
    if (aObject instanceof ILcdShapeList) {
      TLcdGLCompositePaintable paintable = new TLcdGLCompositePaintable();
      for (int i = 0; i < ((ILcdShapeList) aObject).getShapeCount(); i++) {
        ILcdShape shape = ((ILcdShapeList) aObject).getShape(i);
        ILcdGLPaintable glPaintable = createElevatedPaintable(aGLDrawable, shape, aGLPaintableFactoryMode, aGLContext);
        if (glPaintable != null) {
          paintable.addPaintable(glPaintable);
        }
      }
      return paintable;
    }

    // Draped curves keep the original context; others get the altitude offset applied.
    boolean isDraping = false;
    // Only a DrapingContext can turn draping on; any other context counts as not draping.
    if (aGLContext instanceof SldSymbolizer.DrapingContext) {
      isDraping = ((SldSymbolizer.DrapingContext)aGLContext).isDraping();
    }
    // A draped curve keeps the caller's context unchanged; every other curve gets the wrapping
    // context that applies the offset.
    return super.createPaintable(aGLDrawable, aObject, aGLPaintableFactoryMode, isDraping ? aGLContext : new ElevatedContext(aGLContext));
  }

  /**
   * This class wraps the GL context to apply elevation.
   */
  private class ElevatedContext implements ILcdGLContext {

    /**
     * All members except the transformation delegate straight to this context.
     */
    private ILcdGLContext wrappedContext;

    private ElevatedContext(ILcdGLContext aGLContext) {
      wrappedContext = aGLContext;
    }

    @Override
    public ILcdGLPathFactory getPathFactory() {
      return wrappedContext.getPathFactory();
    }

    @Override
    public ILcdGLLayer getLayer() {
      return wrappedContext.getLayer();
    }

    @Override
    public ILcdGLView getView() {
      return wrappedContext.getView();
    }

    @Override
    public ILcdModelXYZWorldTransformation getModelXYZWorldTransformation() {
      // Wraps the current transformation anew on every call.
      return new ElevatedModelTransformation(wrappedContext.getModelXYZWorldTransformation());
    }

    @Override
    public ILcdCache getCache(Object aCacheRequester) {
      return wrappedContext.getCache(aCacheRequester);
    }

    @Override
    public ILcdGLAltitudeExaggerator getAltitudeExaggerator() {
      return wrappedContext.getAltitudeExaggerator();
    }
  }

  /**
   * This class wraps the model transformation to shift model points and bounds by the altitude offset.
   */
  private class ElevatedModelTransformation implements ILcdModelXYZWorldTransformation {

    ILcdModelXYZWorldTransformation wrappedTransformation;

    private ElevatedModelTransformation(ILcdModelXYZWorldTransformation aTransformation) {
      wrappedTransformation = aTransformation;
    }

    @Override
    public ILcdModelReference getModelReference() {
      return wrappedTransformation.getModelReference();
    }

    @Override
    public void setModelReference(ILcdModelReference aModelReference) {
      wrappedTransformation.setModelReference(aModelReference);
    }

    @Override
    public ILcdXYZWorldReference getXYZWorldReference() {
      return wrappedTransformation.getXYZWorldReference();
    }

    @Override
    public void setXYZWorldReference(ILcdXYZWorldReference aWorldXYZReference) {
      wrappedTransformation.setXYZWorldReference(aWorldXYZReference);
    }

    @Override
    public void modelPoint2worldSFCT(ILcdPoint aModelPoint, ILcd3DEditablePoint aWorldPointSFCT) throws TLcdOutOfBoundsException {
      // Works on a 3D copy so the caller's point is left unchanged. Example: (4.3, 50.8, 1000)
      // with an offset of 500 is converted as (4.3, 50.8, 1500).
      ILcd3DEditablePoint editablePoint = aModelPoint.cloneAs3DEditablePoint();
      editablePoint.translate3D(0, 0, altitudeOffset);
      wrappedTransformation.modelPoint2worldSFCT(editablePoint, aWorldPointSFCT);
    }

    @Override
    public void worldPoint2modelSFCT(ILcdPoint aWorldPoint, ILcd3DEditablePoint aModelPointSFCT) throws TLcdOutOfBoundsException {
      // World-to-model conversion delegates directly; only the model-to-world conversions add the
      // offset.
      wrappedTransformation.worldPoint2modelSFCT(aWorldPoint, aModelPointSFCT);
    }

    @Override
    public void modelBounds2worldSFCT(ILcdBounds aModelBounds, ILcd3DEditableBounds aWorldBoundsSFCT) throws TLcdNoBoundsException {
      // Shifts a copy of the bounds by the same Z offset as the points, leaving the caller's
      // bounds unchanged.
      ILcd3DEditableBounds bounds = aModelBounds.cloneAs3DEditableBounds();
      bounds.translate3D(0, 0, altitudeOffset);
      wrappedTransformation.modelBounds2worldSFCT(bounds, aWorldBoundsSFCT);
    }

    @Override
    public void worldBounds2modelSFCT(ILcdBounds aWorldBounds, ILcd3DEditableBounds aModelBoundsSFCT) throws TLcdOutOfBoundsException {
      // Delegates directly without the offset, like the point conversion.
      wrappedTransformation.worldBounds2modelSFCT(aWorldBounds, aModelBoundsSFCT);
    }
  }
}
