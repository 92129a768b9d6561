package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

/**
 * Label painter for line symbols. For every segment of the polyline an upper label
 * is painted above the middle of the segment and a lower label (date/time and
 * effective time) below it, both rotated along the segment.
 */
class TLcdMS2525bLabelPainter2X2222 extends ALcdMilitarySymbolLabelPainter {
  private final Point rotationPoint = new Point();
  private final Point viewPoint1 = new Point();
  private final Point viewPoint2 = new Point();

  /**
   * Upper label text shared by every segment; subclasses replace it by overriding getUpperLabel.
   */
  private static final String mrrText = "MRR";
  /**
   * Reusable scratch point for subclasses; nothing in this class reads it.
   */
  protected TLcdXYZPoint scratchPoint = new TLcdXYZPoint();
  /**
   * Bounds are kept in the rotated frame centred on the segment middle, not in view coordinates;
   * placeLabels overwrites them for each segment.
   */
  protected Rectangle upperBounds = new Rectangle(); // label bounds
  protected Rectangle lowerBounds = new Rectangle(); // sublabel bounds

  /**
   * Constructor
   * Constructs a TLcdMS2525bLabelPainter for line symbols
   */
  public TLcdMS2525bLabelPainter2X2222() {
    super();
  }

  protected String getUpperLabel() {
    return mrrText;
  }

  /**
   * Joins date/time and effective time with " - " when both exist, returns just the one that
   * exists, or null when neither does, in which case no lower label is painted.
   */
  protected String getLowerLabel() {
    // painting the date, time and effective date
    String dateTime = TLinSymbologyPainterUtility.getDateTime(_object, getStyle());
    String effectiveTime = TLinSymbologyPainterUtility.getEffectiveTime(_object, getStyle());
    String label = null;
    if (dateTime != null) {
      if (effectiveTime != null) {
        label = dateTime + " - " + effectiveTime;
      } else {
        label = dateTime;
      }
    } else if (effectiveTime != null) {
      label = effectiveTime;
    }
    return label;
  }

  @Override
  public double labelBoundsSFCT(Graphics g, int mode, ILcdGXYContext gxyContext, Rectangle rectangleSFCT) throws TLcdNoBoundsException {
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(_object);
    double rot_angle = 0;
    boolean bounds_set = false;
    try {
      // setup
      prepareGraphics(g);

      // A list with fewer than two points runs zero iterations, so bounds_set stays false and the
      // method throws TLcdNoBoundsException.
      for (int i = 0; i < points.getPointCount() - 1; i++) {
        // placeLabels only sets a rectangle when its text fits the segment, so the size is cleared
        // first to keep the previous segment's bounds from leaking into this one.
        upperBounds.setSize(0, 0); // set to 0,0 if no bounds were found
        lowerBounds.setSize(0, 0);

        // compute bounds of this label and sublabel
        rot_angle = placeLabels(getUpperLabel(), getLowerLabel(),
                                points.getPoint(i), points.getPoint(i + 1),
                                g, mode, gxyContext, rotationPoint, upperBounds, lowerBounds);

        // Unions the upper and lower label bounds of this segment, which are still relative to the
        // rotation point and unrotated.
        boolean temp_set = false;
        Rectangle temp_bounds = new Rectangle();
        temp_set = unionBounds(upperBounds, temp_set, temp_bounds);
        temp_set = unionBounds(lowerBounds, temp_set, temp_bounds);

        // Only the top-left corner is rotated about the segment middle; width and height stay
        // unrotated, so the result approximates the rotated box.
        if (temp_set) {
          // transform calculated bounds to correct location
          TLinSymbologyPainterUtility.rotatedPointSFCT(
                  rotationPoint.x + (int) temp_bounds.getX(),
                  rotationPoint.y + (int) temp_bounds.getY(),
                  rotationPoint.x, rotationPoint.y, rot_angle, rotationPoint);
          temp_bounds.setLocation((int) rotationPoint.getX(), (int) rotationPoint.getY());
          // just set the bounds if this is the first bounds we encounter
          // for later bounds we take the union
          if (!bounds_set) {
            rectangleSFCT.setLocation((int) temp_bounds.getX(), (int) temp_bounds.getY());
            rectangleSFCT.setSize((int) temp_bounds.getWidth(), (int) temp_bounds.getHeight());
            bounds_set = true;
          } else {
            // Later segments grow the overall bounds; Rectangle.union writes its result straight
            // into the output rectangle.
            Rectangle.union(rectangleSFCT, temp_bounds, rectangleSFCT);
          }
        }
      }

      // don't rotate if we have line connecting more than two points
      if (points.getPointCount() > 2) {
        // One rotation cannot describe labels spread over several segments, so the union is
        // reported unrotated.
        rot_angle = 0;
      }

    } finally {
      // put all stuff back in place
      restoreGraphics(g);
    }
    // Thrown after restoreGraphics so the graphics state is restored even when no segment had room
    // for a label.
    if (!bounds_set) {
      throw new TLcdNoBoundsException();
    }

    return rot_angle;
  }


