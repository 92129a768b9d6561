/*
 * Paints one text label alongside the first segment of a symbol's point list. The label is rotated
 * to the segment's on-screen direction and turned half a turn when it would otherwise read upside
 * down. computeRotatedBounds serves both bounding and painting: it projects the first two points
 * to view coordinates, sets the rotation point to the first point and fills a label rectangle in
 * the rotated frame. labelBoundsSFCT turns that frame-local corner into view coordinates, while
 * paintLabelContent draws into a translated and rotated copy of the graphics. The font starts at
 * 15 points and shrinks so its height stays within half the symbol's bounds height.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.shape2D.TLcdXYBounds;

import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Paints a single label along the first segment of the symbol,
 * rotated with that segment and kept upright.
 */
class TLcdMS2525bLabelPainter2X232 extends ALcdMilitarySymbolLabelPainter {
  /**
   * Filled by setFittedFont with the symbol painter's bounds, which cap the label height.
   */
  private final ILcd2DEditableBounds symbolBounds = new TLcdXYBounds();
  private final Point firstViewPoint = new Point();
  private final Point secondViewPoint = new Point();
  private final TLcdXYZPoint worldPoint = new TLcdXYZPoint();
  /**
   * Holds the first view point after computeRotatedBounds; labelBoundsSFCT then overwrites it with
   * the rotated label corner.
   */
  private final Point rotationPoint = new Point();

  /**
   * Pixels between the first point and the near edge of the label along the segment.
   */
  private static final int LABEL_GAP = 10;
  protected TLcdXYZPoint anchorWorldPoint = new TLcdXYZPoint();
  protected Rectangle labelBounds = new Rectangle();
  private String labelText;

  public TLcdMS2525bLabelPainter2X232() {
  }

  public TLcdMS2525bLabelPainter2X232(String aLabel) {
    labelText = aLabel;
  }

  @Override
  public double labelBoundsSFCT(final Graphics g, final int mode, final ILcdGXYContext gxyContext, final Rectangle rectangleSFCT) throws TLcdNoBoundsException {
    double rot_angle = 0.0;
    try {
      // prepareGraphics is paired with restoreGraphics in the finally block, so the graphics are
      // restored even when there is no label text.
      prepareGraphics(g);
      final String label = getLabelText();
      if (label == null) {
        throw new TLcdNoBoundsException();
      }

      rot_angle = computeRotatedBounds(label, g, mode, gxyContext, rotationPoint, labelBounds);

      // Rotates the label's frame-local top-left corner about the first point by the same angle,
      // which gives the view location; the size stays unrotated and the returned angle describes
      // the rotation.
      TLinSymbologyPainterUtility.rotatedPointSFCT(rotationPoint.x + (int) labelBounds.getX(), rotationPoint.y + (int) labelBounds.getY(), rotationPoint.x, rotationPoint.y, rot_angle, rotationPoint);

      rectangleSFCT.setLocation((int) rotationPoint.getX(), (int) rotationPoint.getY());
      rectangleSFCT.setSize((int) labelBounds.getWidth(), (int) labelBounds.getHeight());
    } finally {
      restoreGraphics(g);
    }
    return rot_angle;
  }

  @Override
  public void paintLabelContent(final Graphics g, final int mode, final ILcdGXYContext gxyContext) {
    try {
      final String label = getLabelText();
      if (label == null) {
        return;
      }

      // Recomputes the anchor and the rectangle here instead of reusing them, because
      // labelBoundsSFCT leaves rotationPoint moved to the rotated corner.
      final double rot_angle = computeRotatedBounds(label, g, mode, gxyContext, rotationPoint, labelBounds);

      ((Graphics2D) g).setStroke(labelStroke);
      Graphics gg = g.create();

      // The font is fitted again on this copy, because computeRotatedBounds set it only on its own
      // copy, which it disposed.
      setFittedFont(label, gg, mode, gxyContext);

      // Translating to the first point and then rotating recreates the frame in which labelBounds
      // was measured, so its x and y can be used directly.
      gg.translate((int) rotationPoint.getX(), (int) rotationPoint.getY());

      ((Graphics2D) gg).rotate(rot_angle);

      drawLabel(gg, label, (int) labelBounds.getX(), (int) labelBounds.getY(), (int) labelBounds.getWidth(), (int) labelBounds.getHeight());

    } catch (TLcdNoBoundsException e) {
      // No label to paint.
    }
  }

  private String getLabelText() {
    String label;
    // Without a fixed text, the object's unique designation is shown, and when that is null there
    // is no label.
    if (labelText == null) {
      label = TLinSymbologyPainterUtility.getUniqueDesignation(_object, getStyle());
    } else {
      label = labelText;
    }
    return label;
  }

