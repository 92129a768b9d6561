/*
 * Draws a triangle-shaped mark at a fraction along a stroke, using a named polyline decoration.
 * fromProperties looks the decoration up by the tree's name entry, the constructor checks its
 * shape, and decorate composes two filled lines running from the first point to the second and
 * third points.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.stroke;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.decoration.PolylineDecoration;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.SymbologyGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.geometry.ShapeGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.StyleSupport;
import com.luciad.view.lightspeed.style.TLspComplexStrokedLineStyle;
import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;

import java.awt.Color;

/**
 * Used to render a triangle on top of a stroke.
 */
class TriangleDecorator implements StrokeDecorator {

  private final PolylineDecoration decoration;
  private final float relativeLocation;

  public TriangleDecorator(PolylineDecoration aDecoration, float aRelativeLocation) {
    // The shape must have exactly four points with the first at (0,0); any other shape throws
    // IllegalArgumentException, so it fails at construction rather than during decorate.
    if (aDecoration.getPointCount() == 4 && aDecoration.getPointXs()[0] == 0 && aDecoration.getPointYs()[0] == 0) {
      decoration = aDecoration;
      relativeLocation = aRelativeLocation;
    } else
      throw new IllegalArgumentException("Only triangles starting at (0,0) are supported");
  }

  @Override
  public void decorate(TLspComplexStrokedLineStyle.Builder aBuilder, Object aObject, Object aOriginalGeometry,
                       Object aStyleTarget, int aPart,
                       ShapeGeometry aGeometry, Object aCodedObject,
                       ILinSymbologyStyle aSymbologyStyle, StyleSupport aStyleSupport, SymbologyGeometry aGeometrySupport) {
    // No fallback color is passed here, unlike in the arrow and end decorators.
    Color color = aStyleSupport.resolveColor(aCodedObject, aSymbologyStyle, null);
    aBuilder.decoration(relativeLocation, ALspComplexStroke.compose(
            // two lines
            ComplexStrokes.filledLine(decoration.getPointXs()[1] - decoration.getPointXs()[0], 0, 0, decoration.getPointYs()[1], color),
            ComplexStrokes.filledLine(decoration.getPointXs()[2] - decoration.getPointXs()[0], 0, 0, decoration.getPointYs()[2], color)
    ));
  }

  public static TriangleDecorator fromProperties(TLinPropertyTree aStroke, float aRelativeLocation) {
    String name = aStroke.getString("name");
    PolylineDecoration decoration = PolylineDecoration.forKey(name);
    return new TriangleDecorator(decoration, aRelativeLocation);
  }

}
