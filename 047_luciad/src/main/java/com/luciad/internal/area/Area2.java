package com.luciad.internal.area;

import com.luciad.internal.geometry.area.RingBase;
import com.luciad.internal.relate.GeometryType;
import com.luciad.internal.relate.Location;
import com.luciad.shape.Point2;
import com.luciad.shape.Shape2;

/**
 * Common view of an area: its shape, containment tests, point location and type name.
 */
public interface Area2 {

  public Shape2 getShape();

  public GeometryType getInnerTopology();

  public GeometryType getOuterTopology();

  public boolean contains2D(Point2 aPoint);

  public boolean containsCurve(RingBase aCurve);

  public Location locate(Point2 aPoint);

  public String getTypeName();
}
