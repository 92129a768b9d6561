/*
 * Describes one piece of a complex line stroke: a solid band that spans the whole length of the
 * piece and covers heights from minHeight to maxHeight. paint draws the band in a Graphics2D as
 * one thick line. appendCode emits the band as source lines that test rs, the position along the
 * line, and t, the distance across it. The halo widens or narrows the band by haloThickness, and
 * the extent methods include it. scaled returns a resized copy carrying a halo. equals and
 * hashCode read the same fields, comparing the fill icon by identity.
 */
package com.luciad.view.lightspeed.style.complexstroke;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.util.List;

class RectangleStroke extends ALspComplexStroke {
  /**
   * Lower and upper bounds of the band across the line. The emitted test includes minHeight and
   * excludes maxHeight.
   */
  private final double minHeight;
  private final double maxHeight;
  private final double fixedLength;
  private final double relativeLength;
  private final Color fillColor;
  private final IconStrokeTexture fillTexture;
  /**
   * 0 with the package constructor. Only scaled sets it, and a negative value narrows the band in
   * appendCode.
   */
  private final double haloThickness;
  private final Color haloColor;

  RectangleStroke(double lengthFixed, double lengthRelative, double minHeight, double maxHeight, Color fillColor, ILcdIcon fillIcon) {
    this(lengthFixed, lengthRelative, minHeight, maxHeight, fillColor, fillIcon, false, 0.0, null);
  }

  private RectangleStroke(double lengthFixed, double lengthRelative, double minHeight, double maxHeight, Color fillColor, ILcdIcon fillIcon, boolean filtering, double haloThickness, Color haloColor) {
    this.minHeight = minHeight;
    this.maxHeight = maxHeight;
    this.fixedLength = lengthFixed;
    this.relativeLength = lengthRelative;
    this.fillColor = fillColor;
    // fillTexture is null when no icon is given. paint then passes no icon.
    this.fillTexture = fillIcon != null ? new IconStrokeTexture(fillIcon, filtering, true) : null;
    this.haloThickness = haloThickness;
    this.haloColor = haloColor;
  }

  @Override
  public double getLength(double sizeFactor) {
    // sizeFactor is ignored, because scaled bakes it into the stored sizes.
    return fixedLength;
  }

  @Override
  double getRelativeLength(double sizeFactor) {
    return relativeLength;
  }

  @Override
  public double getMaxExtent(double sizeFactor) {
    // A negative halo does not lower the maximum. For example, maxHeight 4 with halo 1 gives 5,
    // and with halo -1 gives 4.
    return this.maxHeight + Math.max(0.0, this.haloThickness);
  }

  @Override
  public double getMinExtent(double sizeFactor) {
    // Mirrors getMaxExtent. minHeight 0 with halo 1 gives -1.
    return this.minHeight - Math.max(0.0, this.haloThickness);
  }

  @Override
  double getLeftExtent(double sizeFactor) {
    // The halo reaches past the start of the piece by its thickness. A negative halo counts as 0.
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
    TLinComplexStrokeUtil.configureGraphics(aGraphics, this.fillTexture == null ? null : this.fillTexture.getIcon(), this.fillColor);
    // The line is as wide as the segment, and butt caps (0) keep its ends exactly at minHeight and
    // maxHeight. Centring it at length/2 makes it cover 0 to length.
    aGraphics.setStroke(new BasicStroke((float)this.fixedLength, BasicStroke.CAP_BUTT, 1));
    // With length 8, the line runs at x = 4 and its 8-unit width covers x from 0 to 8.
    aGraphics.draw(new Line2D.Double(this.fixedLength / 2.0, this.minHeight, this.fixedLength / 2.0, this.maxHeight));
  }

