/*
 * Describes one piece of a complex line stroke: a filled quadrilateral whose top edge runs from
 * height offset0 at the start to offset1 at the end, and whose bottom edge is the base line at
 * height 0. paint fills this shape in a Graphics2D. appendCode emits it as source lines in which
 * rs is the position along the line and t the distance across it. The extent methods report the
 * area the shape and its halo cover, and scaled builds a resized copy that carries a halo. equals
 * and hashCode read the same fields and compare the fill icon by identity.
 */
package com.luciad.view.lightspeed.style.complexstroke;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.util.List;

class FilledLineStroke extends ALspComplexStroke {
  /**
   * Length of the piece along the line, in the same units as the offsets. scaled multiplies it by
   * the size factor, but relativeLength is kept as is. The two values always travel together into
   * parseLength and formatLength.
   */
  private final double fixedLength;
  private final double relativeLength;
  private final double offset0;
  private final double offset1;
  private final Color fillColor;
  private final IconStrokeTexture fillTexture;
  /**
   * Stays 0 with the package constructor. Only scaled sets a halo, and the extents treat a
   * negative value as 0.
   */
  private final double haloThickness;
  private final Color haloColor;

  FilledLineStroke(double lengthFixed, double lengthRelative, double offset0, double offset1, Color fillColor, ILcdIcon fillIcon) {
    this(lengthFixed, lengthRelative, offset0, offset1, fillColor, fillIcon, false, 0.0, null);
  }

  private FilledLineStroke(double lengthFixed, double lengthRelative, double offset0, double offset1, Color fillColor, ILcdIcon fillIcon, boolean filtering, double haloThickness, Color haloColor) {
    this.fixedLength = lengthFixed;
    this.relativeLength = lengthRelative;
    this.offset0 = offset0;
    this.offset1 = offset1;
    this.fillColor = fillColor;
    // The texture is only built when an icon is given, so fillTexture may be null. paint
    // checks for that before reading the icon.
    this.fillTexture = fillIcon != null ? new IconStrokeTexture(fillIcon, filtering, true) : null;
    this.haloThickness = haloThickness;
    this.haloColor = haloColor;
  }

  @Override
  public double getLength(double sizeFactor) {
    // sizeFactor is not used, because scaled has already multiplied the sizes into the fields.
    return fixedLength;
  }

  @Override
  double getRelativeLength(double sizeFactor) {
    return relativeLength;
  }

  @Override
  public double getMaxExtent(double sizeFactor) {
    // The fill always reaches the base line at 0, so 0 takes part in the maximum. Offsets 2 and 5
    // with halo 1 give 6. Offsets -3 and -1 give 0 plus the halo.
    return Math.max(0.0, Math.max(this.offset0, this.offset1)) + Math.max(0.0, this.haloThickness);
  }

  @Override
  public double getMinExtent(double sizeFactor) {
    // Mirrors getMaxOffset. Offsets 2 and 5 with halo 1 give a minimum of -1, since the fill
    // reaches the base line and that lower bound is the one that gets widened.
    return Math.min(0.0, Math.min(this.offset0, this.offset1)) - Math.max(0.0, this.haloThickness);
  }

  @Override
  double getLeftExtent(double sizeFactor) {
    // The halo sticks out before the start of the piece by its thickness. For example, halo 1.5
    // gives -1.5, and a negative halo gives 0.
    return -Math.max(0.0, this.haloThickness);
  }

  @Override
  double getRightExtent(double sizeFactor) {
    return Math.max(0.0, this.haloThickness);
  }

  @Override
  boolean supportsFilling() {
    return true;
  }

  @Override
  boolean supportsHalo() {
    return true;
  }

  @Override
  void paint(Graphics2D aGraphics) {
    // When the stroke was built without an icon, fillTexture is null and no icon is passed on.
    TLinComplexStrokeUtil.configureGraphics(aGraphics, this.fillTexture == null ? null : this.fillTexture.getIcon(), this.fillColor);
    // The corners go top-start, top-end, base-end, base-start. This traces the outline once, so
    // the closed path has no self-crossing.
    Path2D.Double path = new Path2D.Double();
    path.moveTo(0.0, this.offset0);
    path.lineTo(this.fixedLength, this.offset1);
    path.lineTo(this.fixedLength, 0.0);
    path.lineTo(0.0, 0.0);
    path.closePath();
    aGraphics.fill(path);
  }

