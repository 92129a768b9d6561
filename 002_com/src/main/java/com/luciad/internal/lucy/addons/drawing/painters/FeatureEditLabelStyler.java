/*
 * Picks a label painter for each object. An ILcdShapeList with exactly one shape gets pointEditor
 * for a polypoint or textEditor for a polygon, and every other object gets defaultEditor.
 * defaultEditor is a DefaultFeatureLabelEditor, so its settings are forwarded to the point and
 * text editors. clone gives the copy three new editors bound to it.
 */
package com.luciad.internal.lucy.addons.drawing.painters;

import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.view.gxy.aA;
import com.luciad.view.gxy.aB;
import com.luciad.view.gxy.aC;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.y;

public class FeatureEditLabelStyler implements com.luciad.view.gxy.u, y, Cloneable {
  private static final String[] NO_LABELS = new String[0];

  aC pointEditor = new PointFeatureLabelEditor(this);
  aB textEditor = new TextFeatureLabelEditor(this);

  private aA defaultEditor = new DefaultFeatureLabelEditor(this);

  /**
   * Exactly one empty string maps to the shared empty NO_LABELS, so {""} yields zero labels; null
   * and arrays such as {"", "x"} pass through.
   */
  static String[] normalizeLabels(String[] aStrings) {
    if (aStrings != null && aStrings.length == 1 && "".equals(aStrings[0])) {
      return NO_LABELS;
    }
    return aStrings;
  }

  /**
   * Through the forwarding setters, feature index 0, the pin and the halo also reach the point and
   * text editors.
   */
  public FeatureEditLabelStyler() {
    defaultEditor.setFeatureIndices(new int[]{0});
    defaultEditor.setWithPin(true);
    defaultEditor.setHaloEnabled(true);
  }

  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    ILcdGXYLabelPainter painter = defaultEditor;
    if (aObject instanceof ILcdShapeList && ((ILcdShapeList) aObject).getShapeCount() == 1) {
      ILcdShape shape = ((ILcdShapeList) aObject).getShape(0);
      // Polypoint is tested before polygon, so a shape that is both gets pointEditor.
      if (shape instanceof ILcdPolypoint) {
        painter = pointEditor;
      } else if (shape instanceof ILcdPolygon) {
        painter = textEditor;
      }
    }

    // The chosen instance is shared, so this call rebinds it to aObject and drops the object from
    // the previous call.
    painter.setObject(aObject);
    return painter;
  }

  public com.luciad.view.gxy.t getGXYLabelEditor(Object aObject) {
    if (aObject instanceof ILcdPolypoint || aObject instanceof ILcdPolygon) {
      return null;
    } else {
      defaultEditor.setObject(aObject);
      return defaultEditor;
    }
  }

  public aA getDefaultPainter() {
    return defaultEditor;
  }

  @Override
  public Object clone() {
    try {
      // Object.clone copies field references, so the copy is given its own editors below. This
      // override declares no checked exception.
      FeatureEditLabelStyler newStyler = (FeatureEditLabelStyler) super.clone();
      newStyler.pointEditor = new PointFeatureLabelEditor(newStyler);
      newStyler.textEditor = new TextFeatureLabelEditor(newStyler);
      newStyler.defaultEditor = new DefaultFeatureLabelEditor(newStyler);
      // These run after the editors are replaced, so pin, halo and the source's feature indices
      // reach the copy's point and text editors.
      newStyler.defaultEditor.setWithPin(true);
      newStyler.defaultEditor.setHaloEnabled(true);
      newStyler.defaultEditor.setFeatureIndices(defaultEditor.getFeatureIndices());
      return newStyler;
    } catch (CloneNotSupportedException e) {
      // Cannot happen
      throw new InternalError();
    }
  }
}
