/*
 * Chooses and prepares a painter for each decoded CGM shape, text or raster. The constructor
 * creates one painter per kind of object and one line, fill and text style, then links each style
 * to the painters that use it. Each getGXYPainter call loads the object into the matching painter,
 * copies that object's CGM line, fill or text style into the linked style, and returns that
 * painter. Painters and styles are reused across calls, so a returned painter reflects only the
 * most recent object routed to it and should be used before the next call.
 */
package com.luciad.format.cgm.gxy;

import com.luciad.format.cgm.TLcdCGMArc;
import com.luciad.format.cgm.TLcdCGMCircle;
import com.luciad.format.cgm.TLcdCGMEllipse;
import com.luciad.format.cgm.TLcdCGMPolygon;
import com.luciad.format.cgm.TLcdCGMPolyline;
import com.luciad.format.cgm.TLcdCGMRectangle;
import com.luciad.format.cgm.TLcdCGMText;
import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.TLcdMultilevelRasterPainter;
import com.luciad.format.raster.TLcdRasterPainter;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.painter.TLcdGXYArcPainter;
import com.luciad.view.gxy.painter.TLcdGXYBoundsPainter;
import com.luciad.view.gxy.painter.TLcdGXYCirclePainter;
import com.luciad.view.gxy.painter.TLcdGXYEllipsePainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.gxy.painter.TLcdGXYTextPainter;

public class TLcdCGMGXYPainterProvider implements ILcdGXYPainterProvider {

  private TLcdGXYPointListPainter pointListPainter;
  private TLcdGXYTextPainter textPainter;
  private TLcdGXYBoundsPainter boundsPainter;
  private TLcdGXYCirclePainter circlePainter;
  private TLcdGXYEllipsePainter ellipsePainter;
  private TLcdGXYArcPainter arcPainter;
  private TLcdRasterPainter rasterPainter;
  private TLcdMultilevelRasterPainter multilevelRasterPainter;

  /**
   * These styles are shared by several painters, so a style set for one object is seen by every
   * painter linked to it.
   */
  private TLcdCGMLineGXYPainterStyle lineStyle;
  private TLcdCGMFillGXYPainterStyle fillStyle;
  private TLcdCGMTextGXYPainterStyle textPainterStyle;

  public TLcdCGMGXYPainterProvider() {
    // Create all GXYPainters
    pointListPainter = new TLcdGXYPointListPainter();
    textPainter = new TLcdGXYTextPainter();
    boundsPainter = new TLcdGXYBoundsPainter();
    circlePainter = new TLcdGXYCirclePainter();
    ellipsePainter = new TLcdGXYEllipsePainter();
    arcPainter = new TLcdGXYArcPainter();
    rasterPainter = new TLcdRasterPainter();
    multilevelRasterPainter = new TLcdMultilevelRasterPainter();

    // Create line, fill and text style
    lineStyle = new TLcdCGMLineGXYPainterStyle();
    fillStyle = new TLcdCGMFillGXYPainterStyle();
    textPainterStyle = new TLcdCGMTextGXYPainterStyle();

    // Link them to the GXYPainters
    pointListPainter.setLineStyle( lineStyle );
    pointListPainter.setFillStyle( fillStyle );
    textPainter.setFontStyle( textPainterStyle );
    boundsPainter.setLineStyle( lineStyle );
    boundsPainter.setFillStyle( fillStyle );
    circlePainter.setLineStyle( lineStyle );
    circlePainter.setFillStyle( fillStyle );
    ellipsePainter.setLineStyle( lineStyle );
    ellipsePainter.setFillStyle( fillStyle );
    // The arc painter gets only a line style, the text painter only a font style, and the raster
    // painters no style at all.
    arcPainter.setLineStyle( lineStyle );
  }

