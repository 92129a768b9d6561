/*
 * Builds an arrow decoration for a complex stroked line from a property tree and adds it to a
 * style builder at a fixed fraction along the line. fromProperties reads the arrow type, size,
 * color and reverse flag, and derives the direction from the location. decorate later resolves the
 * color and line width for each object and passes them, with these settings, to ComplexStrokes.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.stroke;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.SymbologyGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.geometry.ShapeGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.StyleSupport;
import com.luciad.view.lightspeed.style.TLspComplexStrokedLineStyle;
import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;

import java.awt.Color;

/**
 * Place an arrow on a point of the stroke.
 */
class ArrowDecorator implements StrokeDecorator {

  /**
   * All fields are set once by fromProperties and reused for every decorate call.
   */
  private final ALspComplexStroke.ArrowBuilder.ArrowType arrowType;
  private final int size;
  private final Color color;
  private final boolean forward;
  private final boolean fReverse;
  private final float relativeLocation;

  private ArrowDecorator(ALspComplexStroke.ArrowBuilder.ArrowType aArrowType, int aSize, Color aColor, boolean aForward, boolean aReverse, float aRelativeLocation) {
    arrowType = aArrowType;
    size = aSize;
    color = aColor;
    forward = aForward;
    fReverse = aReverse;
    relativeLocation = aRelativeLocation;
  }

  @Override
  public void decorate(TLspComplexStrokedLineStyle.Builder aBuilder, Object aObject, Object aOriginalGeometry,
                       Object aStyleTarget, int aPart,
                       ShapeGeometry aGeometry, Object aCodedObject,
                       ILinSymbologyStyle aSymbologyStyle, StyleSupport aStyleSupport, SymbologyGeometry aGeometrySupport) {
    Color styleColor = aStyleSupport.resolveColor(aCodedObject, aSymbologyStyle, color);
    int lineWidth = aSymbologyStyle.getLineWidth();
    // The arrow is built pointing forward when exactly one of forward and fReverse is true. At
    // location 0 with reverse set, forward is false, so the arrow gets true. At location 1 without
    // reverse, it also gets true.
    aBuilder.decoration(relativeLocation, ComplexStrokes.alignment(arrowType, forward, fReverse),
                        ComplexStrokes.arrow(arrowType, size, fReverse ? !forward : forward, lineWidth, styleColor));
  }

  public static ArrowDecorator fromProperties(TLinPropertyTree aStroke, float aRelativeLocation) {
    ALspComplexStroke.ArrowBuilder.ArrowType arrowType = aStroke.getEnum(ALspComplexStroke.ArrowBuilder.ArrowType.class, "arrow");
    int size = aStroke.getInt("size", 5);
    // BLUNT arrows get twice the size read from the tree, so the default 5 becomes 10.
    if (arrowType == ALspComplexStroke.ArrowBuilder.ArrowType.BLUNT) {
      size = size * 2;
    }
    Color color = aStroke.getColor("color", null);
    boolean reverse = aStroke.getBoolean("reverse", false);
    // Only a location of exactly 0 counts as backward; any other fraction, such as 0.5 or 1, gives
    // a forward arrow.
    boolean forward = aRelativeLocation != 0.0f;
    return new ArrowDecorator(arrowType, size, color, forward, reverse, aRelativeLocation);
  }

}
