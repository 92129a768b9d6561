/*
 * Leaves its parent algorithm unchanged except for one setting, made in the constructor.
 */
package com.luciad.realtime.gxy.labeling;

import com.luciad.view.gxy.labeling.algorithm.discrete.TLcdGXYLabelPainterLocationLabelingAlgorithm;

/**
 * Labeling algorithm for moving objects (tracks) in a GXY view: each label stays where its label
 * painter places it relative to its object, so it moves along with the object, and every label is
 * painted, even where it conflicts with another, so the labels of moving tracks do not flicker in
 * and out.
 */
public class TLcdGXYContinuousLabelingAlgorithm extends TLcdGXYLabelPainterLocationLabelingAlgorithm {

  public TLcdGXYContinuousLabelingAlgorithm() {
    // Integer.MAX_VALUE is the largest threshold an int can hold, so no label priority lies above
    // it.
    setForcedPaintingThresholdPriority(Integer.MAX_VALUE);
  }
}
