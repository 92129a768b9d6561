/*
 * Draws an elliptical arc as one element of a complex stroke, both through Java2D in paint and as
 * generated shader code in emitCode, optionally with a wider outline ring emitted first. The
 * constructor fixes all the geometry and precomputes two things. computeArcExtents gives the arc's
 * vertical range for the extent queries, and ShaderCodeUtil.computeArcBounds gives a rectangle
 * that sets the width, the height and the shader's origin shift. The static emitArc writes the
 * per-fragment ring and angle test and is called once for the outline and once for the arc.
 * toOutline builds a scaled copy that carries an outline.
 */
package com.luciad.view.lightspeed.stroke;

import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.atmosphere.shader.code.IconSource;
import com.luciad.internal.view.atmosphere.shader.code.ShaderCodeUtil;
import com.luciad.internal.view.atmosphere.shader.code.ShaderContext;
import com.luciad.internal.view.atmosphere.shader.code.ShaderFunction;
import com.luciad.internal.view.atmosphere.shader.code.ShaderOptions;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.util.List;

/**
 * ALspComplexStroke that draws an elliptical arc of given start and sweep angle, optionally with an outline
 * ring drawn beneath it.
 */
class ArcStroke extends ALspComplexStroke {

  private final double _startAngle;
  private final double _sweepAngle;
  private final double _arcWidth;
  private final double _centerOffset;
  private final double _arcRadius;
  private final double _perpendicularOffset;
  private final double _lineWidth;
  private final Color _color;

  private final IconHolder _iconHolder;

  /**
   * The public constructor leaves the outline color null and the padding 0, so no outline is
   * emitted; only toOutline sets them.
   */
  private final double _outlinePadding;
  private final Color _outlineColor;

  private final double _minExtent;
  private final double _maxExtent;

  /**
   * Bounding rectangle whose size gives getWidth and getHeight and whose corner offsets rs in the
   * shader.
   */
  private final double _minX;
  private final double _maxX;
  private final double _minY;
  private final double _maxY;

  ArcStroke(double aStartAngle, double aSweepAngle,
            double aArcWidth, double aCenterOffset,
            double aArcRadius, double aPerpendicularOffset,
            double aLineWidth,
            Color aColor, ILcdIcon aIcon) {
    this(aStartAngle, aSweepAngle,
         aArcWidth, aCenterOffset,
         aArcRadius, aPerpendicularOffset,
         aLineWidth,
         aColor, aIcon,
         false,
         0, null);
  }

  private ArcStroke(double aStartAngle, double aSweepAngle,
                    double aArcWidth, double aCenterOffset,
                    double aArcRadius, double aPerpendicularOffset,
                    double aLineWidth,
                    Color aColor, ILcdIcon aIcon,
                    boolean aOffIconScaling,
                    double aOutlinePadding, Color aOutlineColor) {
    _startAngle = aStartAngle;
    _sweepAngle = aSweepAngle;
    _arcWidth = aArcWidth;
    _centerOffset = aCenterOffset;
    _arcRadius = aArcRadius;
    _perpendicularOffset = aPerpendicularOffset;
    _lineWidth = aLineWidth;
    _color = aColor;
    _iconHolder = aIcon == null ? null : new IconHolder(aIcon, aOffIconScaling, true);

    _outlinePadding = aOutlinePadding;
    _outlineColor = aOutlineColor;

    double[] minMax = computeArcExtents(_startAngle, _sweepAngle, _arcRadius, _perpendicularOffset);
    _minExtent = minMax[0];
    _maxExtent = minMax[1];

    double[] rectangle = ShaderCodeUtil.computeArcBounds(_startAngle, _sweepAngle, _arcWidth, _centerOffset);
    _minX = rectangle[0];
    _maxX = rectangle[1];
    _minY = rectangle[2];
    _maxY = rectangle[3];
  }

