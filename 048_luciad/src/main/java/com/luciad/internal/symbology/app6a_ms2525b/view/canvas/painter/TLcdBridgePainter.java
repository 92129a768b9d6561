/*
 * Draws two line segments, p1–p2 and p3–p4, each with slanted icons at its ends, and optionally a
 * label line joining them. paint fills each missing point from the previous one and derives each
 * segment's icon direction from how it turns toward the other pair. When a segment collapses,
 * paint patches that direction data. It ends by registering four points as edit handles, and the
 * strokes, icon and labels are created once in the constructor.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyCanvas;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.common.view.canvas.constraint.TLinSimpleSymbologyConstraint;
import com.luciad.internal.symbology.common.view.canvas.painter.TLinGeometryMappingSupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

import java.util.Collections;

public class TLcdBridgePainter implements ILinSymbologyPainter {

  private Object topStroke;
  private Object bottomStroke;
  private Object icon;
  private boolean hasLabelStroke = false;
  private Object labelStroke;
  private Object labels;

  public TLcdBridgePainter( ILinSymbologyCanvas aCanvas, TLinPropertyTree aArgs ) {
    // This is a shared fallback. topstroke and bottomstroke each use their own tree when present
    // and otherwise this one, which is itself empty when "stroke" is absent.
    TLinPropertyTree stroke = aArgs.getTree( "stroke", TLinPropertyTree.EMPTY_TREE );
    topStroke = aCanvas.createStroke( aArgs.getTree( "topstroke", stroke ) );
    bottomStroke = aCanvas.createStroke( aArgs.getTree( "bottomstroke", stroke ) );
    icon = aCanvas.createIcon( aArgs.getTree( "icon", TLinPropertyTree.EMPTY_TREE ));
    // The label stroke is always created, but paint draws the label line only when the
    // "labelstroke" key exists.
    hasLabelStroke = aArgs.hasKey( "labelstroke" );
    labelStroke = aCanvas.createStroke( aArgs.getTree( "labelstroke", TLinPropertyTree.EMPTY_TREE ) );
    labels = aCanvas.createLabels( Collections.<TLinPropertyTree>emptyList() );
  }

  @Override
  public void paint( ILinSymbologyCanvas aCanvas, ILinSymbologyShape aShape, ILinSymbologyGeometryUtil aGeometrySupport ) {
    ILcd2DEditablePointList pointList = TLinGeometryMappingSupport.getPointListOrFail( aShape, TLinGeometryMappingSupport.ShapeType.LINE_SEGMENTS );

    if ( pointList.getPointCount() >= 1 ) {
      ILcdPoint p1 = pointList.getPoint( 0 );
      ILcdPoint p2 = pointList.getPointCount() >= 2 ? pointList.getPoint( 1 ) : p1;
      ILcdPoint p3 = pointList.getPointCount() >= 3 ? pointList.getPoint( 2 ) : p2;
      ILcdPoint p4 = pointList.getPointCount() >= 4 ? pointList.getPoint( 3 ) : p3;

      double azimuthP1p2 = aGeometrySupport.azimuth( p1, p2 );
      double azimuthP1p3 = aGeometrySupport.azimuth( p1, p3 );
      double azimuthP3p4 = aGeometrySupport.azimuth( p3, p4 );
      double azimuthP3p1 = aGeometrySupport.azimuth( p3, p1 );
      // The turn direction from p1→p2 to p1→p3 decides which way the top segment's end icons
      // slant. clockwise341 does the same for the bottom segment, seen from p3.
      boolean clockwise123 = aGeometrySupport.clockwise( azimuthP1p2, azimuthP1p3 );
      boolean clockwise341 = aGeometrySupport.clockwise( azimuthP3p4, azimuthP3p1 );

      //Bridge with only two points is treated as one bridge line
      if ( p1.equals( p2 ) ) {
        // A zero-length segment has no direction of its own. It borrows the other segment's
        // azimuth and takes the opposite turn flag.
        azimuthP1p2 = azimuthP3p4;
        clockwise123 = !clockwise341;
      }
      if ( p3.equals( p4 ) ) {
        azimuthP3p4 = azimuthP1p2;
        clockwise341 = !clockwise123;
      }

      drawSegmentWithIcons( aCanvas, p1, p2, topStroke, icon, azimuthP1p2, clockwise123 );
      drawSegmentWithIcons( aCanvas, p3, p4, bottomStroke, icon, azimuthP3p4, clockwise341 );

      if ( hasLabelStroke ) {
        ILcdPolyline p1Line = aGeometrySupport.line( new ILcdPoint[]{ p1, p3 } );
        ILcdPolyline p2Line = aGeometrySupport.line( new ILcdPoint[]{ p2, p4 } );

        // Only a result of 1 or -1 draws the label line. When the count is 1, the pairs are
        // swapped to p1–p4 and p2–p3, so the line joins the midpoints of those lines instead of
        // p1–p3 and p2–p4.
        int intersection = aGeometrySupport.getLineIntersectionCount( p1Line, p2Line );
        if ( intersection == 1 || intersection == -1 ) {

          if ( intersection == 1 ) {
            p1Line = aGeometrySupport.line( new ILcdPoint[]{ p1, p4 } );
            p2Line = aGeometrySupport.line( new ILcdPoint[]{ p2, p3 } );
          }
          ILcdPoint start1 = p1Line.getPoint( 0 );
          ILcdPoint end1 = p1Line.getPoint( 1 );

          ILcdPoint center1 = aGeometrySupport.center( start1, end1 );
          ILcdPoint start2 = p2Line.getPoint( 0 );
          ILcdPoint end2 = p2Line.getPoint( 1 );
          ILcdPoint center2 = aGeometrySupport.center( start2, end2 );

          aCanvas.polyline( labelStroke, labels, false, new ILcdPoint[]{ center1, center2 } );
        }
      }
    }
    aCanvas.editableAsPoints( pointList, TLinSimpleSymbologyConstraint.FOUR, false );
  }

  private void drawSegmentWithIcons( ILinSymbologyCanvas aCanvas, ILcdPoint aStartPoint, ILcdPoint aEndPoint, Object aStroke, Object aIcon, double aAzimuth, boolean aClockwise ) {
    aCanvas.polyline( aStroke, null, false, new ILcdPoint[]{ aStartPoint, aEndPoint } );
    // The start icon is rotated to azimuth ∓135 and the end icon to ∓45. For example, azimuth 0
    // with clockwise gives -135 and -45.
    aCanvas.point( aIcon, null, aStartPoint, aAzimuth + ( aClockwise ? -135 : 135 ) );
    aCanvas.point( aIcon, null, aEndPoint, aAzimuth + ( aClockwise ? -45 : 45 ) );
  }
}
