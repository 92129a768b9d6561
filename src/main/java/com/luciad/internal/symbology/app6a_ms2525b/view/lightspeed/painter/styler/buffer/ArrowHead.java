package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.buffer;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.SymbologyGeometry;
import com.luciad.shape.ILcdEditableCompositeCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Arrow head line end decoration.
 */
public class ArrowHead implements LineEndDecoration {

  public static enum ArrowType {
    PLAIN,
    DOUBLE,
    WITH_ANTENNAS
  }

  /**
   * length = lengthFactor * lineWidth
   */
  private final double lengthFactor;

  /**
   * height = widthFactor * lengthOfArrow
   */
  private final double widthFactor;

  /**
   * The stroke used for the inner arrow of a double arrow.
   */
  private final Object stroke;

  private ArrowType arrowType;
  private SymbologyCanvas canvas;

  /**
   * An additional stroke for drawing the antennas.
   */
  private Object leftAntennaStroke, rightAntennaStroke;

  /**
   * Plain arrow with no canvas. PLAIN only appends to the curve and never draws, so it needs
   * neither a canvas nor a stroke.
   */
  public ArrowHead( double aLengthFactor, double aWidthFactor ) {
    this( aLengthFactor, aWidthFactor, ArrowType.PLAIN, null );
  }

  public ArrowHead( double aLengthFactor, double aWidthFactor, ArrowType aArrowType,
                    SymbologyCanvas aSymbologyCanvas ) {
    this.lengthFactor = aLengthFactor;
    this.widthFactor = aWidthFactor;
    this.arrowType = aArrowType;
    this.canvas = aSymbologyCanvas;
    // Only DOUBLE uses the inner-arrow stroke, so for DOUBLE the canvas must not be null.
    this.stroke = aArrowType == ArrowType.DOUBLE ? aSymbologyCanvas.createStroke( TLinPropertyTree.EMPTY_TREE ) : null;
  }

  /**
   * Constructor used when antennas are present.
   *
   * @param aLengthFactor the length factor
   * @param aWidthFactor the width factor
   * @param aArrowType the type of the arrow
   * @param aCanvas the canvas in which the arrow will be drawn
   * @param aLeftAntennaStroke stroke that will paint the left antenna
   * @param aRightAntennaStroke stroke that will paint the right antenna
   */
  public ArrowHead(double aLengthFactor,
                   double aWidthFactor,
                   ArrowType aArrowType,
                   SymbologyCanvas aCanvas,
                   Object aLeftAntennaStroke,
                   Object aRightAntennaStroke ) {

    this(aLengthFactor, aWidthFactor, aArrowType, aCanvas);
    // Null antenna strokes are allowed; paint then creates default ones when it first needs them.
    leftAntennaStroke = aLeftAntennaStroke;
    rightAntennaStroke = aRightAntennaStroke;
  }

  @Override
  public double getLength( double aWidth ) {
    return aWidth * lengthFactor;
  }

