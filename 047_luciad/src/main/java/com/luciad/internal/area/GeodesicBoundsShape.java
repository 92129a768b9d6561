package com.luciad.internal.area;

import com.luciad.internal.relate.Location;
import com.luciad.internal.g.topology.GeodesicShapeTopology;
import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.g.topology.RelateGeometry;
import com.luciad.internal.g.topology.SortablePoint;
import com.luciad.internal.geometry.area.GeodesicRing;
import com.luciad.internal.geometry.area.RingBase;
import com.luciad.shape.ILcdPolygon;

/**
 * An instance of this class contains the topology of an arc shape as a single geodesic ring.
 */
public class GeodesicBoundsShape extends SingleRingArea {

  private GeodesicShapeTopology geodesyContext;

  /**
   * Creates a new topology for an arc that represents a segment of a circle.<br>
   * <p/>
   * Note that this class immediately creates and owns a copy of the definition of the arc. Meaning that any changes to the
   * definition in the arc need to be reflected through another call to the constructor.
   *
   * @param aShape The definition of the arc
   *
   * @throws CloneNotSupportedException
   */
  public GeodesicBoundsShape(ILcdPolygon aShape, GeodesicShapeTopology aContext) throws CloneNotSupportedException {
    super(aShape);
    geodesyContext = aContext;
    // geodesyContext must be set before buildRing, because getTopology and createCurve read it.
    buildRing(Location.EXTERIOR, Location.INTERIOR);
  }

  /**
   * Builds no ring and holds no shape.
   */
  public GeodesicBoundsShape(GeodesicShapeTopology aContext) {
    super(null);
    geodesyContext = aContext;
  }

  @Override
  protected RelateGeometry getTopology() {
    return geodesyContext;
  }

  @Override
  protected RingBase createCurve(SortablePoint[] aPoints, NodeArray aFactory) {
    // The ring is built from the arc's bounds as well as its points.
    return new GeodesicRing(aPoints, aFactory, shape.getBounds(), geodesyContext.geodesicContext);
  }

  @Override
  public String getTypeName() {
    return "geodesic";
  }

}
