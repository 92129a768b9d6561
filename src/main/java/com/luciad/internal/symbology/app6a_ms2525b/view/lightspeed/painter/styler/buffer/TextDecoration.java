/*
 * Draws a fixed text along one segment of a buffer's axis, with a size scaled by the buffer width.
 * create reads the text and relative height from a property tree. paint resolves the segment from
 * the axis on each call, so negative indices follow the axis length.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.buffer;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter.PropertyTrees;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;

/**
 * Renders arbitrary text as a decoration
 */
class TextDecoration implements ContourDecoration {

  private final String fText;
  private final int segmentIndex;
  private final double fHeight;
  private final Object fill;
  private final SymbologyCanvas canvas;

  public TextDecoration( String aText, int aSegmentId, double aHeight, Object aFill, SymbologyCanvas aCanvas ) {
    fText = aText;
    segmentIndex = aSegmentId;
    fHeight = aHeight;
    fill = aFill;
    canvas = aCanvas;
  }

  @Override
  public void paint( ILcdPointList aBufferAxis, ILcdCurve aContour1, ILcdCurve aContour2, double aWidth,
                     GeometrySupport aGeometrySupport ) {
    // retrieve the correct segment: positive segments start from front, negative ones from back, with segment index -1
    // being the last buffer segment
    int idx1 = segmentIndex < 0 ? aBufferAxis.getPointCount() + segmentIndex - 1 : segmentIndex;
    // Counting from the back, -1 on a five-point axis gives idx1 = 5 - 1 - 1 = 3, the segment from
    // point 3 to point 4; -2 gives points 2 to 3.
    int idx2 = idx1 + 1;
    ILcdPoint p1 = aBufferAxis.getPoint( idx1 );
    ILcdPoint p2 = aBufferAxis.getPoint( idx2 );
    // Height 0.4 and width 20 give a size argument of 20 * 0.4 / 2 = 4.
    canvas.drawText( fText, p1, p2, aWidth * fHeight / 2 );
  }

  public static ContourDecoration create(
          TLinPropertyTree aDecoration, int aSegmentId, SymbologyCanvas aCanvas
  ) {
    // The text key has no default here, while the height falls back to 0.4.
    String text = aDecoration.getString( "text" );
    double height = aDecoration.getDouble( "height", 0.4 );

    // text uses a fixed fill
    Object fill = aCanvas.createFill( PropertyTrees.getSolidTree() );
    return new TextDecoration( text, aSegmentId, height, fill, aCanvas );
  }
}
