package com.luciad.internal.format.bufr.style;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.E;
import com.luciad.shape.H;
import com.luciad.shape.K;
import com.luciad.shape.X;
import com.luciad.shape.u;

/**
 * Factory for creating different types of focus shape
 */
public class ShapeFactory {

  /**
   * Create a new focus shape: an ellipsoid-based one for {@link H} shapes, a planar one otherwise.
   *
   * @param aShape            the shape to focus on
   * @param aReference        the model reference
   *
   * @return a focus shape
   */
  public static X createFocusShape(E aShape, double aZoom, ILcdModelReference aReference) {
    // The reference must be a com.luciad.reference.c, and the cast runs even when the planar shape
    // is chosen.
    EllipsoidFocusShape ellipsoidFocusShape = new EllipsoidFocusShape(((com.luciad.reference.c) aReference).emi().getEllipsoid());
    PlanarFocusShape planarFocusShape = new PlanarFocusShape();
    Object focusShape = aShape instanceof H ? ellipsoidFocusShape : planarFocusShape;
    // The flag is true for both H and K shapes, but only H shapes get the ellipsoid variant.
    com.luciad.internal.shape.shape2D.K.a(aShape, aZoom, aShape instanceof H || aShape instanceof K, aReference, (u) focusShape);
    return (X) focusShape;
  }
}
