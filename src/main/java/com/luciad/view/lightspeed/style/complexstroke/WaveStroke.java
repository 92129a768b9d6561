/*
 * Describes one stretch of a sine wave, drawn as a line of a given width in a color or an icon
 * texture, with an optional halo. It turns this either into Java2D drawing or into generated
 * shader source. The wave runs along the stroke's length coordinate rs and its height is the cross
 * coordinate t. Its phase goes from startAngle to startAngle + fAngle degrees over the length.
 * When the relative part of the length is zero, the geometry is computed in Java and emitted as
 * constants; otherwise the shader computes it from a length expression. Halo and scaled variants
 * are new instances, since all state is final.
 */
package com.luciad.view.lightspeed.style.complexstroke;

import static com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil.assignColor;
import static com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil.configureGraphics;
import static com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil.formatColor;
import static com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil.formatLength;
import static com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil.parseLength;
import static com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil.parseValue;
import static com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil.prefix;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.lightspeed.style.complexstroke.StrokeMethod;
import com.luciad.internal.view.lightspeed.style.complexstroke.StrokeTexture;
import com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil.AppendArguments;
import com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil.ResultMode;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.util.List;

/**
 * A complex stroke that draws a section of a sine wave, optionally surrounded by a halo.
 */
class WaveStroke extends ALspComplexStroke {

  /**
   * Phase at the start of the wave, in degrees; fAngle is the phase swept over the whole length,
   * also in degrees.
   */
  private final double startAngle;
  private final double fAngle;
  /**
   * Fixed and relative parts of the length; a non-zero relative part switches appendWaveSource to
   * a length computed in the shader.
   */
  private final double lengthFixed;
  private final double lengthRelative;
  private final double amplitude;
  private final double fLineWidth;
  private final Color lineColor;
  /**
   * Texture wrapper around the icon, or null when the line is drawn in lineColor only.
   */
  private final IconStrokeTexture lineIcon;
  /**
   * Halo thickness per side: the halo line is fLineWidth + 2 * haloThickness wide, and negative
   * values add nothing to the extents.
   */
  private final double haloThickness;
  private final Color fHaloColor;

  WaveStroke(double aStartAngle, double aAngle, double aLengthFixed, double aLengthRelative, double aAmplitude, double aLineWidth, Color aLineColor,
             ILcdIcon aLineIcon
  ) {
    // Strokes built this way have no halo and no filtering on the icon texture.
    this(aStartAngle, aAngle, aLengthFixed, aLengthRelative, aAmplitude, aLineWidth, aLineColor, aLineIcon, false, 0, null);
  }

  private WaveStroke(double aStartAngle, double aAngle, double aLengthFixed, double aLengthRelative, double aAmplitude,
                     double aLineWidth, Color aLineColor, ILcdIcon aLineIcon,
                     boolean aFiltering, double aHaloThickness, Color aHaloColor) {
    startAngle = aStartAngle;
    fAngle = aAngle;
    lengthFixed = aLengthFixed;
    lengthRelative = aLengthRelative;
    amplitude = aAmplitude;
    fLineWidth = aLineWidth;
    lineColor = aLineColor;
    // A new texture wrapper is made for each instance, which is why equals and hashCode go through
    // getIcon instead of comparing wrappers.
    lineIcon = aLineIcon != null ? new IconStrokeTexture(aLineIcon, aFiltering, true) : null;
    haloThickness = aHaloThickness;
    fHaloColor = aHaloColor;
  }

  /**
   * @return The fixed length.
   */
  @Override
  public double getLength( double aScaleFactor ) {
    return lengthFixed;
  }

  @Override
  double getRelativeLength( double aScaleFactor ) {
    return lengthRelative;
  }

  @Override
  public double getLeftExtent( double aScaleFactor ) {
    return -getRightExtent( aScaleFactor );
  }

  @Override
  public double getRightExtent( double aScaleFactor ) {
    // Half the line width plus the halo on one side; for example, width 4 and halo 1 give 3, and
    // getLeftExtent mirrors this to -3.
    return fLineWidth / 2.0 + Math.max( 0, haloThickness );
  }