  @Override
  public ILcdGXYPainter getGXYPainter( Object aObject ) {
    if ( aObject instanceof TLcdCGMPolyline ) {
      TLcdCGMPolyline cgmPolyline = (TLcdCGMPolyline) aObject;

      // Polylines reuse the same painter as polygons, in POLYLINE mode; the shared fill style is
      // not updated here.
      pointListPainter.setObject( aObject );
      pointListPainter.setMode( TLcdGXYPointListPainter.POLYLINE );
      lineStyle.setLineStyle( cgmPolyline.getLineStyle() );

      return pointListPainter;
    } else if ( aObject instanceof TLcdCGMText ) {
      TLcdCGMText cgmText = (TLcdCGMText) aObject;
      textPainter.setObject( aObject );
      textPainterStyle.setTextStyle( cgmText.getTextStyle() );

      return textPainter;
    } else if ( aObject instanceof TLcdCGMPolygon ) {
      TLcdCGMPolygon cgmPolygon = (TLcdCGMPolygon) aObject;
      pointListPainter.setObject( aObject );
      // A line pattern of 1 selects mode 1; otherwise a fill pattern of 1 selects mode 0; any
      // other pair gives mode 2. For example, line pattern 4 with fill pattern 1 gives mode 0, and
      // line pattern 1 gives mode 1 whatever the fill pattern is.
      pointListPainter.setMode(
        cgmPolygon.getLineStyle().getPattern() == 1 ? 1 :
        cgmPolygon.getFillStyle().getPattern() == 1 ? 0 : 2 );
      lineStyle.setLineStyle( cgmPolygon.getLineStyle() );
      fillStyle.setFillStyle( cgmPolygon.getFillStyle() );

      return pointListPainter;
    } else if ( aObject instanceof TLcdCGMRectangle ) {
      TLcdCGMRectangle cgmRectangle = (TLcdCGMRectangle) aObject;
      boundsPainter.setObject( aObject );
      // Same mode choice as for polygons, based on line pattern first, then fill pattern.
      boundsPainter.setMode(
        cgmRectangle.getLineStyle().getPattern() == 1 ? 1 :
        cgmRectangle.getFillStyle().getPattern() == 1 ? 0 : 2 );
      lineStyle.setLineStyle( cgmRectangle.getLineStyle() );
      fillStyle.setFillStyle( cgmRectangle.getFillStyle() );

      return boundsPainter;
    } else if ( aObject instanceof TLcdCGMCircle ) {
      TLcdCGMCircle cgmCircle = (TLcdCGMCircle) aObject;
      circlePainter.setObject( aObject );
      // Same mode choice as for polygons.
      circlePainter.setMode(
        cgmCircle.getLineStyle().getPattern() == 1 ? 1 :
        cgmCircle.getFillStyle().getPattern() == 1 ? 0 : 2 );
      lineStyle.setLineStyle( cgmCircle.getLineStyle() );
      fillStyle.setFillStyle( cgmCircle.getFillStyle() );

      return circlePainter;
    } else if ( aObject instanceof TLcdCGMEllipse ) {
      TLcdCGMEllipse cgmEllipse = (TLcdCGMEllipse) aObject;
      ellipsePainter.setObject( aObject );
      // Same mode choice as for polygons.
      ellipsePainter.setMode(
        cgmEllipse.getLineStyle().getPattern() == 1 ? 1 :
        cgmEllipse.getFillStyle().getPattern() == 1 ? 0 : 2 );
      lineStyle.setLineStyle( cgmEllipse.getLineStyle() );
      fillStyle.setFillStyle( cgmEllipse.getFillStyle() );
      return ellipsePainter;
    } else if ( aObject instanceof TLcdCGMArc ) {
      TLcdCGMArc cgmArc = (TLcdCGMArc) aObject;
      arcPainter.setObject( aObject );
      lineStyle.setLineStyle( cgmArc.getLineStyle() );

      return arcPainter;
    } else if ( aObject instanceof ILcdMultilevelRaster ) {
      multilevelRasterPainter.setObject( aObject );
      return multilevelRasterPainter;
    } else if ( aObject instanceof ILcdRaster ) {
      rasterPainter.setObject( aObject );
      return rasterPainter;
    }
    // A null argument also ends here, because instanceof is false for null, and the message then
    // reads "null not supported."
    throw new IllegalArgumentException( aObject + " not supported." );
  }

  @Override
  public Object clone() {
    // Builds a fresh provider rather than copying this one, so the clone shares no painter, style
    // or loaded object with it.
    return new TLcdCGMGXYPainterProvider();
  }
}
