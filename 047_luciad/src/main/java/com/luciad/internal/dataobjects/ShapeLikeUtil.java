/*
 * Answers true for an object that is bounded, that a shape can be taken from, or that casts to an
 * image; the checks run in that order and stop at the first match.
 */
package com.luciad.internal.dataobjects;

import com.luciad.band.ImageBase;
import com.luciad.shape.ALcdShape;
import com.luciad.shape.ILcdBounded;

/**
 * Tells whether an object has a geometry: bounds, a shape or an image (held apart from
 * {@link DataModelUtils}, which the data model itself needs without the image classes).
 */
public class ShapeLikeUtil {

  private ShapeLikeUtil() {
  }

  public static boolean isShapeLike(Object aObject) {
    return aObject instanceof ILcdBounded
           || ALcdShape.fromDomainObject(aObject) != null
           || ImageBase.cast(aObject) != null;
  }
}
