package com.luciad.internal.lucy.addons.drawing.labels;

import com.luciad.shape.H;
import com.luciad.shape.I;
import com.luciad.shape.L;
import com.luciad.shape.M;
import com.luciad.view.gxy.aA;
import com.luciad.view.gxy.aB;
import com.luciad.view.gxy.aC;
import com.luciad.view.gxy.t;
import com.luciad.view.gxy.u;
import com.luciad.view.gxy.w;
import com.luciad.view.gxy.y;

public class IndexedLabelPainterEditor implements u, y, Cloneable {
  private static final String[] EMPTY_LABELS = new String[]{};

  // Treats a single empty label as no labels at all.
  static String[] fixEmptyLabels(String[] aLabels) {
    if (aLabels != null && aLabels.length == 1 && "".equals(aLabels[0])) {
      return EMPTY_LABELS;
    }
    return aLabels;
  }

  aC pointPainter = new IndexedPointLabelPainter(this);
  aB linePainter = new IndexedLinePainter(this);
  private aA defaultPainter = new IndexedLabelPainterEditorDefault(this);

  public IndexedLabelPainterEditor() {
    defaultPainter.setFeatureIndices(new int[]{0});
    defaultPainter.setWithPin(true);
    defaultPainter.setHaloEnabled(true);
  }

  @Override
  public w getGXYLabelPainter(Object aObject) {
    w tPainter = defaultPainter;

    if (aObject instanceof M) {
      M tCollection = (M) aObject;
      if (tCollection.aB() == 1) {
        L tShape = tCollection.ac(0);
        if (tShape instanceof I) {
          tPainter = pointPainter;
        } else if (tShape instanceof H) {
          tPainter = linePainter;
        }
      }
    }

    tPainter.setObject(aObject);
    return tPainter;
  }

  public t getGXYLabelEditor(Object aObject) {
    if (aObject instanceof I ||
        aObject instanceof H) {
      return null;
    }

    defaultPainter.setObject(aObject);
    return defaultPainter;
  }

  public aA getDefaultPainter() {
    return defaultPainter;
  }

  @Override
  public Object clone() {
    try {
      // The clone gets its own painters, bound to the clone.
      IndexedLabelPainterEditor duplicate = (IndexedLabelPainterEditor) super.clone();
      // super.clone leaves the copy pointing at painters owned by the original, so fresh ones are
      // made. Only pin, halo and the feature indices are set on the new default.
      duplicate.pointPainter = new IndexedPointLabelPainter(duplicate);
      duplicate.linePainter = new IndexedLinePainter(duplicate);
      duplicate.defaultPainter = new IndexedLabelPainterEditorDefault(duplicate);
      duplicate.defaultPainter.setWithPin(true);
      duplicate.defaultPainter.setHaloEnabled(true);
      duplicate.defaultPainter.setFeatureIndices( defaultPainter.getFeatureIndices());
      return duplicate;
    } catch (CloneNotSupportedException e) {
      throw new InternalError();     // will not happen
    }
  }

}
