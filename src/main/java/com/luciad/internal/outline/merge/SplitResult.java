/*
 * Carries the runs produced by splitting an edge chain: labelled curves and their point sequences,
 * filled together so that equal indexes match.
 */
package com.luciad.internal.outline.merge;

import com.luciad.shape.ILcdCurve;
import com.luciad.shape.shape2D.MutablePointSequence2D;

import java.util.ArrayList;

class SplitResult {

  public ArrayList<ILcdCurve> labelledShapes;
  public ArrayList<MutablePointSequence2D> pointSequences;

  public SplitResult() {
    labelledShapes = new ArrayList<>();
    pointSequences = new ArrayList<>();
  }
}
