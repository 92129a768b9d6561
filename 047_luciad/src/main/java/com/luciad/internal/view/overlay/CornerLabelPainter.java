package com.luciad.internal.view.overlay;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Insets;

/**
 * The base class for label painters that mark a location in all corners of the screen.
 */
public abstract class CornerLabelPainter extends LabelPainter {
  /**
   * Order is top, left, bottom, right: 5 on three sides and 20 at the bottom.
   */
  private Insets fMargins = new Insets(5, 5, 20, 5);

  /**
   * Extra inset, on top of the margins, for the point whose location is labeled, so the sampled
   * point lies slightly inside the drawn text corner.
   */
  private static final int MARGIN = 5;

  /**
   * Draws four labels, one per view corner, each showing the location of a point near that corner.
   */
  public void paintCorners(Graphics graphics, ILcdGXYContext aContext) {
    ILcdGXYView v = aContext.getGXYView();

    // The view's width and height
    int w = v.getWidth();
    int h = v.getHeight();

    // Top-left: text below the hook point, flowing to the right. Also apply margins.
    draw(graphics,
         computeLabelText(aContext, MARGIN + fMargins.left, MARGIN + fMargins.top),
         VerticalPlacement.TEXT_BELOW,
         HorizontalAlignment.TO_THE_RIGHT,
         fMargins.left,
         fMargins.top,
         0);

    // Top-right: text below the hook point, flowing to the left. Also apply margins.
    draw(graphics,
         computeLabelText(aContext, v.getWidth() - MARGIN - fMargins.right, MARGIN + fMargins.top),
         VerticalPlacement.TEXT_BELOW,
         HorizontalAlignment.TO_THE_LEFT,
         w - fMargins.right,
         fMargins.top,
         0);

    // Bottom-left: text above the hook point, flowing to the right. Also apply margins.
    draw(graphics,
         computeLabelText(aContext, MARGIN + fMargins.left, v.getHeight() - MARGIN - fMargins.bottom),
         VerticalPlacement.ALPHANUMERICAL_ABOVE,
         HorizontalAlignment.TO_THE_RIGHT,
         fMargins.left,
         h - fMargins.bottom,
         0);

    // Bottom-right: text above the hook point, flowing to the left.
    // The margins are measured from the view's width and height.
    draw(graphics,
         computeLabelText(aContext, v.getWidth() - MARGIN - fMargins.right, v.getHeight() - MARGIN - fMargins.bottom),
         VerticalPlacement.ALPHANUMERICAL_ABOVE,
         HorizontalAlignment.TO_THE_LEFT,
         w - fMargins.right,
         h - fMargins.bottom,
         0);
  }

  /**
   * Converts a view pixel to a model location and formats it; returns null when the pixel cannot
   * be converted, for example when it lies off the projection.
   */
  private String computeLabelText(ILcdGXYContext aContext, int aX, int aY) {
    try {
      Point3D p = new Point3D();
      aContext.getGXYViewXYWorldTransformation().projectScreenPoint(aX, aY, p);
      // Transforms in place, reusing the same point as source and destination.
      aContext.getModelXYWorldTransformation().transformPoint3D(p, p);
      return formatLabel(p);
    } catch (TLcdOutOfBoundsException e) {
      return null;
    }
  }

  /**
   * Formats the label text for a location.
   *
   * @param p the location to use to format the label text.
   * @return the text to show
   */
  protected abstract String formatLabel(ILcdPoint p);

  @Override
  public Object clone() {
    CornerLabelPainter lp = (CornerLabelPainter) super.clone();
    // Copied so the clone's margins are independent; setMargins stores the given object itself,
    // without copying it.
    lp.fMargins = (Insets) fMargins.clone();
    return lp;
  }

  /**
   * Sets the insets of the view to the specified values. The default value is 5 at the top, left and right
   * and 20 at the bottom.
   */
  public void setMargins(Insets aMargins) {
    this.fMargins = aMargins;
  }

  /**
   * Returns the insets of the view.
   */
  public Insets getMargins() {
    return fMargins;
  }
}
