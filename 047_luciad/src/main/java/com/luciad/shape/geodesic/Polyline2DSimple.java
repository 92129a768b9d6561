/*
 * A bare point sequence with none of the containment or curve methods of the other polylines here.
 * It only overrides createPoint and createBounds to return MutablePoint3D and BoundsImpl, and its
 * clone adds nothing to super.clone() since it holds no cached helper.
 */
package com.luciad.shape.geodesic;


import com.luciad.shape.shape3D.ILcd3DEditablePoint;
public class Polyline2DSimple extends AbstractPointSequence implements PointSequence {

  static final long serialVersionUID = 8858570820542909443L;

  public Polyline2DSimple() {
    this(new float[0], false, false, false);
  }

  public Polyline2DSimple(float[] aPoints, boolean aRegular, boolean aStrictly2D, boolean aReferencePointIncluded) {
    super(aPoints, aRegular, aStrictly2D, aReferencePointIncluded);
  }

  public Polyline2DSimple(Polyline2DSimple aPolyline2DSimple) {
    super(aPolyline2DSimple);
  }

  public Object clone() {
    return super.clone();
  }

  protected ILcd3DEditablePoint createPoint() {
    return new MutablePoint3D();
  }

  protected EditableBounds createBounds() {
    return new BoundsImpl();
  }

}