  @Override
  public boolean appendCode(List<String> sourceLines, TLinComplexStrokeUtil.AppendArguments appendArguments, int depth, TLinComplexStrokeUtil.ResultMode resultMode, double fixedOffsetLeft, double relativeOffsetLeft, double fixedOffsetRight, double relativeOffsetRight, boolean regularSetToFalse, boolean fallbackSetToFalse, boolean fallbackSetToFalseRegular, boolean availableAdjusted, boolean availableRegularAdjusted, boolean omitWasChecked) {
    String prefix = TLinComplexStrokeUtil.prefix(depth);
    sourceLines.add(prefix + "// Rectangle\n");
    // The fill band without a halo. It has no rs bound, so along the line it covers whatever range
    // the emitted code is evaluated for.
    String condition = "( t >= " + TLinComplexStrokeUtil.parseValue(this.minHeight) + " ) && ( t < " + TLinComplexStrokeUtil.parseValue(this.maxHeight) + " )";
    // The halo is emitted only when a halo color is set, not merely when the thickness is
    // non-zero.
    if (this.haloColor != null) {
      double minHeightHalo = this.minHeight - this.haloThickness;
      double maxHeightHalo = this.maxHeight + this.haloThickness;
      // An empty halo band is skipped. With minHeight 0, maxHeight 4 and halo -3, the band would
      // run from 3 to 1, so nothing is emitted. With halo 1 it runs from -1 to 5.
      if (minHeightHalo < maxHeightHalo) {
        String haloCondition = "( t >= " + TLinComplexStrokeUtil.parseValue(minHeightHalo) + " ) && ( t < " + TLinComplexStrokeUtil.parseValue(maxHeightHalo) + " )";
        // A negative halo shrinks the rectangle along the line as well
        if (this.haloThickness < 0.0) {
          // Halo -1 on length 10 keeps rs from 1 up to 9.
          haloCondition = haloCondition + " && ( rs >= " + TLinComplexStrokeUtil.parseValue(-this.haloThickness) + " ) && ( rs < " + TLinComplexStrokeUtil.parseLength(this.fixedLength + this.haloThickness, this.relativeLength) + " ) ";
        }

        sourceLines.add(prefix + "if ( " + haloCondition + ") {\n");
        sourceLines.addAll(TLinComplexStrokeUtil.assignColor(this.haloColor, depth + 1, appendArguments, resultMode, true));
        sourceLines.add(prefix + "}\n");
      }

      // With a positive halo, the fill is kept to rs from 0 up to the length. The halo band, which
      // has no rs bound, then covers the ends of the piece.
      if (this.haloThickness > 0.0) {
        condition = condition + " && ( rs >= " + TLinComplexStrokeUtil.parseValue(0.0) + " ) && ( rs < " + TLinComplexStrokeUtil.parseLength(this.fixedLength, this.relativeLength) + " ) ";
      }
    }

    // The fill block is emitted after any halo block.
    sourceLines.add(prefix + "if ( " + condition + ") {\n");
    // fillTexture may be null. The final false marks the fill assignment, while halo assignments
    // pass true.
    sourceLines.addAll(TLinComplexStrokeUtil.assignColor(this.fillTexture, this.fillColor, depth + 1, appendArguments, resultMode, false));
    sourceLines.add(prefix + "}\n");
    // Always returns true, and unlike the filled line, no helper method is registered.
    return true;
  }

  @Override
  protected ALspComplexStroke withHalo(double sizeFactor, double haloThickness, Color haloColor) {
    // Halo wrapping goes through HaloTexturedStroke, not scaled.
    return new HaloTexturedStroke(this, sizeFactor, haloThickness, haloColor);
  }

  @Override
  ALspComplexStroke scaled(double sizeFactor, double haloThickness, Color haloColor) {
    // Length, both heights and halo are multiplied by sizeFactor, while relativeLength is not.
    // sizeFactor 3 turns heights -1 and 2 with halo 0.5 into -3, 6 and 1.5.
    return new RectangleStroke(this.fixedLength * sizeFactor, this.relativeLength, this.minHeight * sizeFactor, this.maxHeight * sizeFactor, this.fillColor, this.fillTexture == null ? null : this.fillTexture.getIcon(), false, haloThickness * sizeFactor, haloColor);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (o != null && this.getClass() == o.getClass()) {
      RectangleStroke that = (RectangleStroke)o;
      // Double.compare treats NaN as equal to itself and tells 0.0 from -0.0, in line with
      // doubleToLongBits in hashCode.
      if (Double.compare(that.haloThickness, this.haloThickness) != 0) {
        return false;
      } else if (Double.compare(that.fixedLength, this.fixedLength) != 0) {
        return false;
      } else if (Double.compare(that.relativeLength, this.relativeLength) != 0) {
        return false;
      } else if (Double.compare(that.maxHeight, this.maxHeight) != 0) {
        return false;
      } else if (Double.compare(that.minHeight, this.minHeight) != 0) {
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
    long temp = Double.doubleToLongBits(this.minHeight);
    // Each double is folded to 32 bits by xor of its high and low halves. The fields are then
    // combined with the 31 multiplier.
    int result = (int)(temp ^ temp >>> 32);
    temp = Double.doubleToLongBits(this.maxHeight);
    result = 31 * result + (int)(temp ^ temp >>> 32);
    temp = Double.doubleToLongBits(this.fixedLength);
    result = 31 * result + (int)(temp ^ temp >>> 32);
    temp = Double.doubleToLongBits(this.relativeLength);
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
    return "Rectangle{" + TLinComplexStrokeUtil.formatLength(this.fixedLength, this.relativeLength) + ", MinHeight=" + this.minHeight + ", MaxHeight=" + this.maxHeight + ", FillColor=" + TLinComplexStrokeUtil.formatColor(this.fillColor) + '}';
  }
}
