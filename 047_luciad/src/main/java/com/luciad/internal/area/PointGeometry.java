/*
 * Single-point area: the constructor stores the point and its topology and registers the point
 * there as an interior node. The shape has a point inner topology and no outer one, and it
 * contains no point or curve. locate reports interior for any query point that coincides, by the
 * topology context's test, with one of the topology's point nodes.
 */
package com.luciad.internal.area;

import com.luciad.internal.g.topology.RelateGeometry;
import com.luciad.internal.g.topology.SortablePoint;
import com.luciad.internal.node.PointNode;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.internal.relate.GeometryType;
import com.luciad.internal.relate.Location;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;

public class PointGeometry extends AreaBase {
  private ILcdPoint fPoint;
  private RelateGeometry geometry;

  public PointGeometry (ILcdPoint aPoint, RelateGeometry aGeometry) throws CloneNotSupportedException{
    fPoint = aPoint;
    geometry = aGeometry;
    // Needs geometry assigned first, because getTopology returns that field.
    registerPoint();
  }

  @Override
  public ILcdShape getShape() {
    return fPoint;
  }

  public void registerPoint() throws CloneNotSupportedException{
    getTopology().attachPoint(new SortablePoint(fPoint), Location.INTERIOR);
  }

  @Override
  public GeometryType getInnerTopology (){
    return GeometryType.POINT;
  }

  @Override
  public GeometryType getOuterTopology (){
    return GeometryType.FALSE;
  }

  @Override
  public boolean contains2D (ILcdPoint aPoint){
    return false;
  }

  @Override
  public boolean containsCurve (RingBase aCurve){
    return false;
  }

  @Override
  public Location locate(ILcdPoint aPoint){
    // Scans every point node held by the topology, not only fPoint.
    for (PointNode item : geometry.getPointValues()){
      if (geometry.getContext().coincides(aPoint, item.getNode().fPoint))
        return Location.INTERIOR;
    }
    return Location.EXTERIOR;
  }

  @Override
  public String getTypeName(){
    return null;
  }

  @Override
  protected RelateGeometry getTopology(){
    return geometry;
  }

}
