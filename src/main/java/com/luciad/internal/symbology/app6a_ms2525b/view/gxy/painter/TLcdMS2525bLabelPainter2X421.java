/*
 * Labels a line symbol at both ends of its point list with "PL" and "FSCL" texts built from the
 * unique designation, plus date-time and effective-time texts. labelBoundsSFCT reports only a
 * symbol-sized square around the first point. paintLabelContent draws at the first and last
 * segments, in a graphics copy translated to the end point and rotated to the segment direction.
 * How many copies of the FSCL text and the time texts fit is decided once, from the first
 * segment's pixel length. That decision is reused at the last segment, where only the two-copy
 * case draws anything.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.awt.Point;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

class TLcdMS2525bLabelPainter2X421 extends ALcdMilitarySymbolLabelPainter {
  /**
   * Reused world point for every model-to-world conversion.
   */
  private final TLcdXYZPoint tempPoint = new TLcdXYZPoint();
  /**
   * View position of the end point where the current group of labels is anchored.
   */
  private final Point tempViewPoint1 = new Point();
  /**
   * View position of the neighbouring point, used to measure the first segment's pixel length.
   */
  private final Point tempViewPoint2 = new Point();

  private static final String fsclText = "FSCL";
  private static final String plText = "PL";

  public TLcdMS2525bLabelPainter2X421() {
  }

  /**
   * Sets the rectangle to a size-by-size square centred on the first point's view position; for
   * example, size 64 at (200,100) gives (168,68,64,64). With an empty list or a failed projection
   * the rectangle is left as passed in, and 0 is returned either way.
   */
  @Override
  public double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
    ILcdModelXYWorldTransformation modelTransformation = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation viewTransformation = aGXYContext.getGXYViewXYWorldTransformation();
    int size = getStyle().getSizeSymbol();
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(_object);
    int n = points.getPointCount();
    try {
      if (n >= 1) {
        ILcdPoint p1 = points.getPoint(0);
        modelTransformation.modelPoint2worldSFCT(p1, tempPoint);
        viewTransformation.worldPoint2viewAWTPointSFCT(tempPoint, tempViewPoint1);
        aRectangleSFCT.setLocation(tempViewPoint1.x - size / 2, tempViewPoint1.y - size / 2);
        aRectangleSFCT.setSize(size, size);
      }
    }
    catch (TLcdOutOfBoundsException oob) {
    }
    return 0.;
  }

  @Override
  public void paintLabelContent(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    ILcdModelXYWorldTransformation modelTransformation = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation viewTransformation = aGXYContext.getGXYViewXYWorldTransformation();
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(_object);
    ILinSymbologyStyle style = getStyle();
    int n = points.getPointCount();
    if (n < 2) {
      return;
    }
    try {
      String label = TLinSymbologyPainterUtility.getUniqueDesignation(_object, style);
      // Splits the designation at its first colon: the part after the colon goes with PL, and the
      // part before it goes with FSCL.
      int idx = label != null ? label.indexOf(":") : -1;
      // PL gets a suffix only when at least one character follows the colon; for example, "A:B"
      // gives "PL B", while "A:" gives plain "PL".
      String plLabel = idx >= 0 && idx <= label.length() - 2 ? plText + " " + label.substring(idx + 1) : plText;
      // A colon at index 0 leaves an empty prefix, so the next branch appends FSCL to the whole
      // designation; for example, ":B" gives ":B FSCL", and "AB" gives "AB FSCL".
      if (idx > 0) {
        label = label.substring(0, idx) + " " + fsclText;
      }
      else if (label != null) {
        label = label + " " + fsclText;
      }
      else {
        label = fsclText;
      }
      String[] texts = new String[]{
          TLinSymbologyPainterUtility.getDateTime(_object, style),
          TLinSymbologyPainterUtility.getEffectiveTime(_object, style)
      };
      // Null time texts become empty strings so that they can still be measured and passed to
      // drawLabelsAutoSize.
      if (texts[0] == null) {
        texts[0] = "";
      }
      if (texts[1] == null) {
        texts[1] = "";
      }
      ((Graphics2D) aGraphics).setStroke(labelStroke);
      // Fixed 10-point font, independent of symbol size.
      aGraphics.setFont(aGraphics.getFont().deriveFont(10.f));
      FontMetrics fm = aGraphics.getFontMetrics();
      ILcdPoint p1 = points.getPoint(0);
      ILcdPoint p2 = points.getPoint(1);
      modelTransformation.modelPoint2worldSFCT(p1, tempPoint);
      viewTransformation.worldPoint2viewAWTPointSFCT(tempPoint, tempViewPoint1);
      modelTransformation.modelPoint2worldSFCT(p2, tempPoint);
      viewTransformation.worldPoint2viewAWTPointSFCT(tempPoint, tempViewPoint2);
      double dx = tempViewPoint2.x - tempViewPoint1.x;
      double dy = tempViewPoint2.y - tempViewPoint1.y;
      // Pixel length of the first segment only; the last segment reuses the counts derived from
      // it.
      double distance = Math.sqrt(dx * dx + dy * dy);
      // Rotation angle for the text along the first segment; angles beyond plus or minus π/2 get
      // an extra half turn below.
      double A = TLinSymbologyPainterUtility.normalizedForwardAzimuth2D(p1, p2, aGXYContext);
      // Number of copies of a label that fit on the first segment: 0, 1 (centered) or 2 (one at each end).
      Rectangle2D r = fm.getStringBounds(label, aGraphics);
      int fscl_label_count = 2;
      // For a 30-pixel-wide label, a segment shorter than 30 pixels gets no copy, one from 30 up
      // to 70 gets one copy, and one of 70 or more gets two (2 × 30 + 10).
      if (r.getWidth() > distance) {
        fscl_label_count = 0;
      }
      else if (2.0 * r.getWidth() + 10 > distance) {
        fscl_label_count = 1;
      }
      r = fm.getStringBounds(texts[0], aGraphics);
      int dt_label_count = 2;
      if (r.getWidth() > distance) {
        dt_label_count = 0;
      }
      else if (2.0 * r.getWidth() + 10 > distance) {
        dt_label_count = 1;
      }
      // The translation and rotation are applied to a copy so they do not carry over to aGraphics;
      // the copy is disposed once this end is done.
      Graphics2D graphicsCopy = (Graphics2D)aGraphics.create();
      graphicsCopy.translate(tempViewPoint1.x, tempViewPoint1.y);
      graphicsCopy.rotate(A);
      if (A > Math.PI / 2. || A < -Math.PI / 2.) {
        // Turn the text around so that it is not drawn upside down.
        graphicsCopy.rotate(Math.PI);
        r = fm.getStringBounds(plLabel, aGraphics);
        // After the half turn, positive x points away from the segment, so PL sits just beyond the
        // end point, vertically centred, and texts along the segment use negative x.
        drawLabel(graphicsCopy, plLabel, 2, -((int) r.getHeight() / 2), (int) r.getWidth(), (int) r.getHeight());
        r = fm.getStringBounds(label, aGraphics);
        if (fscl_label_count > 0) {
          if (fscl_label_count == 1) {
            // A single copy is centred on the segment; for example, distance 100 and width 30 give
            // x = -2 - 65 = -67, so the text spans -67 to -37, above the line.
            drawLabel(graphicsCopy, label, -2 - (int) (r.getWidth() + (distance - r.getWidth()) / 2), -(int) r.getHeight() - 2, (int) r.getWidth(), (int) r.getHeight());
          }
          else if (fscl_label_count == 2) {
            drawLabel(graphicsCopy, label, -2 - (int) r.getWidth(), -(int) r.getHeight() - 2, (int) r.getWidth(), (int) r.getHeight());
          }
        }
        r = fm.getStringBounds(texts[0], aGraphics);
        if (dt_label_count > 0) {
          if (dt_label_count == 1) {
            // Time texts go below the line at y = 2 and follow the same x rule, using the
            // date-time width.
            drawLabelsAutoSize(graphicsCopy, texts, -2 - (int) (r.getWidth() + (distance - r.getWidth()) / 2), 2, false);
          }
          else if (dt_label_count == 2) {
            drawLabelsAutoSize(graphicsCopy, texts, -2 - (int) r.getWidth(), 2, false);
          }
        }
      }
      else {
        r = fm.getStringBounds(plLabel, aGraphics);
        // Without the half turn, PL ends 2 pixels before the end point, which is outside the
        // segment, and texts along the segment use positive x.
        drawLabel(graphicsCopy, plLabel, -(int) r.getWidth() - 2, -((int) r.getHeight() / 2), (int) r.getWidth(), (int) r.getHeight());
        r = fm.getStringBounds(label, aGraphics);
        if (fscl_label_count > 0) {
          if (fscl_label_count == 1) {
            // Centred copy; for example, distance 100 and width 30 give x = 2 + 35 = 37.
            drawLabel(graphicsCopy, label, 2 + (int) (distance - r.getWidth()) / 2, -(int) r.getHeight() - 2, (int) r.getWidth(), (int) r.getHeight());
          }
          else if (fscl_label_count == 2) {
            drawLabel(graphicsCopy, label, 2, -(int) r.getHeight() - 2, (int) r.getWidth(), (int) r.getHeight());
          }
        }
        r = fm.getStringBounds(texts[0], aGraphics);
        if (dt_label_count > 0) {
          if (dt_label_count == 1) {
            drawLabelsAutoSize(graphicsCopy, texts, 2 + (int) (distance - r.getWidth()) / 2, 2, false);
          }
          if (dt_label_count == 2) {
            drawLabelsAutoSize(graphicsCopy, texts, 2, 2, false);
          }
        }
      }
      graphicsCopy.dispose();
      // Same layout at the last point, oriented toward the second-to-last point.
      p1 = points.getPoint(n - 1);
      p2 = points.getPoint(n - 2);
      modelTransformation.modelPoint2worldSFCT(p1, tempPoint);
      viewTransformation.worldPoint2viewAWTPointSFCT(tempPoint, tempViewPoint1);
      modelTransformation.modelPoint2worldSFCT(p2, tempPoint);
      viewTransformation.worldPoint2viewAWTPointSFCT(tempPoint, tempViewPoint2);
      A = TLinSymbologyPainterUtility.normalizedForwardAzimuth2D(p1, p2, aGXYContext);
      graphicsCopy = (Graphics2D) aGraphics.create();
      graphicsCopy.translate(tempViewPoint1.x, tempViewPoint1.y);
      graphicsCopy.rotate(A);
      r = fm.getStringBounds(plLabel, aGraphics);
      if (A > Math.PI / 2. || A < -Math.PI / 2.) {
        graphicsCopy.rotate(Math.PI);
        drawLabel(graphicsCopy, plLabel, 2, -((int) r.getHeight() / 2), (int) r.getWidth(), (int) r.getHeight());
        r = fm.getStringBounds(label, aGraphics);
        // Only the two-copy case draws here, so a single centred copy appears once, on the first
        // segment.
        if (fscl_label_count == 2) {
          drawLabel(graphicsCopy, label, -2 - (int) r.getWidth(), -(int) r.getHeight() - 2, (int) r.getWidth(), (int) r.getHeight());
        }
        r = fm.getStringBounds(texts[0], aGraphics);
        if (dt_label_count == 2) {
          drawLabelsAutoSize(graphicsCopy, texts, -2 - (int) r.getWidth(), 2, false);
        }
      }
      else {
        drawLabel(graphicsCopy, plLabel, -(int) r.getWidth() - 2, -((int) r.getHeight() / 2), (int) r.getWidth(), (int) r.getHeight());
        r = fm.getStringBounds(label, aGraphics);
        if (fscl_label_count == 2) {
          drawLabel(graphicsCopy, label, 2, -(int) r.getHeight() - 2, (int) r.getWidth(), (int) r.getHeight());
        }
        if (dt_label_count == 2) {
          drawLabelsAutoSize(graphicsCopy, texts, 2, 2, false);
        }
      }
      graphicsCopy.dispose();
    }
    catch (TLcdOutOfBoundsException oob) {}
  }
}
