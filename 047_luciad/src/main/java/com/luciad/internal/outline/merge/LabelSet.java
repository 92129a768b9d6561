/*
 * Vertex list holding one label per added vertex; the outline constructor instead sets a fixed
 * label that getLabel returns for any index.
 */
package com.luciad.internal.outline.merge;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutablePointSequence2D;
import com.luciad.shape.shape2D.VertexList;

import java.util.ArrayList;

class LabelSet extends VertexList {

  ArrayList<String> labels = new ArrayList<String>();
  String fixedString;

  public LabelSet() {
    ;
  }

  public LabelSet(MutablePointSequence2D outline, String labels) {
    super(outline, false);
    fixedString = labels;
  }

  public String getLabel(int i) {
    if (fixedString != null) {
      return fixedString;
    }

    return labels.get(i);
  }

  /**
   * A label is appended only when EdgeCounter.addPoint returns true, so labels stay paired with
   * accepted vertices.
   */
  public void addLabel(ILcdPoint vertex, String label) {
    if (EdgeCounter.addPoint(vertex, this)) {
      labels.add(label);
    }
  }
}