  @Override
  public void paint( ILcdPoint aP1, ILcdPoint aP2, double aAzimuth, double aWidth, double aLength,
                     SymbologyGeometry aGeometryUtil, ILcdEditableCompositeCurve aCurve ) {
    double azimuth12 = aGeometryUtil.azimuth( aP1, aP2 );
    // p1/p2 adjusted to halo around src.
    double azimuth21 = azimuth12 + 180;

    double height = getHeight(aWidth, aLength);

    // Widen the arrow base from the side width to the arrow height by moving each end outward
    // along the side by (height - width) / 2. For example, width 10 and height 30 push each end
    // out by 10.
    ILcdPoint p1a = aGeometryUtil.pointAt( aP1, ( height - aWidth ) / 2,  azimuth21 );
    ILcdPoint p2a = aGeometryUtil.pointAt( aP2, ( height - aWidth ) / 2, azimuth12 );

    // The tip starts at the side's midpoint and runs aLength along aAzimuth, which need not be
    // perpendicular to the side.
    ILcdPoint mid = aGeometryUtil.pointAt( aP1, aWidth / 2, azimuth12 );
    ILcdPoint tip = aGeometryUtil.pointAt( mid, aLength, aAzimuth );

    switch ( arrowType ) {
      case DOUBLE: {
        // add full arrow to contour.
        aCurve.getCurves().add(
                aGeometryUtil.linearPolyline( aP1, p1a, tip, p2a, aP2 ) );

        // intersect lines extended from source points aP1 and aP2.
        ILcdPoint tip1a = aGeometryUtil.pointAt(
                aP1, ( aLength + aWidth ) * 2, aGeometryUtil.azimuth( p1a, tip )
        );
        // Rays from aP1 and aP2 run parallel to the outer arrow's flanks. At 2 * (length + width)
        // they are long enough to cross each other.
        ILcdPoint tip2a = aGeometryUtil.pointAt(
                aP2, ( aLength + aWidth ) * 2, aGeometryUtil.azimuth( p2a, tip )
        );

        // draw plain arrow.
        ILcd2DEditablePoint[] intersection = new ILcd2DEditablePoint[] { tip1a.cloneAs2DEditablePoint() };
        // The result array is seeded with tip1a, and the crossing point is read back from element
        // 0.
        aGeometryUtil.lineIntersection(
                aGeometryUtil.linearPolyline( aP1, tip1a ),
                aGeometryUtil.linearPolyline( aP2, tip2a ),
                intersection
        );
        ILcd2DEditablePoint tip2 = intersection[0];
        // The inner arrow is only stroked with its own stroke; it is not added to the contour.
        canvas.drawLine( stroke, null, false, aP1, tip2, aP2 );
        break;
      }
      case WITH_ANTENNAS: {
        // line coming towards aP1 or arriving at the crossing arrows
        double distancep1atip = aGeometryUtil.distance(p1a, tip);
        double azimuthp1atip = aGeometryUtil.azimuth(p1a, tip);
        ILcdPoint boltAnchor1 =  aGeometryUtil.pointAt( p1a, distancep1atip/2, azimuthp1atip );
        // Each antenna starts halfway along a flank and sticks out height / 2, perpendicular to
        // it: the left one at -90 degrees, the right one at +90.
        ILcdPoint boltEnd1 =  aGeometryUtil.pointAt( boltAnchor1, height / 2, azimuthp1atip - 90 );
        // The stroke is created once and kept, so later paints reuse it.
        if (leftAntennaStroke == null) {
          leftAntennaStroke = canvas.createStroke(TLinPropertyTree.EMPTY_TREE);
        }
        canvas.drawLine(leftAntennaStroke, null, false, new ILcdPoint[] { boltAnchor1, boltEnd1 });

        // line coming towards aP2 or arriving at the crossing arrows
        double distancep2atip = aGeometryUtil.distance(p2a, tip);
        double azimuthp2atip = aGeometryUtil.azimuth(p2a, tip);
        ILcdPoint boltAnchor2 =  aGeometryUtil.pointAt( p2a, distancep2atip/2, azimuthp2atip );
        ILcdPoint boltEnd2 =  aGeometryUtil.pointAt( boltAnchor2, height / 2, azimuthp2atip + 90 );
        if (rightAntennaStroke == null) {
          rightAntennaStroke = canvas.createStroke(TLinPropertyTree.EMPTY_TREE);
        }
        canvas.drawLine(rightAntennaStroke, null, false, new ILcdPoint[] { boltAnchor2, boltEnd2 });

        // continue to plain arrow.
      }
      // WITH_ANTENNAS falls through to here, so its outline is the same as the PLAIN outline.
      case PLAIN: default: {
        // add arrow to contour.
        aCurve.getCurves().add(
                aGeometryUtil.linearPolyline( aP1, p1a, tip, p2a, aP2 ) );
      }
    }
  }

  /**
   * DOUBLE ties the height to the width. Other types tie it to the length, which gives the same
   * value when aLength comes from getLength. For example, width 10, lengthFactor 2 and widthFactor
   * 1.5 give length 20 and height 15.
   */
  protected double getHeight(double aWidth, double aLength) {
    switch (arrowType) {
      case DOUBLE:
        return aWidth * widthFactor;
      default:
        return aLength / lengthFactor * widthFactor;
    }
  }
}
