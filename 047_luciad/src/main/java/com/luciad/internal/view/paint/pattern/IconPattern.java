/*
 * Paints one icon per pattern step, centered across the path at a fixed offset. The constructor
 * wraps the icon in a HaloIcon when a halo width is set, then fixes a bounding box. When rotation
 * is not allowed, the box is a square whose side is the icon diagonal, so the icon fits at any
 * angle once paintRange turns it back to screen orientation. Otherwise the box is the icon size.
 * scaledLength, the height range and paintRange all work from that box.
 */
package com.luciad.internal.view.paint.pattern;

import com.luciad.gui.HaloIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.PatternIcon;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

/**
 * Pattern that paints an icon on a pattern segment.
 */
public class IconPattern extends Pattern2 {

  private final boolean rotateUp;
  private final boolean allowRotation;
  private final double offset;
  private final Rectangle bounds;
  private final ILcdIcon icon;

  public IconPattern(PatternIcon aIcon, boolean aRotateUp, boolean aAllowRotation,
                     double aOffset, double aHaloWidth, Color aHaloColor) {
    rotateUp = aRotateUp;
    allowRotation = aAllowRotation;
    offset = aOffset;
    // The halo width is truncated, so 2.7 gives 2; a width of 0 or less keeps the icon unwrapped.
    icon = aHaloWidth > 0 ? new HaloIcon(aIcon, aHaloColor, (int) aHaloWidth) : aIcon;

    if (!allowRotation) {
      // For example, a 30 by 40 icon gives a 50 by 50 box; non-integer diagonals are truncated.
      int size = (int) Math.sqrt(icon.getIconWidth() * icon.getIconWidth() + icon.getIconHeight() * icon.getIconHeight());
      bounds = new Rectangle(0, 0, size, size);
    } else {
      bounds = new Rectangle(0, 0, icon.getIconWidth(), icon.getIconHeight());
    }
  }

  @Override
  public double scaledLength(double aScale) {
    // The step ignores the scale, so icon spacing stays in pixels at every scale.
    return bounds.width;
  }

  @Override
  public double getMinHeight() {
    // For example, offset 10 and box height 20 give a height range of 0 to 20.
    return offset - bounds.height / 2.0;
  }

  @Override
  public double getMaxHeight() {
    return offset + bounds.height / 2.0;
  }

  @Override
  protected void paintRange(Graphics2D aBaseGraphics, RenderMode aRenderMode, double aWidth, double aAngle) {
    double gapWidth = -1 * offset;
    double xOffset = 0;
    // Puts the icon top at -offset minus half the box height, so the icon center lies at y =
    // -offset; bounds.y is 0 here.
    double yOffset = gapWidth - bounds.height / 2.0 - (bounds.y);

    AffineTransform oldTransform = aBaseGraphics.getTransform();
    aBaseGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

    double rot;
    if (allowRotation) {
      rot = (rotateUp && isUpright(aAngle)) ? Math.PI : 0;
    } else {
      // Cancels the path rotation the caller applied, so the icon keeps its screen orientation.
      // The offsets center the icon in the larger square box: a 30 by 40 icon in a 50 box shifts
      // by 10 and 5.
      rot = -aAngle;
      xOffset -= (icon.getIconWidth() - bounds.width) / 2.0;
      yOffset -= (icon.getIconHeight() - bounds.height) / 2.0;
    }
    // The pivot is the box center on the offset line, so both the half turn and the
    // counter-rotation keep the icon centered there.
    aBaseGraphics.rotate(rot, bounds.width / 2.0, gapWidth);
    icon.paintIcon(null, aBaseGraphics, (int) xOffset, (int) yOffset);
    aBaseGraphics.setTransform(oldTransform);
  }

  private static boolean isUpright(double aPrimaryAngle) {
    // The angle is shifted by 5π/2 and reduced to a single turn
    return ((7.853981633974483 + aPrimaryAngle) % (2 * Math.PI)) >= Math.PI;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    IconPattern that = (IconPattern) o;

    if (rotateUp != that.rotateUp) return false;
    if (allowRotation != that.allowRotation) return false;
    // Bounds are left out because they follow from the icon and allowRotation.
    if (Double.compare(that.offset, offset) != 0) return false;
    return icon.equals(that.icon);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (rotateUp ? 1 : 0);
    result = 31 * result + (allowRotation ? 1 : 0);
    result = 31 * result + Double.hashCode(offset);
    result = 31 * result + icon.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "Text[" +
           "rotateUp=" + rotateUp +
           ", allowRotation=" + allowRotation +
           ", offset=" + offset +
           ", bounds=" + bounds +
           ", icon=" + icon +
           ']';
  }
}
