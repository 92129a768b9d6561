/*
 * Places and paints a text label along the last segment of the object's point list, beside the
 * arrow head at that segment's end. computeLabelPlacement projects the last two points to view
 * coordinates and stores the segment start and half-length offset in labelEndPoints. It then lays
 * out labelRectangle in the rotated frame through computeLabelBounds, whose hooks canPlaceLabel
 * and getArrowLength can be overridden. labelBoundsSFCT turns that placement into a view corner
 * and rotation angle, while paintLabelContent applies the same two translations and rotations to a
 * graphics copy and draws the text.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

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
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

/**
 * <p>Base class for label painters of lines that end in an arrow head.</p>
 *
 */
abstract class ALcdSymbologyLineArrowLabelPainter extends
    ALcdMilitarySymbolLabelPainter {
  /**
   * Scratch points reused on every call rather than allocated: tempPoint holds the rotated label
   * corner in labelBoundsSFCT, and the two view points hold the projected ends of the last
   * segment.
   */
  private final Point tempPoint = new Point();
  private final Point viewPoint1 = new Point();
  private final Point viewPoint2 = new Point();
    /**
     * Gap in pixels between the arrow head and the label along the segment; half of it becomes the
     * label's offset below the line.
     */
    private static final int SPACE = 4;
    private String labelText;

    /**
     * The two points around which the label is positioned and rotated, in view coordinates.
     * Index 0 is the start of the last line segment. Index 1 is the middle of that segment,
     * relative to index 0 along the rotated segment.
     */
    protected Point[] labelEndPoints = {new Point(), new Point()};

    /**
     * The location and dimension of the label relative to <code>labelEndPoints[1]</code> as computed by
     * computeLabelPlacement.
     */
    protected Rectangle labelRectangle = new Rectangle();

    /**
     * Gets the label text.
     *
     * @return the label
     */
    String getLabel() {
        return labelText;
    }

    /**
     * Sets the label text.
     *
     * @param aLabel the label
     */
    void setLabel(final String aLabel) {
        labelText = aLabel;
    }

    /**
     * Length in view pixels kept free for the arrow head at the segment's end; the label stays
     * this far plus SPACE from the tip. Being protected, subclasses can override it to match their
     * arrow.
     */
    protected int getArrowLength() {
        return 15;
    }

    /**
     * Lets subclasses refuse a label for a given text size and segment length; by default a label
     * is always placed.
     */
    protected boolean canPlaceLabel(Rectangle2D aStringBounds,
                                    double aLineLength,
                                    double aArrowLength) {
        return true;
    }

    /**
     * Extra pixels added to the label height only when drawing in paintLabelContent, not to the
     * bounds reported by labelBoundsSFCT.
     */
    protected int getLabelExtraHeight() {
        return 0;
    }

    /**
     * Fills aRectangleSFCT with the label box relative to the segment middle in the rotated frame,
     * or gives it zero size when canPlaceLabel refuses, which both callers treat as no label.
     */
    protected void computeLabelBounds(final Rectangle2D aStringBounds,
                                      final double aLineLength,
                                      final double aArrowLength,
                                      final boolean aArrowDirection,
                                      final Rectangle aRectangleSFCT) {
        if (canPlaceLabel(aStringBounds, aLineLength, aArrowLength)) {
            layoutLabelAtEnd(aStringBounds, aLineLength, aArrowLength, aArrowDirection, SPACE, SPACE / 2, aRectangleSFCT);
        } else {
            aRectangleSFCT.setSize(0, 0);
        }
    }

    /**
     * Coordinates are relative to the segment middle, with x along the segment and y across it;
     * aArrowDirection true means the tip is at +aLineLength/2. Example: length 100, arrow 15,
     * space 4, text width 30 gives x = 50 - 15 - 4 - 30 = 1, so the text ends at 31, 19 pixels
     * before the tip. With false, x = -50 + 15 + 4 = -31, 19 pixels past the tip at -50.
     */
    static void layoutLabelAtEnd(final Rectangle2D aStringBounds,
                                 final double aLineLength,
                                 final double aArrowLength,
                                 final boolean aArrowDirection,
                                 final double aSpaceX,
                                 final double aSpaceY,
                                 final Rectangle aRectangleSFCT) {
        double x = aArrowDirection ? aLineLength / 2 - aArrowLength - aSpaceX - aStringBounds.getWidth() : -aLineLength / 2 + aArrowLength + aSpaceX;
        aRectangleSFCT.setBounds((int) x, (int) aSpaceY, (int) aStringBounds.getWidth(), (int) aStringBounds.getHeight());
    }

    /**
     * Mirror of layoutLabelAtEnd that puts the text near the other end of the segment, keeping the
     * same gap of aArrowLength plus aSpaceX from that end.
     */
    static void layoutLabelAtStart(final Rectangle2D aStringBounds,
                                   final double aLineLength,
                                   final double aArrowLength,
                                   final boolean aArrowDirection,
                                   final double aSpaceX,
                                   final double aSpaceY,
                                   final Rectangle aRectangleSFCT) {
        double x = aArrowDirection ? -aLineLength / 2 + aArrowLength + aSpaceX : aLineLength / 2 - aArrowLength - aSpaceX - aStringBounds.getWidth();
        aRectangleSFCT.setBounds((int) x, (int) aSpaceY, (int) aStringBounds.getWidth(), (int) aStringBounds.getHeight());
    }

    @Override
    protected void prepareGraphics(Graphics aGraphics) {
        super.prepareGraphics(aGraphics);
        ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    /**
     * Returns the label's total rotation in radians and sets aRectangleSFCT to the view position
     * of labelRectangle's corner after rotation, with the unrotated width and height. Throws
     * TLcdNoBoundsException when there is no text, fewer than two points, or no room.
     */
    @Override
    public double labelBoundsSFCT(final Graphics aGraphics,
                                  final int aMode,
                                  final ILcdGXYContext aGXYContext,
                                  final Rectangle aRectangleSFCT)
        throws TLcdNoBoundsException {
        double rot_angle = 0.0;
        boolean bounds_set = false;

        String label = getLabel();
        if (label == null) {
            throw new TLcdNoBoundsException();
        }
        // Prepared before computeLabelPlacement, which measures the text with a copy of this
        // graphics.
        prepareGraphics(aGraphics);

        try {
            labelRectangle.setSize(0, 0);
            double[] rot_angles = computeLabelPlacement(label, aGraphics, aGXYContext,
                labelEndPoints, labelRectangle);

            // No room for the label: signal that there are no bounds.
            if (labelRectangle.getWidth() == 0 || labelRectangle.getHeight() == 0) {
                throw new TLcdNoBoundsException();
            }

            boolean temp_set = false;
            Rectangle temp_bounds = new Rectangle();
            temp_set = unionBounds(labelRectangle, temp_set, temp_bounds);

            if (temp_set) {

                // Rotate the middle of the segment around the segment's start point.
                TLinSymbologyPainterUtility.rotatedPointSFCT(
                    labelEndPoints[0].x + labelEndPoints[1].x,
                    labelEndPoints[0].y + labelEndPoints[1].y,
                    labelEndPoints[0].x, labelEndPoints[0].y, rot_angles[0], tempPoint);
                // The total angle is the segment angle plus the flip of 0 or PI, the same pair
                // paintLabelContent rotates by. Example: start (100,100), middle offset (50,0) and
                // segment angle PI/2 put tempPoint at (100,150), around which the label offset is
                // then rotated.
                rot_angle = rot_angles[0] + rot_angles[1];

                // Apply the label offset, rotated by the total angle.
                TLinSymbologyPainterUtility.rotatedPointSFCT(
                    tempPoint.x + (int) temp_bounds.getX(),
                    tempPoint.y + (int) temp_bounds.getY(),
                    tempPoint.x, tempPoint.y, rot_angle, tempPoint);

                aRectangleSFCT.setLocation((int) tempPoint.getX(), (int) tempPoint.getY());
                aRectangleSFCT.setSize((int) temp_bounds.getWidth(),
                    (int) temp_bounds.getHeight());
                bounds_set = true;
            }
        } finally {
            // Runs even when placement or the empty-box check throws.
            restoreGraphics(aGraphics);
        }

        if (!bounds_set) {
            throw new TLcdNoBoundsException();
        }

        return rot_angle;
    }

    /**
     * Returns silently when there is no text, no room or fewer than two points, since the
     * TLcdNoBoundsException from placement is caught here.
     */
    @Override
    public void paintLabelContent(final Graphics aGraphics,
                                  final int aMode,
                                  final ILcdGXYContext aGXYContext) {
        try {

            String label = getLabel();
            if (label == null) {
                return;
            }

            // Reset first so that a placement that stops midway leaves a zero-size box and nothing
            // is drawn.
            labelRectangle.setSize(0, 0);
            double[] rot_angles = computeLabelPlacement(
                label, aGraphics, aGXYContext, labelEndPoints, labelRectangle);

            /* labelRectangle and labelEndPoints are expected to
             * currently be set to their final values.
             */
            if (labelRectangle.getWidth() == 0 || labelRectangle.getHeight() == 0) {
                return;
            }

            ((Graphics2D) aGraphics).setStroke(labelStroke);

            // The copy takes both translations and rotations, the same steps labelBoundsSFCT
            // reproduces with rotatedPointSFCT, and is disposed after drawing.
            Graphics gg = aGraphics.create();
            gg.translate((int) labelEndPoints[0].getX(),
                         (int) labelEndPoints[0].getY());
            ((Graphics2D) gg).rotate(rot_angles[0]);

            gg.translate((int) labelEndPoints[1].getX(),
                         (int) labelEndPoints[1].getY());
            ((Graphics2D) gg).rotate(rot_angles[1]);

            // The rectangle is relative to the segment middle in the rotated, possibly flipped
            // frame set up above.
            drawLabel(gg, label,
                    (int) labelRectangle.getX(), (int) labelRectangle.getY(),
                    (int) labelRectangle.getWidth(),
                    (int) labelRectangle.getHeight() + getLabelExtraHeight());
            gg.dispose();
        } catch (TLcdNoBoundsException e) {
        }
    }

    /**
     * Returns the segment angle at index 0 and the flip, 0 or PI, at index 1, and fills
     * aRotPointSFCT and aRectangleSFCT. A TLcdOutOfBoundsException from a transformation is
     * swallowed and the angles reached so far are returned, so callers rely on the zero-size
     * rectangle they set beforehand.
     */
    private double[] computeLabelPlacement(final String aLabel,
                                           final Graphics aGraphics,
                                           final ILcdGXYContext aGXYContext,
                                           final Point[] aRotPointSFCT,
                                           final Rectangle aRectangleSFCT)
        throws TLcdNoBoundsException {
        ILcdModelXYWorldTransformation mwt
            = aGXYContext.getModelXYWorldTransformation();
        ILcdGXYViewXYWorldTransformation vwt
            = aGXYContext.getGXYViewXYWorldTransformation();
        ILcdPointList points = TLinSymbologyPainterUtility
            .getPointList(_object);

        double[] rot_angle = {0.0, 0.0};

        int pointCount = points.getPointCount();
        if (pointCount < 2) {
            throw new TLcdNoBoundsException();
        }

        try {
            ((Graphics2D) aGraphics).setStroke(labelStroke);
            // Only the last segment is used: its start becomes the rotation origin and its
            // direction the label angle.
            ILcdPoint firstPoint = points.getPoint(pointCount - 2);
            ILcdPoint lastPoint = points.getPoint(pointCount - 1);

            int length;
            double angle;
            mwt.modelPoint2worldSFCT(firstPoint, worldPoint);
            vwt.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint1);
            mwt.modelPoint2worldSFCT(lastPoint, worldPoint);
            vwt.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint2);
            double dx = viewPoint2.x - viewPoint1.x;
            double dy = viewPoint2.y - viewPoint1.y;
            // A vertical segment gets slope 0 here, just like a horizontal one; the cases below
            // tell them apart by dx and dy.
            double slope = dx == 0 ? 0 : dy / dx;
            angle = Math.atan(slope);
            length = (int) Math.sqrt(dx * dx + dy * dy);

            // The arc tangent of the slope only covers (-PI/2, PI/2) and is not defined
            // for vertical lines, so correct the quadrant and the vertical and horizontal cases.
            if (angle > 0 && dy < 0) {
                angle -= Math.PI;
            } else if (angle < 0 && dy > 0) {
                angle += Math.PI;
            } else if (slope == 0) {
                if (dx == 0) {
                    if (dy > 0) {
                        angle = Math.PI / 2;
                    } else if (dy < 0) {
                        angle = -Math.PI / 2;
                    }
                } else if (dx < 0) {
                    angle = Math.PI;
                }
            }

            Graphics gg = aGraphics.create();

            gg.translate(viewPoint1.x, viewPoint1.y);
            aRotPointSFCT[0].move(viewPoint1.x, viewPoint1.y);

            ((Graphics2D) gg).rotate(angle);
            rot_angle[0] = angle;

            // Half of the integer length, so the second origin is the segment middle in the
            // rotated frame.
            gg.translate(length / 2, 0);
            aRotPointSFCT[1].move(length / 2, 0);

            FontMetrics fm = gg.getFontMetrics();
            Rectangle2D stringBounds = fm.getStringBounds(aLabel, gg);
            double line_length = Point.distance(viewPoint1.x, viewPoint1.y, viewPoint2.x, viewPoint2.y);
            double arrow_length = getArrowLength();

            // A leftward segment would draw its text upside down, so the frame turns by PI and the
            // label is laid out for an arrow at the negative end. Exactly vertical segments at
            // ±PI/2 are not flipped.
            if (angle > Math.PI / 2 || angle < -Math.PI / 2) {
                ((Graphics2D) gg).rotate(Math.PI);
                rot_angle[1] = Math.PI;
                computeLabelBounds(stringBounds, line_length, arrow_length, false, aRectangleSFCT);
            } else {
                computeLabelBounds(stringBounds, line_length, arrow_length, true, aRectangleSFCT);
            }

            gg.dispose();
        } catch (TLcdOutOfBoundsException e) {
        }
        return rot_angle;
    }
}
