/*
 * Picks a painter for labelling each object and a separate editor for editing it, choosing from
 * the same three painters. An ILcdShapeList holding exactly one shape is routed by that shape's
 * type; anything else gets defaultPainter. defaultPainter is a FeatureDefaultLabelPainter, so its
 * styling also reaches the line and area painters. clone builds a copy whose three painters are
 * new and bound to it.
 */
package com.luciad.internal.lucy.addons.drawing.painters;

import com.luciad.shape.A;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.K;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.b.F;
import com.luciad.view.gxy.aA;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.y;

public class FeatureLabelStyler implements com.luciad.view.gxy.u, y, Cloneable {
  private static final String[] NO_LABELS = new String[0];

  aA linePainter = new FeatureLineLabelPainter(this);
  aA areaPainter = new FeatureAreaLabelPainter(this);

  private aA defaultPainter = new FeatureDefaultLabelPainter(this);

  /**
   * Exactly one empty string becomes the shared empty NO_LABELS; null and other arrays pass
   * unchanged, so {""} gives zero labels and {"a"} gives one.
   */
  static String[] normalizeLabels(String[] aStrings) {
    if (aStrings != null && aStrings.length == 1 && "".equals(aStrings[0])) {
      return NO_LABELS;
    }
    return aStrings;
  }

  public FeatureLabelStyler() {
    defaultPainter.setFeatureIndices(new int[]{0});
    defaultPainter.setWithPin(true);
    defaultPainter.setHaloEnabled(true);
  }

  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    ILcdGXYLabelPainter painter = defaultPainter;
    if (aObject instanceof ILcdShapeList && ((ILcdShapeList) aObject).getShapeCount() == 1) {
      ILcdShape shape = ((ILcdShapeList) aObject).getShape(0);
      // Branch order settles overlaps: a point always stays on defaultPainter, and a shape that
      // matches both lists goes to linePainter.
      if (shape instanceof ILcdPoint) {
        painter = defaultPainter;
      } else if (shape instanceof ILcdPolypoint
                 || shape instanceof com.luciad.shape.f
                 || shape instanceof com.luciad.shape.m
                 || shape instanceof com.luciad.shape.n
                 || shape instanceof com.luciad.shape.o
                 || (shape instanceof com.luciad.shape.ILcdCompositeCurve && !(shape instanceof K))) {
        // A composite curve that is also K skips this branch and is caught by the final
        // ILcdCompositeCurve test of the area branch, so it gets areaPainter.
        painter = linePainter;
      } else if (shape instanceof ILcdPolygon
                 || shape instanceof com.luciad.shape.ILcdBounds
                 || shape instanceof com.luciad.shape.g
                 || shape instanceof F
                 || shape instanceof com.luciad.shape.b.I
                 || shape instanceof com.luciad.shape.j
                 || shape instanceof A
                 || shape instanceof com.luciad.shape.ILcdCompositeCurve
          ) {
        // Shapes matching neither list, and lists of zero or several shapes, keep defaultPainter.
        painter = areaPainter;
      }
    }

    // The shared instance is rebound to aObject on every call, replacing the previous object.
    painter.setObject(aObject);
    return painter;
  }

  /**
   * Uses a simpler rule than the painter choice. For a single-shape list a polypoint gets
   * linePainter and a polygon gets areaPainter, tested in that order; everything else gets
   * defaultPainter.
   */
  public com.luciad.view.gxy.t getGXYLabelEditor(Object aObject) {
    com.luciad.view.gxy.t editor = defaultPainter;
    if (aObject instanceof ILcdShapeList && ((ILcdShapeList) aObject).getShapeCount() == 1) {
      ILcdShape shape = ((ILcdShapeList) aObject).getShape(0);
      if (shape instanceof ILcdPolypoint) {
        editor = linePainter;
      } else if (shape instanceof ILcdPolygon) {
        editor = areaPainter;
      }
    }
    editor.setObject(aObject);
    return editor;
  }

  public aA getDefaultPainter() {
    return defaultPainter;
  }

  @Override
  public Object clone() {
    try {
      // Object.clone copies field references, so the copy is given its own painters below. This
      // override declares no checked exception.
      FeatureLabelStyler newStyler = (FeatureLabelStyler) super.clone();
      newStyler.linePainter = new FeatureLineLabelPainter(newStyler);
      newStyler.areaPainter = new FeatureAreaLabelPainter(newStyler);
      newStyler.defaultPainter = new FeatureDefaultLabelPainter(newStyler);
      // These run after the painters are replaced, so halo and the source's feature indices reach
      // the copy's line and area painters, while the pin stays on the default painter.
      newStyler.defaultPainter.setWithPin(true);
      newStyler.defaultPainter.setHaloEnabled(true);
      newStyler.defaultPainter.setFeatureIndices(defaultPainter.getFeatureIndices());
      return newStyler;
    } catch (CloneNotSupportedException e) {
      // Cannot happen
      throw new InternalError();
    }
  }
}
