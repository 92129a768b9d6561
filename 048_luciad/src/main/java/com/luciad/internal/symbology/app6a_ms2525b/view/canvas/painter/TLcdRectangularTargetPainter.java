/*
 * Draws a rectangular target in one of two modes. With two or more points the shape is read as a
 * buffer. It is drawn at half its stored width with the unique designation along its axis, and
 * edited as a buffer. Otherwise the single point is the center, and length, width and attitude
 * come from the shape's text modifiers. The accessors halve lengths and turn attitude azimuths
 * into angles when reading, and their formatters double and convert back. That rectangle is drawn
 * as a buffer between two axis ends and edited through an ellipse bound to the same accessors.
 * Custom geometry is drawn and edited as a plain shape.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.shape.shape2D.ILin2DEditableBuffer;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.TextModifierAccessor;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyCanvas;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.common.view.canvas.constraint.ALinSymbologyConstraint;
import com.luciad.internal.symbology.common.view.canvas.constraint.TLinSimpleSymbologyConstraint;
import com.luciad.internal.symbology.common.view.canvas.painter.TLinGeometryMappingSupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableEllipse;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

import java.util.function.Function;

public class TLcdRectangularTargetPainter implements ILinSymbologyPainter {

  /**
   * Factor that turns a full width into the half width the buffer calls take.
   */
  private static final double HALF = 0.5d;
  private final Object stroke;
  private final Object labelStroke;
  private final Object labels;
  private final Object endsDecoration;
  private final Object axisLabelDecoration;
  /**
   * Editing constraint for the multi-point buffer mode, created once from the values 1 and
   * Integer.MAX_VALUE.
   */
  private final ALinSymbologyConstraint bufferConstraint;

  public TLcdRectangularTargetPainter( ILinSymbologyCanvas aCanvas, TLinPropertyTree aArgs ) {
    stroke = aCanvas.createStroke( aArgs.getTree( "stroke", TLinPropertyTree.EMPTY_TREE ) );
    labelStroke = aCanvas.createStroke( aArgs.getTree( "labelStroke", TLinPropertyTree.EMPTY_TREE ) );
    labels = aCanvas.createLabels( aArgs.getTrees( "label" ) );
    // Straight caps at both ends; this decoration is used only by the single-point rectangle.
    endsDecoration = aCanvas.createBufferDecoration( TLinPropertyTree.create( "{\n" +
                                                                             "  \"start\": {\n" +
                                                                             "    \"type\": \"straight\"\n" +
                                                                             "  },\n" +
                                                                             "  \"end\": {\n" +
                                                                             "    \"type\": \"straight\"\n" +
                                                                             "  }\n" +
                                                                             "}" ), stroke, null );
    // Puts the uniqueDesignation text at the middle of the axis (location 0.5), vertically
    // centered; it is used only by the multi-point buffer mode.
    axisLabelDecoration = aCanvas.createBufferDecoration( TLinPropertyTree.create( "{" +
                                                                                   "  \"axis\": {\n" +
                                                                                   "    \"type\": \"text\",\n" +
                                                                                   "    \"location\": 0.5,\n" +
                                                                                   "    \"alignmentV\": \"center\",\n" +
                                                                                   "    \"text\": \"@uniqueDesignation@\"\n" +
                                                                                   "  }\n" +
                                                                                   "}" ), stroke, null );
    bufferConstraint = TLinSimpleSymbologyConstraint.get( 1, Integer.MAX_VALUE );
  }

  @Override
  public void paint( ILinSymbologyCanvas aCanvas, ILinSymbologyShape aShape, ILinSymbologyGeometryUtil aGeometrySupport ) {
    if ( aShape.isCustomGeometry() ) {
      //custom geometry just gets rendered normally
      aCanvas.shape( null, stroke, null, null, (ILcdShape) aShape.getGeometry(), false, false, null );
      aCanvas.editableAsShape( (ILcdShape) aShape.getGeometry(), null, false );
      return;
    }
    ILcd2DEditablePointList pointList =
        TLinGeometryMappingSupport.getPointListOrFail( aShape, TLinGeometryMappingSupport.ShapeType.RECTANGLE );

    int pointCount = pointList.getPointCount();
    // An empty list gets a center at (0, 0) so the single-point branch has a point to read.
    // pointCount still holds 0, so that branch is the one taken.
    if ( pointCount == 0 ) {
      pointList.insert2DPoint( 0, 0, 0 );
    }


    // Two or more points switch to buffer mode; zero or one point means a center-plus-modifiers
    // rectangle.
    if ( pointCount >= 2 ) {
      paintBuffer( aCanvas, aShape, aGeometrySupport );
    } else {

      ILcd2DEditablePoint centerPoint = (ILcd2DEditablePoint) pointList.getPoint( 0 );

      // The length and width modifiers hold full extents, and HalfValueParser turns them into
      // radii. For example, a length of 1000 gives axisARadius 500, so x1 and x2 end up 1000
      // apart. A null modifier string parses to 0.
      TextModifierAccessor<Double> axisAModifierAccessor = new TextModifierAccessor<>( aShape.getCoded(), "length", new HalfValueParser(), new DoubledValueFormatter() );
      TextModifierAccessor<Double> axisBModifierAccessor = new TextModifierAccessor<>( aShape.getCoded(), "width",  new HalfValueParser(), new DoubledValueFormatter() );
      TextModifierAccessor<Double> rotationAngleAccessor = new TextModifierAccessor<>( aShape.getCoded(), "attitude", new AzimuthStringParser(aGeometrySupport),  new AngleToAzimuthFormatter(aGeometrySupport) );

      double axisARadius = axisAModifierAccessor.get();
      double axisBRadius = axisBModifierAccessor.get();
      // The attitude is parsed from an azimuth into an angle by the accessor and turned back into
      // an azimuth here, so the axis follows the attitude azimuth.
      double azimuth = aGeometrySupport.angleToForwardAzimuth( rotationAngleAccessor.get() );
      // x1 and x2 lie on opposite sides of the center along the axis.
      ILcdPoint x1 = aGeometrySupport.point( centerPoint, axisARadius, azimuth + 180.0 );
      ILcdPoint x2 = aGeometrySupport.point( centerPoint, axisARadius, azimuth );

      // A buffer of half width axisBRadius with straight ends around the segment x1-x2 forms the
      // rectangle. The label polyline is drawn over the same axis.
      aCanvas.buffer( stroke, null, axisBRadius, endsDecoration, false, false, x1, x2  );
      aCanvas.polyline( labelStroke, labels, false, x1, x2  );
      // Edits on the ellipse go through the three accessors, so they are written back as modifier
      // text rather than as points.
      if ( aShape.isEditable() ) {
        ILcd2DEditableEllipse ellipse = aGeometrySupport.ellipse( centerPoint, axisAModifierAccessor, axisBModifierAccessor, rotationAngleAccessor );
        aCanvas.editableAsShape( ellipse );
      }
    }
  }


  /**
   * With fewer than two buffer points nothing is drawn, but the buffer is still registered for
   * editing. The canvas receives half the stored width, and the editable buffer is derived with
   * the same factor HALF.
   */
  private void paintBuffer( ILinSymbologyCanvas aCanvas, ILinSymbologyShape aShape, ILinSymbologyGeometryUtil aGeometrySupport ) {
    ILin2DEditableBuffer buffer = TLinGeometryMappingSupport.getBufferOrFail( aShape );

    if ( buffer.getPointCount() >= 2 ) {
      aCanvas.buffer( stroke, null, buffer, buffer.getWidth() * HALF, axisLabelDecoration, false, false, aShape.isReverseBufferDirection() );
    }
    aCanvas.editableAsBuffer( aGeometrySupport.buffer( buffer, HALF ), bufferConstraint, false);
  }

  /**
   * Implements the raw Function type so the accessor can call it untyped. A null string parses to
   * 0, and unparseable text becomes an IllegalArgumentException that names the text.
   */
  private static class HalfValueParser implements Function {

    public Double toHalfValue( String aString ) {
      if ( aString == null ) {
        return 0d;
      }
      try {
        return Double.parseDouble( aString ) / 2;
      } catch ( NumberFormatException ex ) {
        throw new IllegalArgumentException( "The modifier value [" + aString + "] could not be parsed to a number", ex );
      }
    }

    @Override
    public Object apply( Object o ) {
      return toHalfValue( (String) o );
    }
  }

  /**
   * Inverse of HalfValueParser, so 500.0 is written back as 1000.0; null stays null.
   */
  private static class DoubledValueFormatter implements Function {


    public String toDoubledString( Double aDouble ) {
      if ( aDouble == null ) {
        return null;
      }
      aDouble *= 2d;
      return aDouble.toString();
    }

    @Override
    public Object apply( Object o ) {
      return toDoubledString( (Double) o );
    }
  }

  /**
   * Turns an azimuth string into an angle through the geometry support. Null gives angle 0, and
   * unparseable text becomes an IllegalArgumentException.
   */
  private static class AzimuthStringParser implements  Function {
    private final ILinSymbologyGeometryUtil geometrySupport;

    AzimuthStringParser( ILinSymbologyGeometryUtil aGeometrySupport ) {
      geometrySupport = aGeometrySupport;
    }

    public Double toAngle( String aAzimuthString ) {
      if ( aAzimuthString == null ) {
        return 0d;
      }
      try {
        return geometrySupport.forwardAzimuthToAngle(Double.parseDouble( aAzimuthString ));
      } catch ( NumberFormatException ex ) {
        throw new IllegalArgumentException( "The modifier value [" + aAzimuthString + "] could not be parsed to a number", ex );
      }
    }

    @Override
    public Object apply( Object o ) {
      return toAngle( (String) o );
    }
  }

  /**
   * Inverse of AzimuthStringParser: it converts an angle back to an azimuth string, and null stays
   * null.
   */
  private static class AngleToAzimuthFormatter implements Function {
    private final ILinSymbologyGeometryUtil geometrySupport;

    AngleToAzimuthFormatter( ILinSymbologyGeometryUtil aGeometrySupport ) {
      geometrySupport = aGeometrySupport;
    }

    public String toAzimuthString( Double aAngle ) {
      if ( aAngle == null ) {
        return null;
      }
      aAngle = geometrySupport.angleToForwardAzimuth(aAngle);
      return aAngle.toString();
    }

    @Override
    public Object apply( Object o ) {
      return toAzimuthString( (Double)o );
    }
  }

}