  @Override
  public boolean appendCode(List<String> sourceLines, TLinComplexStrokeUtil.AppendArguments appendArguments, int depth, TLinComplexStrokeUtil.ResultMode resultMode, double fixedOffsetLeft, double relativeOffsetLeft, double fixedOffsetRight, double relativeOffsetRight, boolean regularSetToFalse, boolean fallbackSetToFalse, boolean fallbackSetToFalseRegular, boolean availableAdjusted, boolean availableRegularAdjusted, boolean omitWasChecked) {
    String prefix = TLinComplexStrokeUtil.prefix(depth);
    sourceLines.add(prefix + "// Filled line\n");
    String len = TLinComplexStrokeUtil.parseLength(this.fixedLength, this.relativeLength);
    // With a halo, four halo regions are emitted before the fill test: the start edge, the base
    // line, the sloped edge and the end edge.
    if (this.haloThickness > 0.0) {
      // Halo around the start edge, the base line, the sloped edge and the end edge
      sourceLines.add(prefix + "if ( ( rs < " + TLinComplexStrokeUtil.parseValue(0.0) + " ) && ( t >= " + TLinComplexStrokeUtil.parseValue(Math.min(0.0, this.offset0)) + " ) && ( t < " + TLinComplexStrokeUtil.parseValue(Math.max(0.0, this.offset0)) + " ) ) {\n");
      sourceLines.addAll(TLinComplexStrokeUtil.assignColor(this.haloColor, depth + 1, appendArguments, resultMode, true));
      sourceLines.add(prefix + "}\n");
      // Halo along the base line, from height 0 to 0, with twice the halo thickness passed as the
      // width argument.
      LineComplexStroke.appendLineSegment(sourceLines, this.fixedLength, this.relativeLength, 0.0, 0.0, this.haloThickness * 2.0, this.haloColor, null, appendArguments, depth, resultMode, true);
      // The same halo width along the sloped top edge, from offset0 to offset1.
      LineComplexStroke.appendLineSegment(sourceLines, this.fixedLength, this.relativeLength, this.offset0, this.offset1, this.haloThickness * 2.0, this.haloColor, null, appendArguments, depth, resultMode, true);
      // End edge: from rs at len onward, between 0 and offset1, whichever of the two is lower.
      // Offset1 -2 gives t from -2 up to 0.
      sourceLines.add(prefix + "if ( ( rs >= " + len + " ) && ( t >= " + TLinComplexStrokeUtil.parseValue(Math.min(0.0, this.offset1)) + " ) && ( t < " + TLinComplexStrokeUtil.parseValue(Math.max(0.0, this.offset1)) + " ) ) {\n");
      sourceLines.addAll(TLinComplexStrokeUtil.assignColor(this.haloColor, depth + 1, appendArguments, resultMode, true));
      sourceLines.add(prefix + "}\n");
      // With a halo, the fill test is also bounded to rs from 0 up to len. The branch without a
      // halo leaves this to betweenLineSegmentAndBaseLine alone.
      sourceLines.add(prefix + "if ( ( rs >= " + TLinComplexStrokeUtil.parseValue(0.0) + " ) && ( rs < " + len + " ) && betweenLineSegmentAndBaseLine( " + len + ", " + TLinComplexStrokeUtil.parseValue(this.offset0) + ", " + TLinComplexStrokeUtil.parseValue(this.offset1) + ", t_vec2( rs, t ) ) ) {\n");
    } else {
      sourceLines.add(prefix + "if ( betweenLineSegmentAndBaseLine( " + len + ", " + TLinComplexStrokeUtil.parseValue(this.offset0) + ", " + TLinComplexStrokeUtil.parseValue(this.offset1) + ", t_vec2( rs, t ) ) ) {\n");
    }

    // The last argument is false for the fill assignment and true for every halo assignment.
    // fillTexture may be null here.
    sourceLines.addAll(TLinComplexStrokeUtil.assignColor(this.fillTexture, this.fillColor, depth + 1, appendArguments, resultMode, false));
    // Inside the fill block, a halo color assignment follows the fill assignment, flagged true
    // like the other halo assignments.
    if (this.haloThickness > 0.0) {
      sourceLines.addAll(TLinComplexStrokeUtil.assignColor(this.haloColor, depth + 1, appendArguments, resultMode, true));
    }

    sourceLines.add(prefix + "}\n");
    // Both branches call betweenLineSegmentAndBaseLine in the emitted code. Registering it in
    // appendArguments asks for that helper to be added alongside.
    appendArguments.getMethodsToAdd().add(com.luciad.internal.view.lightspeed.style.complexstroke.StrokeMethod.BETWEEN_LINE_SEGMENT_AND_BASELINE);
    return true;
  }

