package com.luciad.internal.shape;

/**
 * Internal only.
 * Delegate for {@link com.luciad.shape.AnnotationShape}.
 */
class CurveDelegate2 extends ShapeDelegate implements com.luciad.shape.ILcdCurve {

  /**
   * Only narrows the type; every curve call goes through the casts in the base class.
   */
  public CurveDelegate2(com.luciad.shape.Ellipse2D2 aDelegate) {
    super(aDelegate);
  }

}
