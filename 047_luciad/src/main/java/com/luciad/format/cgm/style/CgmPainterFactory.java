/*
 * Maps a CGM object to a painter, reusing one painter per shape kind and one shared line style,
 * fill style and text style instance. The constructor wires those shared styles into the painters
 * once; each getGXYPainter call then points the chosen painter at the object, sets its mode and
 * loads the object's styles into the shared style instances. Because every shape painter reads the
 * same style objects, a returned painter reflects only the most recent call and should be used
 * before the next lookup. Raster models and levels go to raster painters without any style setup.
 */
package com.luciad.format.cgm.style;

import com.luciad.format.cgm.CurveType;
import com.luciad.format.cgm.StyledArea;
import com.luciad.format.cgm.StyledCurve;
import com.luciad.format.cgm.StyledLine;
import com.luciad.format.cgm.StyledPolygon;
import com.luciad.format.cgm.StyledShape;
import com.luciad.format.cgm.StyledSymbol;
import com.luciad.format.cgm.StyledText;
import com.luciad.format.raster.RasterLevel;
import com.luciad.format.raster.RasterModel;
import com.luciad.format.raster.RasterPainter4;
import com.luciad.format.raster.SwitchingRasterPainter;
import com.luciad.internal.format.cgm.CgmShapeConverter;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.graphics.StyledShapePainter;
import com.luciad.view.gxy.editor.ArcEditor;
import com.luciad.view.gxy.editor.BoundsEditor;
import com.luciad.view.gxy.editor.CircleEditor;
import com.luciad.view.gxy.editor.LineGroupPainterImpl;
import com.luciad.view.gxy.editor.SegmentPainterImpl;
import com.luciad.view.gxy.editor.ShapeEditor;
import com.luciad.view.gxy.editor.TextEditor;

/**
 * GXYPainter factory for Cgm data sources.
 */
public class CgmPainterFactory implements ILcdGXYPainterProvider {

  private ShapeEditor shapePainter = new ShapeEditor();
  private TextEditor textPainter = new TextEditor();
  private BoundsEditor polylinePainter = new BoundsEditor();
  private CircleEditor circlePainter = new CircleEditor();
  private SegmentPainterImpl symbolPainter = new SegmentPainterImpl();
  private LineGroupPainterImpl curvePainter = new LineGroupPainterImpl();
  private ArcEditor openCurvePainter = new ArcEditor();

  private RasterPainter4 rasterPainter = new RasterPainter4();
  private SwitchingRasterPainter imagePainter = new SwitchingRasterPainter();

  private LineStyler lineStyle = new LineStyler();
  private PatternFillStyle fillStyle = new PatternFillStyle();

  private TextStyler fontStyle = new TextStyler();

  /**
   * The open-curve painter gets only a line style, the text painter only the text style, and the
   * closed-curve painter also gets a StyledShapePainter as its painter provider.
   */
  public CgmPainterFactory() {

    shapePainter.setLineStyle( lineStyle );
    shapePainter.setFillStyle( fillStyle );

    textPainter.setFontStyle( fontStyle );

    polylinePainter.setLineStyle( lineStyle );
    polylinePainter.setFillStyle( fillStyle );

    circlePainter.setLineStyle( lineStyle );
    circlePainter.setFillStyle( fillStyle );

    symbolPainter.setLineStyle( lineStyle );
    symbolPainter.setFillStyle( fillStyle );

    openCurvePainter.setLineStyle( lineStyle );
    curvePainter.setLineStyle( lineStyle );
    curvePainter.setFillStyle( fillStyle );
    curvePainter.setPainterProvider( new StyledShapePainter() );
  }

