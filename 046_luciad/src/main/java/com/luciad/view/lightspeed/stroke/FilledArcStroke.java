/*
 * Describes a pie-shaped filled arc, optionally with an icon and a halo. The constructor computes
 * the horizontal bounds and the four arc extents once; width and height come from those extents
 * and ignore the pixel size. paint draws the pie with Java2D. appendShaderCode emits GLSL that
 * tests each stroke coordinate against a circle or ellipse and an angle range, first for the halo
 * in its own block and then for the arc. scaled turns a plain arc into one with a halo, and
 * createOffset always goes through a halo wrapper.
 */
package com.luciad.view.lightspeed.stroke;

import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.render.shader.stroke.ClipMode;
import com.luciad.internal.view.render.shader.stroke.IconProvider;
import com.luciad.internal.view.render.shader.stroke.ShaderContext;
import com.luciad.internal.view.render.shader.stroke.ShaderFunction;
import com.luciad.internal.view.render.shader.stroke.StrokeShaders;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.util.List;

/**
 * A stroke of a given color and icon whose shape is a filled arc inside its bounding box.
 */
class FilledArcStroke
  extends ALspComplexStroke {

  private final double arcWidth;
  private final double startAngle;
  private final double perpendicularOffset;
  private final double height;
  private final double angle;
  private final double arcDepth;
  private final Color color;
  /**
   * Null when no icon was given; paint, shader code, equality and hashing read the icon out of
   * this holder.
   */
  private final IconHolder iconHolder;
  /**
   * Zero for arcs built by the package constructor and set only by scaled. The matching haloColor
   * also switches on the halo block in the shader.
   */
  private final double haloWidth;
  private final Color haloColor;

  /**
   * Horizontal bounds from ArcStroke, read only by the extent methods.
   */
  private final double boundsMinX;
  private final double boundsMaxX;

  /**
   * Left, right, bottom and top of the arc bounding box, in the order returned by
   * StrokeShaders.computeArcBounds.
   */
  private final double extentLeft;
  private final double extentRight;
  private final double extentBottom;
  private final double extentTop;

  FilledArcStroke( double startAngle, double angle, double arcWidth, double arcDepth, double height, double perpendicularOffset,
                   Color color, ILcdIcon icon ) {
    // Arcs built here have no halo: zero halo width and a null halo color.
    this( startAngle, angle, arcWidth, arcDepth, height, perpendicularOffset, color, icon, false, 0, null );
  }

  private FilledArcStroke( double startAngle, double angle, double arcWidth, double arcDepth, double height, double perpendicularOffset,
                           Color color, ILcdIcon icon, boolean linesDockJ, double haloWidth, Color haloColor ) {
    this.startAngle = startAngle;
    this.angle = angle;

    this.arcWidth = arcWidth;
    this.arcDepth = arcDepth;
    this.height = height;
    this.perpendicularOffset = perpendicularOffset;
    this.color = color;
    this.iconHolder = icon != null ? new IconHolder( icon, linesDockJ, true ) : null;

    this.haloWidth = haloWidth;
    this.haloColor = haloColor;

    double[] minMax = ArcStroke.computeArcExtents( startAngle, angle, height, perpendicularOffset );
    this.boundsMinX = minMax[ 0 ];
    this.boundsMaxX = minMax[ 1 ];

    double[] extents = StrokeShaders.computeArcBounds( startAngle, angle, arcWidth, arcDepth );
    this.extentLeft = extents[ 0 ];
    this.extentRight = extents[ 1 ];
    this.extentBottom = extents[ 2 ];
    this.extentTop = extents[ 3 ];
  }

  @Override
  public double getWidth( double pixelSize ) {
    // Returns the same value at every pixel size, since the extents are fixed in the constructor.
    return extentRight - extentLeft;
  }

  @Override
  double getHeight( double pixelSize ) {
    return extentTop - extentBottom;
  }

  @Override
  public double getMaxExtent( double pixelSize ) {
    // The bound is clamped to at least 0 before the halo margin is added; boundsMaxX -2 with
    // haloWidth 1 gives 1.
    return Math.max( 0, boundsMaxX ) + getMaxOffset( pixelSize );
  }

  @Override
  public double getMinExtent( double pixelSize ) {
    // Mirror of getMaxExtent: clamped to at most 0 and widened by the same halo margin.
    return Math.min( 0, boundsMinX ) - getMaxOffset( pixelSize );
  }

  @Override
  double getMinOffset( double pixelSize ) {
    // A negative halo width counts as no halo and gives offsets of 0.
    return -Math.max( 0, haloWidth );
  }

  @Override
  double getMaxOffset( double pixelSize ) {
    return Math.max( 0, haloWidth );
  }

  @Override
  boolean isSimple() {
    return true;
  }

  @Override
  boolean allowsOverlap() {
    return true;
  }

  @Override
  void paint( Graphics2D g ) {
    StrokeShaders.applyPaint( g, iconHolder == null ? null : iconHolder.getIcon(), color );
    // The pie is centered horizontally in the stroke width and spans 2 * height vertically, ending
    // at perpendicularOffset + height. Its start angle is turned by 180 degrees from startAngle.
    g.fill( new Arc2D.Double( ( getWidth( 1 ) - arcWidth ) / 2,
                              perpendicularOffset - height,
                              arcWidth,
                              2 * height,
                              startAngle + 180,
                              angle,
                              Arc2D.PIE ) );
  }

  @Override
  public boolean appendShaderCode( List<String> applyStyle, ShaderContext ctx, int d, ClipMode clip, double scaleFactor, double screenPathOpacity, double width, double height, boolean fillDependent, boolean clipDependent, boolean freeDependent, boolean parentBlendDependent, boolean parentUseNormalBlend, boolean applyStretch ) {
    applyStyle.add( StrokeShaders.indent( d ) + "// Filled arc\n" );

    // The halo gets its own brace block because each emitFilledArc call declares r and d, and the
    // arc below declares them again at depth d.
    if ( haloColor != null ) {
      // Create halo, if needed.
      applyStyle.add( StrokeShaders.indent( d ) + "{\n" );
      // The halo pass fills with haloColor, no icon and the halo flag set, and its code comes
      // before the arc's.
      emitFilledArc( this.startAngle, this.angle, this.arcWidth, this.arcDepth, this.height, this.perpendicularOffset, extentLeft, extentBottom, haloColor, null, applyStyle, ctx, d + 1, clip, true, haloWidth );
      applyStyle.add( StrokeShaders.indent( d ) + "}\n" );
    }
    // Create arc
    emitFilledArc( this.startAngle, this.angle, this.arcWidth, this.arcDepth, this.height, this.perpendicularOffset, extentLeft, extentBottom, color, iconHolder, applyStyle, ctx, d, clip, false, 0.0 );
    return true;
  }

  private static void emitFilledArc( double startAngle, double angle, double arcWidth, double arcDepth, double height, double perpendicularOffset, double extentLeft, double extentBottom, Color color, IconProvider icon, List<String> result, ShaderContext ctx, int d, ClipMode clip, boolean addHalo, double haloWidth ) {
    String indent = StrokeShaders.indent( d );
    result.add( indent + "t_fp r = " + StrokeShaders.fpLiteral( 0.5 ) + " * " + StrokeShaders.sizeExpression( arcWidth, arcDepth ) + ";\n" );
    // Circular means zero depth and a height equal to half the width within 1e-8; for example,
    // width 10 with height 5 gives |1 - 5/5| = 0.
    boolean circular = arcDepth == 0.0 && Math.abs( 1.0 - height / ( arcWidth * 0.5 ) ) < 1E-8;
    // In the generic case the vertical distance from perpendicularOffset is scaled by r / height,
    // so the ellipse can be tested as a circle of radius r. For example, r 5 with height 2.5
    // doubles the distance.
    String topY;
    if ( circular ) {
      // Perfect circle
      topY = "t - " + StrokeShaders.fpLiteral( perpendicularOffset );
    } else {
      // Generic arc: scale the vertical distance to the radius
      topY = "( t - " + StrokeShaders.fpLiteral( perpendicularOffset ) + " ) * ( r * " + StrokeShaders.fpLiteral( 1.0 / height ) + " )";
    }

    // d is the offset from the arc center: the horizontal coordinate is shifted by the left and
    // bottom extents and then by r, putting the center r past the left edge.
    result.add( indent + "t_vec2 d = t_vec2( rs + " + StrokeShaders.sizeExpression( extentLeft, extentBottom ) + " - r, " + topY + " );\n" );

    if ( haloWidth != 0 ) {
      if ( circular ) {
        // For a circle the halo grows the radius by haloWidth, clamped at 0 so that a negative
        // width cannot give a negative radius.
        result.add( indent + "r = max( " + StrokeShaders.fpLiteral( 0 ) + ", r + " + StrokeShaders.fpLiteral( haloWidth ) + " );\n" );
        result.add( indent + "if ( dot( d, d ) <= r * r ) {\n" );
      } else {
        // Scale the halo width with the vertical position on the arc
        result.add( indent + "t_fp abs_sin = t_fp( abs( float( d.y / r ) ) );\n" );
        String scaledUp = "( r * " + StrokeShaders.fpLiteral( 1.0 / height ) + " - " + StrokeShaders.fpLiteral( 1 ) + " )";
        String distanceDt = StrokeShaders.fpLiteral( haloWidth ) + " * ( " + StrokeShaders.fpLiteral( 1 ) + " + " + scaledUp + " * abs_sin )";
        result.add( indent + "t_fp dr = " + distanceDt + ";\n" );
        result.add( indent + "r = max( " + StrokeShaders.fpLiteral( 0 ) + ", r + dr );\n" );
        result.add( indent + "if ( dot( d, d ) <= r * r ) {\n" );
      }
    } else {
      result.add( indent + "if ( dot( d, d ) <= r * r ) {\n" );
    }

    // A full turn or more skips the angle test and fills the whole disc.
    if ( angle >= 360 ) {
      result.addAll( StrokeShaders.createFillCode( icon, color, d + 1, ctx, clip, addHalo ) );
    } else {
      // The angle of d is measured in degrees with atan2. It is then checked against the range
      // that starts at startAngle and spans angle degrees.
      result.add( indent + "  t_fp angle = t_fp( degrees( atan( float( d.y ), float( d.x ) ) ) );\n" );
      result.add( indent + "  if ( withinAngleRangeDegrees( angle, " + StrokeShaders.fpLiteral( startAngle ) + ", " + StrokeShaders.fpLiteral( angle ) + " ) ) {\n" );
      result.addAll( StrokeShaders.createFillCode( icon, color, d + 2, ctx, clip, addHalo ) );
      result.add( indent + "  }\n" );
      // Registers the helper with the context so that its definition is generated along with the
      // code that calls it.
      ctx.getFunctions().add( ShaderFunction.WITHIN_ANGLE_RANGE_DEGREES );
    }

    result.add( indent + "}\n" );
  }

  @Override
  protected ALspComplexStroke createOffset( double offsetDelta, double relativeHaloWidth, Color haloColor ) {
    // Always a halo wrapper, which agrees with isSimple and allowsOverlap both returning true.
    return new HaloStroke( this, offsetDelta, relativeHaloWidth, haloColor );
  }

  @Override
  ALspComplexStroke scaled( double widthFactor, double heightFactor, Color color ) {
    // Width, height and perpendicular offset are multiplied by widthFactor, but arcDepth is not.
    // The fill color is kept, the color argument becomes the halo color, and heightFactor *
    // widthFactor becomes the halo width.
    return new FilledArcStroke( startAngle, angle, arcWidth * widthFactor, arcDepth, height * widthFactor,
                                perpendicularOffset * widthFactor, this.color,
                                iconHolder == null ? null : iconHolder.getIcon(), false, heightFactor * widthFactor, color );
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) {
      return true;
    }
    if ( o == null || getClass() != o.getClass() ) {
      return false;
    }

    FilledArcStroke that = ( FilledArcStroke ) o;

    if ( Double.compare( that.angle, angle ) != 0 ) {
      return false;
    }
    if ( Double.compare( that.haloWidth, haloWidth ) != 0 ) {
      return false;
    }
    if ( Double.compare( that.height, height ) != 0 ) {
      return false;
    }
    if ( Double.compare( that.arcWidth, arcWidth ) != 0 ) {
      return false;
    }
    if ( Double.compare( that.arcDepth, arcDepth ) != 0 ) {
      return false;
    }
    if ( Double.compare( that.perpendicularOffset, perpendicularOffset ) != 0 ) {
      return false;
    }
    if ( Double.compare( that.startAngle, startAngle ) != 0 ) {
      return false;
    }
    if ( color != null ? !color.equals( that.color ) : that.color != null ) {
      return false;
    }
    // Icons compare by identity, which matches identityHashCode in hashCode; two equal but
    // distinct icon objects make the strokes unequal.
    if ( ( iconHolder == null ? null : iconHolder.getIcon() ) != ( that.iconHolder == null ? null : that.iconHolder.getIcon() ) ) {
      return false;
    }
    if ( haloColor != null ? !haloColor.equals( that.haloColor ) : that.haloColor != null ) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    // Combines, with multiplier 31, every value that equals compares, folding each double from its
    // 64-bit pattern.
    temp = Double.doubleToLongBits( startAngle );
    result = ( int ) ( temp ^ ( temp >>> 32 ) );
    temp = Double.doubleToLongBits( angle );
    result = 31 * result + ( int ) ( temp ^ ( temp >>> 32 ) );
    temp = Double.doubleToLongBits( arcWidth );
    result = 31 * result + ( int ) ( temp ^ ( temp >>> 32 ) );
    temp = Double.doubleToLongBits( arcDepth );
    result = 31 * result + ( int ) ( temp ^ ( temp >>> 32 ) );
    temp = Double.doubleToLongBits( height );
    result = 31 * result + ( int ) ( temp ^ ( temp >>> 32 ) );
    temp = Double.doubleToLongBits( perpendicularOffset );
    result = 31 * result + ( int ) ( temp ^ ( temp >>> 32 ) );
    result = 31 * result + ( color != null ? color.hashCode() : 0 );
    ILcdIcon icon = iconHolder == null ? null : iconHolder.getIcon();
    result = 31 * result + ( icon != null ? System.identityHashCode( icon ) : 0 );
    temp = Double.doubleToLongBits( haloWidth );
    result = 31 * result + ( int ) ( temp ^ ( temp >>> 32 ) );
    result = 31 * result + ( haloColor != null ? haloColor.hashCode() : 0 );
    return result;
  }

  @Override
  public String toString() {
    return "FilledArc{" + StrokeShaders.sizeToString( arcWidth, arcDepth ) + ", StartAngle=" + startAngle + ", Angle=" + angle + ", PerpendicularOffset=" + perpendicularOffset + ", Height=" + height + ", Color=" + StrokeShaders.colorToString( color ) + "}";
  }
}
