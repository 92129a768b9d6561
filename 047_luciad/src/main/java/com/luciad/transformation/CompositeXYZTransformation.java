/*
 * Builds a 3D model-to-world transformation from two parts: a wrapped 2D transformation produces X
 * and Y, and a wrapped Z mapping produces Z from the source point's Z. The model and world
 * references kept here are pushed into whichever parts are present each time a reference or a part
 * is replaced. Every point and bounds operation runs the XY part first, then sets or shifts Z from
 * the Z mapping. If either part is null, the operation logs at trace level and returns, leaving
 * the destination untouched.
 */
package com.luciad.transformation;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;
import com.luciad.view.BoundsSource;
import com.luciad.view.ViewMarker;

/**
 * <p>
 * Implementation of {@link com.luciad.transformation.ModelXYZWorldTransformation} that delegates
 * <ul>
 * <li>the X and Y coordinates to a wrapped {@link com.luciad.transformation.ModelXYWorldTransformation ModelXYWorldTransformation}, and</li>
 * <li>the scaling of the Z coordinate to a wrapped {@link com.luciad.transformation.ModelWorldMapping ModelWorldMapping}.</li>
 * </ul>
 * </p>
 */
public class CompositeXYZTransformation implements ModelXYZWorldTransformation {

  /**
   * Shared by all instances and used only to trace calls made while a wrapped part is missing.
   */
  private static Logger sLogger = LoggerFactory.getLogger(CompositeXYZTransformation.class.getName());

  /**
   * Either part may be null after the no-argument constructor; the transform methods then do
   * nothing.
   */
  private ILcdModelXYWorldTransformation xyTransformation;
  private ModelWorldMapping zTransformation;

  /**
   * Kept apart from the wrapped parts so that a reference set before a part is supplied can be
   * pushed into that part later by the apply methods.
   */
  private ILcdModelReference modelReference;
  private ViewMarker worldReference;

  public CompositeXYZTransformation() {
  }

  /**
   * Both arguments must be non-null. The references are read from them here rather than pushed
   * into them: the model reference comes from the XY part and the world reference from the Z part.
   */
  public CompositeXYZTransformation(ILcdModelXYWorldTransformation aXYTransformation,
                                    ModelWorldMapping aZTransformation) {
    xyTransformation = aXYTransformation;
    zTransformation = aZTransformation;

    this.modelReference = xyTransformation.getModelReference();
    this.worldReference = zTransformation.getWorldReference();
  }

  /**
   * The new part receives only the current references that are non-null; a null part is stored and
   * skipped.
   */
  public void setXYTransformation(ILcdModelXYWorldTransformation aXYTransformation) {
    xyTransformation = aXYTransformation;
    applyXYReferences();
  }

  public void setZTransformation(ModelWorldMapping aZTransformation) {
    zTransformation = aZTransformation;
    applyZReferences();
  }

  /**
   * Pushes the reference into both parts; passing null stores null here but leaves the parts' own
   * references as they were.
   */
  public void setModelReference(ILcdModelReference aModelReference) {
    modelReference = aModelReference;
    applyXYReferences();
    applyZReferences();
  }

  public ILcdModelReference getModelReference() {
    return modelReference;
  }

  public void setXYZWorldReference(ViewMarker aWorldReference) {
    worldReference = aWorldReference;
    applyXYReferences();
    applyZReferences();
  }

  public ViewMarker getXYZWorldReference() {
    return worldReference;
  }

  public void transformPoint3D(ILcdPoint aSrcPoint,
                               ILcd3DEditablePoint aDstPoint) throws TLcdOutOfBoundsException {
    if (xyTransformation == null) {
      sLogger.trace("Wrapped xy transformation is null");
      return;
    }
    if (zTransformation == null) {
      sLogger.trace("Wrapped z transformation is null");
      return;
    }

    xyTransformation.modelPoint2worldSFCT(aSrcPoint, aDstPoint);
    // Keeps the X and Y just written by the XY part and replaces Z with the mapping applied to the
    // source point; for example, a mapping that multiplies Z by 2 turns source Z 10 into world Z
    // 20.
    aDstPoint.move3D(aDstPoint.getX(), aDstPoint.getY(), zTransformation.getScaleX(aSrcPoint));
  }

