package com.luciad.internal.shape.polyline;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.ArcBandState;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

public interface SegmentAccessor {
  /**
   * Tells callers whether this accessor can handle the given arc band state before they ask it for
   * points or values.
   */
  public boolean isSegmentSupported(ArcBandState aArcBandState);

  /**
   * Computes the point of the arc band identified by
   * <code>aArcSamplingMode</code>.
   * @param aArcBandState  an <code>ArcBandState</code>.
   * @param aArcSamplingMode the corner of the arc band to compute.
   * @param aResult the point in which the result is stored.
   */
  public void computeSegmentPoint(ArcBandState aArcBandState, ArcSamplingMode aArcSamplingMode, ILcd3DEditablePoint aResult);

  /**
   * Computes a value for the given arc band state.
   *
   * @param aArcBandState  the <code>ArcBandState</code>.
   * @param aMinimum       a <code>boolean</code> flag.
   * @param aResult        a <code>Point2</code> passed along with the computation.
   *
   * @return the computed value.
   */
  public double computeSegmentValue (ArcBandState aArcBandState, boolean aMinimum, ILcdPoint aResult);

}
