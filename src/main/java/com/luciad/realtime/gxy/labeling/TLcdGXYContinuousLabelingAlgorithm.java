package com.luciad.realtime.gxy.labeling;

import com.luciad.view.gxy.labeling.algorithm.discrete.TLcdGXYLabelPainterLocationLabelingAlgorithm;

/**
 * Labeling algorithm for moving (realtime) objects in a GXY view: each label is placed where the
 * object's label painter puts it, so the label follows its object as it moves, and labels that would
 * overlap a label of higher priority are left out.
 */
public class TLcdGXYContinuousLabelingAlgorithm extends TLcdGXYLabelPainterLocationLabelingAlgorithm {
}