  private double computeRotatedBounds(final String aLabel, final Graphics aGraphics, final int mode, final ILcdGXYContext gxyContext, final Point aRotPointSFCT,
                                      Rectangle rectangleSFCT) throws TLcdNoBoundsException {
    final ILcdModelXYWorldTransformation modelXYWorldTransformation = gxyContext.getModelXYWorldTransformation();
    final ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = gxyContext.getGXYViewXYWorldTransformation();
    final ILcdPointList points = TLinSymbologyPainterUtility.getPointList(_object);
    final int n = points.getPointCount();

    // At least two points are needed to define the first segment.
    if (n < 2) {
      throw new TLcdNoBoundsException();
    }

    try {
      ((Graphics2D) aGraphics).setStroke(labelStroke);
      if (aLabel != null) {

        final ILcdPoint p1 = points.getPoint(0);
        final ILcdPoint p2 = points.getPoint(1);

        modelXYWorldTransformation.modelPoint2worldSFCT(p1, worldPoint);
        gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(worldPoint, firstViewPoint);

        modelXYWorldTransformation.modelPoint2worldSFCT(p2, worldPoint);
        gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(worldPoint, secondViewPoint);

        double dx = secondViewPoint.x - firstViewPoint.x;
        double dy = secondViewPoint.y - firstViewPoint.y;
        // A dx of zero maps to slope zero to avoid dividing by zero; the vertical case is then
        // resolved by the dx check below.
        double slope = dx == 0 ? 0 : dy / dx;
        // Example: dx=10, dy=-10 gives atan(-1)=-π/4, which is kept; dx=-10, dy=-10 gives
        // atan(1)=π/4 with dy<0, which is corrected to -3π/4.
        double angle = Math.atan(slope);
        if (angle > 0 && dy < 0) {
          angle -= Math.PI; // correct arctan when in third or fourth quadrant
        } else if (angle < 0 && dy > 0) {
          angle += Math.PI;
        } else if (slope == 0) { // the horizontal or vertical cases
          if (dx == 0) { // vertical, or both points coincide
            if (dy > 0) {
              // When dy is also zero the points coincide and the angle stays 0.
              angle = Math.PI / 2;
            } else if (dy < 0) {
              angle = -Math.PI / 2;
            }
          } else if (dx < 0) {
            // horizontal, pointing to the left
            angle = Math.PI;
          }
        }

        // rotate a copy of the graphics along the segment
        Graphics gg = aGraphics.create();
        gg.translate(firstViewPoint.x, firstViewPoint.y);
        // The rotation point is the first view point, where the rotated frame's origin is placed.
        aRotPointSFCT.move(firstViewPoint.x, firstViewPoint.y);
        ((Graphics2D) gg).rotate(angle);
        double rot_angle = angle;

        // if the angle implies the letters would be printed upside down,
        // rotate them by 180 degrees around the origin so they're always "upright"
        Rectangle2D r;
        // Example: -3π/4 is beyond a quarter turn, so the frame is turned by π, giving a returned
        // angle of π/4, and the text is placed on the other side of the origin.
        if ((angle > Math.PI / 2) || (angle < -Math.PI / 2)) {
          ((Graphics2D) gg).rotate(Math.PI);
          rot_angle += Math.PI;

          setFittedFont(aLabel, gg, mode, gxyContext);

          FontMetrics fm = gg.getFontMetrics();
          r = fm.getStringBounds(aLabel, gg);

          // In the flipped frame the segment runs toward negative x, so the box ends LABEL_GAP
          // before the origin and is centred vertically on the segment.
          rectangleSFCT.setBounds(-(int) r.getWidth() - LABEL_GAP, -(int) r.getHeight() / 2, (int) r.getWidth(), (int) r.getHeight());
        } else {
          setFittedFont(aLabel, gg, mode, gxyContext);

          FontMetrics fm = gg.getFontMetrics();
          r = fm.getStringBounds(aLabel, gg);

          // Unflipped, the box starts LABEL_GAP pixels along the segment and is centred vertically
          // on it.
          rectangleSFCT.setBounds(LABEL_GAP, -(int) r.getHeight() / 2, (int) r.getWidth(), (int) r.getHeight());
        }

        // The rotated copy was only needed for the font metrics; the rectangle stays relative to
        // the rotated frame at aRotPointSFCT.
        gg.dispose();

        return rot_angle;
      } else {
        throw new TLcdNoBoundsException();
      }
    } catch (TLcdOutOfBoundsException oex) {
      // A point that cannot be transformed to world or view coordinates gives no bounds.
      throw new TLcdNoBoundsException();
    }
  }

  private void setFittedFont(String aLabel, Graphics aGraphics, int mode, ILcdGXYContext gxyContext) {
    Font orig_font = aGraphics.getFont();
    // Each call restarts from 15 points, whatever the current font size is.
    aGraphics.setFont(orig_font.deriveFont(15f));
    FontMetrics fm = aGraphics.getFontMetrics();
    Rectangle2D r = fm.getStringBounds(aLabel, aGraphics);
    // Check if our font size is not too big compared to the height of the icon bounds.
    try {
      // The full symbol bounds come from the layer's painter for the same object; when it has no
      // bounds, the 15-point font is kept.
      gxyContext.getGXYLayer().getGXYPainter(_object).boundsSFCT(aGraphics, mode, gxyContext, symbolBounds);
      // Example: symbol bounds 20 pixels high allow 10 pixels; a string measuring 18 pixels at 15
      // points gets size 15*10/18, about 8.3.
      if (r.getHeight() > (symbolBounds.getHeight() / 2)) {
        // Determine the better font size according to the ratio of the two heights.
        aGraphics.setFont(orig_font.deriveFont((float) (15 * (symbolBounds.getHeight() / 2) / r.getHeight())));
      }
    } catch (TLcdNoBoundsException ignore) {
    }

  }
}
