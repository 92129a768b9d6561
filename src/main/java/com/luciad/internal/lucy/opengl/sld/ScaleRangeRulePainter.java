package com.luciad.internal.lucy.opengl.sld;

import com.luciad.ogc.sld.view.gxy.ALcdSLDSymbolizerPainter;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdLinearModelZWorldTransformation;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLView;

import org.hiranabe.vecmath.Vector3d;

/**
 * This {@link com.luciad.internal.lucy.opengl.sld.UnscaledRulePainter} is responsible for the filter related to the scalerange in a
 * rule.
 */
public class ScaleRangeRulePainter
    extends UnscaledRulePainter {

  /**
   * The eye point the scale bounds were last built for. A new eye point makes isApplicable rebuild
   * them; a null eyeModelPoint means the eye was outside the model and every shape passes.
   */
  private ILcdPoint lastEyePoint = null;
  private TLcdXYZPoint eyeModelPoint = null;

  private TLcdXYZBounds maxScaleBounds;
  private TLcdXYZBounds minScaleBounds;

  public ScaleRangeRulePainter(ILcdFilter aFilterEvaluator, ALcdSLDSymbolizerPainter[] aSLDSymbolizerPainters) {
    super(aFilterEvaluator, aSLDSymbolizerPainters);
  }

  public ScaleRangeRulePainter(boolean hasElseFilter, ALcdSLDSymbolizerPainter[] aSLDSymbolizerPainters) {
    super(hasElseFilter, aSLDSymbolizerPainters);
  }

  /**
   * Tests if the focus point of the shape lies inside the max scale bounds and outside the min scale bounds.
   *
   * @param aGL      the OpenGL context
   * @param anObject the object to test
   *
   * @return true if the shape lies between or inside the max and min scale bounds, false otherwise.
   */
  @Override
  public boolean isApplicable(ILcdGLContext aGL, Object anObject) {
    if (anObject instanceof ILcdShape) {
      // An empty shape list is rejected before its focus point is read.
      if (anObject instanceof ILcdShapeList && ((ILcdShapeList) anObject).getShapeCount() == 0) {
        return false;
      }
      ILcdGLView view = aGL.getView();
      // if the eyePoint was not calculated before, or if the eyePoint has changed:
      ILcdPoint eye = view.getCamera().getEyePoint();
      // The bounds are rebuilt only when the camera eye has moved. While eyeModelPoint is null,
      // they are rebuilt on every call.
      if (!eye.equals(lastEyePoint) || eyeModelPoint == null) {
        updateEyeBounds(aGL, eye);
        // The eye could not be put into model coordinates, so no scale filtering is done.
        if (eyeModelPoint == null) {
          return true;
        }
      }
      ILcdPoint location = ((ILcdShape) anObject).getFocusPoint();
      // To pass, the focus point must lie inside the max-scale box (close enough to the eye) and
      // outside the min-scale box (not too close).
      if (maxScaleBounds != null && !maxScaleBounds.contains3D(location)) {
        return false;
      }
      if (minScaleBounds != null && minScaleBounds.contains3D(location)) {
        return false;
      }

    }
    return true;
  }

  /**
   * Update the bounds used to test if shapes will be drawn or not.
   */
  private void updateEyeBounds(ILcdGLContext aGL, ILcdPoint aEye) {
    eyeModelPoint = new TLcdXYZPoint();
    // A 3D copy is kept so the equals test compares against the eye point the bounds were built
    // for.
    lastEyePoint = aEye.cloneAs3DEditablePoint();
    maxScaleBounds = null;
    minScaleBounds = null;
    // Transform eye point to model point, because shapes and layer bounds are also in model coordinates.
    try {
      aGL.getModelXYZWorldTransformation().worldPoint2modelSFCT(aEye, eyeModelPoint);
    }
    catch (TLcdOutOfBoundsException e) {
      // If the eye point lies outside of the model, paint all elements and disable the max/min scales bounds.
      eyeModelPoint = null;
      maxScaleBounds = null;
      minScaleBounds = null;
      return;
    }

    // A denominator of zero, a negative one or an infinite one means that side has no limit. Its
    // bounds stay null and its test is skipped.
    if (getMaxScaleDenominator() > 0 && getMaxScaleDenominator() < Double.POSITIVE_INFINITY) {
      double maxDist = GLScaleUtil.scaleToDistance(1.0 * getMaxScaleDenominator(), aGL.getView());
      maxScaleBounds = createScaleBounds(maxDist, aEye, aGL);
      if (maxScaleBounds != null) {
        // The box is 1.3 times the distance deep and is moved down so its top sits at the eye's
        // model Z. For example, with the eye at model Z 1000 and a depth of 300, the box spans Z 700
        // to 1000.
        double boundsHeight = 1.3 * worldZToModelZ(aGL, maxDist);
        maxScaleBounds.setDepth(boundsHeight);
        maxScaleBounds.move3D(maxScaleBounds.getLocation().getX(),
                              maxScaleBounds.getLocation().getY(),
                              eyeModelPoint.getZ() - boundsHeight);
      }
    }

    if (getMinScaleDenominator() > 0 && getMinScaleDenominator() < Double.POSITIVE_INFINITY) {
      double minDist = GLScaleUtil.scaleToDistance(1.0 * getMinScaleDenominator(), aGL.getView());
      minScaleBounds = createScaleBounds(minDist, aEye, aGL);
      if (minScaleBounds != null) {
        double boundsHeight = 1.3 * worldZToModelZ(aGL, minDist);
        minScaleBounds.setDepth(boundsHeight);
        minScaleBounds.move3D(minScaleBounds.getLocation().getX(),
                              minScaleBounds.getLocation().getY(),
                              eyeModelPoint.getZ() - boundsHeight);
      }
    }
  }

  /**
   * Builds a world box centred on the eye, reaching r along window up and left/right and r along
   * the viewing direction, then converts it to model bounds. Returns null when the conversion
   * fails.
   */
  private TLcdXYZBounds createScaleBounds(double r, ILcdPoint aEye, ILcdGLContext aGL) {
    //create bounds around the eyepoint at distance r
    double dist = r;

    Vector3d eye = new Vector3d(aEye.getX(), aEye.getY(), aEye.getZ());
    Vector3d up = new Vector3d();
    aGL.getView().getCamera().getWindowUp(up);
    ILcdPoint refPoint = aGL.getView().getCamera().getReferencePoint();
    Vector3d ref = new Vector3d(refPoint.getX(), refPoint.getY(), refPoint.getZ());
    ref.sub(eye);
    ref.normalize();
    Vector3d left = new Vector3d();
    aGL.getView().getCamera().getWindowRight(left);
    left.negate();

    ref.scale(dist);
    left.scale(dist);
    up.scale(dist);

    // Calculate the approximate bounds around r with a distance to the eyepoint
    eye.sub(up);
    eye.add(left);//bottom left point
    TLcdXYZBounds worldBounds = new TLcdXYZBounds(eye.x, eye.y, eye.z, 0, 0, 0);

    eye.sub(left);
    eye.sub(left);
    up.scale(2);
    eye.add(up);//top right point
    worldBounds.setToIncludePoint3D(eye.x, eye.y, eye.z);

    eye.add(ref);//deepest point
    worldBounds.setToIncludePoint3D(eye.x, eye.y, eye.z);

    try {
      TLcdXYZBounds resultModelBounds = new TLcdXYZBounds();
      aGL.getModelXYZWorldTransformation().worldBounds2modelSFCT(worldBounds, resultModelBounds);
      return resultModelBounds;
    }
    catch (TLcdOutOfBoundsException e) {
      return null;
    }
  }

  /**
   * Converts only a Z length between world and model references, using a linear Z transformation.
   */
  private double worldZToModelZ(ILcdGLContext aGL, double aZ) {
    TLcdLinearModelZWorldTransformation zTransfo = new TLcdLinearModelZWorldTransformation();
    zTransfo.setModelReference(aGL.getModelXYZWorldTransformation().getModelReference());
    zTransfo.setWorldReference(aGL.getModelXYZWorldTransformation().getXYZWorldReference());
    return zTransfo.worldZ2ModelZ(new TLcdXYZPoint(0, 0, aZ));
  }
}
