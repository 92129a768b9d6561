package com.luciad.internal.lucy.addons.drawing.painters;

import com.luciad.shape.A;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.K;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.b.F;
import com.luciad.view.gxy.TLcdGXYDataObjectLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.y;

public class ShapeLabelStyler implements com.luciad.view.gxy.u, y, Cloneable {
  /**
   * Zero-length and shared by every call of normalizeLabels; an empty array holds no state a
   * caller could change.
   */
  private static final String[] NO_LABELS = new String[0];

  /**
   * Declared before defaultPainter because fields initialise in order and DefaultLabelPainter's
   * setters forward to these two. They get their expressions and styling through those setters
   * rather than being set directly.
   */
  TLcdGXYDataObjectLabelPainter linePainter = new LineLabelPainter(this);
  TLcdGXYDataObjectLabelPainter areaPainter = new AreaLabelPainter(this);

  private TLcdGXYDataObjectLabelPainter defaultPainter = new DefaultLabelPainter(this);

  /**
   * A label array of exactly one empty string becomes no labels, so nothing is drawn for it.
   * Example: {""} gives {}, while {"", ""}, {"a"} and null come back unchanged.
   */
  static String[] normalizeLabels(String[] aStrings) {
    if (aStrings != null && aStrings.length == 1 && "".equals(aStrings[0])) {
      return NO_LABELS;
    }
    return aStrings;
  }

  /**
   * Initializes a <code>ShapeLabelStyler</code>.
   * It contains painters for lines, areas and a default painter. The painter for a given
   * object holding a single shape is selected according to the type of that shape:
   * <pre>
   * <li> {@link I}, {@link com.luciad.shape.f}, {@link com.luciad.shape.m}, {@link com.luciad.shape.n},
   *      {@link com.luciad.shape.o} or a {@link com.luciad.shape.ILcdCompositeCurve} that is no {@link K}: {@link #linePainter} </li>
   * <li> {@link H}, {@link com.luciad.shape.ILcdBounds}, {@link com.luciad.shape.g}, {@link F},
   *      {@link com.luciad.shape.b.I}, {@link com.luciad.shape.j}, {@link A}
   *      or any other {@link com.luciad.shape.ILcdCompositeCurve}: {@link #areaPainter} </li>
   * <li> Any other, including {@link D}: {@link #defaultPainter} </li>
   * </pre>
   *
   * @see #getDefaultPainter
   */
  public ShapeLabelStyler() {
    // Goes through DefaultLabelPainter, so the line and area painters get the same empty
    // expression list.
    defaultPainter.setExpressions(
        new String[]{});

    // DefaultLabelPainter does not forward setWithPin, so the pin is set on the default painter
    // only. The halo below reaches all three painters.
    defaultPainter.setWithPin(true);
    defaultPainter.setHaloEnabled(true);
  }

  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    ILcdGXYLabelPainter painter = defaultPainter;
    // Only an object holding exactly one shape gets a type-specific painter. Zero shapes, several
    // shapes or a non-M object keep the default.
    if (aObject instanceof ILcdShapeList && ((ILcdShapeList) aObject).getShapeCount() == 1) {
      ILcdShape shape = ((ILcdShapeList) aObject).getShape(0);
      // Order matters. D is tested first, so it gets the default painter even if it also matches a
      // later type. A K that is also an r skips the line branch and reaches the area branch
      // through its last test.
      if (shape instanceof ILcdPoint) {
        painter = defaultPainter;
      } else if (shape instanceof ILcdPolypoint
                 || shape instanceof com.luciad.shape.f
                 || shape instanceof com.luciad.shape.m
                 || shape instanceof com.luciad.shape.n
                 || shape instanceof com.luciad.shape.o
                 || (shape instanceof com.luciad.shape.ILcdCompositeCurve && !(shape instanceof K))) {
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
        painter = areaPainter;
      }
    }

    // The same painter instance is returned on every call, so the object set here holds only until
    // the next call.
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

  public ShapeLabelStyler copyStyler() {
    try {
      // Object.clone copies field references, so the painter fields are replaced below.
      ShapeLabelStyler newStyler = (ShapeLabelStyler) super.clone();
      // The copy gets its own painters, bound to the copy, so changing one styler leaves the other alone.
      newStyler.linePainter = new LineLabelPainter(newStyler);
      newStyler.areaPainter = new AreaLabelPainter(newStyler);
      newStyler.defaultPainter = new DefaultLabelPainter(newStyler);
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
    // Delegates so that clone and copyStyler give the same result.
    return copyStyler();
  }
}
