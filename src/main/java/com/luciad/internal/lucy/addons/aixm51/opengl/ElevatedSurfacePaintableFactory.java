/*
 * Builds OpenGL surface paintables for AIXM 5.1 elevated surfaces, raised by the surface's
 * elevation. createPaintable computes an offset from the elevation and the geoid undulation and
 * stores it in a field. It then recurses through shape lists into a composite paintable and hands
 * each surface to the superclass with a wrapping GL context. The wrapper's model-to-world
 * transformation shifts every model point and bound up by the stored offset before delegating, so
 * the superclass draws the surface at that height.
 */
package com.luciad.internal.lucy.addons.aixm51.opengl;

import com.luciad.format.aixm51.model.features.geometry.TLcdAIXM51ElevatedSurface;
import com.luciad.internal.format.aixm51.util.TLinAIXM51ElevationCalculator;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdSurface;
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
import com.luciad.view.opengl.paintablefactory.TLcdGLPaintableFactoryMode;
import com.luciad.view.opengl.paintablefactory.TLcdGLSurfacePaintableFactory;

class ElevatedSurfacePaintableFactory extends TLcdGLSurfacePaintableFactory {

  /**
   * The most recently computed offset; the inner transformation reads it each time it converts a
   * point or bounds.
   */
  private double elevationOffset = 0.0;

  public ElevatedSurfacePaintableFactory() {
  }

  public ILcdGLPaintable createPaintable(ILcdGLDrawable aDrawable, Object aObject, TLcdGLPaintableFactoryMode aMode, ILcdGLContext aGLContext) {
    // Any object other than an elevated surface gets no paintable.
    if (aObject instanceof TLcdAIXM51ElevatedSurface) {

      //calculate the elevation offset from the elevated surface
      elevationOffset =
          TLinAIXM51ElevationCalculator.computeElevation(((TLcdAIXM51ElevatedSurface) aObject).getElevation(),
                                                         ((TLcdAIXM51ElevatedSurface) aObject).getGeoidUndulation());

      return createShapePaintable(aDrawable, aObject, aMode, aGLContext);
    }
    return null;
  }

  private ILcdGLPaintable createShapePaintable(ILcdGLDrawable aDrawable,
                                               Object aObject,
                                               TLcdGLPaintableFactoryMode aMode,
                                               ILcdGLContext aGLContext) {
    // Each child shape becomes its own paintable; children that produce none are skipped, so the
    // composite can end up empty.
    if (aObject instanceof ILcdShapeList) {
      TLcdGLCompositePaintable paintable = new TLcdGLCompositePaintable();
      for (int i = 0; i < ((ILcdShapeList) aObject).getShapeCount(); i++) {
        ILcdShape shape = ((ILcdShapeList) aObject).getShape(i);
        ILcdGLPaintable glPaintable = createShapePaintable(aDrawable, shape, aMode, aGLContext);
        if (glPaintable != null) {
          paintable.addPaintable(glPaintable);
        }
      }
      return paintable;
    }

    // Shapes that are neither lists nor surfaces yield null.
    if (aObject instanceof ILcdSurface) {
      return super.createPaintable(aDrawable, aObject, aMode, new ElevationAwareGLContext(aGLContext));
    }
    return null;
  }

  /**
   * Delegates every call unchanged, except that the model-to-world transformation is wrapped; a
   * new wrapper is created for each request.
   */
  private class ElevationAwareGLContext implements ILcdGLContext {

    private ILcdGLContext delegate;

    private ElevationAwareGLContext(ILcdGLContext aGLContext) {
      this.delegate = aGLContext;
    }

    public ILcdGLPathFactory getPathFactory() {
      return delegate.getPathFactory();
    }

    public ILcdGLLayer getLayer() {
      return delegate.getLayer();
    }

    public ILcdGLView getView() {
      return delegate.getView();
    }

    public ILcdModelXYZWorldTransformation getModelXYZWorldTransformation() {
      return new ElevatedModelTransformation(delegate.getModelXYZWorldTransformation());
    }

    public ILcdCache getCache(Object aCacheRequester) {
      return delegate.getCache(aCacheRequester);
    }

    public ILcdGLAltitudeExaggerator getAltitudeExaggerator() {
      return delegate.getAltitudeExaggerator();
    }

  }

  private class ElevatedModelTransformation implements ILcdModelXYZWorldTransformation {

    ILcdModelXYZWorldTransformation delegate;

    private ElevatedModelTransformation(ILcdModelXYZWorldTransformation aATransformation) {
      delegate = aATransformation;
    }

    public ILcdModelReference getModelReference() {
      return delegate.getModelReference();
    }

    public void setModelReference(ILcdModelReference aModelReference) {
      delegate.setModelReference(aModelReference);
    }

    public ILcdXYZWorldReference getXYZWorldReference() {
      return delegate.getXYZWorldReference();
    }

    public void setXYZWorldReference(ILcdXYZWorldReference aWorldXYZReference) {
      delegate.setXYZWorldReference(aWorldXYZReference);
    }

    @Override
    public void modelPoint2worldSFCT(ILcdPoint aModelPoint, ILcd3DEditablePoint aWorldPointSFCT) throws TLcdOutOfBoundsException {
      // The point is cloned so the caller's model point is not moved. For example, with an offset
      // of 100, a point at z 50 is transformed as if it were at z 150.
      ILcd3DEditablePoint cloneAs3DEditablePoint = aModelPoint.cloneAs3DEditablePoint();
      cloneAs3DEditablePoint.translate3D(0, 0, elevationOffset);
      delegate.modelPoint2worldSFCT(cloneAs3DEditablePoint, aWorldPointSFCT);
    }

    @Override
    public void worldPoint2modelSFCT(ILcdPoint aWorldPoint, ILcd3DEditablePoint aModelPointSFCT) throws TLcdOutOfBoundsException {
      // The inverse direction does not subtract the offset, so converting model to world and back
      // raises z by the offset.
      delegate.worldPoint2modelSFCT(aWorldPoint, aModelPointSFCT);
    }

    @Override
    public void modelBounds2worldSFCT(ILcdBounds aModelBounds, ILcd3DEditableBounds aWorldBoundsSFCT) throws TLcdNoBoundsException {
      ILcd3DEditableBounds cloneAs3DEditableBounds = aModelBounds.cloneAs3DEditableBounds();
      // The bounds are cloned and shifted by the same offset as points, so the bounds match the
      // raised geometry.
      cloneAs3DEditableBounds.translate3D(0, 0, elevationOffset);
      delegate.modelBounds2worldSFCT(cloneAs3DEditableBounds, aWorldBoundsSFCT);
    }

    @Override
    public void worldBounds2modelSFCT(ILcdBounds aWorldBounds, ILcd3DEditableBounds aModelBoundsSFCT) throws TLcdOutOfBoundsException {
      delegate.worldBounds2modelSFCT(aWorldBounds, aModelBoundsSFCT);
    }
  }
}
