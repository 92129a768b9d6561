/*
 * Strokes shapes in flat model coordinates, where segments are straight lines and arcs are plain
 * ellipses, with no line types. Each create method reconfigures and returns the same sampler
 * instance it owns, so a sampler handed out stays valid only until the next call of that kind.
 */
package com.luciad.internal.view.path;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;

public class PlanarStroker extends ShapeStroker {

  private transient PlanarSegmentSampler planarSegmentSampler;
  private transient PlanarArcSampler planarArcSampler;


  public PlanarStroker() {
    super();
    planarSegmentSampler = new PlanarSegmentSampler(this);
    planarArcSampler = new PlanarArcSampler(this);
  }

  @Override
  PointSampler createArcSampler(ILcdPoint aCenter, double aSemiMajor, double aSemiMinor, double aRotationAngle, double aStartAngle, double aSweepAngle, ILcdModelReference aModelReference) {
    planarArcSampler.configure(aCenter, aSemiMajor, aSemiMinor, aRotationAngle, aStartAngle, aSweepAngle, aModelReference);
    return planarArcSampler;
  }

  @Override
  PointSampler createSegmentSampler(ILcdPoint aStartPoint2, ILcdPoint aEndPoint2, ILcdModelReference aModelReference) {
    planarSegmentSampler.configure(aStartPoint2, aEndPoint2, aModelReference);
    return planarSegmentSampler;
  }
}
