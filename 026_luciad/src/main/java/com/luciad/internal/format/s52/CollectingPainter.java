/*
 * Painter contract for recording painted features into a caller-owned int buffer and feature list.
 */
package com.luciad.internal.format.s52;

import com.luciad.format.s57.FeatureView;
import com.luciad.util.collections.IntList;
import com.luciad.view.gxy.ILcdGXYContext;

import java.util.List;

public interface CollectingPainter {
  void collect(IntList aBuffer, List<FeatureView> results, ILcdGXYContext aXY);
}
