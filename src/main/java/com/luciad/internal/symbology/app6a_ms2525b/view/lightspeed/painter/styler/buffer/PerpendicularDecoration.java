/*
 * Instances come from create, which reads the stroke and relative height from a property tree.
 * paint then picks the configured axis segment and sizes the crossing line from the width it is
 * given.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.buffer;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;

/**
 * Draws a line perpendicular to one segment of the buffer axis, through its center.
 */
public class PerpendicularDecoration implements ContourDecoration {

  /**
   * Index of the axis segment, where segment i runs from point i to point i+1; -1 picks the last
   * segment, for example index 3 of a five-point axis.
   */
  private final int segmentIndex;
  private final double fHeight;
  private final Object stroke;
  private final SymbologyCanvas canvas;

  public PerpendicularDecoration( int aSegmentId, double aHeight, Object aStroke, SymbologyCanvas aCanvas ) {
    segmentIndex = aSegmentId;
    fHeight = aHeight;
    stroke = aStroke;
    canvas = aCanvas;
  }

  @Override
  public void paint( ILcdPointList aBufferAxis, ILcdCurve aContour1, ILcdCurve aContour2, double aWidth,
                     GeometrySupport aGeometrySupport ) {
    // segment index -1 denotes the last segment
    int segment = segmentIndex == -1 ? aBufferAxis.getPointCount() - 2 : segmentIndex;
    ILcdPoint p1 = aBufferAxis.getPoint( segment );
    ILcdPoint p2 = aBufferAxis.getPoint( segment + 1 );
    ILcdPoint center =  aGeometrySupport.midPoint( p1, p2 );
    double azimuth = aGeometrySupport.azimuth( p1, p2 ) + 90;
    // The line spans fHeight times the width, split evenly on both sides of the center: height 1.1
    // and width 20 give 11 units each way.
    double halfHeight = fHeight * aWidth / 2;
    ILcdPoint upper = aGeometrySupport.pointAt( center, halfHeight, azimuth );
    ILcdPoint lower = aGeometrySupport.pointAt( center, halfHeight, azimuth - 180 );
    canvas.drawLine( stroke, null, false, new ILcdPoint[] { lower, upper } );
  }

  public static ContourDecoration create(
          TLinPropertyTree aDecoration, int aSegmentId, SymbologyCanvas aCanvas
  ) {
    // A missing stroke subtree falls back to the empty tree, and a missing height falls back to
    // 1.1.
    Object stroke = aCanvas.createStroke( aDecoration.getTree( "stroke", TLinPropertyTree.EMPTY_TREE ) );
    double height = aDecoration.getDouble( "height", 1.1 );
    return new PerpendicularDecoration( aSegmentId, height, stroke, aCanvas );
  }
}