  /**
   * Finds the lowest and highest sine over the arc's angle range, then scales by the radius and
   * shifts by the perpendicular offset. The start angle is first wrapped into a 360-degree window
   * ending at 90 (and below, one ending at 270), so a single comparison tells whether the sweep
   * passes the top or bottom of the circle. If it does, the sine reaches 1 or -1 there; otherwise
   * the extremes lie at the end points. Example: start 0, sweep 180, radius 10, offset 2 passes 90
   * but not 270, giving about {2, 12}.
   */
  static double[] computeArcExtents(double aStartAngle, double aSweepAngle, double aArcRadius, double aPerpendicularOffset) {
    // Does it cross 90 degrees?
    double angle = aStartAngle;
    while (angle > 90.0) angle -= 360;
    while (angle <= -270) angle += 360;
    boolean crossesUp = angle <= 90.0 && 90.0 <= angle + aSweepAngle;

    // Does it cross 270 degrees?
    angle = aStartAngle;
    while (angle > 270.0) angle -= 360;
    while (angle <= -90) angle += 360;
    boolean crossesLeft = angle <= 270.0 && 270.0 <= angle + aSweepAngle;

    double sinStart = Math.sin(Math.toRadians(aStartAngle));
    double sinEnd = Math.sin(Math.toRadians(aStartAngle + aSweepAngle));

    double min = crossesLeft ? -1 : Math.min(sinStart, sinEnd);
    double max = crossesUp ? 1 : Math.max(sinStart, sinEnd);

    min = min * aArcRadius + aPerpendicularOffset;
    max = max * aArcRadius + aPerpendicularOffset;
    return new double[] {min, max};
  }

  @Override
  public double getWidth(double aScale) {
    return _maxX - _minX;
  }

  @Override
  double getHeight(double aScale) {
    return _maxY - _minY;
  }

  @Override
  public double getMinOffset(double aScale) {
    return -getMaxOffset(aScale);
  }

  @Override
  public double getMaxOffset(double aScale) {
    // Half the line width plus any positive outline padding; a negative padding does not shrink
    // it. getMinOffset is the mirror image.
    return _lineWidth / 2 + Math.max(0, _outlinePadding);
  }

  @Override
  public double getMaxExtent(double aScale) {
    // Clamping with 0 keeps the centre line inside the range. Example: _maxExtent 12, line width 2
    // and padding 1 give 12 + 1 + 1 = 14, and _minExtent 2 gives 0 - 2 = -2 in getMinExtent.
    return Math.max(0, _maxExtent) + getMaxOffset(aScale);
  }

  @Override
  public double getMinExtent(double aScale) {
    return Math.min(0, _minExtent) - getMaxOffset(aScale);
  }

  @Override
  boolean isSimple() {
    return true;
  }

  @Override
  boolean isRadial() {
    return true;
  }

  @Override
  void paint(final Graphics2D aGraphics) {
    ShaderCodeUtil.applyPaint(aGraphics, _iconHolder == null ? null : _iconHolder.getIcon(), _color);
    aGraphics.setStroke(new BasicStroke((float) _lineWidth));
    // The ellipse's box is centred horizontally in the stroke's width, with its vertical centre at
    // the perpendicular offset. The start angle is turned by 180 degrees before Java2D gets it,
    // and OPEN draws only the curve.
    aGraphics.draw(new Arc2D.Double((getWidth(1) - _arcWidth) / 2,
                                    _perpendicularOffset - _arcRadius,
                                    _arcWidth, 2 * _arcRadius,
                                    _startAngle + 180,
                                    _sweepAngle,
                                    Arc2D.OPEN));
  }

  @Override
  public boolean emitCode(List<String> code,
                          ShaderContext aContext,
                          int degree, ShaderOptions aOptions,
                          double frac, double t, double dt, double dddt,
                          boolean firstPart, boolean even, boolean lastPart, boolean last, boolean minAlpha,
                          boolean aReduceRs) {
    code.add(ShaderCodeUtil.indent(degree) + "// Arc\n");
    // The outline is emitted first, so the arc's own color code runs after it. Its braces scope
    // the r, d and dsq declarations from emitArc, which the main arc declares again below. An
    // outline whose total width is not positive is skipped.
    if (_outlineColor != null) {
      double outlineWidth = _lineWidth + 2 * _outlinePadding;
      if (outlineWidth > 0) {
        code.add(ShaderCodeUtil.indent(degree) + "{\n");
        emitArc(_startAngle, _sweepAngle, _arcWidth, _centerOffset, _arcRadius, _perpendicularOffset, outlineWidth,
                _outlineColor, null, _minX, _minY, code, aContext, degree + 1, aOptions, true);
        code.add(ShaderCodeUtil.indent(degree) + "}\n");
      }
    }
    emitArc(_startAngle, _sweepAngle, _arcWidth, _centerOffset, _arcRadius, _perpendicularOffset, _lineWidth, _color,
            _iconHolder, _minX, _minY, code, aContext, degree, aOptions, false);
    return true;
  }

