/*
 * Rhumb segment whose two ends share a longitude; it keeps the rhumb superclass for bounds,
 * vertices and sub-segments and replaces only the far-from-segment test and its label. The test
 * clamps the point's latitude to the segment's range and compares the rhumbline distance to that
 * spot on the meridian with the topology tolerance.
 */
package com.luciad.internal.geometry2.graph.edge.segment;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry2.graph.TLinCoordinate;
import com.luciad.internal.geometry2.util.topology.ALinAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Segment implementation for segments between two points with the same longitude.
 */
public class TLinMeridianSegment extends TLinRhumbSegment {

  public TLinMeridianSegment(TLinCoordinate[] aCoordinates, ILcdEllipsoid aEllipsoid, ALinAdvancedBinaryTopologyUtil aTopologyUtil) {
    super(aCoordinates, aEllipsoid, aTopologyUtil);
  }

  @Override
  public boolean pointFarFromSegment(ILcdPoint aPoint) {
    // The first coordinate's longitude stands for the whole meridian, so both ends are taken to
    // share it.
    double lonMeridian = fCoordinates[0].fPoint.getX();
    double latMeridian1 = fCoordinates[0].fPoint.getY();
    double latMeridian2 = fCoordinates[1].fPoint.getY();
    // Both branches do the same clamp for either end order; with ends at latitudes 40 and 10, a
    // point at 50 is measured to the 40 end, and one at 20 to the meridian point at latitude 20.
    if (latMeridian1 > latMeridian2) {
      if (aPoint.getY() > latMeridian1) {
        return fPolylineSegment.getEllipsoid().rhumblineDistance(aPoint, fCoordinates[0].fPoint) > topologyUtil.getTolerance();
      } else if (aPoint.getY() < latMeridian2) {
        return fPolylineSegment.getEllipsoid().rhumblineDistance(aPoint, fCoordinates[1].fPoint) > topologyUtil.getTolerance();
      } else {
        return fPolylineSegment.getEllipsoid().rhumblineDistance(aPoint, new TLcdLonLatPoint(lonMeridian, aPoint.getY())) > topologyUtil.getTolerance();
      }
    } else {
      if (aPoint.getY() > latMeridian2) {
        return fPolylineSegment.getEllipsoid().rhumblineDistance(aPoint, fCoordinates[1].fPoint) > topologyUtil.getTolerance();
      } else if (aPoint.getY() < latMeridian1) {
        return fPolylineSegment.getEllipsoid().rhumblineDistance(aPoint, fCoordinates[0].fPoint) > topologyUtil.getTolerance();
      } else {
        return fPolylineSegment.getEllipsoid().rhumblineDistance(aPoint, new TLcdLonLatPoint(lonMeridian, aPoint.getY())) > topologyUtil.getTolerance();
      }
    }
  }

  /**
   * Identifier for meridian segments, for debugging purposes
   *
   * @return "meridian"
   */
  public String getSegmentType() {
    return "meridian";
  }
}
