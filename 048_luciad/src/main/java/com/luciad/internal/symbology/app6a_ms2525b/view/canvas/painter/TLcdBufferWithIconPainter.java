/*
 * Draws a buffer over the shape's first two points, scaled by a configured width factor, with an
 * icon and labels at its middle. It then exposes a buffer scaled by that same factor for editing.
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
import com.luciad.shape.ILcdPoint;

public class TLcdBufferWithIconPainter implements ILinSymbologyPainter {
  private final Object labels;
  private final Object stroke;
  private final Object icon;
  private final double widthFactor;
  private final Object bufferDecoration;

  public TLcdBufferWithIconPainter( ILinSymbologyCanvas aCanvas, TLinPropertyTree aArgs ) {
    stroke = aCanvas.createStroke( aArgs.getTree( "stroke", TLinPropertyTree.EMPTY_TREE ) );
    labels = aCanvas.createLabels( aArgs.getTrees( "label" ) );
    icon = aCanvas.createIcon( aArgs.getTree( "icon", TLinPropertyTree.EMPTY_TREE ) );
    bufferDecoration = aCanvas.createBufferDecoration( aArgs.getTree( "decoration", TLinPropertyTree.EMPTY_TREE ), stroke, null );
    // Read from geometry.widthFactor; the value defaults to 1 when the key or the geometry tree is
    // absent.
    widthFactor = aArgs.getTree( "geometry", TLinPropertyTree.EMPTY_TREE ).getDouble( "widthFactor", 1 );
  }

  @Override
  public void paint( ILinSymbologyCanvas aCanvas, ILinSymbologyShape aShape, ILinSymbologyGeometryUtil aGeometrySupport ) {
    ILin2DEditableBuffer buffer = TLinGeometryMappingSupport.getBufferOrFail( aShape );
    // For example, a width of 100 with widthFactor 1.5 is drawn at 150.
    double width = buffer.getWidth() * widthFactor;

    if ( buffer.getPointCount() >= 1 ) {
      ILcdPoint p1 = buffer.getPoint( 0 );
      // Only the first two points are used. A single point gives a zero-length buffer on p1.
      ILcdPoint p2 = buffer.getPointCount() >= 2 ? buffer.getPoint( 1 ) : p1;
      aCanvas.buffer( stroke, null, aGeometrySupport.pointList( new ILcdPoint[]{ p1, p2 } ), width, bufferDecoration, false, false, aShape.isReverseBufferDirection() );
      // The icon is unrotated and carries the labels.
      aCanvas.point( icon, labels, aGeometrySupport.center( p1, p2 ), 0 );
    }

    // Editing handles are built from aGeometrySupport.buffer applied with the same factor, not
    // from the stored buffer.
    buffer = aGeometrySupport.buffer( buffer, widthFactor );
    aCanvas.editableAsBuffer( buffer, TLinSimpleSymbologyConstraint.get( 2, 2 ), false );
  }
}
