package com.luciad.lucy.addons.asterix.lightspeed;

import com.luciad.format.asterix.ModelContentTypeProviderWrapper;
import com.luciad.internal.samples.decoder.asterix.TrackHeadings;
import com.luciad.model.ILcdModelReference;
import com.luciad.realtime.track.labeling.OrientedLabelingAlgorithm;

/**
 * Labeling algorithm for ASTERIX tracks that orients the labels relative to the heading of the track.
 */
class AsterixLabelingAlgorithm extends OrientedLabelingAlgorithm {

  /**
   * Offset added to the heading of the track to obtain the label orientation.
   */
  private static final int ORIENTATION_OFFSET = 120;
  /**
   * Minimum distance between labels.
   */
  private static final int MIN_DISTANCE = 10;
  /**
   * Reference of the model that contains the tracks.
   */
  private final ILcdModelReference reference;

  public AsterixLabelingAlgorithm(ILcdModelReference aReference) {
    reference = aReference;
    // The minimum distance between labels is set to 10.
    setMinDistance(MIN_DISTANCE);
  }

  @Override
  protected double getOrientation(Object aLabeledObject) {
    double lHeading = TrackHeadings.computeHeading((ModelContentTypeProviderWrapper) aLabeledObject, reference);
    // The orientation is the heading plus 120, with no wrap, so a heading of 300 gives 420.
    return lHeading + ORIENTATION_OFFSET;
  }
}
