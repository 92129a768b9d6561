/*
 * Draws a relief-in-place symbol from a U-shaped point list. It draws a line from the first point
 * to the second, then a half circle joining the second and third points, then a line from the
 * third to the fourth. Unless the donotprintbiglabel argument disables it, the text RIP is placed
 * inside the U. The points constrained by UShapeConstraint are used for drawing. The unconstrained
 * input list is registered for editing under the same constraint.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.UShapeConstraint;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyCanvas;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.common.view.canvas.painter.TLinGeometryMappingSupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * <p>Painter for Relief in Place symbols.</p>
 *
 */
public class TLcdReliefInPlacePainter implements ILinSymbologyPainter {

  private Object stroke;
  private Object firstArrowStroke;
  private Object secondArrowStroke;
  /**
   * doNotPrintBigLabel stays false unless the argument tree has this key.
   */
  private final String DO_NOT_PRINT_BIG_LABEL_KEY = "donotprintbiglabel";
  private boolean doNotPrintBigLabel = false;

  public TLcdReliefInPlacePainter( ILinSymbologyCanvas aCanvas, TLinPropertyTree aArgs ) {
    stroke = aCanvas.createStroke( aArgs.getTree( "stroke", TLinPropertyTree.EMPTY_TREE ) );
    firstArrowStroke = aCanvas.createStroke( aArgs.getTree( "firstarrowstroke", TLinPropertyTree.EMPTY_TREE ) );
    secondArrowStroke = aCanvas.createStroke( aArgs.getTree( "secondarrowstroke", TLinPropertyTree.EMPTY_TREE ) );
    if ( aArgs.hasKey( DO_NOT_PRINT_BIG_LABEL_KEY ) ) {
      this.doNotPrintBigLabel = aArgs.getBoolean( DO_NOT_PRINT_BIG_LABEL_KEY );
    }
  }

  @Override
  public void paint( ILinSymbologyCanvas aCanvas, ILinSymbologyShape aShape, ILinSymbologyGeometryUtil aGeometrySupport ) {
    ILcd2DEditablePointList input = TLinGeometryMappingSupport.getPointListOrFail( aShape, TLinGeometryMappingSupport.ShapeType.U );
    // With fewer than two points nothing is drawn, but the input is still registered for editing.
    if ( input.getPointCount() >= 2 ) {
      ILcdPointList pointList = UShapeConstraint.getInstance().constrain( input, aGeometrySupport );
      ILcdPoint p1 = pointList.getPoint( 0 );
      ILcdPoint p2 = pointList.getPoint( 1 );
      // Missing points fall back in a chain: p3 to p2, then p4 to p3. A two-point input therefore
      // yields a zero-radius arc and a zero-length second line.
      ILcdPoint p3 = input.getPointCount() >= 3 ? pointList.getPoint( 2 ) : p2;
      ILcdPoint p4 = input.getPointCount() >= 4 ? pointList.getPoint( 3 ) : p3;

      // The arc is centered on the midpoint of p2-p3 and starts at p2, so a 180-degree sweep ends
      // at p3. Its sign comes from whether turning from the azimuth toward p3 to the azimuth
      // toward p1 is clockwise.
      ILcdPoint p23 = aGeometrySupport.center(p2, p3);
      double azimuth21 = aGeometrySupport.azimuth( p2, p1 );
      double azimuth23 = aGeometrySupport.azimuth( p2, p3 );
      boolean clockwise = aGeometrySupport.clockwise( azimuth23, azimuth21 );

      aCanvas.polyline( secondArrowStroke, null, false, p1, p2 );
      aCanvas.arc( stroke, p23, p2, clockwise ? -180.0 : 180.0 );
      aCanvas.polyline( firstArrowStroke, null, false, p3, p4 );
      if ( !doNotPrintBigLabel ) {
        ILcdPoint p14 = aGeometrySupport.center(p1, p4);
        double distance23 = aGeometrySupport.distance(p2, p3);
        // The text is laid out using the midpoint of p1-p4 and the midpoint of p2-p3. The last
        // argument is 40 percent of the p2-p3 distance, so 500 apart gives 200.
        aCanvas.text( "RIP",p14, p23, distance23 * 0.4 );
      }
    }
    aCanvas.editableAsPoints( input, UShapeConstraint.getInstance(), false );
  }

}
