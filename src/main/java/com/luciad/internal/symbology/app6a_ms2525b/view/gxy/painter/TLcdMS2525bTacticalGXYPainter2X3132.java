/*
 * Draws a rounded polyline with a complex stroke that repeats a filled triangle and a filled
 * circle along the line.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.view.gxy.TLcdGXYComplexStroke;

import java.awt.Shape;
import java.awt.Stroke;
import java.util.ArrayList;

class TLcdMS2525bTacticalGXYPainter2X3132 extends TLcdSymbologyRoundedPolylineGXYPainter {

  @Override
  protected Stroke getStroke() {
    // alternating filled triangles and circles along the line
    ArrayList<Shape> allShapes = new ArrayList<Shape>( 2 );
    Shape lTriangle = TLinSymbologyShapeUtility.getFilledTriangle();
    allShapes.add( lTriangle );
    Shape lCircle = TLinSymbologyShapeUtility.getFilledCircle();
    allShapes.add( lCircle );

    // Each shape's width entry is its own bounding-box width, in the same order as the shapes
    // array. A new stroke, with new shapes, is built on every getStroke call.
    double[] lWidths = new double[allShapes.size()];
    lWidths[0] = lTriangle.getBounds2D().getWidth();
    lWidths[1] = lCircle.getBounds2D().getWidth();

    return new TLcdGXYComplexStroke( allShapes.toArray( new Shape[allShapes.size()] ), lWidths, true, null, 10.0 );
  }
}
