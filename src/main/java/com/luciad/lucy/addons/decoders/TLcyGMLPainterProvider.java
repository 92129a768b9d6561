/*
 * Chooses a GXY painter for each decoded object by its shape type, handing out one of five styled
 * painter instances that the provider owns. The constructor builds and styles every painter once.
 * getGXYPainter tests the object against the shape interfaces in a fixed order, binds the object
 * to the matching painter and returns it, so a painter stays bound to the last object it was
 * given. Shape lists get a painter that calls back into this same provider for their members.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.gui.TLcdSymbol;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShapeList;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;
import com.luciad.view.gxy.painter.TLcdGXYBoundsPainter;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.gxy.painter.TLcdGXYShapeListPainter;

import java.awt.Color;

/**
 * GXYPainterProvider for a modelDecoder.decode result object.
 */
public class TLcyGMLPainterProvider implements ILcdGXYPainterProvider, Cloneable {
  /**
   * Used only to report, when debug logging is on, an object for which no painter matched.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcyGMLPainterProvider.class.getName() );

  private static final Color blackColor = Color.black;
  private static final Color redColor = Color.red;
  private static final Color grayColor = Color.gray;

  /**
   * Each painter field holds one instance that is reused for every object of its type; the
   * setObject call in getGXYPainter rebinds it each time.
   */
  private TLcdGXYIconPainter iconPainter;
  private TLcdGXYPointListPainter polylinePainter;
  private TLcdGXYPointListPainter polygonPainter;
  private TLcdGXYBoundsPainter boundsPainter;
  private TLcdGXYShapeListPainter shapeListPainter;

  /**
   * Creates a new painter provider.
   */
  public TLcyGMLPainterProvider() {
    iconPainter = new TLcdGXYIconPainter();
    iconPainter.setIcon( new TLcdSymbol( 9, 10, grayColor ) );

    polylinePainter = new TLcdGXYPointListPainter( TLcdGXYPointListPainter.POLYLINE );
    polylinePainter.setLineStyle( new TLcdGXYPainterColorStyle( blackColor, redColor ) );

    polygonPainter = new TLcdGXYPointListPainter( TLcdGXYPointListPainter.POLYGON );
    polygonPainter.setLineStyle( new TLcdGXYPainterColorStyle( blackColor, redColor ) );
    polygonPainter.setFillStyle( new TLcdGXYPainterColorStyle( grayColor ) );

    boundsPainter = new TLcdGXYBoundsPainter();
    boundsPainter.setMode( TLcdGXYBoundsPainter.FILLED );
    boundsPainter.setLineStyle( new TLcdGXYPainterColorStyle( blackColor, redColor ) );
    boundsPainter.setFillStyle( new TLcdGXYPainterColorStyle( grayColor ) );

    // Passing this makes the shape list painter ask this provider for the painter of each element,
    // so nested lists recurse through getGXYPainter.
    shapeListPainter = new TLcdGXYShapeListPainter( this );
  }

  @Override
  public ILcdGXYPainter getGXYPainter( Object aObject ) {
    ILcdGXYPainter result = null;
    // The order of these checks decides which painter wins when an object implements more than one
    // interface: polygons and complex polygons are tested before polylines, and bounds come last.
    if ( ( aObject instanceof ILcdPolygon ) || ( aObject instanceof ILcdComplexPolygon ) ) {
      result = polygonPainter;
      result.setObject( aObject );
    } else if ( aObject instanceof ILcdPolyline ) {
      result = polylinePainter;
      result.setObject( aObject );
    } else if ( aObject instanceof ILcdShapeList ) {
      result = shapeListPainter;
      result.setObject( aObject );
    } else if ( aObject instanceof ILcdPoint ) {
      result = iconPainter;
      iconPainter.setObject( aObject );
    } else if ( aObject instanceof ILcdBounds ) {
      result = boundsPainter;
      boundsPainter.setObject( aObject );
    }
    // The result is still null here when no interface matched, and the caller then receives null.
    if ( ( result == null ) && sLogger.isDebugEnabled() ) {
      sLogger.debug( "No painter for class : " + aObject.getClass().getName() );
    }
    return result;
  }

  @Override
  public Object clone() {
    try {
      // Object.clone copies the fields by reference, so the clone shares the same painter
      // instances, and its shape list painter still calls back into the original provider.
      TLcyGMLPainterProvider clone = (TLcyGMLPainterProvider)super.clone();
      return clone;
    } catch ( CloneNotSupportedException e ) {
      throw new InternalError();//CloneNotSupportedException is never thrown.
    }
  }
}