  static void emitArc(double aStartAngle, double aSweepAngle,
                      double aArcWidth, double aCenterOffset,
                      double aArcRadius, double aPerpendicularOffset, double aLineWidth,
                      Color aColor, IconSource aIcon,
                      double aMinX, double aMinY,
                      List<String> aCode,
                      ShaderContext aContext,
                      int aDepth,
                      ShaderOptions aOptions,
                      boolean aOutline) {
    String indent = ShaderCodeUtil.indent(aDepth);
    double inner = aLineWidth / 2;
    double invArcRadius = 1.0 / aArcRadius;
    aCode.add(indent + "t_fp r = " + ShaderCodeUtil.formatFloat(0.5) + " * " + ShaderCodeUtil.formatLength(aArcWidth, aCenterOffset) + ";\n");
    // Counts as a circle when there is no center offset and the radius equals half the arc width
    // to within a relative 1e-8, for example arc width 20 and radius 10; the ring bounds can then
    // be emitted as constants.
    boolean circle = aCenterOffset == 0 && Math.abs(1 - (aArcRadius / (aArcWidth * 0.5))) < 1e-8;
    if (circle) {
      // d is the fragment's position relative to the arc centre. Along the line it is rs shifted
      // by the rectangle corner and by r; across the line it is t minus the perpendicular offset.
      // In the elliptical case the across component is scaled by r / arcRadius, so the ellipse
      // maps onto a circle of radius r.
      aCode.add(indent + "t_vec2 d = t_vec2( rs + " + ShaderCodeUtil.formatLength(aMinX, aMinY) + " - r, t - " + ShaderCodeUtil.formatFloat(aPerpendicularOffset) + " );\n");
    } else {
      aCode.add(indent + "t_vec2 d = t_vec2( rs + " + ShaderCodeUtil.formatLength(aMinX, aMinY) + " - r, ( t - " + ShaderCodeUtil.formatFloat(aPerpendicularOffset) + " ) * ( r * " + ShaderCodeUtil.formatFloat(invArcRadius) + " ) );\n");
    }
    aCode.add(indent + "t_fp dsq = dot( d, d );\n");
    if (!circle) {
      aCode.add(indent + "t_fp abs_sin = t_fp( abs( float( d.y / r ) ) );\n");
      // After that scaling, the half thickness must grow the more vertical the point is. dr equals
      // inner on the line axis and inner * r / arcRadius at the top or bottom, which keeps the
      // band about the line width thick in unscaled units. Example: r 20, arcRadius 10 and inner 1
      // give dr 2 at the top, which is 1 before scaling.
      aCode.add(indent + "t_fp dr = " + ShaderCodeUtil.formatFloat(inner) + " * ( " + ShaderCodeUtil.formatFloat(1.0) + " + ( r * " + ShaderCodeUtil.formatFloat(invArcRadius) + " - " + ShaderCodeUtil.formatFloat(1.0) + " ) * abs_sin );\n");
      aCode.add(indent + "t_fp dMax = r + dr;\n");
      aCode.add(indent + "t_fp dMin = r - dr;\n");
      aCode.add(indent + "if ( dsq < dMax * dMax && dsq >= dMin * dMin ) {\n");
    } else {
      double outer = aArcWidth * 0.5;
      // Comparing squared distances avoids a square root; with arc width 20 and line width 2 this
      // accepts 81 <= dsq < 121.
      aCode.add(indent + "if ( dsq < " + ShaderCodeUtil.formatFloat((outer + inner) * (outer + inner)) + " && dsq >= " + ShaderCodeUtil.formatFloat((outer - inner) * (outer - inner))
                     + " ) {\n");
    }
    // A sweep of 360 or more covers the whole ring, so no angle test is emitted.
    if (aSweepAngle >= 360) {
      aCode.addAll(ShaderCodeUtil.emitColorCode(aIcon, aColor, aDepth + 1, aContext, aOptions, aOutline));
    } else {
      // atan gives the fragment's angle from -180 to 180 degrees, and withinAngleRangeDegrees
      // checks it against the start and sweep. Registering that function in the context makes the
      // shader include it.
      aCode.add(indent + "  t_fp angle = t_fp( degrees( atan( float( d.y ), float( d.x ) ) ) );\n");
      aCode.add(indent + "  if ( withinAngleRangeDegrees( angle, " + ShaderCodeUtil.formatFloat(aStartAngle) + ", " + ShaderCodeUtil.formatFloat(aSweepAngle)
                     + " ) ) {\n");
      aCode.addAll(ShaderCodeUtil.emitColorCode(aIcon, aColor, aDepth + 2, aContext, aOptions, aOutline));
      aCode.add(indent + "  }\n");
      aContext.getRequiredFunctions().add(ShaderFunction.WITHIN_ANGLE_RANGE_DEGREES);
    }
    aCode.add(indent + "}\n");
  }

