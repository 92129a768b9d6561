/*
 * Declares what an area must answer for topological relate tests: its source shape, its inner and
 * outer geometry types, point and curve containment, point location, and a type label.
 */
package com.luciad.internal.area;

import com.luciad.internal.geometry.area.RingBase;
import com.luciad.internal.relate.GeometryType;
import com.luciad.internal.relate.Location;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;

public interface Area2 {

  public ILcdShape getShape();

  public GeometryType getInnerTopology();

  public GeometryType getOuterTopology();

  public boolean contains2D(ILcdPoint aPoint);

  public boolean containsCurve(RingBase aCurve);

  public Location locate(ILcdPoint aPoint);

  public String getTypeName();
}