  @Override
  public double getMaxExtent( double aScaleFactor ) {
    // Adds the amplitude to the right extent and then adds the clamped halo thickness once more:
    // amplitude 5, width 2 and halo 1 give 5 + 2 + 1 = 8.
    return amplitude + getRightExtent( aScaleFactor ) + Math.max( 0, haloThickness );
  }

  @Override
  double getMinExtent( double aScaleFactor ) {
    return -getMaxExtent( aScaleFactor );
  }

  @Override
  boolean supportsRegular() {
    return true;
  }

  @Override
  boolean supportsOverlap() {
    return true;
  }

  @Override
  void paint( Graphics2D aGraphics ) {
    configureGraphics( aGraphics, lineIcon == null ? null : lineIcon.getIcon(), lineColor );

    // Butt caps make the drawn line end exactly at x 0 and x lengthFixed instead of extending past
    // them.
    aGraphics.setStroke( new BasicStroke( (float) fLineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND ) );

    Path2D.Double path = new Path2D.Double();

    path.moveTo( 0, Math.sin( Math.toRadians( startAngle ) ) * amplitude );

    // The path samples the wave at 101 evenly spaced points from x 0 to lengthFixed; only the
    // fixed length is used in this Java2D drawing.
    for ( int i = 0; i <= 100; i++ ) {
      double t = i / 100.;
      path.lineTo( lengthFixed * t, Math.sin( Math.toRadians( startAngle + t * fAngle ) ) * amplitude );
    }

    aGraphics.draw( path );
  }

  @Override
  public boolean appendCode( List<String> aSourceSFCT, AppendArguments aAppendArguments, int aDepth, ResultMode aResultMode,
                               double aFixedOffsetLeft, double aRelativeOffsetLeft, double aFixedOffsetRight, double aRelativeOffsetRight,
                               boolean aRegularSetToFalse, boolean aFallbackSetToFalse, boolean aFallbackSetToFalseRegular,
                               boolean aAvailableAdjusted, boolean aAvailableRegularAdjusted, boolean aOmitWasChecked
  ) {
    String prefix = prefix( aDepth );

    aSourceSFCT.add( prefix + "// Wave\n" );

    if ( fHaloColor != null ) {
      double haloLineWidth = fLineWidth + haloThickness * 2;
      if ( haloLineWidth > 0 ) {

        // The braces give the halo's generated variables, such as angle and t_angle, their own
        // scope, since the line's call declares the same names at the outer depth.
        aSourceSFCT.add( prefix( aDepth ) + "{\n" );

        appendWaveSource( startAngle, fAngle, lengthFixed, lengthRelative, amplitude, haloLineWidth, fHaloColor, null, aSourceSFCT, aAppendArguments, aDepth + 1, aResultMode,
                          true
        );

        aSourceSFCT.add( prefix( aDepth ) + "}\n" );
      }
    }

    appendWaveSource( startAngle, fAngle, lengthFixed, lengthRelative, amplitude, fLineWidth, lineColor, lineIcon, aSourceSFCT, aAppendArguments, aDepth, aResultMode, false );

    // Code is produced in every case, so callers always get true.
    return true;
  }

