package com.luciad.format.magneticnorth.gxy;

import com.luciad.contour.k;
import com.luciad.shape.E;
import com.luciad.shape.S;
import com.luciad.util.t;
import com.luciad.view.graphics.I;
import com.luciad.view.graphics.K;
import com.luciad.view.graphics.af;
import com.luciad.view.gxy.editor.aD;
import com.luciad.view.gxy.editor.ak;
import com.luciad.view.graphics.o;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Paints magnetic north contours, using different line styles for values that are a multiple
 * of the interval (aligned) and for other values (unaligned).
 */
public class MagneticNorthPainterProvider extends aD {

  private static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger( MagneticNorthPainterProvider.class.getName() );

  private I pointPainter = new ak();
  private K alignedNegativeStyle = new af( com.luciad.internal.format.v.a.ycV, Color.blue );
  private K alignedPositiveStyle = new af( com.luciad.internal.format.v.a.ycZ, Color.blue );
  private K alignedZeroStyle = new af( com.luciad.internal.format.v.a.ycX, Color.blue );
  private K unalignedNegativeStyle = new af( com.luciad.internal.format.v.a.ycW, Color.blue );
  private K unalignedPositiveStyle = new af( com.luciad.internal.format.v.a.ycY, Color.blue );

  private double interval = 10; // values that are a multiple of this interval use the aligned styles

  /**
   * Constructor.
   */
  public MagneticNorthPainterProvider() {
    // Once the first object has been set, the line style set here is replaced in setObject by one
    // of the value-based styles.
    super( 4 );
    setLineStyle( new af( Color.black, Color.blue ) );
  }

  /**
   * Sets the Object to paint for this painter.
   * @param aObject the Object to paint.
   */
  @Override
  public void setObject( Object aObject ) {
    try {
      super.setObject( aObject );
      K style;
      if ( aObject instanceof S ) {
        S elevated = (S) aObject;
        // The first point of the shape is cloned and handed to the point painter; this assumes the
        // shape has at least one point.
        pointPainter.setObject( elevated.axl().getPoint( 0 ).clone() );
        double elevation = elevated.axm();
        if ( isAligned( elevation ) ) {
          // A zero value is aligned for any nonzero interval, so every zero value uses
          // alignedZeroStyle; the unaligned branch can never reach its zero case.
          style = ( elevation < 0 ) ? alignedNegativeStyle : ( elevation > 0 ? alignedPositiveStyle : alignedZeroStyle );
        } else {
          style = ( elevation < 0 ) ? unalignedNegativeStyle : ( elevation > 0 ? unalignedPositiveStyle : alignedZeroStyle );
        }
        setLineStyle( style );
      } else if ( aObject instanceof k ) {
        final k contourObj = (k) aObject;
        pointPainter.setObject( ( ( com.luciad.shape.I ) contourObj.getShape() ).getPoint( 0 ).clone() );
        double value = contourObj.getValue();
        if ( isAligned( value ) ) {
          style = ( value < 0 ) ? alignedNegativeStyle : ( value > 0 ? alignedPositiveStyle : alignedZeroStyle );
        } else {
          style = ( value < 0 ) ? unalignedNegativeStyle : ( value > 0 ? unalignedPositiveStyle : alignedZeroStyle );
        }
        setLineStyle( style );
      } else {
        // An object of another type is only logged; super.setObject has already accepted it, and
        // the line style is left unchanged.
        sLogger.error( "Error", new IllegalArgumentException( "Can't set object that is not a TLcdValuedContour or ILcdValuedPolygon" ) );
      }
    } catch ( Throwable t ) {
      // Rethrows the original throwable unchanged, including checked exceptions, without wrapping
      // it.
      throw sneakyThrow( t );
    }
  }

  @Override
  protected E retrievePointList( Object aObject ) {
    if ( aObject instanceof S ) {
      return ( (S) aObject ).axl();
    } else if ( aObject instanceof k ) {
      return (E) ( (k) aObject ).getShape();
    } else {
      return super.retrievePointList( aObject );
    }
  }

  private boolean isAligned( double aDegrees ) {
    // The tolerance absorbs floating-point error; for example, 20.0000001 counts as aligned to 10.
    // Because of % semantics, -0.0000001 also counts as aligned, while 19.9999999 does not.
    return Math.abs( aDegrees % interval ) < 0.000001;
  }

  /**
   * Paints the object; when bit 0x20 of the mask is set, the value of the object is also traced.
   * @param aGraphics the graphics context to draw in.
   * @param aMask an int that has bits set that indicate what needs to be painted.
   * @param aLabelContext the label context, passed on to the super implementation.
   */
  @Override
  public void paint( Graphics aGraphics, int aMask, o aLabelContext ) {
    super.paint( aGraphics, aMask, aLabelContext );
    if ( ( aMask & 0x20 ) != 0 ) {
      // The cast to k assumes that any object which is not an S is a contour; other objects cause
      // a ClassCastException here.
      sLogger.trace( Double.toString( getObject() instanceof S ? ( (S) getObject() ).axm() : ( (k) getObject() ).getValue() ) );
    }
  }