  @Override
  public void paintLabelContent(Graphics g, int mode, ILcdGXYContext gxyContext) {
    ILinSymbologyStyle style = getStyle();
    int symbol_size = style.getSizeSymbol();
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(_object);
    try {
      String upper_label = getUpperLabel();
      String lower_label = getLowerLabel();

      // Labels are computed once, outside the loop, so every segment shows the same texts.
      for (int i = 0; i < points.getPointCount() - 1; i++) {
        upperBounds.setSize(0, 0); // set to 0,0 if no bounds were found
        lowerBounds.setSize(0, 0);

        // compute bounds of this label and sublabel
        double rot_angle = placeLabels(upper_label, lower_label,
                                       points.getPoint(i), points.getPoint(i + 1),
                                       g, mode, gxyContext, rotationPoint, upperBounds, lowerBounds);

        // reset text rendering.
        ((Graphics2D) g).setStroke(labelStroke);
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        // start painting at transformed location, including corresponding rotation transformation
        // we use the bounds obtained from placeLabels in order to decide what to paint
        Graphics gg = g.create();
        // The rotation point is the segment middle that placeLabels stored, so the label
        // rectangles, which are relative to it, line up here.
        gg.translate((int) rotationPoint.getX(), (int) rotationPoint.getY());
        ((Graphics2D) gg).rotate(rot_angle);
        // draw upper text
        if (upper_label != null && upperBounds.getWidth() > 0 && upperBounds.getHeight() > 0) {
          // A zero width means the text did not fit the segment, so painting is skipped.
          gg.setFont(g.getFont().deriveFont((float) getUpperFontSize(symbol_size)));
          drawLabel(gg, upper_label, (int) upperBounds.getX(), (int) upperBounds.getY(), (int) upperBounds.getWidth(), (int) upperBounds.getHeight());
        }
        // draw lower text
        if (lower_label != null && lowerBounds.getWidth() > 0 && lowerBounds.getHeight() > 0) {
          gg.setFont(g.getFont().deriveFont((float) getLowerFontSize(symbol_size)));
          drawLabel(gg, lower_label, (int) lowerBounds.getX(), (int) lowerBounds.getY(), (int) lowerBounds.getWidth(), (int) lowerBounds.getHeight());
        }
        gg.dispose();
      } // for (int i = 0; i < points.getPointCount()-1; i++) {...}
    } catch (TLcdNoBoundsException ex) {
      // Leaves the loop, so segments after one that fails to transform are not painted.
      return;
    }
  }

