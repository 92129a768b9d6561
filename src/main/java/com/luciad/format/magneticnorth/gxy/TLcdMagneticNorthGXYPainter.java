/*
 * Paints each magnetic north contour as a polyline whose line style is picked from its
 * declination: negative, positive or zero, with separate styles for declinations that are whole
 * multiples of the emphasis step. setObject must be called before paint; it unwraps an
 * ILcdValuedPolygon to its projected polygon or a TLcdValuedContour to its shape, hands that to
 * the point-list painter and installs the chosen style. The last accepted object is kept so paint
 * can trace its value.
 */
package com.luciad.format.magneticnorth.gxy;

import com.luciad.contour.TLcdValuedContour;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdValuedPolygon;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.TLcdG2DLineStyle;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

import java.awt.Color;
import java.awt.Graphics;

/**
 * GXYPainter for the elements of a magnetic north line. The appearance of the line is configurable for
 * positive, negative, zero and emphasized values.
 *
 * @see TLcdMagneticNorthGXYLayerFactory
 */
public class TLcdMagneticNorthGXYPainter
    extends TLcdGXYPointListPainter {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdMagneticNorthGXYPainter.class.getName() );

  private final ILcdGXYPainter iconPainter = new TLcdGXYIconPainter();
  /**
   * Last accepted contour, kept so paint can read its declination again; an unsupported object
   * leaves it unchanged.
   */
  private Object object;
  private ILcdGXYPainterStyle emphasizedNegativeStyle = new TLcdG2DLineStyle( new Color( 126, 86, 0 ), Color.blue );
  private ILcdGXYPainterStyle emphasizedPositiveStyle = new TLcdG2DLineStyle( new Color( 0, 58, 144 ), Color.blue );
  private ILcdGXYPainterStyle zeroStyle = new TLcdG2DLineStyle( Color.black, Color.blue );
  private ILcdGXYPainterStyle negativeStyle = new TLcdG2DLineStyle( new Color( 174, 119, 0 ), Color.blue );
  private ILcdGXYPainterStyle positiveStyle = new TLcdG2DLineStyle( new Color( 0, 90, 226 ), Color.blue );
  /**
   * Step in degrees for emphasized lines; with the default 10, declinations such as 0, 10, -10 and
   * 20 are emphasized.
   */
  private double emphasizedDegrees = 10;

  public TLcdMagneticNorthGXYPainter() {
    super( 4 );
    setLineStyle( new TLcdG2DLineStyle( Color.black, Color.blue ) );
  }

  @Override
  public void setObject( Object aObject ) {
    if ( aObject instanceof ILcdValuedPolygon ) {
      ILcdValuedPolygon contour = (ILcdValuedPolygon) aObject;
      object = contour;
      super.setObject( contour.getProjectedPolygon() );
      // The icon painter gets a clone of the first vertex rather than the vertex itself.
      iconPainter.setObject( contour.getProjectedPolygon().getPoint( 0 ).clone() );
      double declination = contour.getPolygonValue();
      ILcdGXYPainterStyle style;
      // Zero counts as emphasized (0 % step is 0) but gets zeroStyle in either branch, so emphasis
      // only changes nonzero values.
      if ( isEmphasizedDegree( declination ) ) {
        style = declination < 0 ? emphasizedNegativeStyle :
                ( ( declination > 0 ) ? emphasizedPositiveStyle : zeroStyle );
      } else {
        style = declination < 0 ? negativeStyle :
                ( ( declination > 0 ) ? positiveStyle : zeroStyle );
      }
      setLineStyle( style );
    } else if ( aObject instanceof TLcdValuedContour ) {
      TLcdValuedContour contour = (TLcdValuedContour) aObject;
      object = contour;
      // Same style selection as above, but the value comes from getValue and the shape is treated
      // as an ILcdPolyline to reach its first point.
      super.setObject( contour.getShape() );
      iconPainter.setObject( ( (ILcdPolyline) contour.getShape() ).getPoint( 0 ).clone() );
      double declination = contour.getValue();
      ILcdGXYPainterStyle style;
      if ( isEmphasizedDegree( declination ) ) {
        style = declination < 0 ? emphasizedNegativeStyle :
                ( ( declination > 0 ) ? emphasizedPositiveStyle : zeroStyle );
      } else {
        style = declination < 0 ? negativeStyle :
                ( ( declination > 0 ) ? positiveStyle : zeroStyle );
      }
      setLineStyle( style );
    } else {
      // Unsupported objects are only logged; the point-list painter and line style keep whatever
      // the previous call set.
      sLogger.error( "Error", new IllegalArgumentException( "Can't set object that is not a TLcdValuedContour or ILcdValuedPolygon" ) );
    }
  }

  private boolean isEmphasizedDegree( double aDeclination ) {
    // Java's % keeps the dividend's sign, hence Math.abs: -20 % 10 is -0.0 and matches, while 25 %
    // 10 is 5 and does not. A step of 0 gives NaN, which never matches, so no line is emphasized.
    return Math.abs( aDeclination % emphasizedDegrees ) < 0.000001;
  }

  @Override
  public void paint( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    super.paint( aGraphics, aMode, aGXYContext );
    // Traces the declination only when the 0x20 bit is set in the paint mode, after the polyline
    // itself has been painted.
    if ( ( aMode & 0x20 ) != 0 ) {
      sLogger.trace( Double.toString( object instanceof ILcdValuedPolygon ? ( (ILcdValuedPolygon) object ).getPolygonValue() : ( (TLcdValuedContour) object ).getValue() ) );
    }
  }

  public ILcdGXYPainterStyle getEmphasizedNegativeStyle() {
    return emphasizedNegativeStyle;
  }

  public void setEmphasizedNegativeStyle( ILcdGXYPainterStyle aEmphasizedNegativeStyle ) {
    emphasizedNegativeStyle = aEmphasizedNegativeStyle;
  }

  public ILcdGXYPainterStyle getEmphasizedPositiveStyle() {
    return emphasizedPositiveStyle;
  }

  public void setEmphasizedPositiveStyle( ILcdGXYPainterStyle aEmphasizedPositiveStyle ) {
    emphasizedPositiveStyle = aEmphasizedPositiveStyle;
  }

  public ILcdGXYPainterStyle getZeroStyle() {
    return zeroStyle;
  }

  public void setZeroStyle( ILcdGXYPainterStyle aZeroStyle ) {
    zeroStyle = aZeroStyle;
  }

  public ILcdGXYPainterStyle getNegativeStyle() {
    return negativeStyle;
  }

  public void setNegativeStyle( ILcdGXYPainterStyle aNegativeStyle ) {
    negativeStyle = aNegativeStyle;
  }

  public ILcdGXYPainterStyle getPositiveStyle() {
    return positiveStyle;
  }

  public void setPositiveStyle( ILcdGXYPainterStyle aPositiveStyle ) {
    positiveStyle = aPositiveStyle;
  }

  /**
   * Truncates toward zero, so a step of 7.5 reads back as 7.
   */
  public int getEmphasizeDegrees() {
    return (int) getEmphasizedDegrees();
  }


  /**
   * Integer variant that stores the same field as setEmphasizedDegrees.
   */
  public void setEmphasizeDegrees( int aEmphasizeDegrees ) {
    setEmphasizedDegrees( aEmphasizeDegrees );
  }

  public double getEmphasizedDegrees() {
    return emphasizedDegrees;
  }

  public void setEmphasizedDegrees( double aEmphasizedDegrees ) {
    emphasizedDegrees = aEmphasizedDegrees;
  }
}