  /**
   * Returns the style of negative values that are aligned to the interval.
   * @return the style of negative values that are aligned to the interval.
   */
  public K getAlignedNegativeStyle() {
    return alignedNegativeStyle;
  }

  /**
   * Sets the style of negative values that are aligned to the interval.
   * @param aAlignedNegativeStyle the style to use for negative values that are aligned to the interval.
   */
  public void setAlignedNegativeStyle( K aAlignedNegativeStyle ) {
    alignedNegativeStyle = aAlignedNegativeStyle;
  }

  /**
   * Returns the style of positive values that are aligned to the interval.
   * @return the style of positive values that are aligned to the interval.
   */
  public K getAlignedPositiveStyle() {
    return alignedPositiveStyle;
  }

  /**
   * Sets the style of positive values that are aligned to the interval.
   * @param aAlignedPositiveStyle the style to use for positive values that are aligned to the interval.
   */
  public void setAlignedPositiveStyle( K aAlignedPositiveStyle ) {
    alignedPositiveStyle = aAlignedPositiveStyle;
  }

  /**
   * Returns the style of the 0 value.
   * @return the style of the 0 value.
   */
  public K getAlignedZeroStyle() {
    return alignedZeroStyle;
  }

  /**
   * Sets the style of the 0 value.
   * @param aAlignedZeroStyle the style to use for the 0 value.
   */
  public void setAlignedZeroStyle( K aAlignedZeroStyle ) {
    alignedZeroStyle = aAlignedZeroStyle;
  }

  /**
   * Returns the style of negative values that are not aligned to the interval.
   * @return the style of negative values that are not aligned to the interval.
   */
  public K getUnalignedNegativeStyle() {
    return unalignedNegativeStyle;
  }

  /**
   * Sets the style of negative values that are not aligned to the interval.
   * @param aUnalignedNegativeStyle the style to use for negative values that are not aligned to the interval.
   */
  public void setUnalignedNegativeStyle( K aUnalignedNegativeStyle ) {
    unalignedNegativeStyle = aUnalignedNegativeStyle;
  }

  /**
   * Returns the style of positive values that are not aligned to the interval.
   * @return the style of positive values that are not aligned to the interval.
   */
  public K getUnalignedPositiveStyle() {
    return unalignedPositiveStyle;
  }

  /**
   * Sets the style of positive values that are not aligned to the interval.
   * @param aUnalignedPositiveStyle the style to use for positive values that are not aligned to the interval.
   */
  public void setUnalignedPositiveStyle( K aUnalignedPositiveStyle ) {
    unalignedPositiveStyle = aUnalignedPositiveStyle;
  }

  /**
   * Gets the interval in degrees, as an int.
   * @return the interval in degrees.
   */
  public int getIntervalInt() {
    // Truncates toward zero, so an interval of 2.5 is reported as 2.
    return (int) getInterval();
  }

  /**
   * Sets the interval in degrees.
   * @param anInterval the interval in degrees.
   */
  public void setIntervalInt( int anInterval ) {
    setInterval( anInterval );
  }

  /**
   * Gets the interval in degrees.
   * @return the interval in degrees.
   */
  public double getInterval() {
    return interval;
  }

  /**
   * Sets the interval in degrees.
   * @param anInterval the interval in degrees.
   */
  public void setInterval( double anInterval ) {
    // An interval of 0 makes % return NaN, so no value counts as aligned.
    interval = anInterval;
  }

  @Override
  public Object clone() {
    try {
      // The shallow copy would share the point painter and styles; those are cloned below so the
      // copy can be restyled independently. Styles that are not instances of t stay shared.
      MagneticNorthPainterProvider copy = (MagneticNorthPainterProvider) super.clone();
      copy.pointPainter = (I) pointPainter.clone();
      if ( unalignedPositiveStyle instanceof t ) {
        copy.unalignedPositiveStyle = (K) ( (t) unalignedPositiveStyle ).clone();
      }
      if ( alignedNegativeStyle instanceof t ) {
        copy.alignedNegativeStyle = (K) ( (t) alignedNegativeStyle ).clone();
      }
      if ( unalignedNegativeStyle instanceof t ) {
        copy.unalignedNegativeStyle = (K) ( (t) unalignedNegativeStyle ).clone();
      }
      if ( alignedPositiveStyle instanceof t ) {
        copy.alignedPositiveStyle = (K) ( (t) alignedPositiveStyle ).clone();
      }
      if ( alignedZeroStyle instanceof t ) {
        copy.alignedZeroStyle = (K) ( (t) alignedZeroStyle ).clone();
      }
      return copy;
    } catch ( Throwable t ) {
      throw sneakyThrow( t );
    }
  }

  // rethrows the given throwable unchanged, also when it is a checked exception
  @SuppressWarnings( "unchecked" )
  private static <T extends Throwable> RuntimeException sneakyThrow( Throwable aThrowable ) throws T {
    throw (T) aThrowable;
  }
}
