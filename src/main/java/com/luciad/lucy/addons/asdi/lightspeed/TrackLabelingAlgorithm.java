/*
 * Places track labels continuously around each track, at an angle that follows the track's
 * heading. The heading in degrees comes from TrackHeadingPainter in the model's reference, and a
 * fixed 120 degree offset is added to it. The constructor sets a minimum label distance of 10.
 */
package com.luciad.lucy.addons.asdi.lightspeed;

import com.luciad.format.asdi.TLcdASDITrack;
import com.luciad.internal.lucy.addons.asdi.TrackHeadingPainter;
import com.luciad.model.ILcdModelReference;
import com.luciad.realtime.lightspeed.labeling.TLspContinuousLabelingAlgorithm;

/**
 * A labeling algorithm that positions the label of a track relative to the orientation of the track.
 */
class TrackLabelingAlgorithm extends TLspContinuousLabelingAlgorithm {
  /**
   * This offset is added to the heading; for example, a heading of 90 gives an orientation of 210.
   */
  private static final int ORIENTATION_OFFSET = 120;
  private static final int MIN_LABEL_DISTANCE = 10;

  private final ILcdModelReference fModelReference;

  TrackLabelingAlgorithm(ILcdModelReference aModelReference) {
    fModelReference = aModelReference;
    setMinDistance(MIN_LABEL_DISTANCE);
  }

  protected double getOrientation(Object aDomainObject) {
    // The cast requires every domain object to be a TLcdASDITrack; the style format installs this
    // algorithm only for track models.
    TLcdASDITrack track = (TLcdASDITrack) aDomainObject;
    double orientation = TrackHeadingPainter.getHeadingDegrees(track, fModelReference);
    return orientation + ORIENTATION_OFFSET;
  }
}
