/*
 * Maps decoded SVG geometry to painters from the GXY painter library, with one shared painter
 * instance for each supported shape kind. The constructor gives the outlined painters one color
 * style, black normally and red when selected, and switches the area painters to
 * outlined-and-filled. getGXYPainter picks the painter by interface check and points it at the
 * requested object. A returned painter therefore stays tied to that object only until the next
 * call for the same kind. Shape lists are painted by asking this same provider for a painter for
 * each element.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.gui.TLcdSymbol;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdText;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;
import com.luciad.view.gxy.painter.TLcdGXYArcBandPainter;
import com.luciad.view.gxy.painter.TLcdGXYBoundsPainter;
import com.luciad.view.gxy.painter.TLcdGXYCirclePainter;
import com.luciad.view.gxy.painter.TLcdGXYEllipsePainter;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.gxy.painter.TLcdGXYShapeListPainter;
import com.luciad.view.gxy.painter.TLcdGXYTextPainter;

import java.awt.Color;

/**
 * A simple painter provider for SVG objects, without styling.
 */
public class TLcySVGPainterProvider implements ILcdGXYPainterProvider {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcySVGPainterProvider.class.getName() );

  /**
   * Painters are created once and reused for every object of their kind. A caller must finish with
   * a returned painter before asking for another of the same kind, because setObject retargets the
   * shared instance.
   */
  private TLcdGXYPointListPainter polygonPainter = new TLcdGXYPointListPainter( TLcdGXYPointListPainter.POLYGON );
  private TLcdGXYPointListPainter polylinePainter = new TLcdGXYPointListPainter( TLcdGXYPointListPainter.POLYLINE );
  private TLcdGXYShapeListPainter shapeListPainter = new TLcdGXYShapeListPainter( this );
  private TLcdGXYTextPainter textPainter = new TLcdGXYTextPainter();
  private TLcdGXYCirclePainter circlePainter = new TLcdGXYCirclePainter();
  private TLcdGXYIconPainter iconPainter = new TLcdGXYIconPainter();
  private TLcdGXYArcBandPainter arcBandPainter = new TLcdGXYArcBandPainter();
  private TLcdGXYBoundsPainter boundsPainter = new TLcdGXYBoundsPainter();
  private TLcdGXYEllipsePainter ellipsePainter = new TLcdGXYEllipsePainter();

  /**
   * One style instance is shared by all outlined painters, so changing it alters polygons,
   * polylines, circles, arc bands, bounds and ellipses together.
   */
  private final TLcdGXYPainterColorStyle lineColorStyle = new TLcdGXYPainterColorStyle( Color.BLACK, Color.RED );

  public TLcySVGPainterProvider() {
    polygonPainter.setLineStyle( lineColorStyle );
    polylinePainter.setLineStyle( lineColorStyle );
    circlePainter.setMode( TLcdGXYCirclePainter.OUTLINED_FILLED );
    circlePainter.setLineStyle( lineColorStyle );
    // Points have no outline or area to draw, so they are shown as a fixed symbol icon.
    iconPainter.setIcon( new TLcdSymbol( 9 ) );
    arcBandPainter.setMode( TLcdGXYArcBandPainter.OUTLINED_FILLED );
    arcBandPainter.setLineStyle( lineColorStyle );
    boundsPainter.setMode( TLcdGXYBoundsPainter.OUTLINED_FILLED );
    boundsPainter.setLineStyle( lineColorStyle );
    ellipsePainter.setMode( TLcdGXYEllipsePainter.OUTLINED_FILLED );
    ellipsePainter.setLineStyle( lineColorStyle );
    // The list painter resolves each contained shape through getGXYPainter, so nested lists and
    // mixed shapes reuse the painters above.
    shapeListPainter.setShapeGXYPainterProvider( this );
  }

  /**
   * Returns the shared painter for the given object's shape type, set up to paint that object,
   * or null if no painter matches.
   */
  @Override
  public ILcdGXYPainter getGXYPainter( Object aObject ) {
    Object painter = null;
    // Branches are tested in order and the first matching interface wins. An object that
    // implements several of these interfaces gets the earliest painter, so reordering the branches
    // changes which painter is used.
    if ( aObject instanceof ILcdPolygon ) {
      painter = polygonPainter;
      ( (ILcdGXYPainter) painter ).setObject( aObject );
    } else if ( aObject instanceof ILcdPolyline ) {
      painter = polylinePainter;
      ( (ILcdGXYPainter) painter ).setObject( aObject );
    } else if ( aObject instanceof ILcdShapeList ) {
      painter = shapeListPainter;
      ( (ILcdGXYPainter) painter ).setObject( aObject );
    } else if ( aObject instanceof ILcdText ) {
      painter = textPainter;
      ( (ILcdGXYPainter) painter ).setObject( aObject );
    } else if ( aObject instanceof ILcdCircle ) {
      painter = circlePainter;
      ( (ILcdGXYPainter) painter ).setObject( aObject );
    } else if ( aObject instanceof ILcdPoint ) {
      painter = iconPainter;
      iconPainter.setObject( aObject );
    } else if ( aObject instanceof ILcdArcBand ) {
      painter = arcBandPainter;
      arcBandPainter.setObject( aObject );
    } else if ( aObject instanceof ILcdBounds ) {
      painter = boundsPainter;
      boundsPainter.setObject( aObject );
    } else if ( aObject instanceof ILcdEllipse ) {
      painter = ellipsePainter;
      ellipsePainter.setObject( aObject );
    }
    // An unsupported object is logged with its class name and null is returned, leaving it to the
    // caller to skip the object.
    if ( painter == null ) {
      sLogger.error( "No painter for class : " + aObject.getClass().getName() );
    }
    return (ILcdGXYPainter) painter;
  }

  @Override
  public Object clone() {
    // The copy gets its own new painters and style rather than sharing this provider's, so the two
    // can be retargeted independently.
    return new TLcySVGPainterProvider();
  }
}
