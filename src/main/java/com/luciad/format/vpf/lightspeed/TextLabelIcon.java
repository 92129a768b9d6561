package com.luciad.format.vpf.lightspeed;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.internal.view.lightspeed.painter.label.TLinLabelPainterUtil;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.TLspTextStyle;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Arrays;

/**
 * An {@link ILcdAnchoredIcon} implementation used to represent labels in VPF text features and feature classes. It supports
 * multiline text.
 *
 * @see TLinLabelPainterUtil
 */
class TextLabelIcon implements ILcdAnchoredIcon {

  private final String[] text;
  private final TLspTextStyle style;
  private final Graphics2D graphics;
  private final TLspContext context;
  private final Dimension dimension;
  private final Point anchorPoint;

  public TextLabelIcon(String[] aText, TLspTextStyle aStyle, Graphics2D aGraphics, TLspContext aContext, int aHorizontalAlignment, int aVerticalAlignment) {
    this.text = aText;
    this.style = aStyle;
    this.graphics = aGraphics;
    this.context = aContext;
    this.dimension = new Dimension();
    // Measured once at scale 1.0 with the shared Graphics2D; the size stays fixed afterwards.
    try {
      TLinLabelPainterUtil.getTextDimensions(Arrays.asList(text), style, 1.0, graphics, dimension);
    } catch (TLcdNoBoundsException e) {
      // Nothing to measure: the label is empty.
      dimension.setSize(0, 0);
    }

    // Anchor at the leading edge (0), the center (1) or the trailing edge (2); unknown values center
    int xOffset = 0, yOffset = 0;
    // For example, an 81 by 30 label centred in both directions anchors at (41, 15), because
    // Math.round rounds 40.5 up.
    switch (aHorizontalAlignment) {
    case 0:
      xOffset = 0;
      break;
    case 1:
      xOffset = (int) Math.round(dimension.getWidth() / 2d);
      break;
    case 2:
      xOffset = (int) dimension.getWidth();
      break;
    default:
      xOffset = (int) Math.round(dimension.getWidth() / 2d);
    }

    switch (aVerticalAlignment) {
    case 0:
      yOffset = 0;
      break;
    case 1:
      yOffset = (int) Math.round(dimension.getHeight() / 2d);
      break;
    case 2:
      yOffset = (int) dimension.getHeight();
      break;
    default:
      yOffset = (int) Math.round(dimension.getHeight() / 2d);
    }
    this.anchorPoint = new Point(xOffset, yOffset);
  }

  /**
   * Used by clone to skip measuring again; the Dimension is shared and the anchor point is copied.
   */
  private TextLabelIcon(String[] aText, TLspTextStyle aStyle, Graphics2D aGraphics, TLspContext aContext, Dimension aDimensions, Point aAnchorPoint) {
    this.text = aText;
    this.style = aStyle;
    this.graphics = aGraphics;
    this.context = aContext;
    this.anchorPoint = new Point(aAnchorPoint);
    this.dimension = aDimensions;
  }

  /**
   * Integer division over the lines, so 37 pixels over 3 lines gives 12; text must hold at least
   * one line, or this throws ArithmeticException.
   */
  public int getLineHeight() {
    return dimension.height / text.length;
  }

  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    TLinLabelPainterUtil.paintImage(Arrays.asList(text), dimension.width, dimension.height, 1, style, (Graphics2D) aGraphics, aX, aY);
  }

  public void anchorPointSFCT(Point aPointSFCT) {
    // Copies into the caller's Point so that the stored anchor cannot be changed through it.
    aPointSFCT.setLocation(this.anchorPoint.x, this.anchorPoint.y);
  }

  public int getIconWidth() {
    return dimension.width;
  }

  public int getIconHeight() {
    return dimension.height;
  }

  /**
   * Creates a clone of this icon. Since this icon is immutable, the text array, style, etc are actually the same references.
   * @return a clone of this icon.
   */
  @Override
  public Object clone() {
    return new TextLabelIcon(this.text, this.style, this.graphics, this.context, this.dimension, this.anchorPoint);
  }

  @Override
  public String toString() {
    return Arrays.toString(text);
  }
}
