/*
 * Abstract base that extends V and is itself an ILcdShape and an o. Each subclass supplies
 * createShape, returning a new ILcdPolygon.
 */
package com.luciad.internal.lucy.geometry;

import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.V;
import com.luciad.util.o;

public abstract class ShapeFactory extends V implements ILcdShape, o {

  public abstract ILcdPolygon createShape();

}
