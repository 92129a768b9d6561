package com.luciad.format.svg;

import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdText;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.Writer;

/**
 * <p>Abstract base implementation of the {@link ILcdSVGShapeWriter ILcdSVGShapeWriter} interface.
 * <p> This class handles the writing of SVG shape elements to a Writer. The following shape types are supported:
 * circle, polyLine, polygon, text, ellipse, bounds and shapeList (as SVG group elements).
 * <p> The <code>isTrueSVG</code> property is used to specify if a true SVG compliant output is required.
 * By default this property is false, which means that the point and arcBand shape types, which are not part of
 * SVG, are written as well.
 *
 * @see ILcdSVGShapeWriter
 */
public abstract class ALcdSVGShapeWriter implements ILcdSVGShapeWriter {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( ALcdSVGShapeWriter.class.getName() );

  private boolean trueSVG = false;

  @Override
  public void setTrueSVG( boolean aTrueSVG ) {
    trueSVG = aTrueSVG;
  }

  public boolean isTrueSVG() {
    return trueSVG;
  }

  /**
   * Writes a shape to the target writer, followed by a newline.
   * The shape's type determines which of the write methods is used.
   *
   * @param aElement the shape element to write.
   * @param aTarget  the target writer.
   * @throws IOException when writing to the target fails.
   */
  @Override
  public void writeElement( Object aElement, Writer aTarget ) throws IOException {
    // The first matching test wins, so the order decides how an object that implements several
    // shape interfaces is written. For example, an object that is both a circle and a shape list
    // is written only as a circle.
    if ( aElement instanceof ILcdCircle ) {
      writeCircle( (ILcdCircle ) aElement, aTarget );
    } else if ( aElement instanceof ILcdPolyline ) {
      writePolyline( (ILcdPolyline ) aElement, aTarget );
    } else if ( aElement instanceof ILcdPolygon ) {
      writePolygon( (ILcdPolygon ) aElement, aTarget );
    } else if ( aElement instanceof ILcdText ) {
      writeText( (ILcdText ) aElement, aTarget );
    } else if ( aElement instanceof ILcdEllipse ) {
      writeEllipse( (ILcdEllipse ) aElement, aTarget );
    } else if ( aElement instanceof ILcdShapeList ) {
      writeShapeList( (ILcdShapeList ) aElement, aTarget );
    } else if ( ( aElement instanceof ILcdBounds ) && !( aElement instanceof ILcdPoint ) ) {
      writeBounds( (ILcdBounds ) aElement, aTarget );
    } else if ( !trueSVG ) {
      if ( aElement instanceof ILcdPoint ) {
        writePoint( (ILcdPoint ) aElement, aTarget );
      } else if ( aElement instanceof ILcdArcBand ) {
        writeArcBand( (ILcdArcBand ) aElement, aTarget );
      } else if ( aElement instanceof ILcdShape ) {
        writeUnknownShape( (ILcdShape ) aElement, aTarget );
      }
    } else if ( !( aElement instanceof ILcdShape ) ) {
      String msg = "Unrecognised type of shape [" + aElement + "] !";
      sLogger.error( msg );
    }
    // The newline is written in every case, even when nothing was written for the element, so each
    // call adds exactly one line break.
    aTarget.write( '\n' );
  }

  /**
   * Writes a shape that has no well known type.
   *
   * @param aShape  the shape to write.
   * @param aTarget the target writer.
   * @throws IOException when writing to the target fails.
   */
  protected abstract void writeUnknownShape( ILcdShape aShape, Writer aTarget ) throws IOException;

  /**
   * Writes an ILcdCircle shape.
   *
   * @param aCircle the circle to write.
   * @param aTarget the target writer.
   * @throws IOException when writing to the target fails.
   */
  protected abstract void writeCircle( ILcdCircle aCircle, Writer aTarget ) throws IOException;

  /**
   * Writes an ILcdPolyline shape.
   *
   * @param aPolyline the polyline to write.
   * @param aTarget  the target writer.
   * @throws IOException when writing to the target fails.
   */
  protected abstract void writePolyline( ILcdPolyline aPolyline, Writer aTarget ) throws IOException;

  /**
   * Writes an ILcdPolygon shape.
   *
   * @param aPolyline the polygon to write.
   * @param aTarget  the target writer.
   * @throws IOException when writing to the target fails.
   */
  protected abstract void writePolygon( ILcdPolygon aPolyline, Writer aTarget ) throws IOException;

  /**
   * Writes an ILcdBounds shape.
   *
   * @param aBounds the bounds to write.
   * @param aTarget the target writer.
   * @throws IOException when writing to the target fails.
   */
  protected abstract void writeBounds( ILcdBounds aBounds, Writer aTarget ) throws IOException;

  /**
   * Writes an ILcdText shape.
   *
   * @param aText   the text to write.
   * @param aTarget the target writer.
   * @throws IOException when writing to the target fails.
   */
  protected abstract void writeText( ILcdText aText, Writer aTarget ) throws IOException;

  /**
   * Writes an ILcdShapeList.
   *
   * @param aShapeList the shapelist to write.
   * @param aTarget the target writer.
   * @throws IOException when writing to the target fails.
   */
  protected abstract void writeShapeList( ILcdShapeList aShapeList, Writer aTarget ) throws IOException;

  /**
   * Writes an ILcdPoint shape.
   *
   * @param aPoint the point to write.
   * @param aTarget the target writer.
   * @throws IOException when writing to the target fails.
   */
  protected abstract void writePoint( ILcdPoint aPoint, Writer aTarget ) throws IOException;

  /**
   * Writes an ILcdArcBand shape.
   *
   * @param aArcBand the arcband to write.
   * @param aTarget the target writer.
   * @throws IOException when writing to the target fails.
   */
  protected abstract void writeArcBand( ILcdArcBand aArcBand, Writer aTarget ) throws IOException;

  /**
   * Writes an ILcdEllipse shape.
   *
   * @param aEllipse the ellipse to write.
   * @param aTarget the target writer.
   * @throws IOException when writing to the target fails.
   */
  protected abstract void writeEllipse( ILcdEllipse aEllipse, Writer aTarget ) throws IOException;

  /**
   * Writes a leading space and then key="value", so calls can be chained right after an element
   * name. The double goes through string concatenation: ("r", 5.0) gives r="5.0", and 1.0E7 keeps
   * its exponent form.
   */
  protected void writeProperty( String aKey, double aValue, Writer aStringBuffer ) throws IOException {
    aStringBuffer.write( ' ' );
    aStringBuffer.write( aKey );
    aStringBuffer.write( "=\"" );
    aStringBuffer.write( aValue + "" );
    aStringBuffer.write( '\"' );
  }

  /**
   * Concatenation turns a null buffer into the text "null" rather than failing.
   */
  protected void writeProperty( String aKey, StringBuffer aValue, Writer aStringBuffer ) throws IOException {
    aStringBuffer.write( ' ' );
    aStringBuffer.write( aKey );
    aStringBuffer.write( "=\"" );
    aStringBuffer.write( aValue + "" );
    aStringBuffer.write( '\"' );
  }

  /**
   * The value is written as given, with no escaping. Unlike the other overloads, it is not
   * concatenated, so null is not turned into text.
   */
  protected void writeProperty( String aKey, String aValue, Writer aStringBuffer ) throws IOException {
    aStringBuffer.write( ' ' );
    aStringBuffer.write( aKey );
    aStringBuffer.write( "=\"" );
    aStringBuffer.write( aValue );
    aStringBuffer.write( '\"' );
  }
}
