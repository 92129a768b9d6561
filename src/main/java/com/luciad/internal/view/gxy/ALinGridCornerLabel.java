package com.luciad.internal.view.gxy;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Graphics;
import java.awt.Insets;

/**
 * This class adds functionality to paint grid labels in corners of the view.
 *
 */
public abstract class ALinGridCornerLabel extends TLinGridLabel {

  /**
   * Order is top, left, bottom, right, so the bottom keeps 20 pixels and the other sides 5. The
   * object is shared with getCornerLabelInsets.
   */
  private Insets cornerLabelInsets = new Insets(5, 5, 20, 5);

  /**
   * The label's text is anchored at the inset edge, but the grid is sampled this many pixels
   * further inside. With the default insets, the top-left label is sampled at (10,10) and drawn
   * from (5,5).
   */
  private static final int CORNER_MARGIN = 5;

  public void drawCornerLabels(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    ILcdGXYView view = aGXYContext.getGXYView();

    int x = CORNER_MARGIN + cornerLabelInsets.left;
    int y = CORNER_MARGIN + cornerLabelInsets.top;
    drawString(aGraphics, labelAtViewPoint(aGXYContext, x, y),
               VerticalPaintDirection.TEXT_BELOW,
               HorizontalPaintDirection.TO_THE_RIGHT,
               cornerLabelInsets.left, cornerLabelInsets.top, 0);

    // Top-right corner. In an 800-pixel-wide view this samples x=790 and anchors the text at 795,
    // growing leftwards.
    x = view.getWidth() - CORNER_MARGIN - cornerLabelInsets.right;
    y = CORNER_MARGIN + cornerLabelInsets.top;
    drawString(aGraphics, labelAtViewPoint(aGXYContext, x, y),
               VerticalPaintDirection.TEXT_BELOW,
               HorizontalPaintDirection.TO_THE_LEFT,
               view.getWidth() - cornerLabelInsets.right, cornerLabelInsets.top, 0);

    x = CORNER_MARGIN + cornerLabelInsets.left;
    // Bottom-left corner. In a 600-pixel-high view this samples y=575 and anchors the text at 580,
    // drawn above that line.
    y = view.getHeight() - CORNER_MARGIN - cornerLabelInsets.bottom;
    drawString(aGraphics, labelAtViewPoint(aGXYContext, x, y),
               VerticalPaintDirection.ALPHANUMERICAL_ABOVE,
               HorizontalPaintDirection.TO_THE_RIGHT,
               cornerLabelInsets.left, view.getHeight() - cornerLabelInsets.bottom, 0);

    x = view.getWidth() - CORNER_MARGIN - cornerLabelInsets.right;
    y = view.getHeight() - CORNER_MARGIN - cornerLabelInsets.bottom;
    drawString(aGraphics, labelAtViewPoint(aGXYContext, x, y),
               VerticalPaintDirection.ALPHANUMERICAL_ABOVE,
               HorizontalPaintDirection.TO_THE_LEFT,
               view.getWidth() - cornerLabelInsets.right, view.getHeight() - cornerLabelInsets.bottom, 0);
  }

  /**
   * Goes view to world to model. Returns null when either transformation rejects the point, and
   * that null is passed on to drawString.
   */
  private String labelAtViewPoint(ILcdGXYContext aGXYContext, int aViewX, int aViewY) {
    try {
      ILcd3DEditablePoint point = new TLcdXYZPoint();
      aGXYContext.getGXYViewXYWorldTransformation().viewXYPoint2worldSFCT(aViewX, aViewY, point);
      // The same point is source and destination, so the world coordinates are overwritten by the
      // model coordinates.
      aGXYContext.getModelXYWorldTransformation().worldPoint2modelSFCT(point, point);
      return retrieveCornerLabel(point);
    } catch (TLcdOutOfBoundsException e) {
    }
    return null;
  }

  /**
   * Should return the highest hierarchical label for the given point. This label will be displayed at the corners of the screen.
   *
   * @param aPoint    an auxiliary point object to determine the highest hierarchical label for. The point is always expressed in model coordinates.
   *
   * @return the highest hierarchical label for the given point.
   */
  protected abstract String retrieveCornerLabel(ILcdPoint aPoint);

  public Object clone() {
    // Insets is mutable, so the clone gets its own copy. Without it, changing one label's insets
    // would move the other's labels.
    ALinGridCornerLabel clone = (ALinGridCornerLabel) super.clone();
    clone.cornerLabelInsets = (Insets) cornerLabelInsets.clone();
    return clone;
  }

  /**
   * Sets the insets that will be used for painting the corner labels.
   * If, for instance, the top insets are set to 30, the corner labels will
   * be painted 30 pixels from the top of the view.
   * @param aCornerLabelInsets the insets
   */
  public void setCornerLabelInsets(Insets aCornerLabelInsets) {
    // Stored by reference: later changes to the passed object change where labels are painted.
    cornerLabelInsets = aCornerLabelInsets;
  }

  /**
   * Returns the corner label insets.
   * @return the corner label insets.
   */
  public Insets getCornerLabelInsets() {
    return cornerLabelInsets;
  }
}
