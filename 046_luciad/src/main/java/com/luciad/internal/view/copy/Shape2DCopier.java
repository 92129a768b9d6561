/*
 * Copies an EllipsoidalShape2D by cloning its point and building a new shape around it with the
 * source's own parameters and ellipsoid objects; the visited map is not used.
 */
package com.luciad.internal.view.copy;

import com.luciad.shape.shape2D.EllipsoidalShape2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

import java.util.Map;

class Shape2DCopier implements Copier {

  @Override
  public Object copy(Object aSourceObject, Map<Object, Object> aAlreadyVisitedMap) {
    EllipsoidalShape2D source = (EllipsoidalShape2D) aSourceObject;

    ILcd2DEditablePoint srsd = (ILcd2DEditablePoint) source.getShape().clone();
    return new EllipsoidalShape2D(srsd, source.getParameters(), source.getEllipsoid());
  }
}