  @Override
  protected ALspComplexStroke withHalo(double sizeFactor, double haloThickness, Color haloColor) {
    // Halo wrapping is handed to HaloTexturedStroke and does not go through scaled.
    return new HaloTexturedStroke(this, sizeFactor, haloThickness, haloColor);
  }

  @Override
  ALspComplexStroke scaled(double sizeFactor, double haloThickness, Color haloColor) {
    // Lengths, offsets and halo are multiplied by sizeFactor, while relativeLength is not.
    // sizeFactor 2 turns length 10, offsets 1 and 3, and halo 0.5 into 20, 2, 6 and 1. The texture
    // is rebuilt from the same icon with filtering false.
    return new FilledLineStroke(this.fixedLength * sizeFactor, this.relativeLength, this.offset0 * sizeFactor, this.offset1 * sizeFactor, this.fillColor, this.fillTexture == null ? null : this.fillTexture.getIcon(), false, haloThickness * sizeFactor, haloColor);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (o != null && this.getClass() == o.getClass()) {
      FilledLineStroke that = (FilledLineStroke)o;
      // Double.compare counts NaN as equal to itself and 0.0 as different from -0.0. This matches
      // the doubleToLongBits values used by hashCode.
      if (Double.compare(that.haloThickness, this.haloThickness) != 0) {
        return false;
      } else if (Double.compare(that.fixedLength, this.fixedLength) != 0) {
        return false;
      } else if (Double.compare(that.relativeLength, this.relativeLength) != 0) {
        return false;
      } else if (Double.compare(that.offset0, this.offset0) != 0) {
        return false;
      } else if (Double.compare(that.offset1, this.offset1) != 0) {
        return false;
      } else if (this.fillColor != null ? !this.fillColor.equals(that.fillColor) : that.fillColor != null) {
        return false;
      } else {
        // Icons are compared by identity
        ILcdIcon fillIcon = this.fillTexture == null ? null : this.fillTexture.getIcon();
        ILcdIcon otherFillIcon = that.fillTexture == null ? null : that.fillTexture.getIcon();
        if (fillIcon != otherFillIcon) {
          return false;
        } else {
          return this.haloColor != null ? this.haloColor.equals(that.haloColor) : that.haloColor == null;
        }
      }
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    long temp = Double.doubleToLongBits(this.fixedLength);
    // Folds each double's 64 bits into 32 by xor of its high and low halves, then combines the
    // fields with the usual 31 multiplier.
    int result = (int)(temp ^ temp >>> 32);
    temp = Double.doubleToLongBits(this.relativeLength);
    result = 31 * result + (int)(temp ^ temp >>> 32);
    temp = Double.doubleToLongBits(this.offset0);
    result = 31 * result + (int)(temp ^ temp >>> 32);
    temp = Double.doubleToLongBits(this.offset1);
    result = 31 * result + (int)(temp ^ temp >>> 32);
    result = 31 * result + (this.fillColor != null ? this.fillColor.hashCode() : 0);
    ILcdIcon fillIcon = this.fillTexture == null ? null : this.fillTexture.getIcon();
    // Identity hash, matching the identity comparison of icons in equals.
    result = 31 * result + (fillIcon != null ? System.identityHashCode(fillIcon) : 0);
    temp = Double.doubleToLongBits(this.haloThickness);
    result = 31 * result + (int)(temp ^ temp >>> 32);
    result = 31 * result + (this.haloColor != null ? this.haloColor.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "FilledLine{" + TLinComplexStrokeUtil.formatLength(this.fixedLength, this.relativeLength) + ", Y0=" + this.offset0 + ", Y1=" + this.offset1 + ", Color=" + TLinComplexStrokeUtil.formatColor(this.fillColor) + '}';
  }
}
