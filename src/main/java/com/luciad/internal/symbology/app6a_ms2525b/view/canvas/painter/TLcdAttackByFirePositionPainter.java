/*
 * Paints a three-handle symbol: a base line between the second and third points with an angled
 * tick at each end, and an arrow from the first point to the middle of that base. The stroke and
 * icon styles are built once in the constructor and reused across paint calls. The tick angles
 * follow the base direction and mirror when the first point lies on the other side of the base.
 * The handles are always registered for editing under a three-point constraint, even when fewer
 * than three exist and nothing is drawn.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILcdSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.Constraints;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

public class TLcdAttackByFirePositionPainter implements ILcdSymbologyPainter {

  // Style used for the arrow
  private final Object arrowStyle;
  // Style used for the base line
  private final Object baseStyle;
  // Style used for the ticks at the end
  private final Object tickStyle;

  public TLcdAttackByFirePositionPainter(SymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    arrowStyle = aCanvas.createStroke(TLinPropertyTree.create("{" +
                                                "  \"decoration\": {" +
                                                "    \"location\" : 0.0," +
                                                "    \"type\": \"arrow\"," +
                                                "    \"arrow\": \"plain\"" +
                                                "  }" +
                                                "} "));
    baseStyle = aCanvas.createStroke(TLinPropertyTree.EMPTY_TREE);
    tickStyle = aCanvas.createIcon(TLinPropertyTree.create("{" +
                                                "  \"type\": \"vertical_line\"," +
                                                "  \"size\" : 25" +
                                                "},"));
  }

  @Override
  public void paint(SymbologyCanvas aCanvas, final ILinSymbologyShape aShape, final GeometrySupport aGeometrySupport) {
    // The first handle is the tail of the arrow, and the next two bound the base.
    ILcd2DEditablePointList aPointList = ShapeAccessor.getPointList(aShape, ShapeAccessor.ShapeType.T);
    if(aPointList.getPointCount() >= 3){
      ILcdPoint p1 = aPointList.getPoint(0);
      ILcdPoint p2 = aPointList.getPoint(1);
      ILcdPoint p3 = aPointList.getPoint(2);

      // Line between p2 and p3
      aCanvas.drawLine( baseStyle, null, false, new ILcdPoint[]{p2, p3});

      // Ticks at both ends of the line
      double azimuth = aGeometrySupport.azimuth(p2, p3);
      // The winding of P1, P2, P3 flips the sign of the tick offsets. Example: a base running due
      // east (azimuth 90) with counter-clockwise winding draws the P2 tick at 225 degrees and the
      // P3 tick at 135.
      boolean clockwise = aGeometrySupport.isClockwise(aGeometrySupport.editablePoints( p1, p2, p3));
      aCanvas.drawIcon ( tickStyle, null, p2,  azimuth + ( clockwise ? -135 : 135));
      aCanvas.drawIcon ( tickStyle, null, p3,  azimuth + ( clockwise ? -45  : 45));

      // The arrow between p1 and the center of p2p3
      ILcdPoint center = aGeometrySupport.midPoint( p2, p3);
      aCanvas.finish();
      aCanvas.drawLine ( arrowStyle, null, false,  new ILcdPoint[]{p1, center});
    }

    aCanvas.editablePoints(aPointList, Constraints.THREE_POINTS, false );
  }
}
