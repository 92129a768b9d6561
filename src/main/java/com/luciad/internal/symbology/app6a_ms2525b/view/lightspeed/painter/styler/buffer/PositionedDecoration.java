/*
 * Paints one stroke along a single part of a buffer, chosen at construction: the first contour,
 * the axis polyline or the second contour. The stroke comes from create, which turns a decoration
 * property tree into a stroke that draws only that decoration.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.buffer;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPointList;

/**
 * Simple decoration painted along the top contour, the axis or the bottom contour, to be used as a custom decoration.
 */
public class PositionedDecoration implements ContourDecoration {

  public static enum Placement {
    TOP, AXIS, BOTTOM
  }

  private final SymbologyCanvas canvas;
  private final Placement placement;
  private final Object stroke;

  public PositionedDecoration( SymbologyCanvas aCanvas, Placement aPosition, Object aStroke ) {
    canvas = aCanvas;
    placement = aPosition;
    stroke = aStroke;
  }

  @Override
  public void paint( ILcdPointList aBufferAxis, ILcdCurve aContour1, ILcdCurve aContour2, double aWidth,
                     GeometrySupport aGeometrySupport ) {
    // TOP maps to the first contour and BOTTOM to the second, so which side appears on top follows
    // the order in which the caller passes the contours.
    switch ( placement ) {
      case BOTTOM:
        canvas.drawCurve( stroke, aContour2 );
        break;
      case AXIS:
        canvas.drawPolyline( stroke, null, false, false, aBufferAxis );
        break;
      case TOP:
        canvas.drawCurve( stroke, aContour1 );
        break;
    }
  }

  /**
   * The decoration tree is inserted as JSON text into a decoration array, and the default line
   * type none keeps the stroke from also drawing a plain line.
   */
  public static ContourDecoration create( TLinPropertyTree aDecoration, SymbologyCanvas aCanvas, Placement aPosition ) {
    // wrap the decoration in a stroke without a default line
    TLinPropertyTree stroke = TLinPropertyTree.create(
            "" +
            "{" +
            "\"default\" : {  \"type\" : \"none\" }," +
            "\"decoration\": [" + aDecoration.asString() + " ]" +
            "}"
    );

    return new PositionedDecoration(aCanvas, aPosition, aCanvas.createStroke( stroke ) );
  }

}
