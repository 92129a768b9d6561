/*
 * Picks one of three ao label painters bound to this editor for each object: a SyncedLabelPainter
 * default, a PointLabelPainter in fallbackPainter and a LineLabelPainter in shapePainter. Setters
 * called on the default are forwarded to the other two. Each chosen painter is rebound with
 * setObject before it is returned, and duplicate, which clone calls, gives the copy its own
 * painters.
 */
package com.luciad.internal.lucy.addons.drawing.labels;

import com.luciad.shape.A;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.H;
import com.luciad.shape.I;
import com.luciad.shape.K;
import com.luciad.shape.L;
import com.luciad.shape.M;
import com.luciad.shape.b.F;
import com.luciad.shape.f;
import com.luciad.shape.g;
import com.luciad.shape.i;
import com.luciad.shape.j;
import com.luciad.shape.m;
import com.luciad.shape.n;
import com.luciad.shape.o;
import com.luciad.shape.r;
import com.luciad.view.gxy.ao;
import com.luciad.view.gxy.t;
import com.luciad.view.gxy.u;
import com.luciad.view.gxy.w;
import com.luciad.view.gxy.y;

public class LabelPainterEditor implements u, y, Cloneable {

  private static final String[] EMPTY_LABELS = new String[]{};

  // Treats a single empty label as no labels at all.
  static String[] fixEmptyLabels(String[] aLabels) {
    if (aLabels != null && aLabels.length == 1 && "".equals(aLabels[0])) {
      return EMPTY_LABELS;
    }
    return aLabels;
  }

  /**
   * These must be assigned before the constructor body runs, because the SyncedLabelPainter
   * setters called there forward to them.
   */
  ao fallbackPainter = new PointLabelPainter(this);
  ao shapePainter = new LineLabelPainter(this);
  private ao defaultPainter = new SyncedLabelPainter(this);

  public LabelPainterEditor() {
    // An empty varargs call, so an empty expression array reaches all three painters.
    defaultPainter.setExpressions();
    defaultPainter.setWithPin(true);
    defaultPainter.setHaloEnabled(true);
  }

  @Override
  public w getGXYLabelPainter(Object aObject) {
    w tPainter = defaultPainter;
    // Only an M whose aB() is 1 is examined. The ILcdPoint test comes first. An r that is also a K
    // skips the fallback branch and reaches shapePainter through the final r test.
    if (aObject instanceof M) {
      M tCollection = (M) aObject;
      if (tCollection.aB() == 1) {
        L tShape = tCollection.ac(0);
        if (tShape instanceof ILcdPoint) {
          tPainter = defaultPainter;
        } else if (tShape instanceof I ||
                   tShape instanceof f ||
                   tShape instanceof m ||
                   tShape instanceof n ||
                   tShape instanceof o ||
                   (tShape instanceof r && !(tShape instanceof K))) {
          tPainter = fallbackPainter;
        } else if (tShape instanceof H || tShape instanceof i || tShape instanceof g || tShape instanceof F || tShape instanceof com.luciad.shape.b.I || tShape instanceof j || tShape instanceof A ||
                   tShape instanceof r) {
          tPainter = shapePainter;
        }
      }
    }

    tPainter.setObject(aObject);
    return tPainter;
  }

  public t getGXYLabelEditor(Object aObject) {
    if (aObject instanceof I || aObject instanceof H) {
      return null;
    }

    defaultPainter.setObject(aObject);
    return defaultPainter;
  }

  public ao getDefaultPainter() {
    return defaultPainter;
  }

  public LabelPainterEditor duplicate() {
    try {
      // The duplicate gets its own painters, so changes to it leave the original untouched. The
      // expressions of the original are copied to the new default.
      LabelPainterEditor duplicate = (LabelPainterEditor) super.clone();
      // super.clone copied references to painters owned by the original, so new ones bound to the
      // copy replace them. Only expressions, pin and halo carry over.
      duplicate.fallbackPainter = new PointLabelPainter(duplicate);
      duplicate.shapePainter = new LineLabelPainter(duplicate);
      duplicate.defaultPainter = new SyncedLabelPainter(duplicate);
      duplicate.defaultPainter.setWithPin(true);
      duplicate.defaultPainter.setHaloEnabled(true);
      duplicate.defaultPainter.setExpressions(defaultPainter.getExpressions());
      return duplicate;
    } catch (CloneNotSupportedException e) {
      throw new InternalError();     // will not happen
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return duplicate();
  }
}
