package com.luciad.tea;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;

/**
 * The terrain-analysis module's point-to-point propagation function, written from what the Lucy
 * visibility add-ons hand to {@link TLcdVisibilityMatrixViewFactory}: it tells whether a target can
 * be seen from an observer.
 */
public interface ILcdP2PPropagationFunction {

  /**
   * Tells whether the target can be seen from the observer.
   *
   * @param aObserver             the observer, in the reference
   * @param aObserverAltitude     the altitude of the observer in meters
   * @param aObserverAltitudeMode what the altitude of the observer is measured from
   * @param aTarget               the target, in the reference
   * @param aTargetAltitude       the altitude of the target in meters
   * @param aTargetAltitudeMode   what the altitude of the target is measured from
   * @param aReference            the reference of both points
   * @param aStepSize             the distance in meters between the samples of the terrain between the two
   * @return {@link TLcdVisibilityInterpretation#VISIBLE}, {@link TLcdVisibilityInterpretation#INVISIBLE}, or
   *         {@link TLcdVisibilityInterpretation#UNCERTAIN} where the terrain that decides is unknown
   */
  TLcdVisibilityInterpretation computeVisibility(ILcdPoint aObserver, double aObserverAltitude, TLcdCoverageAltitudeMode aObserverAltitudeMode,
                                                 ILcdPoint aTarget, double aTargetAltitude, TLcdCoverageAltitudeMode aTargetAltitudeMode,
                                                 ILcdGeoReference aReference, double aStepSize);
}
