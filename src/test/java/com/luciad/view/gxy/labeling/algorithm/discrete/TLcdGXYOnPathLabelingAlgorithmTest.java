/*
 * Builds a label whose path info is a single horizontal clipped piece 100 long. The test asks for
 * placements along it without giving the label a dimension and expects none. The view is a dynamic
 * proxy that answers 100 to every method call.
 */
package com.luciad.view.gxy.labeling.algorithm.discrete;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.luciad.internal.view.labeling.TLinClippedPath;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabelInfo;
import com.luciad.view.labeling.algorithm.TLcdCollectedLabeledObjectInfo;
import java.lang.reflect.Proxy;
import java.util.Collections;
import org.junit.jupiter.api.Test;

/**
 * A label without a known dimension gets no placements along its path.
 */
class TLcdGXYOnPathLabelingAlgorithmTest {

  @Test
  void labelWithoutDimensionGetsNoPlacements() {
    TLcdGXYOnPathLabelingAlgorithm algorithm = new TLcdGXYOnPathLabelingAlgorithm();
    // The label info is created without any dimension being set.
    TLcdCollectedLabelInfo label = new TLcdCollectedLabelInfo(new TLcdCollectedLabeledObjectInfo("line", null), 0, 0);
    TLinClippedPath<ILcdAWTPath> piece = new TLinClippedPath<ILcdAWTPath>(null, 0);
    piece.appendPoint(new TLcdXYPoint(0, 0), 0, 0);
    piece.appendPoint(new TLcdXYPoint(100, 0), 1, 1);
    label.getProperties().put("pathInfoKey", algorithm.createPathInfo(null, Collections.singletonList(piece)));
    // Every call on this proxy view returns the Integer 100, whatever the method.
    ILcdGXYView view = (ILcdGXYView) Proxy.newProxyInstance(ILcdGXYView.class.getClassLoader(), new Class<?>[]{ILcdGXYView.class},
                                                             (proxy, method, args) -> 100);

    // No dimension is known, so the placement iterator is empty from the start.
    assertFalse(algorithm.createLabelPlacementIterator(label, null, null, view).hasNext());
  }
}