  public void inverseTransformPoint3D(ILcdPoint aSrcPoint,
                                      ILcd3DEditablePoint aDstPoint) throws TLcdOutOfBoundsException {
    if (xyTransformation == null) {
      sLogger.trace("Wrapped xy transformation is null");
      return;
    }
    if (zTransformation == null) {
      sLogger.trace("Wrapped z transformation is null");
      return;
    }

    xyTransformation.worldPoint2modelSFCT(aSrcPoint, aDstPoint);
    // The inverse applies the mapping's getScaleY to the world point's Z, so with the factor-2
    // mapping, world Z 20 gives back model Z 10.
    aDstPoint.move3D(aDstPoint.getX(), aDstPoint.getY(), zTransformation.getScaleY(aSrcPoint));
  }

  public void transformBounds3D(ILcdBounds aSrcBounds,
                                EditableBounds aDstBounds) throws TLcdNoBoundsException {
    if (xyTransformation == null) {
      sLogger.trace("Wrapped xy transformation is null");
      return;
    }
    if (zTransformation == null) {
      sLogger.trace("Wrapped z transformation is null");
      return;
    }

    // Initialize bounds in world coordinates, will get overwritten by transformBounds2D
    aDstBounds.move3D(0, 0, 0);
    // The destination was moved to Z 0 just before, so Z is still 0 here unless the XY part
    // changes it, and the shift below then puts the bottom at zmin.
    xyTransformation.modelBounds2worldSFCT(aSrcBounds, aDstBounds);
    // The Z extent comes from mapping the bottom and the top of the source box separately. With a
    // factor-2 mapping, source Z 10 and depth 5 give zmin 20 and zmax 30, so the destination is
    // shifted up by 20 and gets depth (radius) 10.
    ILcd3DEditablePoint start = aSrcBounds.getLocation().cloneAs3DEditablePoint();
    double zmin = zTransformation.getScaleX(start);
    aDstBounds.translate3D(0, 0, zmin);
    start.translate3D(0, 0, aSrcBounds.getDepth());
    double zmax = zTransformation.getScaleX(start);
    aDstBounds.setRadius(zmax - zmin);
  }

  public void inverseTransformBounds3D(ILcdBounds aSrcBounds,
                                       EditableBounds aDstBounds) throws TLcdOutOfBoundsException {
    if (xyTransformation == null) {
      sLogger.trace("Wrapped xy transformation is null");
      return;
    }
    if (zTransformation == null) {
      sLogger.trace("Wrapped z transformation is null");
      return;
    }

    aDstBounds.move3D(0, 0, 0);
    // Mirrors transformBounds3D, but uses the XY part's world-to-model direction and the mapping's
    // getScaleY for both ends of the Z range.
    xyTransformation.worldBounds2modelSFCT(aSrcBounds, aDstBounds);
    ILcd3DEditablePoint start = aSrcBounds.getLocation().cloneAs3DEditablePoint();
    double zmin = zTransformation.getScaleY(start);
    aDstBounds.translate3D(0, 0, zmin);
    start.translate3D(0, 0, aSrcBounds.getDepth());
    double zmax = zTransformation.getScaleY(start);
    aDstBounds.setRadius(zmax - zmin);
  }

  private void applyXYReferences() {
    if (xyTransformation != null) {
      if (modelReference != null) {
        xyTransformation.setModelReference(modelReference);
      }
      if (worldReference != null) {
        // The cast requires the world reference to be a BoundsSource as well; otherwise a
        // ClassCastException is thrown here.
        xyTransformation.setXYWorldReference((BoundsSource) worldReference);
      }
    }
  }

  /**
   * Unlike the XY side, the world reference is passed on as is, with no cast.
   */
  private void applyZReferences() {
    if (zTransformation != null) {
      if (modelReference != null) {
        zTransformation.setModelReference(modelReference);
      }
      if (worldReference != null) {
        zTransformation.setWorldReference(worldReference);
      }
    }
  }

}
