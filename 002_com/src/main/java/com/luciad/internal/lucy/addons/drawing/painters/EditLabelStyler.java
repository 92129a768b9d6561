/*
 * Chooses a label painter for each object. An ILcdShapeList holding exactly one polygon gets
 * textEditor, one holding a single polypoint gets pointEditor, and every other object gets
 * defaultPainter. Because defaultPainter is a DefaultLabelEditor, styling set on it also reaches
 * the other two. copyStyler and clone build a copy that has its own three painters bound to it.
 */
package com.luciad.internal.lucy.addons.drawing.painters;

import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.view.gxy.TLcdGXYDataObjectLabelPainter;
import com.luciad.view.gxy.ap;
import com.luciad.view.gxy.aq;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.y;

public class EditLabelStyler implements com.luciad.view.gxy.u, y, Cloneable {
  private static final String[] NO_LABELS = new String[0];

  aq pointEditor = new PointLabelEditor(this);
  ap textEditor = new TextLabelEditor(this);

  private TLcdGXYDataObjectLabelPainter defaultPainter = new DefaultLabelEditor(this);

  /**
   * Returns the shared empty NO_LABELS for an array of exactly one empty string. Null and other
   * arrays pass through, so {""} yields no labels while {"", "a"} is kept.
   */
  static String[] normalizeLabels(String[] aStrings) {
    if (aStrings != null && aStrings.length == 1 && "".equals(aStrings[0])) {
      return NO_LABELS;
    }
    return aStrings;
  }

  /**
   * These settings go through DefaultLabelEditor, so the point and text editors, already created
   * by the field initializers, receive them too.
   */
  public EditLabelStyler() {
    defaultPainter.setExpressions(
        new String[]{});

    defaultPainter.setWithPin(true);
    defaultPainter.setHaloEnabled(true);
  }

  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    ILcdGXYLabelPainter painter = defaultPainter;
    // Polygon is tested before polypoint, so a shape that is both gets textEditor; lists with zero
    // or several shapes keep defaultPainter.
    if (aObject instanceof ILcdShapeList && ((ILcdShapeList) aObject).getShapeCount() == 1) {
      ILcdShape shape = ((ILcdShapeList) aObject).getShape(0);
      if (shape instanceof ILcdPolygon) {
        painter = textEditor;
      } else if (shape instanceof ILcdPolypoint) {
        painter = pointEditor;
      }
    }

    // Each role uses one shared instance, so every call rebinds it to aObject and replaces the
    // object from the previous call.
    painter.setObject(aObject);
    return painter;
  }

  public com.luciad.view.gxy.t getGXYLabelEditor(Object aObject) {
    if (aObject instanceof ILcdPolypoint || aObject instanceof ILcdPolygon) {
      return null;
    } else {
      defaultPainter.setObject(aObject);
      return defaultPainter;
    }
  }

  public TLcdGXYDataObjectLabelPainter getDefaultPainter() {
    return defaultPainter;
  }

  /**
   * super.clone here is Object.clone, so clone and copyStyler do not call each other in a loop.
   */
  public EditLabelStyler copyStyler() {
    try {
      // The copy gets its own editors, bound to the copy, so changing one styler leaves the other alone.
      EditLabelStyler newStyler = (EditLabelStyler) super.clone();
      newStyler.pointEditor = new PointLabelEditor(newStyler);
      newStyler.textEditor = new TextLabelEditor(newStyler);
      newStyler.defaultPainter = new DefaultLabelEditor(newStyler);
      // Only the expressions come from this styler; pin and halo are set as in the constructor,
      // and all three settings are forwarded to the copy's new editors.
      newStyler.defaultPainter.setExpressions(defaultPainter.getExpressions());
      newStyler.defaultPainter.setWithPin(true);
      newStyler.defaultPainter.setHaloEnabled(true);
      return newStyler;
    } catch (CloneNotSupportedException e) {
      // Cannot happen
      throw new InternalError();
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return copyStyler();
  }
}
