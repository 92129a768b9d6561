/*
 * Builds one collected label whose path info holds two clipped pieces of the same shape, 30 and 10
 * long. The test counts how often the algorithm's label iterator offers that label, expecting one
 * offer per piece. The piece helper makes a straight horizontal piece from (0, 0) to (length, 0).
 */
package com.luciad.view.gxy.labeling.algorithm.discrete;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.internal.view.labeling.TLinClippedPath;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfo;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfoList;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabeledObjectInfo;
import java.util.Arrays;
import java.util.Iterator;
import org.junit.jupiter.api.Test;

/**
 * A shape cut by the view into several pieces gets a chance at a label in each piece.
 */
class TLcdGXYInPathLabelingAlgorithmTest {

  @Test
  void labelIsOfferedOncePerClippedPiece() {
    TLcdGXYInPathLabelingAlgorithm algorithm = new TLcdGXYInPathLabelingAlgorithm();
    TLcdCollectedLabelInfo label = new TLcdCollectedLabelInfo(new TLcdCollectedLabeledObjectInfo("area", null), 0, 0);
    // The path info is stored under the pathInfoKey property, so the iterator can split the label
    // by piece.
    label.getProperties().put("pathInfoKey", algorithm.createPathInfo(null, Arrays.asList(piece(0, 30), piece(1, 10))));
    TLcdCollectedLabelInfoList labels = new TLcdCollectedLabelInfoList();
    labels.addLabel(label);

    // Only the number of offers is checked, so nulls are passed for the other arguments.
    Iterator<TLcdCollectedLabelInfo> iterator = algorithm.createLabelIterator(labels, null, null);
    int offered = 0;
    while (iterator.hasNext()) {
      iterator.next();
      offered++;
    }
    assertEquals(2, offered);
  }

  /**
   * Piece indexes 0 and 1 tell the two pieces apart, and both pieces get a null path.
   */
  private static TLinClippedPath<ILcdAWTPath> piece(int aIndex, double aLength) {
    TLinClippedPath<ILcdAWTPath> piece = new TLinClippedPath<ILcdAWTPath>(null, aIndex);
    piece.appendPoint(new TLcdXYPoint(0, 0), 0, 0);
    piece.appendPoint(new TLcdXYPoint(aLength, 0), 1, 1);
    return piece;
  }
}
