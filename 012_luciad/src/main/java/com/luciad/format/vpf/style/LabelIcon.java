/*
 * Text icon for one or more label lines. The constructor measures the lines once with TextRenderer
 * at scale 1 on the supplied Graphics2D, stores the resulting pixel size, and derives the anchor
 * point from two alignment codes. paintIcon later draws the same lines into that size at the given
 * position, and anchorPointSFCT reports the anchor.
 */
package com.luciad.format.vpf.style;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.internal.view.render.label.text.TextRenderer;
import com.luciad.util.LayoutException;
import com.luciad.view.lightspeed.ViewContext;
import com.luciad.view.lightspeed.style.TextStyle;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Arrays;
import java.util.List;

// Icon that draws the text lines of a VpfStyle label
class LabelIcon implements ILcdAnchoredIcon {

  // What is being shown
  private final List<String> labels;
  // How data look
  private final TextStyle style;
  // Used to measure the text
  private final Graphics2D graphics;
  // Our dimension, used in drawing and reporting
  private final Dimension size;
  // Where to attach annotation in relation to location
  private final Point anchor;

  /**
   * A LayoutException from measuring is rethrown as IllegalArgumentException, so construction
   * fails rather than yielding an icon with an unmeasured size.
   */
  public LabelIcon(List<String> aLabels, TextStyle aStyle, Graphics2D aGraphics2D, int hAlign, int vAlign) {
    labels = aLabels;
    style = aStyle;
    graphics = aGraphics2D;
    size = new Dimension();
    try {
      TextRenderer.computeSize(labels, 1d, style, graphics, size);
    } catch (LayoutException e) {
      throw new IllegalArgumentException(e);
    }
    // figure out where is the anchor--- we have the real dimension already at hand
    int x = 0, y = 0;
    // Codes 0, 1 and 2 give 0, half the width and the full width; any other code falls back to
    // half. Example: width 41 gives Math.round(20.5) = 21 for code 1 and 41 for code 2. The
    // vertical switch below applies the same mapping to the height.
    switch (hAlign) {
      case 0:
        x = 0;
        break;
      case 1:
        x = (int) Math.round(size.getWidth() / 2);
        break;
      case 2:
        x = (int) size.getWidth();
        break;
      default:
        x = (int) Math.round(size.getWidth() / 2);
    }
    switch (vAlign) {
      case 0:
        y = 0;
        break;
      case 1:
        y = (int) Math.round(size.getHeight() / 2);
        break;
      case 2:
        y = (int) size.getHeight();
        break;
      default:
        y = (int) Math.round(size.getHeight() / 2);
    }
    anchor = new Point(x, y);
  }

  /**
   * Used by clone: the anchor is copied into a new Point, while labels, style, graphics and the
   * size Dimension are the same objects; the context argument is not stored.
   */
  private LabelIcon(List<String> aLabels, TextStyle aStyle, Graphics2D aGraphics2D, ViewContext aContext, Dimension aSize, Point aAnchor) {
    labels = aLabels;
    style = aStyle;
    graphics = aGraphics2D;
    anchor = new Point(aAnchor);
    size = aSize;
  }

  /**
   * Integer division of the total height by the line count, e.g. 3 lines in 40 px give 13;
   * requires a non-empty label list.
   */
  public int getLineHeight() {
    return size.height/labels.size();
  }

  /**
   * The Graphics argument is cast to Graphics2D; the component argument is not used.
   */
  public void paintIcon(Component aContext, Graphics aGraphics, int aX, int aY) {
    TextRenderer.paint(labels,
                       size.width, size.height, 1.0d, style, (Graphics2D) aGraphics, aX, aY);
  }

  public void anchorPointSFCT(Point aPoint) {
    aPoint.setLocation(anchor.x, anchor.y);
  }

  @Override
  public int getIconWidth() {
    return size.width;
  }

  @Override
  public int getIconHeight() {
    return size.height;
  }

  @Override
  public Object clone() {
    return new LabelIcon(labels, style, graphics, null, size, anchor);
  }

  @Override
  public String toString() {
    return Arrays.toString(labels.toArray());
  }
}
