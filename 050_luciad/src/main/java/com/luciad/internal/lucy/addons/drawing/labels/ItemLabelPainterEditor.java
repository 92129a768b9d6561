package com.luciad.internal.lucy.addons.drawing.labels;

import com.luciad.shape.H;
import com.luciad.shape.I;
import com.luciad.shape.L;
import com.luciad.shape.M;
import com.luciad.view.gxy.ao;
import com.luciad.view.gxy.ap;
import com.luciad.view.gxy.aq;
import com.luciad.view.gxy.t;
import com.luciad.view.gxy.u;
import com.luciad.view.gxy.w;
import com.luciad.view.gxy.y;

public class ItemLabelPainterEditor implements u, y, Cloneable {
  private static final String[] EMPTY_LABELS = new String[]{};

  // Treats a single empty label as no labels at all.
  static String[] fixEmptyLabels(String[] aLabels) {
    if (aLabels != null && aLabels.length == 1 && "".equals(aLabels[0])) {
      return EMPTY_LABELS;
    }
    return aLabels;
  }

  /**
   * Both must be assigned before the constructor body runs, because the SyncedItemLabelPainter
   * setters called there forward to them.
   */
  aq curvePainter = new CurveItemLabelPainter(this);
  ap pointPainter = new PointItemLabelPainter(this);
  private ao defaultPainter = new SyncedItemLabelPainter(this);

  public ItemLabelPainterEditor() {
    // Called with no arguments, so an empty expression array is set on all three painters.
    defaultPainter.setExpressions();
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
          tPainter = curvePainter;
        } else if (tShape instanceof H) {
          tPainter = pointPainter;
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

  public ao getDefaultPainter() {
    return defaultPainter;
  }

  public ItemLabelPainterEditor duplicate() {
    try {
      // The duplicate gets its own painters, bound to the duplicate.
      ItemLabelPainterEditor duplicate = (ItemLabelPainterEditor) super.clone();
      duplicate.curvePainter = new CurveItemLabelPainter(duplicate);
      duplicate.pointPainter = new PointItemLabelPainter(duplicate);
      duplicate.defaultPainter = new SyncedItemLabelPainter(duplicate);
      duplicate.defaultPainter.setWithPin(true);
      duplicate.defaultPainter.setHaloEnabled(true);
      // Only expressions, pin and halo reach the copy; the original's other settings do not.
      duplicate.defaultPainter.setExpressions(defaultPainter.getExpressions());
      return duplicate;
    } catch (CloneNotSupportedException ex) {
      throw new InternalError();     // will not happen
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return duplicate();
  }
}
