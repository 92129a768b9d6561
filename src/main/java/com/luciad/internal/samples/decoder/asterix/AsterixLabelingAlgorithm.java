package com.luciad.internal.samples.decoder.asterix;

import com.luciad.realtime.gxy.labeling.TLcdGXYContinuousLabelingAlgorithm;

/**
 * The GXY labeling algorithm of the labels of ASTERIX tracks: continuous labeling, whose labels
 * follow their moving tracks.
 */
public class AsterixLabelingAlgorithm extends TLcdGXYContinuousLabelingAlgorithm {
}
