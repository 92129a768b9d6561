/*
 * Adds a short line piece at the very start or the very end of a stroke. fromProperties accepts
 * only location 0 or 1 and records which end it is. decorate then resolves the color and line
 * width and places there a parallel line of the configured size, wrapped in allowOverlap with an
 * extent on one side only.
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
 * A decorator added to either the start or end of a stroke.
 */
public class EndDecorator implements StrokeDecorator {

  private final int size;
  private final Color color;
  private final boolean atStart;

  private EndDecorator(int aSize, Color aColor, boolean aAtStart) {
    size = aSize;
    color = aColor;
    atStart = aAtStart;
  }

  @Override
  public void decorate(TLspComplexStrokedLineStyle.Builder aBuilder, Object aObject, Object aOriginalGeometry,
                       Object aStyleTarget, int aPart,
                       ShapeGeometry aGeometry, Object aCodedObject,
                       ILinSymbologyStyle aSymbologyStyle, StyleSupport aStyleSupport, SymbologyGeometry aGeometrySupport) {
    Color styleColor = aStyleSupport.resolveColor(aCodedObject, aSymbologyStyle, color);
    int lineWidth = aSymbologyStyle.getLineWidth();
    // The location is a whole number here: 0 places the piece at the start, 1 at the end.
    int relativeLocation = atStart ? 0 : 1;
    // Only the outer side gets the size as its extent: for size 5 at the end, the start extent is
    // 0 and the end extent is 5.
    int startExtend = atStart ? size : 0;
    int endExtend = atStart ? 0 : size;
    aBuilder.decoration(relativeLocation, ALspComplexStroke.allowOverlap(startExtend, endExtend, ComplexStrokes.parallelLine(size, 0, lineWidth, 0, styleColor)));
  }

  public static EndDecorator fromProperties(TLinPropertyTree aStroke, float aRelativeLocation) {
    int size = aStroke.getInt("size", 5);
    Color color = aStroke.getColor("color", null);
    // Any fraction in between, such as 0.5, is refused with an IllegalStateException; size and
    // color have already been read by then but are not used.
    if (aRelativeLocation != 0 && aRelativeLocation != 1) {
      throw new IllegalStateException("Only start/end location are supported but got " + aRelativeLocation);
    }
    boolean atStart = aRelativeLocation == 0;
    return new EndDecorator(size, color, atStart);
  }
}
