/*
 * Draws a buffer symbol as one decorated buffer per consecutive pair of points, instead of a
 * single buffer along the whole line. Every segment uses the buffer's width scaled by widthFactor.
 * The whole buffer is then registered for editing, scaled by that same factor.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.shape.shape2D.ILin2DEditableBuffer;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyCanvas;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.common.view.canvas.constraint.TLinSimpleSymbologyConstraint;
import com.luciad.internal.symbology.common.view.canvas.painter.TLinGeometryMappingSupport;

public class TLcdRepeatedBufferPainter implements ILinSymbologyPainter {

  private final Object stroke;
  private final Object decoration;
  /**
   * widthFactor is read from the geometry subtree and defaults to 1.0. maxPoints defaults to -1
   * and is passed straight to the editing constraint.
   */
  private final double widthFactor;
  private final int maxPoints;

  public TLcdRepeatedBufferPainter( ILinSymbologyCanvas aCanvas, TLinPropertyTree aArgs ) {
    stroke = aCanvas.createStroke( aArgs.getTree( "stroke", TLinPropertyTree.EMPTY_TREE ) );
    decoration = aCanvas.createBufferDecoration( aArgs.getTree( "decoration" ), stroke, null );
    widthFactor = aArgs.getTree( "geometry", TLinPropertyTree.EMPTY_TREE ).getDouble( "widthFactor", 1.0 );
    maxPoints = aArgs.getInt( "maxPoints", -1 );
  }

  @Override
  public void paint( ILinSymbologyCanvas aCanvas, ILinSymbologyShape aShape, ILinSymbologyGeometryUtil aGeometrySupport ) {
    ILin2DEditableBuffer buffer = TLinGeometryMappingSupport.getBufferOrFail( aShape );

    double width = buffer.getWidth() * widthFactor;
    // There are pointCount - 1 segments, so 4 points draw buffers 0-1, 1-2 and 2-3. With fewer
    // than two points the loop does not run.
    for ( int i = 0; i < buffer.getPointCount() - 1; i++ ) {
      aCanvas.buffer( stroke, null, aGeometrySupport.subPointList( buffer, i, i + 1 ), width, decoration, false, false, aShape.isReverseBufferDirection() );
    }
    // The editing constraint is fetched on each paint call, using 2 and the configured maxPoints.
    aCanvas.editableAsBuffer( aGeometrySupport.buffer( buffer, widthFactor ), TLinSimpleSymbologyConstraint.get( 2, maxPoints ), false );
  }

}