  /**
   * Emits shader code that tests whether the current fragment, at rs along the stroke and t across
   * it, lies on a wave band of half width hw, and if so assigns the color or texture through
   * assignColor. It is used for both the halo and the line, and aHalo is passed through to
   * assignColor.
   */
  static void appendWaveSource( double aStartAngle, double aAngle, double aLengthFixed, double aLengthRelative, double aAmplitude, double aLineWidth,
                                Color aLineColor, StrokeTexture aLineTexture,
                                List<String> aSourceSFCT, AppendArguments aAppendArguments, int aDepth, ResultMode aResultMode, boolean aHalo
  ) {
    String prefix = prefix( aDepth );
    double hw = aLineWidth / 2.;

    // Wave heights at the start and at the end; these are the points the end tests measure from.
    double y0 = Math.sin( Math.toRadians( aStartAngle ) ) * aAmplitude;
    double y1 = Math.sin( Math.toRadians( aStartAngle + aAngle ) ) * aAmplitude;

    // With no relative part, the length is known now, so the slopes and end tangents are computed
    // here and emitted as constants.
    if ( aLengthRelative == 0 ) {

      // factor is the amplitude times the swept angle in radians, divided by the length, so factor
      // * cos(phase) is the wave's slope dy/dx. Example: angle 180, amplitude 1 and length π give
      // factor 1; start angle 0 then gives a start slope of 1 and a unit tangent (xL, yL) of about
      // (0.707, 0.707).
      double factor = aAngle / 180 * ( Math.PI * aAmplitude ) / aLengthFixed;

      double ricoStart = factor * Math.cos( Math.toRadians( aStartAngle ) );
      double lL = Math.sqrt( 1 + ( ricoStart * ricoStart ) );
      double xL = 1 / lL;
      double yL = ricoStart / lL;

      // The same construction gives the unit tangent at the end of the wave.
      double ricoEnd = factor * Math.cos( Math.toRadians( aStartAngle + aAngle ) );
      double lR = Math.sqrt( 1 + ( ricoEnd * ricoEnd ) );
      double xR = 1 / lR;
      double yR = ricoEnd / lR;

      // The phase in radians grows linearly with rs and reaches startAngle + angle at rs equal to
      // the length.
      aSourceSFCT.add( prefix + "t_fp angle = " + parseValue( Math.toRadians( aStartAngle ) ) + " + rs * " + parseValue( Math.toRadians( aAngle ) / aLengthFixed ) + ";\n" );
      aSourceSFCT.add( prefix + "t_fp t_angle = t_fp( sin( float( angle ) ) ) * " + parseValue( aAmplitude ) + ";\n" );
      aSourceSFCT.add( prefix + "float cos_angle = cos( float( angle ) );\n" );
      // Compares the vertical distance to the curve with hw, widened by 0.5 * factor * cos² of the
      // phase. That term is largest where the wave is steepest, and there a vertical offset covers
      // less perpendicular distance, so without it the band would thin out.
      aSourceSFCT.add( prefix + "bool withinDistanceOfWave = t_fp( abs( float( t - t_angle ) ) ) < ( " + parseValue( 1.0 ) + " + " + parseValue( 0.5 * factor ) + " * t_fp( abs( cos_angle * cos_angle ) ) ) * " + parseValue( hw ) + ";\n" );
      // The z of this cross product equals xL * rs + yL * (t - y0), the offset from the start
      // point projected on the start tangent. It is positive past the line through the start that
      // is perpendicular to the wave; leftOfEnd is the mirrored test at the end, using the negated
      // end tangent.
      aSourceSFCT.add( prefix + "bool rightOfStart = cross( t_vec3( " + parseValue( yL ) + ", " + parseValue( -xL ) + ", " + parseValue( 0.0 ) + " ), t_vec3( rs, t - " + parseValue( y0 ) + ", " + parseValue( 0.0 ) + " ) ).z > " + parseValue( 0.0 ) + ";\n" );
      aSourceSFCT.add( prefix + "bool leftOfEnd = cross( t_vec3( " + parseValue( -yR ) + ", " + parseValue( xR ) + ", " + parseValue( 0.0 ) + " ), t_vec3( rs - " + parseValue( aLengthFixed ) + ", t - " + parseValue( y1 ) + ", " + parseValue( 0.0 ) + " ) ).z > " + parseValue( 0.0 ) + ";\n" );
      // Fragments between hw and length - hw only need the band test. Near either end they must
      // also lie on the inner side of that end's perpendicular cut, or within hw of the end point
      // itself.
      aSourceSFCT.add( prefix + "if ( withinDistanceOfWave && ( ( rs >= " + parseValue( hw ) + " && rs <= " + parseValue( aLengthFixed - hw ) + " ) || ( rs < " + parseValue( hw ) + " && ( rightOfStart || withinDistanceOfPoint( t_vec2( rs, t ), t_vec2( " + parseValue( 0.0 ) + ", " + parseValue( y0 ) + " ), " + parseValue( hw ) + " ) ) ) || ( rs > " + parseValue( aLengthFixed - hw ) + " && leftOfEnd || withinDistanceOfPoint( t_vec2( rs, t ), t_vec2( " + parseValue( aLengthFixed ) + ", " + parseValue( y1 ) + " ), " + parseValue( hw ) + " ) ) ) ) {\n" );

      aSourceSFCT.addAll( assignColor( aLineTexture, aLineColor, aDepth + 1, aAppendArguments, aResultMode, aHalo ) );

      aSourceSFCT.add( prefix + "}\n" );
      // Registers the withinDistanceOfPoint helper that the generated condition calls.
      aAppendArguments.getMethodsToAdd().add( StrokeMethod.WITHIN_DISTANCE_OF_POINT );
    }
    else {
      // With a relative length, the length is a shader expression, so the division by it, the
      // tangents and their normalization happen in generated code; factor here therefore leaves
      // out the division by the length.
      double factor = aAngle / 180 * ( Math.PI * aAmplitude );
      String length = parseLength( aLengthFixed, aLengthRelative );

      aSourceSFCT.add( prefix + "t_fp angle = " + parseValue( Math.toRadians( aStartAngle ) ) + " + rs * ( " + parseValue( Math.toRadians( aAngle ) ) + " / " + length + " );\n" );
      aSourceSFCT.add( prefix + "t_fp t_angle = t_fp( sin( float( angle ) ) ) * " + parseValue( aAmplitude ) + ";\n" );
      aSourceSFCT.add( prefix + "float cos_angle = cos( float( angle ) );\n" );
      aSourceSFCT.add( prefix + "bool withinDistanceOfWave = t_fp( abs( float( t - t_angle ) ) ) < ( " + parseValue( 1.0 ) + " + ( " + parseValue( 0.5 * factor ) + " / " + length + " ) * t_fp( abs( cos_angle * cos_angle ) ) ) * " + parseValue( hw ) + ";\n" );
      aSourceSFCT.add( prefix + "t_vec2 waveStart = normalize( t_vec2( " + parseValue( 1.0 ) + ", " + parseValue( factor * Math.cos( Math.toRadians( aStartAngle ) ) ) + " / " + length + " ) );\n" );
      aSourceSFCT.add( prefix + "t_vec2 waveEnd = normalize( t_vec2( " + parseValue( 1.0 ) + ", " + parseValue( factor * Math.cos( Math.toRadians( aStartAngle + aAngle ) ) ) + " / " + length + " ) );\n" );
      aSourceSFCT.add( prefix + "bool rightOfStart = cross( t_vec3( waveStart.y, -waveStart.x, " + parseValue( 0.0 ) + " ), t_vec3( rs, t - " + parseValue( y0 ) + ", " + parseValue( 0.0 ) + " ) ).z > " + parseValue( 0.0 ) + ";\n" );
      aSourceSFCT.add( prefix + "bool leftOfEnd = cross( t_vec3( -waveEnd.y, waveEnd.x, " + parseValue( 0.0 ) + " ), t_vec3( rs - " + length + ", t - " + parseValue( y1 ) + ", " + parseValue( 0.0 ) + " ) ).z > " + parseValue( 0.0 ) + ";\n" );
      aSourceSFCT.add( prefix + "if ( withinDistanceOfWave && ( ( rs >= " + parseValue( hw ) + " && rs <= " + length + " - " + parseValue( hw ) + " ) || ( rs < " + parseValue( hw ) + " && ( rightOfStart || withinDistanceOfPoint( t_vec2( rs, t ), t_vec2( " + parseValue( 0.0 ) + ", " + parseValue( y0 ) + " ), " + parseValue( hw ) + " ) ) ) || ( rs > " + length + " - " + parseValue( hw ) + " && leftOfEnd || withinDistanceOfPoint( t_vec2( rs, t ), t_vec2( " + length + ", " + parseValue( y1 ) + " ), " + parseValue( hw ) + " ) ) ) ) {\n" );

      aSourceSFCT.addAll( assignColor( aLineTexture, aLineColor, aDepth + 1, aAppendArguments, aResultMode, aHalo ) );

      aSourceSFCT.add( prefix + "}\n" );
      aAppendArguments.getMethodsToAdd().add( StrokeMethod.WITHIN_DISTANCE_OF_POINT );
    }
  }