  @Override
  protected ALspComplexStroke decorate(double aPadding, double aCornerRadius, Color aColor) {
    return new HaloStroke(this, aPadding, aCornerRadius, aColor);
  }

  @Override
  ALspComplexStroke toOutline(double aPadding, double aCornerRadius, Color aColor) {
    // aPadding works as a scale factor here: arc width, radius, perpendicular offset and line
    // width are multiplied by it, while the angles and center offset stay the same. The outline
    // padding becomes aCornerRadius * aPadding and the outline color aColor, and the arc keeps its
    // own color and icon.
    return new ArcStroke(_startAngle, _sweepAngle,
                         _arcWidth * aPadding, _centerOffset, _arcRadius * aPadding,
                         _perpendicularOffset * aPadding,
                         _lineWidth * aPadding,
                         _color, _iconHolder == null ? null : _iconHolder.getIcon(),
                         false,
                         aCornerRadius * aPadding, aColor);
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Same exact class only. Doubles are compared with Double.compare (NaN equals NaN, 0.0 differs
    // from -0.0), colors with equals and icons by identity; hashCode mirrors this with
    // doubleToLongBits and System.identityHashCode.
    if (o == null || getClass() != o.getClass()) return false;

    ArcStroke that = (ArcStroke) o;

    if (Double.compare(that._sweepAngle, _sweepAngle) != 0) return false;
    if (Double.compare(that._outlinePadding, _outlinePadding) != 0) return false;
    if (Double.compare(that._arcRadius, _arcRadius) != 0) return false;
    if (Double.compare(that._arcWidth, _arcWidth) != 0) return false;
    if (Double.compare(that._centerOffset, _centerOffset) != 0) return false;
    if (Double.compare(that._lineWidth, _lineWidth) != 0) return false;
    if (Double.compare(that._perpendicularOffset, _perpendicularOffset) != 0) return false;
    if (Double.compare(that._startAngle, _startAngle) != 0) return false;
    if (_color != null ? !_color.equals(that._color) : that._color != null) return false;
    if ((_iconHolder == null ? null : _iconHolder.getIcon()) != (that._iconHolder == null ? null : that._iconHolder.getIcon())) return false;
    if (_outlineColor != null ? !_outlineColor.equals(that._outlineColor) : that._outlineColor != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    temp = Double.doubleToLongBits(_startAngle);
    result = (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(_sweepAngle);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(_arcWidth);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(_centerOffset);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(_arcRadius);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(_perpendicularOffset);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(_lineWidth);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (_color != null ? _color.hashCode() : 0);
    ILcdIcon icon = (_iconHolder == null ? null : _iconHolder.getIcon());
    result = 31 * result + (icon != null ? System.identityHashCode(icon) : 0);
    temp = Double.doubleToLongBits(_outlinePadding);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (_outlineColor != null ? _outlineColor.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "Arc{" +
           ShaderCodeUtil.formatSize(_arcWidth, _centerOffset) +
           ", StartAngle=" + _startAngle +
           ", Angle=" + _sweepAngle +
           ", PerpendicularOffset=" + _perpendicularOffset +
           ", Height=" + _arcRadius +
           ", LineWidth=" + _lineWidth +
           ", Color=" + ShaderCodeUtil.formatColor(_color) +
           "}";
  }
}