  /**
   * Computes the bounding boxes in screen space for the upper and lower label, if they will be painted
   * at the given location.
   *
   * @param aUpperLabel      the label on top of the line
   * @param aLowerLabel      the label below the line
   * @param aFirstPoint      first point of a pair of points on the polyline
   * @param aSecondPoint     second point of the same pair of points on the polyline
   * @param aGraphics       the <code>Graphics</code> to paint onto because of a relation to the FontMetrics
   * @param aMode            a mode flag
   * @param aGXYContext       The current TLcdGXYContext
   * @param aRotPointSFCT        Rotation point in screen space to be computed
   * @param upperRectangleSFCT bounding box for the upper label in screen space to be computed
   * @param lowerRectangleSFCT bounding box for the lower label in screen space to be computed
   * @return angle of rotation (in radians, clockwise)
   * @throws TLcdNoBoundsException if the label is not painted in the current view
   */
  private double placeLabels(String aUpperLabel, String aLowerLabel,
                             ILcdPoint aFirstPoint, ILcdPoint aSecondPoint,
                             Graphics aGraphics, int aMode,
                             ILcdGXYContext aGXYContext,
                             Point aRotPointSFCT,
                             Rectangle upperRectangleSFCT, Rectangle lowerRectangleSFCT) throws TLcdNoBoundsException {

    ILcdModelXYWorldTransformation modelXYWorldTransformation = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation gxyViewXYWorldTransformation = aGXYContext.getGXYViewXYWorldTransformation();
    ILinSymbologyStyle style = getStyle();
    int symbol_size = style.getSizeSymbol();
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList(_object);
    int pointCount = points.getPointCount();
    double rot_angle = 0;
    // Guards against a single-point list before any transformation is attempted.
    if (pointCount < 2) {
      throw new TLcdNoBoundsException();
    }

    try {
      // reset text rendering.
      ((Graphics2D) aGraphics).setStroke(labelStroke);
      String upper_label = aUpperLabel;
      String lower_label = aLowerLabel;

      modelXYWorldTransformation.modelPoint2worldSFCT(aFirstPoint, worldPoint);
      gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint1);
      modelXYWorldTransformation.modelPoint2worldSFCT(aSecondPoint, worldPoint);
      gxyViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint2);

      // Screen y grows downward, so a positive angle turns clockwise on screen, matching the
      // documented return value.
      double dx = viewPoint2.x - viewPoint1.x;
      double dy = viewPoint2.y - viewPoint1.y;

      // compute slope
      double slope = dx == 0 ? 0.0 : dy / dx;

      // compute the rotation angle
     double angle = Math.atan(slope);

      //Compute the length of the line
      int length = (int) Math.sqrt(dx * dx + dy * dy);

      //Compute the real angle
      if (angle > 0 && dy < 0) {
        // atan only returns values in (-pi/2, pi/2); these branches move the angle into the
        // quadrant given by the signs of dx and dy. For example dx = -10 and dy = -10 gives
        // atan(1) = pi/4, which becomes -3pi/4.
        angle = angle - Math.PI;
      } else if (angle < 0 && dy > 0) {
        angle = angle + Math.PI;
      } else if (slope == 0) {
        // dx and dy both zero, a degenerate segment, keeps angle 0.
        if (dx == 0) {
          if (dy > 0) {
            angle = Math.PI / 2.0;
          } else if (dy < 0) {
            angle = -Math.PI / 2.0;
          }
        } else if (dx < 0) {
          angle = Math.PI;
        }
      }
      // The graphics copy is used only to measure fonts in the rotated frame; it is disposed
      // before returning.
      Graphics gg = aGraphics.create();

      // store the rotation point: the middle of the segment
      aRotPointSFCT.move((int) (viewPoint1.x + dx / 2.0), (int) (viewPoint1.y + dy / 2.0));

      // start painting at transformed location, including corresponding rotation transformation
      gg.translate((int) (viewPoint1.x + dx / 2.0), (int) (viewPoint1.y + dy / 2.0));
      rot_angle = angle;
      ((Graphics2D) gg).rotate(angle);
      ((Graphics2D) gg).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