  @Override
  public ILcdGXYPainter getGXYPainter( Object aObject ) {
    // The instanceof tests run in this order and the first match wins, so an object that is an
    // instance of several listed types is handled by the earliest branch.
    if ( aObject instanceof StyledLine ) {
      StyledLine lLine = (StyledLine) aObject;
      shapePainter.setObject( aObject );
      // StyledLine always uses mode 4 and sets no fill style, leaving the shared fill style as the
      // previous call left it.
      shapePainter.setMode( 4 );
      lineStyle.setLineStyle( lLine.getLineStyle() );
      return shapePainter;
    }
    else if ( aObject instanceof StyledText ) {
      StyledText lText = (StyledText) aObject;
      textPainter.setObject( aObject );
      fontStyle.setTextStyle( lText.getTextStyle() );
      return textPainter;
    }
    else if ( aObject instanceof StyledArea ) {
      StyledArea lArea = (StyledArea) aObject;
      shapePainter.setObject( aObject );
      // Mode is 1 when the line style's style is 1, else 0 when the fill style's line width is 1,
      // else 2; line style 3 with fill width 5 gives 2, with fill width 1 gives 0. A null line
      // style throws NullPointerException here, and a null fill style throws only when the line
      // style is not 1.
      shapePainter.setMode( lArea.getLineStyle().getStyle() == 1 ? 1 : lArea.getFillStyle().getLineWidth() == 1 ? 0 : 2 );
      lineStyle.setLineStyle( lArea.getLineStyle() );
      fillStyle.setFillStyle( lArea.getFillStyle() );
      return shapePainter;
    }
    else if ( aObject instanceof StyledShape ) {
      StyledShape lRect = (StyledShape) aObject;
      polylinePainter.setObject( aObject );
      polylinePainter.setMode( lRect.getLineStyle().getStyle() == 1 ? 1 : lRect.getFillStyle().getLineWidth() == 1 ? 0 : 2 );
      lineStyle.setLineStyle( lRect.getLineStyle() );
      fillStyle.setFillStyle( lRect.getFillStyle() );
      return polylinePainter;
    }
    else if ( aObject instanceof StyledPolygon ) {
      StyledPolygon lPolygon = (StyledPolygon) aObject;
      circlePainter.setObject( aObject );
      circlePainter.setMode( lPolygon.getLineStyle().getStyle() == 1 ? 1 : lPolygon.getFillStyle().getLineWidth() == 1 ? 0 : 2 );
      lineStyle.setLineStyle( lPolygon.getLineStyle() );
      fillStyle.setFillStyle( lPolygon.getFillStyle() );
      return circlePainter;
    }
    else if ( aObject instanceof StyledSymbol ) {
      StyledSymbol lSymbol = (StyledSymbol) aObject;
      symbolPainter.setObject( aObject );
      symbolPainter.setMode( lSymbol.getLineStyle().getStyle() == 1 ? 1 : lSymbol.getFillStyle().getLineWidth() == 1 ? 0 : 2 );
      lineStyle.setLineStyle( lSymbol.getLineStyle() );
      fillStyle.setFillStyle( lSymbol.getFillStyle() );
      return symbolPainter;
    }
    else if ( aObject instanceof StyledCurve ) {
      StyledCurve lCurve = (StyledCurve) aObject;
      // Open curves are painted from the curve itself with only the line style loaded; other curve
      // types are converted by CgmShapeConverter first and painted with line and fill.
      if ( lCurve.getCurveType() == CurveType.OPEN ) {
        openCurvePainter.setObject( aObject );
        lineStyle.setLineStyle( lCurve.getLineStyle() );
        return openCurvePainter;
      }
      else {
        curvePainter.setObject( CgmShapeConverter.toShape( lCurve ) );
        curvePainter.setMode( lCurve.getLineStyle().getStyle() == 1 ? 1 : lCurve.getFillStyle().getLineWidth() == 1 ? 0 : 2 );
        lineStyle.setLineStyle( lCurve.getLineStyle() );
        fillStyle.setFillStyle( lCurve.getFillStyle() );
        return curvePainter;
      }
    }
    else if ( aObject instanceof RasterModel ) {
      imagePainter.setObject( aObject );
      return imagePainter;
    }
    else if ( aObject instanceof RasterLevel ) {
      rasterPainter.setObject( aObject );
      return rasterPainter;
    }
    // Reached for any unlisted type and for null, since instanceof is false for null; the message
    // then reads "null not supported.".
    throw new IllegalArgumentException( aObject + " not supported." );
  }

  @Override
  public Object clone() {
    // Returns a fresh factory with its own painters and styles; settings loaded by earlier
    // getGXYPainter calls are not carried over.
    return new CgmPainterFactory();
  }
}
