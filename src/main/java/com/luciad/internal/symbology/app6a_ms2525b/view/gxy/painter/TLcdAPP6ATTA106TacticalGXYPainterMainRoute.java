/*
 * Paints a tactical route as a stroked, antialiased polyline with a text label cut into it.
 * paintPoints fills the reused polylinePath through the inherited buildPath. If the layer is
 * labeled and getLabelText is not null, drawLabelAlongPath then writes the label over the first
 * segment long enough to hold it, and narrows the clip to leave a hole there. The polyline is
 * drawn only after that, so the line stops at the label, and the saved clip is then put back.
 * Subclasses can change the text by overriding getLabelText.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPointList;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.TLcdAWTPath;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Symbology-compliant painter for the main route.
 */
class TLcdAPP6ATTA106TacticalGXYPainterMainRoute extends TLcdSymbologyRoundedPolylineGXYPainter {

  /**
   * Gap in pixels kept on each side of the label, used both in the segment length test and in the
   * size of the clipped hole.
   */
  private static final int labelMargin = 5;
  private static final String defaultLabel = "P.N°";

  /**
   * Reused across paint calls; paintPoints refills it through buildPath before it is used for
   * labelling and drawing.
   */
  private TLcdAWTPath polylinePath = new TLcdAWTPath();
  public TLcdAPP6ATTA106TacticalGXYPainterMainRoute() {
  }

  /*
   * Add a label defaultLabel along the polyline
   */

  protected String getLabelText() {
    return defaultLabel;
  }

  @Override
  public void paintPoints(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcdPointList aPointList) throws TLcdOutOfBoundsException {
    ILinSymbologyStyle style = getStyle();
    // Saved because a successful label leaves the clip narrowed; it is restored after the polyline
    // is drawn.
    Shape old_clip = aGraphics.getClip();
    ((Graphics2D) aGraphics).setStroke(getStroke());
    ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    buildPath(aPointList, aGXYContext, polylinePath);
    if (aGXYContext.getGXYLayer().isLabeled()) {
      String label = getLabelText();
      if (label != null) {
        Color old_color = aGraphics.getColor();
        aGraphics.setColor(style.getLabelColor());
        //We first try to draw the label conforming to the shape of the drawn polyline.
          boolean is_label_painted = drawLabelAlongPath(aGraphics, polylinePath, label, aGXYContext);
        //If unsuccessful, we draw along the unrounded path.
        if (!is_label_painted) {
          // Fallback path built from the raw point list, whose segments may be long enough where
          // the built path's are not; if this also fails, no label is drawn and the clip stays as
          // it was.
          TLcdAWTPath awt_path = new TLcdAWTPath();
          aGXYContext.getGXYPen().resetPosition();
          aGXYContext.getGXYPen().appendPointList(aPointList, aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation(), awt_path);
          drawLabelAlongPath(aGraphics, awt_path, label, aGXYContext);
        }
        aGraphics.setColor(old_color);
      }
    }
    polylinePath.drawPolyline(aGraphics);
    aGraphics.setClip(old_clip);
  }

  /**
   * The method responsible for the painting of a text along a path
   * @return true if paint was doable; false if aborted
   */
  private boolean drawLabelAlongPath(Graphics aGraphics, ILcdAWTPath aAWTPath,
                                     String aLabel, ILcdGXYContext aGXYContext) {
    // Scans the segments in order and stops at the first whose length exceeds the text width plus
    // twice labelMargin; for example, a 40 px wide label needs a segment longer than 50 px.
    for (int i = 0; i < aAWTPath.subPathCount(); i++) {
      for (int j = 0; j < aAWTPath.subPathLength(i) - 1; j++) {
        Point2D.Double point_1 = new Point2D.Double(aAWTPath.getX(i, j), aAWTPath.getY(i, j));
        Point2D.Double point_2 = new Point2D.Double(aAWTPath.getX(i, j + 1), aAWTPath.getY(i, j + 1));
        FontMetrics font_metrics = aGraphics.getFontMetrics();
        Rectangle2D rectangle = font_metrics.getStringBounds(aLabel, aGraphics);
        double distance = TLcdCartesian.distance2D(point_1.getX(), point_1.getY(), point_2.getX(), point_2.getY());
        if (distance > rectangle.getWidth() + labelMargin * 2) {
          double angle = -TLcdCartesian.forwardAngle2D(point_1.getX(), point_1.getY(), point_2.getX(), point_2.getY());
          (angle)+=Math.PI / 2;
          ((Graphics2D) aGraphics).translate((int) point_1.getX(), (int) point_1.getY());
          ((Graphics2D) aGraphics).rotate(angle);
          // For larger angles the text gets an extra half turn, and its x offset is mirrored so it
          // still covers the middle of the segment: with length 100 and width 40 it spans 30 to 70
          // along the segment in both branches.
          if ((angle)<= Math.PI/2) {
            aGraphics.drawString( aLabel, (int) ((distance - rectangle.getWidth()) / 2), (int) (rectangle.getHeight() / 2));
          }else{
            ((Graphics2D) aGraphics).rotate(Math.PI);
            aGraphics.drawString( aLabel, (int) ((- distance - rectangle.getWidth()) / 2), (int) (rectangle.getHeight() / 2));
            ((Graphics2D) aGraphics).rotate(-Math.PI);
          }
          ((Graphics2D) aGraphics).rotate(-angle);
          ((Graphics2D) aGraphics).translate(-(int)point_1.getX(), -(int)point_1.getY());

          // Hole around the text in the segment's local frame, rotated and then translated into
          // view coordinates the same way as the text.
          Rectangle label_bounds = new Rectangle((int) ((distance - rectangle.getWidth()) / 2) - labelMargin,
              -(int) (rectangle.getHeight() / 2), (int) (rectangle.getWidth()) + 2 * labelMargin,
              (int) rectangle.getHeight());
          Area label_area = new Area(label_bounds);

          AffineTransform translation = new AffineTransform();
          translation.translate((int) point_1.getX(), (int) point_1.getY());
          AffineTransform rotation = new AffineTransform();
          rotation.rotate(angle);
          label_area.transform(rotation);
          label_area.transform(translation);

          // The clip becomes the whole view minus the label hole, so the polyline drawn next skips
          // the text.
          Area clip_area = new Area(new Rectangle(0, 0, aGXYContext.getGXYView().getWidth(),
                                                  aGXYContext.getGXYView().getHeight()));
          clip_area.subtract(label_area);
          aGraphics.setClip(clip_area);
          return true;
        }
      }
    }
    return false;
  }
}
