package com.luciad.transformation;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.ViewMarker;

/**
 * This class represents a transformation that leaves all coordinates intact. Both the source and the destination
 * model are represented in the exact same world coordinates, therefore the transformation only copies them.
 */

public class IdentityTransformation
    implements ModelXYZWorldTransformation {

  /**
   * The references are stored only for the getters; no transform method reads them.
   */
  private ILcdModelReference fModelReference;
  private ViewMarker worldReference;

  public IdentityTransformation() {
  }

  public IdentityTransformation(ILcdModelReference aModelReference,
                                ViewMarker aWorldReference) {
    fModelReference = aModelReference;
    worldReference = aWorldReference;
  }

  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  public synchronized void setModelReference(ILcdModelReference aModelReference) {
    fModelReference = aModelReference;
  }

  public ViewMarker getXYZWorldReference() {
    return worldReference;
  }

  public synchronized void setXYZWorldReference(ViewMarker aWorldReference) {
    worldReference = aWorldReference;
  }

  /**
   * Transforms a point between the two models. In this case, the x,y and z coordinates of the two models are exactly
   * the same, so this method copies the source point into the destination point.
   */
  public void transformPoint3D(ILcdPoint aSrcPoint,
                               ILcd3DEditablePoint aDstPoint) throws TLcdOutOfBoundsException {
    // X, Y and Z are copied unchanged.
    aDstPoint.move3D(aSrcPoint);
  }

  public void inverseTransformPoint3D(ILcdPoint aSrcPoint,
                                      ILcd3DEditablePoint aDstPoint) throws TLcdOutOfBoundsException {
    aDstPoint.move3D(aSrcPoint);
  }


  public void transformBounds3D(ILcdBounds aSrcBounds,
                                EditableBounds aDstBounds) throws TLcdNoBoundsException {
    // Undefined bounds are rejected rather than copied. The two directions differ only in
    // exception type: GXYException here, ConversionException in the inverse.
    if (!aSrcBounds.isDefined()) {
      throw new TLcdNoBoundsException("Source bounds are undefined");
    }
    aDstBounds.move3D(aSrcBounds.getLocation());
    aDstBounds.setWidth(aSrcBounds.getWidth());
    aDstBounds.setHeight(aSrcBounds.getHeight());
    // Depth goes to setRadius, as in the other bounds transforms here; width and height map
    // directly.
    aDstBounds.setRadius(aSrcBounds.getDepth());
  }

  public void inverseTransformBounds3D(ILcdBounds aSrcBounds,
                                       EditableBounds aDstBounds) throws TLcdOutOfBoundsException {
    if (!aSrcBounds.isDefined()) {
      throw new TLcdOutOfBoundsException("Source bounds are undefined");
    }
    aDstBounds.move3D(aSrcBounds.getLocation());
    aDstBounds.setWidth(aSrcBounds.getWidth());
    aDstBounds.setHeight(aSrcBounds.getHeight());
    aDstBounds.setRadius(aSrcBounds.getDepth());
  }

}
