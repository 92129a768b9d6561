/*
 * Places ASTERIX track labels continuously, at the track's computed orientation plus a fixed
 * offset of 120. A minimum distance of 10 is set at construction.
 */
package com.luciad.lucy.addons.asterix.lightspeed;

import com.luciad.format.asterix.TLcdASTERIXTrack;
import com.luciad.internal.samples.decoder.asterix.TrackOrientationUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.realtime.lightspeed.labeling.TLspContinuousLabelingAlgorithm;

class ASTERIXTrackLabelingAlgorithm extends TLspContinuousLabelingAlgorithm {

  private static final int orientationOffset = 120;
  private static final int minDistance = 10;
  private final ILcdModelReference fModelReference;

  public ASTERIXTrackLabelingAlgorithm(ILcdModelReference aModelReference) {
    fModelReference = aModelReference;
    setMinDistance(minDistance);
  }

  protected double getOrientation(Object aDomainObject) {
    TLcdASTERIXTrack track = (TLcdASTERIXTrack) aDomainObject;
    double orientation = TrackOrientationUtil.computeOrientation(track, fModelReference);
    // For example, an orientation of 30 gives 150. No wrap-around is applied, so 300 gives 420.
    return orientation + orientationOffset;
  }
}
