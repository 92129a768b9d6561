/*
 * Lays out and paints labels along a symbol axis given by its first two points. The
 * additional-information text is split at its first colon into a left and a right label, and the
 * date-time and effective-time texts go below the axis. layoutLabels projects the two points to
 * view pixels, works out the axis angle and its midpoint, adds a half turn when text would be
 * upside down, and measures each label into a rectangle relative to that midpoint. labelBoundsSFCT
 * joins those rectangles and turns the corner back into view coordinates. paintLabelContent draws
 * with the same transforms. Each layout call overwrites the shared point and rectangle fields.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

// File : TLcdMS2525bLabelPainter2X5211.java
class TLcdMS2525bLabelPainter2X5211
        extends ALcdMilitarySymbolLabelPainter {
  /**
   * Scratch point for labelBoundsSFCT: it holds the axis midpoint in view coordinates, then the
   * rotated corner of the label bounds.
   */
  private final Point rotatedPoint = new Point();
  /**
   * View pixel positions of the first two axis points, set by layoutLabels; getAxisWidthInView
   * measures from viewPoint1, so layoutLabels must set it before that call.
   */
  private final Point viewPoint1 = new Point();
  private final Point viewPoint2 = new Point();


    protected static final int SIZE = 64;
    protected static final int SPACE = 4;


    protected TLcdXYZPoint xyzPoint = new TLcdXYZPoint();

    // Rotation points and label bounds of the last layout.
    protected Point[] rotPointsSFCT = new Point[]{
            new Point(), new Point()
    };
    /**
     * Rectangles in the rotated label frame with the axis midpoint as origin; a zero size means
     * the label was not placed.
     */
    protected Rectangle addInfo1Bounds = new Rectangle();
    protected Rectangle addInfo2Bounds = new Rectangle();
    protected Rectangle lowerBounds = new Rectangle();


    /**
     * View position of the point offset sideways from the first axis point by the symbol width.
     */
    private Point awtWidthPoint = new Point();
    private TLcdLonLatPoint greatCirclePoint = new TLcdLonLatPoint();


    public TLcdMS2525bLabelPainter2X5211() {
    }


    /**
     * Returns the text before the first colon, or the whole string when there is no colon or it
     * comes first: "A:B" gives "A", ":B" stays ":B", "AB" stays "AB".
     */
    protected String getPrimaryLabel() {
        String label = TLinSymbologyPainterUtility.getAdditionalInformation(_object, getStyle());
        if (label != null) {
            int idx = label.indexOf(":");
            if (idx > 0) {
                label = label.substring(0, idx);
            }
        }
        return label;
    }

    /**
     * Returns the text after the first colon, or null when there is no colon or nothing follows
     * it: "A:B" gives "B", "A:" gives null.
     */
    protected String getSecondaryLabel() {
        String label = null;
        String label1 = TLinSymbologyPainterUtility.getAdditionalInformation(_object, getStyle());
        if (label1 != null) {
            int idx = label1.indexOf(":");
            if (idx >= 0 && idx < label1.length() - 1) {
                label = label1.substring(idx + 1);
            }
        }
        return label;
    }


    /**
     * Returns two entries, with missing values turned into empty strings, so the array is never
     * null.
     */
    protected String[] getLowerLabels() {
        String[] labels = new String[]{
                TLinSymbologyPainterUtility.getDateTime(_object, getStyle()),
                TLinSymbologyPainterUtility.getEffectiveTime(_object, getStyle())
        };

        if (labels[0] == null) {
            labels[0] = "";
        }
        if (labels[1] == null) {
            labels[1] = "";
        }

        return labels;
    }


    /**
     * Unlike getPrimaryLabel, gives null when there is no colon or the colon is the first
     * character.
     */
    protected String getPrimaryLabelStrict() {
        String label = TLinSymbologyPainterUtility.getAdditionalInformation(_object, getStyle());
        if (label != null) {
            int idx = label.indexOf(":");
            if (idx > 0) {
                label = label.substring(0, idx);
            } else {
                label = null;
            }
        }
        return label;
    }


    /**
     * Overridable hooks that pass through to the static bounds helpers; a subclass can change
     * where each label sits.
     */
    protected void placeLeft(Rectangle2D aStringBounds,
                             double aWidth, double aLength,
                             Rectangle aRectangleSFCT) {
        boundsLeft(aStringBounds, aWidth, aLength, aRectangleSFCT);
    }

    protected void placeRight(Rectangle2D aStringBounds,
                              double aWidth, double aLength,
                              Rectangle aRectangleSFCT) {
        boundsRight(aStringBounds, aWidth, aLength, aRectangleSFCT);
    }


    protected void placeBelow(Rectangle2D aStringBounds,
                              double aWidth, double aLength,
                              Rectangle aRectangleSFCT) {
        boundsBelow(aStringBounds, aWidth, aLength, aRectangleSFCT);
    }

    /**
     * Puts the label's right edge 32 pixels before the midpoint, centred on the axis: a 50 by 14
     * string gives (-82, -7, 50, 14).
     */
    static void boundsLeft(Rectangle2D aStringBounds,
                                   double aWidth, double aLength,
                                   Rectangle aRectangleSFCT) {
        aRectangleSFCT.setBounds(-(int) aStringBounds.getWidth() - 32, -(int) aStringBounds.getHeight() / 2,
                (int) aStringBounds.getWidth(), (int) aStringBounds.getHeight());
    }

    static void boundsRight(Rectangle2D aStringBounds,
                                   double aWidth, double aLength,
                                   Rectangle aRectangleSFCT) {
        // Starts the label 32 pixels past the midpoint, centred vertically on the axis.
        aRectangleSFCT.setBounds(32, -(int) aStringBounds.getHeight() / 2,
                (int) aStringBounds.getWidth(), (int) aStringBounds.getHeight());
    }

    /**
     * Puts the bottom edge aWidth + 2 pixels above the axis: height 14 and width 10 give y = -26.
     */
    static void boundsAboveLeft(Rectangle2D aStringBounds,
                                double aWidth, double aLength,
                                Rectangle aRectangleSFCT) {
        aRectangleSFCT.setBounds(-(int) aStringBounds.getWidth() - 32,
                -(int) aStringBounds.getHeight() - (int) aWidth - 2, (int) aStringBounds.getWidth(),
                (int) aStringBounds.getHeight());
    }

    static void boundsAboveRight(Rectangle2D aStringBounds,
                                double aWidth, double aLength,
                                Rectangle aRectangleSFCT) {
        aRectangleSFCT.setBounds(32,
                -(int) aStringBounds.getHeight() - (int) aWidth - 2, (int) aStringBounds.getWidth(),
                (int) aStringBounds.getHeight());
    }

    /**
     * Centres the label horizontally under the midpoint, with its top aWidth + 2 pixels below the
     * axis.
     */
    static void boundsBelow(Rectangle2D aStringBounds,
                                   double aWidth, double aLength,
                                   Rectangle aRectangleSFCT) {
        aRectangleSFCT.setBounds(-(int) aStringBounds.getWidth() / 2, (int) aWidth + 2, (int) aStringBounds.getWidth(),
                (int) aStringBounds.getHeight());
    }

    /**
     * Enables anti-aliasing for shapes and text.
     */
    @Override
    protected void prepareGraphics(Graphics aGraphics) {
        // Calls super first; the casts assume the Graphics is a Graphics2D.
        super.prepareGraphics(aGraphics);
        ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }


    /**
     * Returns the total rotation; the rectangle keeps the unrotated label size and is placed at
     * the rotated top-left corner of the joined bounds.
     */
    @Override
    public double labelBoundsSFCT(Graphics g, int mode, ILcdGXYContext gxyContext, Rectangle rectangleSFCT)
            throws TLcdNoBoundsException {
        double rot_angle = 0.0;
        boolean bounds_set = false;

        try {
            prepareGraphics(g);

            String left_center_label = getPrimaryLabel();
            String right_center_label = getSecondaryLabel();
            String[] lower_labels = getLowerLabels();

            if (left_center_label == null && right_center_label == null &&
                    lower_labels == null) {
                throw new TLcdNoBoundsException();
            }

            // setSize keeps the location, but the zero size marks a label that layoutLabels does
            // not place, so the checks below skip it.
            this.addInfo1Bounds.setSize(0, 0);
            this.addInfo2Bounds.setSize(0, 0);
            this.lowerBounds.setSize(0, 0);

            double[] rot_angles = layoutLabels(left_center_label, right_center_label, lower_labels, g, mode, gxyContext, rotPointsSFCT, addInfo1Bounds, addInfo2Bounds, lowerBounds);

            boolean temp_set = false;
            Rectangle temp_bounds = new Rectangle();

            // A rectangle counts if either side is non-zero; unionBounds grows temp_bounds and
            // sets temp_set after the first one.
            if (this.addInfo1Bounds.getWidth() != 0.0 || this.addInfo1Bounds.getHeight() != 0.0) {
                temp_set = unionBounds(this.addInfo1Bounds, temp_set, temp_bounds);
            }

            if (this.addInfo2Bounds.getWidth() != 0.0 || this.addInfo2Bounds.getHeight() != 0.0) {
                temp_set = unionBounds(this.addInfo2Bounds, temp_set, temp_bounds);
            }

            if (this.lowerBounds.getWidth() != 0.0 || this.lowerBounds.getHeight() != 0.0) {
                temp_set = unionBounds(this.lowerBounds, temp_set, temp_bounds);
            }

            if (temp_set) {
                // rotPointsSFCT[1] is (axisLength / 2, 0), so rotating first point plus that
                // offset about the first point by the axis angle gives the axis midpoint in view
                // pixels.
                TLinSymbologyPainterUtility.rotatedPointSFCT(rotPointsSFCT[0].x + rotPointsSFCT[1].x, rotPointsSFCT[0].y + rotPointsSFCT[1].y, rotPointsSFCT[0].x, rotPointsSFCT[0].y, rot_angles[0], rotatedPoint);

				// Axis angle plus the half turn added when the text is flipped.
				rot_angle = rot_angles[0] + rot_angles[1];

				// Turns the joined bounds' top-left corner about the midpoint by the full angle,
				// giving the label's view-space anchor.
				TLinSymbologyPainterUtility.rotatedPointSFCT(rotatedPoint.x + (int) temp_bounds.getX(), rotatedPoint.y + (int) temp_bounds.getY(), rotatedPoint.x, rotatedPoint.y, rot_angle, rotatedPoint);

                rectangleSFCT.setLocation((int) rotatedPoint.getX(), (int) rotatedPoint.getY());
                rectangleSFCT.setSize((int) temp_bounds.getWidth(), (int) temp_bounds.getHeight());
                bounds_set = true;
            }
        } finally {
            // Restores the graphics even when TLcdNoBoundsException is thrown.
            restoreGraphics(g);
        }

        // Reached when no rectangle has any size, for example when a projection failed during
        // layout.
        if (!bounds_set) {
            throw new TLcdNoBoundsException();
        }
        return rot_angle;
    }


    /**
     * Repeats the layout and then draws; a TLcdNoBoundsException (fewer than two axis points) is
     * caught, so nothing is drawn.
     */
    @Override
    public void paintLabelContent(Graphics g, int mode, ILcdGXYContext gxyContext) {
        try {
            String add_info_1_label = getPrimaryLabel();
            String add_info_2_label = getSecondaryLabel();
            String[] lower_labels = getLowerLabels();

            if (add_info_1_label == null && add_info_2_label == null &&
                    lower_labels == null) {
                return;
            }

            this.addInfo1Bounds.setSize(0, 0);
            this.addInfo2Bounds.setSize(0, 0);
            this.lowerBounds.setSize(0, 0);

            double[] rot_angles = layoutLabels(add_info_1_label, add_info_2_label, lower_labels, g, mode, gxyContext, rotPointsSFCT, addInfo1Bounds, addInfo2Bounds, lowerBounds);

            ((Graphics2D) g).setStroke(labelStroke);
            // Works on a copy so the translations and rotations do not change the caller's
            // Graphics; the copy is disposed after drawing.
            Graphics graphicsCopy = g.create();
            graphicsCopy.setFont(graphicsCopy.getFont().deriveFont(getFontSize()));

			// Rebuilds the layout frame: move to the first axis point, turn by the axis angle,
			// move to the midpoint, then apply the optional half turn.
			graphicsCopy.translate((int) rotPointsSFCT[0].getX(), (int) rotPointsSFCT[0].getY());
            ((Graphics2D) graphicsCopy).rotate(rot_angles[0]);
			graphicsCopy.translate((int) rotPointsSFCT[1].getX(), (int) rotPointsSFCT[1].getY());
            ((Graphics2D) graphicsCopy).rotate(rot_angles[1]);

            if (add_info_1_label != null) {
                // Both sides must be non-zero here, which is stricter than the either-side test in
                // labelBoundsSFCT.
                if (this.addInfo1Bounds.getWidth() != 0.0 && this.addInfo1Bounds.getHeight() != 0.0) {
                    drawLabel(graphicsCopy, add_info_1_label, (int) this.addInfo1Bounds.getX(), (int) this.addInfo1Bounds.getY(), (int) this.addInfo1Bounds.getWidth(), (int) this.addInfo1Bounds.getHeight());
                }
            }


            if (add_info_2_label != null) {
                if (this.addInfo2Bounds.getWidth() != 0.0 && this.addInfo2Bounds.getHeight() != 0.0) {
                    drawLabel(graphicsCopy, add_info_2_label, (int) this.addInfo2Bounds.getX(), (int) this.addInfo2Bounds.getY(), (int) this.addInfo2Bounds.getWidth(), (int) this.addInfo2Bounds.getHeight());
                }
            }

            if (lower_labels != null) {
                if (this.lowerBounds.getWidth() != 0.0 && this.lowerBounds.getHeight() != 0.0) {
                    // The lower lines are drawn from the rectangle's origin; only its location is
                    // used, not its size.
                    drawLabelsAutoSize(graphicsCopy, lower_labels, (int) this.lowerBounds.getX(), (int) this.lowerBounds.getY(), false);
                }
            }

            graphicsCopy.dispose();

        } catch (TLcdNoBoundsException e) {
        }
    }


    /**
     * Uses only the first two points. It fills the rotation points and rectangles and returns
     * {axis angle, 0 or PI for the upright flip}.
     */
    private double[] layoutLabels(String aAdditionalInformation1Label, String aAdditionalInformation2Label, String[] aLowerLabels, Graphics aGraphics, int mode, ILcdGXYContext aGXYContext, Point[] aRotPointSFCT, Rectangle aAdditionalInformation1RectangleSFCT, Rectangle aAdditionalInformation2RectangleSFCT, Rectangle aLowerRectangleSFCT) throws TLcdNoBoundsException {

        ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
        ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

        ILcdPointList points = TLinSymbologyPainterUtility.getPointList(_object);
        double[] rot_angle = new double[]{
                0.0, 0.0
        };
        int pointCount = points.getPointCount();

        // An axis needs two points, so one point or none gives no bounds.
        if (pointCount < 2) {
            throw new TLcdNoBoundsException();
        }

        try {

            ((Graphics2D) aGraphics).setStroke(labelStroke);

            ILcdPoint p1 = points.getPoint(0);
            ILcdPoint p2 = points.getPoint(1);

            // Each point goes model to world through the inherited worldPoint, then world to AWT
            // view pixels.
            mwt.modelPoint2worldSFCT(p1, worldPoint);
            vwt.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint1);
            mwt.modelPoint2worldSFCT(p2, worldPoint);
            vwt.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint2);
            double dx, dy, angle, slope;
            dx = viewPoint2.x - viewPoint1.x;
            dy = viewPoint2.y - viewPoint1.y;
            // A slope of 0 when dx is 0 avoids dividing by zero; the vertical case is settled in
            // the branches below.
            slope = dx == 0.0 ? 0.0 : dy / dx;
            // atan only returns values between -PI/2 and PI/2, so the direction of travel still
            // has to be restored.
            angle = Math.atan(slope);

            // Bring the axis angle into the full circle range.
            int axisLength = (int) Math.sqrt(dx * dx + dy * dy);
            // View y grows downward. dx = -10, dy = -10 gives atan PI/4, moved to -3PI/4; dx =
            // -10, dy = 10 gives -PI/4, moved to 3PI/4; dx = 0, dy = 5 gives PI/2; dx = -5, dy = 0
            // gives PI.
            if (angle > 0.0 && dy < 0.0) {
                angle -= Math.PI;
            } else if (angle < 0.0 && dy > 0.0) {
                angle += Math.PI;
            } else if (slope == 0.0) {
                if (dx == 0.0) {
                    if (dy > 0.0) {
                        angle = Math.PI / 2.0;
                    } else if (dy < 0.0) {
                        angle = -Math.PI / 2.0;
                    }
                } else if (dx < 0.0) {
                    angle = Math.PI;
                }
            }

            // The same moves are saved in aRotPointSFCT and the angle array, so callers can
            // rebuild this frame without these Graphics.
            Graphics graphicsCopy = aGraphics.create();
            graphicsCopy.translate(viewPoint1.x, viewPoint1.y);
            aRotPointSFCT[0].move(viewPoint1.x, viewPoint1.y);
            ((Graphics2D) graphicsCopy).rotate(angle);
            rot_angle[0] = angle;
            graphicsCopy.translate(axisLength / 2, 0);
            // Integer division truncates: an axis 7 pixels long puts the midpoint at 3.
            aRotPointSFCT[1].move(axisLength / 2, 0);
            // Uses the same font size as painting, so the measured bounds match the drawn text.
            graphicsCopy.setFont(graphicsCopy.getFont().deriveFont(getFontSize()));

            FontMetrics fm = graphicsCopy.getFontMetrics();


            // Keep the text upright.
            if (angle > Math.PI / 2.0 || angle < -Math.PI / 2.0) {
                ((Graphics2D) graphicsCopy).rotate(Math.PI);
                // Callers add this half turn to the axis angle; exactly ±PI/2 is not flipped.
                rot_angle[1] = Math.PI;
            }

            // Depends on viewPoint1 set above.
            double width = getAxisWidthInView(points, aGXYContext, TLinSymbologyPainterUtility.getWidth(_object));

            if (aAdditionalInformation1Label != null) {
                Rectangle2D r = fm.getStringBounds(aAdditionalInformation1Label, graphicsCopy);
                // The rectangle is relative to the midpoint in the possibly flipped frame, so
                // after a flip "left" lies toward the second point.
                placeLeft(r, width, axisLength, aAdditionalInformation1RectangleSFCT);
            }

            if (aAdditionalInformation2Label != null) {
                Rectangle2D r = fm.getStringBounds(aAdditionalInformation2Label, graphicsCopy);
                placeRight(r, width, axisLength, aAdditionalInformation2RectangleSFCT);
            }

            Rectangle r = new Rectangle();
            // placeLabels measures the lower lines at origin (0, 0); only the resulting size
            // matters to placeBelow.
            placeLabels(graphicsCopy, aLowerLabels, 0, 0, r);
            placeBelow(r, width, axisLength, aLowerRectangleSFCT);
            graphicsCopy.dispose();

        } catch (TLcdOutOfBoundsException e) {
        }

        // If a projection throws, nothing has been placed yet, so the rectangles keep the zero
        // size the callers set and no label is measured or drawn.
        return rot_angle;
    }

    /**
     * Returns the label font size.
     *
     * @return the desired label font size
     */
    private float getFontSize() {
        // Layout and painting both use this 12-point size.
        return 12.0f;
    }


    /**
     * Pixel distance from the first axis point to the point one symbol width to its side, used as
     * the vertical gap in the bounds helpers.
     */
    private double getAxisWidthInView(ILcdPointList aAxisPoints, ILcdGXYContext aGXYContext, double aWidth) throws TLcdOutOfBoundsException {
        computeWidthPoint(aAxisPoints, aGXYContext, aWidth, awtWidthPoint);
        return TLcdCartesian.distance2D(awtWidthPoint.x, awtWidthPoint.y, viewPoint1.x, viewPoint1.y);
    }


    /**
     * Turns the model width into an arc through ScaleUtil and gets the azimuth from the first to
     * the second point. It goes that arc along azimuth minus 90 degrees, a right angle to the
     * left, and projects the result through the pen. For example, an axis heading east (90) gives
     * a point due north (0). The pen's position moves as a side effect.
     */
    private void computeWidthPoint(ILcdPointList aAxisPoints, ILcdGXYContext aGXYContext, double aWidth, Point aAWTPoint) throws TLcdOutOfBoundsException {
        ILcdPoint left_axis_point = aAxisPoints.getPoint(0);
        ILcdPoint right_axis_point = aAxisPoints.getPoint(1);

        ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
        ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();


        double width_arc_degrees = ScaleUtil.toAngularWidth(aWidth, mwt.getModelReference());
        double angle_degrees = TLcdSphereUtil.forwardAzimuth2D(left_axis_point, right_axis_point) * (180.0 / Math.PI);
        TLcdSphereUtil.greatCirclePointSFCT(left_axis_point, width_arc_degrees, angle_degrees - 90, greatCirclePoint);

        ILcdGXYPen gxyPen = aGXYContext.getGXYPen();
        gxyPen.moveTo(greatCirclePoint, mwt, vwt);

        aAWTPoint.x = gxyPen.getX();
        aAWTPoint.y = gxyPen.getY();
    }


}