      // For a segment pointing left the text is turned another 180 degrees so it stays upright,
      // and the returned angle includes that turn.
      if (angle > Math.PI / 2.0 || angle < -Math.PI / 2.0) { /* If the line points to the left, flip the text so it stays upright */
        ((Graphics2D) gg).rotate(Math.PI); /* Rotate the coordinate system of 180 degrees (Pi radians)*/
        rot_angle += Math.PI;
        /* Compute the bounds of the strings with an offset according to their orientation */
        gg.setFont(aGraphics.getFont().deriveFont((float) getUpperFontSize(symbol_size)));
        // The upper font size also sets the vertical offset of both labels, so the lower label
        // sits about half an upper font height under the line.
        int size = (int) getUpperFontSize(symbol_size);
        if (upper_label != null) {
          FontMetrics fm = gg.getFontMetrics();
          Rectangle2D r = fm.getStringBounds(upper_label, gg);
          // Text longer than the on-screen segment length leaves the rectangle at size 0, which
          // suppresses painting. Width gets 5 pixels of padding.
          if (length >= r.getWidth()) {
            // Centred horizontally on the rotation point; y = (-size - h) / 2 puts the box above
            // the line. For example size 10 and h 12 give y = -11.
            upperRectangleSFCT.setBounds(-(int) (r.getWidth() / 2.0), (-size - (int) r.getHeight()) / 2, (int) r.getWidth() + 5, (int) r.getHeight());
          }
        }
        if (lower_label != null) {
          gg.setFont(aGraphics.getFont().deriveFont((float) getLowerFontSize(symbol_size)));
          FontMetrics fm = gg.getFontMetrics();
          Rectangle2D r = fm.getStringBounds(lower_label, gg);
          if (length >= r.getWidth()) {
            // y = (size - h) / 2 puts the box mostly below the line; with size 10 and h 12 it is
            // -1.
            lowerRectangleSFCT.setBounds(-(int) (r.getWidth() / 2.0), (size - (int) r.getHeight()) / 2, (int) r.getWidth() + 5, (int) r.getHeight());
          }
        }


      } else {
        /* Compute the bounds of the strings with an offset according to their orientation */
        gg.setFont(aGraphics.getFont().deriveFont((float) getUpperFontSize(symbol_size)));
        int size = (int) getUpperFontSize(symbol_size);
        if (upper_label != null) {
          FontMetrics fm = gg.getFontMetrics();
          Rectangle2D r = fm.getStringBounds(upper_label, gg);
          if (length >= r.getWidth()) {
            upperRectangleSFCT.setBounds(-(int) (r.getWidth() / 2.0), (-size - (int) r.getHeight()) / 2, (int) r.getWidth() + 5, (int) r.getHeight());
          }
        }
        if (lower_label != null) {
          gg.setFont(aGraphics.getFont().deriveFont((float) getLowerFontSize(symbol_size)));
          FontMetrics fm = gg.getFontMetrics();
          Rectangle2D r = fm.getStringBounds(lower_label, gg);
          if (length >= r.getWidth()) {
            lowerRectangleSFCT.setBounds(-(int) (r.getWidth() / 2.0), (size - (int) r.getHeight()) / 2, (int) r.getWidth() + 5, (int) r.getHeight());
          }
        }
      }
      gg.dispose();
    } catch (TLcdOutOfBoundsException oex) {
      // A point outside the transformation's domain means no bounds for this segment, which the
      // callers treat as "do not paint".
      throw new TLcdNoBoundsException();
    }
    return rot_angle;
  }

  private double getUpperFontSize(int aSize) {
    // For example symbol size 30 gives an upper font of 10 and a lower font of 7.5, three quarters
    // of the upper size.
    return (float) aSize / 3.0;
  }

  private double getLowerFontSize(int aSize) {
    return 3.0 * getUpperFontSize(aSize) / 4.0;
  }
}