  @Override
  protected ALspComplexStroke withHalo( double aSizeFactor, double aHaloThickness, Color aHaloColor ) {
    // The halo is applied by wrapping this stroke in HaloTexturedStroke instead of through this
    // stroke's own halo fields.
    return new HaloTexturedStroke( this, aSizeFactor, aHaloThickness, aHaloColor );
  }

  @Override
  ALspComplexStroke scaled( double aSizeFactor, double aHaloThickness, Color aHaloColor ) {
    // Scaling multiplies the fixed length, amplitude, line width and halo thickness, and keeps the
    // angles and the relative length, so the same wave shape is stretched. Icon filtering is off
    // in the copy.
    return new WaveStroke( startAngle, fAngle, lengthFixed * aSizeFactor, lengthRelative, amplitude * aSizeFactor, fLineWidth * aSizeFactor, lineColor, lineIcon == null ? null : lineIcon.getIcon(), false, aHaloThickness * aSizeFactor, aHaloColor );
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    if ( o == null || getClass() != o.getClass() ) return false;

    WaveStroke that = (WaveStroke) o;

    if ( Double.compare( that.amplitude, amplitude ) != 0 ) return false;
    if ( Double.compare( that.fAngle, fAngle ) != 0 ) return false;
    if ( Double.compare( that.haloThickness, haloThickness ) != 0 ) return false;
    if ( Double.compare( that.lengthFixed, lengthFixed ) != 0 ) return false;
    if ( Double.compare( that.lengthRelative, lengthRelative ) != 0 ) return false;
    if ( Double.compare( that.fLineWidth, fLineWidth ) != 0 ) return false;
    if ( Double.compare( that.startAngle, startAngle ) != 0 ) return false;
    if ( lineColor != null ? !lineColor.equals( that.lineColor ) : that.lineColor != null ) return false;
    // Icons are compared by identity, matching System.identityHashCode in hashCode, so two strokes
    // are equal only when they were built from the same icon object.
    ILcdIcon lineIcon = this.lineIcon == null ? null : this.lineIcon.getIcon();
    ILcdIcon otherLineIcon = that.lineIcon == null ? null : that.lineIcon.getIcon();
    if ( lineIcon != otherLineIcon ) return false;
    if ( fHaloColor != null ? !fHaloColor.equals( that.fHaloColor ) : that.fHaloColor != null ) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    temp = Double.doubleToLongBits( startAngle );
    result = (int) ( temp ^ ( temp >>> 32 ) );
    temp = Double.doubleToLongBits( fAngle );
    result = 31 * result + (int) ( temp ^ ( temp >>> 32 ) );
    temp = Double.doubleToLongBits( lengthFixed );
    result = 31 * result + (int) ( temp ^ ( temp >>> 32 ) );
    temp = Double.doubleToLongBits( lengthRelative );
    result = 31 * result + (int) ( temp ^ ( temp >>> 32 ) );
    temp = Double.doubleToLongBits( amplitude );
    result = 31 * result + (int) ( temp ^ ( temp >>> 32 ) );
    temp = Double.doubleToLongBits( fLineWidth );
    result = 31 * result + (int) ( temp ^ ( temp >>> 32 ) );
    result = 31 * result + ( lineColor != null ? lineColor.hashCode() : 0 );
    ILcdIcon lineIcon = this.lineIcon == null ? null : this.lineIcon.getIcon();
    result = 31 * result + ( lineIcon != null ? System.identityHashCode( lineIcon ) : 0 );
    temp = Double.doubleToLongBits( haloThickness );
    result = 31 * result + (int) ( temp ^ ( temp >>> 32 ) );
    result = 31 * result + ( fHaloColor != null ? fHaloColor.hashCode() : 0 );
    return result;
  }

  @Override
  public String toString() {
    // The halo thickness, halo color and icon are left out of this text.
    return "Wave{" + formatLength( lengthFixed, lengthRelative ) + ", StartAngle=" + startAngle + ", Angle=" + fAngle + ", Amplitude=" + amplitude + ", LineWidth=" + fLineWidth + ", Color=" +
           formatColor( lineColor ) + '}';
  }
}
