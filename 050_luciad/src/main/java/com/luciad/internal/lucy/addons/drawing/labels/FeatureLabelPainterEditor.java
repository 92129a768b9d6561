/*
 * Picks one of three aA label painters bound to this editor for each object: a
 * SyncedFeatureLabelPainter default, a CurveFeatureLabelPainter in pointPainter and a
 * PointFeatureLabelPainter in linePainter. Setters called on the default are forwarded to the
 * other two, so styling getDefaultPainter() styles all three. Each chosen painter is rebound with
 * setObject before it is returned, and clone gives the copy its own three painters.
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
import com.luciad.view.gxy.aA;
import com.luciad.view.gxy.t;
import com.luciad.view.gxy.u;
import com.luciad.view.gxy.w;
import com.luciad.view.gxy.y;

public class FeatureLabelPainterEditor implements u, y, Cloneable {
  private static final String[] EMPTY_LABELS = new String[]{};

  // Treats a single empty label as no labels at all.
  static String[] fixEmptyLabels(String[] aLabels) {
    if (aLabels != null && aLabels.length == 1 && "".equals(aLabels[0])) {
      return EMPTY_LABELS;
    }
    return aLabels;
  }

  /**
   * Field order matters: pointPainter and linePainter must exist before the constructor body calls
   * setters on defaultPainter, because the SyncedFeatureLabelPainter overrides forward to both.
   */
  aA pointPainter = new CurveFeatureLabelPainter(this);
  aA linePainter = new PointFeatureLabelPainter(this);
  private aA defaultPainter = new SyncedFeatureLabelPainter(this);

  public FeatureLabelPainterEditor() {
    defaultPainter.setFeatureIndices(new int[]{0});
    defaultPainter.setWithPin(true);
    defaultPainter.setHaloEnabled(true);
  }

  @Override
  public w getGXYLabelPainter(Object aObject) {
    w tPainter = defaultPainter;

    // Only an M whose aB() is 1 is examined further. The ILcdPoint test comes first. An r that is
    // also a K skips the second branch and reaches linePainter through the final r test.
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
          tPainter = pointPainter;
        } else if (tShape instanceof H || tShape instanceof i || tShape instanceof g ||
                   tShape instanceof F || tShape instanceof com.luciad.shape.b.I ||
                   tShape instanceof j || tShape instanceof A || tShape instanceof r) {
          tPainter = linePainter;
        }
      }
    }

    // There is one painter of each kind per editor, so each call rebinds the chosen one to
    // aObject.
    tPainter.setObject(aObject);
    return tPainter;
  }

  public t getGXYLabelEditor(Object aObject) {
    t tEditor = defaultPainter;

    if (aObject instanceof M) {
      M tCollection = (M) aObject;
      if (tCollection.aB() == 1) {
        L tShape = tCollection.ac(0);
        if (tShape instanceof I) {
          tEditor = pointPainter;
        } else if (tShape instanceof H) {
          tEditor = linePainter;
        }
      }
    }

    tEditor.setObject(aObject);
    return tEditor;
  }

  public aA getDefaultPainter() {
    return defaultPainter;
  }

  @Override
  public Object clone() {
    try {
      // The duplicate gets its own painters, so changes to it leave the original untouched. The
      // feature indices of the original are copied to the new default.
      FeatureLabelPainterEditor duplicate = (FeatureLabelPainterEditor) super.clone();
      // super.clone copies the original's painter references, whose owner is the original, so all
      // three are replaced. Colors, fonts and other settings of the original are not carried over.
      duplicate.pointPainter = new CurveFeatureLabelPainter(duplicate);
      duplicate.linePainter = new PointFeatureLabelPainter(duplicate);
      duplicate.defaultPainter = new SyncedFeatureLabelPainter(duplicate);
      duplicate.defaultPainter.setWithPin(true);
      duplicate.defaultPainter.setHaloEnabled(true);
      duplicate.defaultPainter.setFeatureIndices( defaultPainter.getFeatureIndices());
      return duplicate;
    } catch (CloneNotSupportedException e) {
      throw new InternalError();     // will not happen
    }
  }
}
