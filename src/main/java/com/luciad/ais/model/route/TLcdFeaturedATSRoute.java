/*
 * Builds the route polyline one segment at a time. Each added segment always appends its end
 * point, but appends its begin point only when the polyline is empty or the begin point differs in
 * x or y from the last point, so segments that join share one vertex. The segment list and the
 * polyline points stay in step only when segments are added through addSegment.
 */
package com.luciad.ais.model.route;

import com.luciad.ais.model.TLcdAISPolyline;
import com.luciad.shape.ILcdPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * An ATS route with the features of its model descriptor: a polyline through the points of its
 * segments.
 */
public class TLcdFeaturedATSRoute extends TLcdAISPolyline implements ILcdATSRoute {

  private final List<ILcdRouteSegment> fSegments = new ArrayList<>();

  public TLcdFeaturedATSRoute(int aFeatureCount) {
    super(aFeatureCount);
  }

  /**
   * Adds a segment at the end of the route, and its points to the polyline.
   */
  public void addSegment(ILcdRouteSegment aSegment) {
    ILcdPoint begin = aSegment.getBeginPoint();
    // Example: adding A-B and then B-C gives the points A, B, C rather than A, B, B, C. Z is not
    // compared, so a begin point that differs from the last point only in height is merged with
    // it.
    if (getPointCount() == 0 || getPoint(getPointCount() - 1).getX() != begin.getX() || getPoint(getPointCount() - 1).getY() != begin.getY()) {
      insert3DPoint(getPointCount(), begin.getX(), begin.getY(), begin.getZ());
    }
    ILcdPoint end = aSegment.getEndPoint();
    insert3DPoint(getPointCount(), end.getX(), end.getY(), end.getZ());
    fSegments.add(aSegment);
  }

  @Override
  public int getSegmentCount() {
    return fSegments.size();
  }

  @Override
  public ILcdRouteSegment getSegment(int aIndex) {
    return fSegments.get(aIndex);
  }
}
