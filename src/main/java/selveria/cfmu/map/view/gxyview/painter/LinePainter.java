/*
 * Draws a straight line between two model points in a GXY view and places a label on it,
 * optionally with a gap and an arrow head. Each public method follows the same path: the pen
 * projects the two points into a shared AWT path, and each sub path is copied into a
 * SubPathPoints. That copy is clipped to the view rectangle and measured by accumulated pixel
 * length, and getLabelPositionInClippedPath chooses a distance along the visible part. When the
 * label deconfliction preference is on, vertical label slots per point pair are read from and
 * recorded in the view's shared ViewLabelPainter. The reused awtPath and arrow buffers mean calls
 * on one instance must not overlap.
 */
package selveria.cfmu.map.view.gxyview.painter;

import com.luciad.shape.ILcdPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.TLcdAWTPath;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.util.ClipUtil;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.view.gxyview.painter.view.label.LineSegmentLabelInfo;
import selveria.cfmu.map.view.gxyview.painter.view.label.ViewLabelPainter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;

/**
 * Not thread safe (only use from within AWT-EventQueue).
 */
class LinePainter {

    /**
     * Only used for the debug message in getYOffset.
     */
    private final static Logger LOG = new Logger(LinePainter.class);

    /**
     * Result codes of retrieveDrawLabelOnGraphicsState.
     */
    public final static int LABEL_VISIBLE = 0;
    public final static int LINE_INVISIBLE = 1;
    public final static int LINE_TOO_SMALL = 2;
    /**
     * Arrow modes for drawLineWithArrow. drawArrow tests bit 1 to choose which gap edge gets the
     * head and bit 4 for a hollow head, so 5 is 1 plus 4 and 6 is 2 plus 4.
     */
    public final static int NO_ARROW = 0;
    public final static int MIDDLE_TO_END = 2;
    public final static int MIDDLE_TO_BEGIN = 1;
    public final static int MIDDLE_TO_END_HOLLOW = 6;
    public final static int MIDDLE_TO_BEGIN_HOLLOW = 5;

    /**
     * Reset and refilled by every public method, so its content is only valid within one call.
     */
    private TLcdAWTPath awtPath = new TLcdAWTPath();
    /**
     * Vertices of the arrow head triangle, overwritten by each drawArrow call.
     */
    private int[] arrowXPositions = new int[3];
    private int[] arrowYPositions = new int[3];
    /**
     * Default stroke used for the outline of hollow arrow heads instead of whatever stroke the
     * caller's Graphics carries.
     */
    private BasicStroke stroke = new BasicStroke();
    /**
     * Set on the caller's Graphics before measuring, so the metrics match the drawn text.
     */
    private Font labelFont = new Font("Dialog", Font.PLAIN, 11);
    /**
     * Stays null until set; it is only read when fillLabelBackground is true.
     */
    private Color labelBackgroundColor;
    private boolean fillLabelBackground = false;
    private boolean drawRotated = false;
    /**
     * Preferred slot under deconfliction. When a segment has no label info yet, 0 means on the
     * line, 1 means 15 pixels above and any other value 15 pixels below; see getYOffset.
     */
    private int locationIndex = 0;
    /**
     * Added to 24 fixed pixels to give the gap width in drawLineWithArrow, so the default of 50
     * gives a 74-pixel gap.
     */
    private int labelGapSize = 50;


    public LinePainter() {
    }

    /**
     * A different gap size only changes the gap width used by drawLineWithArrow.
     */
    public LinePainter(int aLabelGapSize) {
        labelGapSize = aLabelGapSize;
    }

    public boolean isFillLabelBackground() {
        return fillLabelBackground;
    }

    public void setFillLabelBackground(boolean aFillLabelBackground) {
        fillLabelBackground = aFillLabelBackground;
    }

    public Color getLabelBackgroundColor() {
        return labelBackgroundColor;
    }

    public void setLabelBackgroundColor(Color aLabelBackgroundColor) {
        labelBackgroundColor = aLabelBackgroundColor;
    }

    public boolean isRotateLabels() {
        return drawRotated;
    }

    public void setRotateLabels(boolean aDrawRotated) {
        drawRotated = aDrawRotated;
    }

    public int getLocationIndex() {
        return locationIndex;
    }

    /**
     * Read by the next drawLabelOnGraphics or labelBoundsSFCT call through getYOffset, and when
     * creating new label info.
     */
    public void setLocationIndex(int aLocationIndex) {
        locationIndex = aLocationIndex;
    }


    /**
     * Returns how many vertical slots a label on this segment may try. It returns 1 when
     * deconfliction is off or selected labels are being repainted, since those reuse stored
     * positions. It returns 3 when the segment has no label info yet (on, above or below the line)
     * and 2 once a label is already recorded.
     */
    public int getPossibleLocationCount(
            Graphics aGraphics,
            int aMode,
            ILcdGXYContext aGXYContext,
            ILcdPoint aPoint1,
            ILcdPoint aPoint2) {

        boolean labelDeconfliction = PreferenceService.getValue(MapPreferences.LabelDeconfliction);
        if (!labelDeconfliction) {
            return 1;
        }

        // The instance is shared per view, so slot data for a point pair is visible to every
        // painter on that view.
        ViewLabelPainter viewLabelPainter = ViewLabelPainter.getSharedInstance(aGXYContext.getGXYView());

        if (viewLabelPainter.paintingSelectedLabels(aMode)) {
            return 1;
        }

        // Non-null means a label was already placed on this exact point pair.
        LineSegmentLabelInfo labelInfo = viewLabelPainter.getLineSegmentLabelInfo(aPoint1, aPoint2);
        if (labelInfo == null) {
            return 3;
        }
        return 2;
    }

    /**
     * Draws the label once per qualifying sub path and returns true if at least one was drawn.
     * Transformation failures propagate as TLcdOutOfBoundsException. Under deconfliction it also
     * records the chosen slot so that later labels on the same segment move to free slots.
     */
    public boolean drawLabelOnGraphics(Graphics aGraphics,
                                       int aMode,
                                       ILcdGXYContext aGXYContext,
                                       Object aObject,
                                       String aLabel,
                                       ILcdPoint aPoint1,
                                       ILcdPoint aPoint2,
                                       boolean aDoLengthCheck)
            throws TLcdOutOfBoundsException {
        ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
        ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
        ILcdGXYPen pen = aGXYContext.getGXYPen();
        ILcdGXYView view = aGXYContext.getGXYView();
        boolean labelPainted = false;
        int subPathCount;

        // Select label font
        aGraphics.setFont(labelFont);

        // Calculate the bounding box of the label to draw
        FontMetrics fm = aGraphics.getFontMetrics();
        int labelWidth = fm.stringWidth(aLabel);
        // Ascent minus leading is used as the text height for the background box.
        int stringAscent = fm.getAscent();
        int stringHeight = stringAscent - fm.getLeading();
        int halfStringWidth = labelWidth / 2;
        // Adding a quarter of the ascent to the centre point's y lowers the baseline, so the text
        // sits roughly centred on the line rather than above it.
        int quartStringAscent = stringAscent / 4;

        // Create AWT path
        awtPath.reset();
        // Projects both points into view pixels and appends the result to awtPath as one or more
        // sub paths; throws when a point cannot be transformed.
        pen.moveTo(aPoint1, mwt, vwt);
        pen.appendLineTo(aPoint2, mwt, vwt, awtPath);
        subPathCount = awtPath.subPathCount();

        // draw label for every sub path
        for (int subPathIndex = 0; subPathIndex < subPathCount; subPathIndex ++) {
            // First check if the length of the line is large enough to paint the label
            SubPathPoints subPathPoints = createSubPathPoints(awtPath, subPathIndex);
            // A sub path with fewer than two points has no length to carry a label.
            if (subPathPoints == null) {
                continue;
            }
            // Must run before clipPathPoints, which reads lengthAccumulation to compute
            // lengthBefore.
            subPathPoints.calculateLengthAccumulation();
            int totalLength = subPathPoints.totalLength;
            // The 55-pixel minimum applies both to the whole sub path and to its visible part;
            // aDoLengthCheck false skips both checks.
            if (aDoLengthCheck && totalLength < 55) {
                continue;
            }

            int viewWidth = view.getWidth();
            int viewHeight = view.getHeight();
            // Clip the line segment
            subPathPoints = clipPathPoints(subPathPoints, viewWidth, viewHeight);
            if (subPathPoints == null) {
                continue;
            }
            subPathPoints.calculateLengthAccumulation();
            int totalClipLength = subPathPoints.totalLength;
            if (aDoLengthCheck && totalClipLength < 55) {
                continue;
            }

            // Distance in pixels from the first visible point to the label centre.
            int partLength = getLabelPositionInClippedPath(
                                totalClipLength, totalLength,
                                subPathPoints, aLabel, aPoint1, aPoint2);

            // Calculate the point where the label has to be drawn
            // Iterate through all points and find out in which part of the path this point occurs
            int centerSegment = 0;
            int[] clipAccumLength = subPathPoints.lengthAccumulation;
            // Finds the segment whose end is at or past partLength. For example, accumulated
            // lengths [0, 30, 100] and partLength 50 stop at segment 1.
            while (clipAccumLength[centerSegment + 1] < partLength) {
                centerSegment++;
            }
            // Fraction of the way through that segment; for the example above, (50 - 30) / (100 -
            // 30) ≈ 0.29.
            float centerPointRatio = (float)
                                            (partLength - clipAccumLength[centerSegment]) /
                                            (clipAccumLength[centerSegment + 1] - clipAccumLength[centerSegment]);
            int dx = subPathPoints.xPositions[centerSegment + 1] - subPathPoints.xPositions[centerSegment];
            int dy = subPathPoints.yPositions[centerSegment + 1] - subPathPoints.yPositions[centerSegment];
            int centerX = Math.round(subPathPoints.xPositions[centerSegment] + centerPointRatio * dx);
            int centerY = Math.round(subPathPoints.yPositions[centerSegment] + centerPointRatio * dy);

            // Create a graphics context and draw the selected label
            Graphics2D graphics2D = (Graphics2D) aGraphics.create();

            if (drawRotated) {
                // keep dx >= 0 so that the angle stays in [-pi/2, pi/2] and the label is not drawn upside down
                if (dx < 0) {
                    dx = -dx;
                    dy = -dy;
                }
                // Example: dx = -10 and dy = 5 become 10 and -5, giving about -0.46 radians, and
                // the text still reads left to right.
                double angle = Math.atan2(dy, dx);
                graphics2D.rotate(angle, centerX, centerY);
            }

            // Computed in the rotated frame around the centre point, so the text is centred along
            // the line at any angle.
            int posX = centerX - halfStringWidth;
            int posY = centerY + quartStringAscent;

            boolean labelDeconfliction = PreferenceService.getValue(MapPreferences.LabelDeconfliction);

            // The offset shifts the baseline by whole 15-pixel slots; the same slot is then
            // recorded for the segment.
            if (labelDeconfliction) {
                int yOffset = getYOffset(aGraphics, aMode, aGXYContext, locationIndex, aPoint1, aPoint2, aObject, aLabel);
                posY = posY + yOffset;

                // Now tell the label info about the position of the label and adapt the min and max value
                ViewLabelPainter viewLabelPainter = ViewLabelPainter.getSharedInstance(aGXYContext.getGXYView());

                // A selected-label pass only reads stored positions and must not grow the slot
                // counters.
                if (!viewLabelPainter.paintingSelectedLabels(aMode)) {

                    LineSegmentLabelInfo labelInfo = viewLabelPainter.getLineSegmentLabelInfo(aPoint1, aPoint2);

                    // This is the first label on the segment. Min and max both start at the slot
                    // used: 0 on the line, 1 above, -1 below, matching the offsets 0, -15 and +15
                    // from getYOffset.
                    if (labelInfo == null) {
                        labelInfo = new LineSegmentLabelInfo();
                        if (locationIndex == 0) {
                            labelInfo.setMaxLabelPosition(0);
                            labelInfo.setMinLabelPosition(0);
                        } else if (locationIndex == 1) {
                            labelInfo.setMaxLabelPosition(1);
                            labelInfo.setMinLabelPosition(1);
                        } else {
                            labelInfo.setMaxLabelPosition(-1);
                            labelInfo.setMinLabelPosition(-1);
                        }

                        viewLabelPainter.addLineSegmentLabelInfo(aPoint1, aPoint2, labelInfo);
                    } else {
                        int max = labelInfo.getMaxLabelPosition();
                        int min = labelInfo.getMinLabelPosition();

                        // A negative offset means above and raises max; a positive offset means
                        // below and lowers min; zero leaves both.
                        if (yOffset < 0) {
                            labelInfo.setMaxLabelPosition(max + 1);
                        } else if (yOffset > 0) {
                            labelInfo.setMinLabelPosition(min - 1);
                        }
                    }

                    // Stored per object so a later selected-label pass in getYOffset puts this
                    // label at the same offset.
                    labelInfo.setLabelPosition(aObject, yOffset);
                }
            }

            if (fillLabelBackground) {
                //paint background of label
                Paint previousPaint = graphics2D.getPaint();
                graphics2D.setPaint(labelBackgroundColor);
                // One pixel of margin on each side; the top edge is one pixel below the baseline
                // minus the text height.
                graphics2D.fillRect(posX - 1, posY - stringHeight + 1, labelWidth + 2, stringHeight + 2);
                graphics2D.setPaint(previousPaint);
            }
            // posY is the text baseline.
            graphics2D.drawString(aLabel, posX, posY);
            labelPainted = true;
            graphics2D.dispose();
        }
        return labelPainted;
    }

    /**
     * Computes the label's unrotated bounding box into aRectangleSFCT and returns its rotation
     * angle, using the same placement steps as drawLabelOnGraphics. When several sub paths
     * qualify, the last one overwrites the rectangle. If none qualify or transformation fails, it
     * throws TLcdNoBoundsException. It only reads deconfliction slots and never records them.
     */
    public double labelBoundsSFCT(Graphics aGraphics,
                                       int aMode,
                                       ILcdGXYContext aGXYContext,
                                       Object aObject,
                                       String aLabel,
                                       ILcdPoint aPoint1,
                                       ILcdPoint aPoint2,
                                       boolean aDoLengthCheck,
                                       Rectangle aRectangleSFCT)
            throws TLcdNoBoundsException {
        ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
        ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
        ILcdGXYPen pen = aGXYContext.getGXYPen();
        ILcdGXYView view = aGXYContext.getGXYView();
        boolean bounds_updated = false;
        int subPathCount;

        // Select label font
        aGraphics.setFont(labelFont);

        // Calculate the bounding box of the label to draw
        FontMetrics fm = aGraphics.getFontMetrics();
        int labelWidth = fm.stringWidth(aLabel);
        int stringAscent = fm.getAscent();
        int stringHeight = stringAscent - fm.getLeading();
        int halfStringWidth = labelWidth / 2;
        // The box is centred vertically on the centre point, while drawing shifts the baseline by
        // a quarter of the ascent.
        int halfStringHeight = stringHeight / 2;

        // Rotation angle of the label; stays 0 when labels are not rotated
        double angle = 0.0;

        // Create AWT path
        awtPath.reset();
        // compute label bounds for every sub path
        try {
            // A transformation failure is caught below and leads to TLcdNoBoundsException, because
            // no bounds were set.
            pen.moveTo(aPoint1, mwt, vwt);
            pen.appendLineTo(aPoint2, mwt, vwt, awtPath);
            subPathCount = awtPath.subPathCount();

            for (int subPathIndex = 0; subPathIndex < subPathCount; subPathIndex ++) {
                // First check if the length of the line is large enough to paint the label
                SubPathPoints subPathPoints = createSubPathPoints(awtPath, subPathIndex);
                if (subPathPoints == null) {
                    continue;
                }
                subPathPoints.calculateLengthAccumulation();
                int totalLength = subPathPoints.totalLength;
                if (aDoLengthCheck && totalLength < 55) {
                    continue;
                }

                int viewWidth = view.getWidth();
                int viewHeight = view.getHeight();
                // Clip the line segment
                subPathPoints = clipPathPoints(subPathPoints, viewWidth, viewHeight);
                if (subPathPoints == null) {
                    continue;
                }
                subPathPoints.calculateLengthAccumulation();
                int totalClipLength = subPathPoints.totalLength;
                if (aDoLengthCheck && totalClipLength < 55) {
                    continue;
                }

                int partLength = getLabelPositionInClippedPath(
                                    totalClipLength, totalLength,
                                    subPathPoints, aLabel, aPoint1, aPoint2);

                // Calculate the point where the label has to be drawn
                // Iterate through all points and find out in which part of the path this point occurs
                int centerSegment = 0;
                int[] clipAccumLength = subPathPoints.lengthAccumulation;
                while (clipAccumLength[centerSegment + 1] < partLength) {
                    centerSegment++;
                }
                float centerPointRatio = (float)
                                                (partLength - clipAccumLength[centerSegment]) /
                                                (clipAccumLength[centerSegment + 1] - clipAccumLength[centerSegment]);
                int dx = subPathPoints.xPositions[centerSegment + 1] - subPathPoints.xPositions[centerSegment];
                int dy = subPathPoints.yPositions[centerSegment + 1] - subPathPoints.yPositions[centerSegment];
                int centerX = Math.round(subPathPoints.xPositions[centerSegment] + centerPointRatio * dx);
                int centerY = Math.round(subPathPoints.yPositions[centerSegment] + centerPointRatio * dy);

                if (drawRotated) {
                    // keep dx >= 0 so that the angle stays in [-pi/2, pi/2]
                    // and the label is not drawn upside down
                    if (dx < 0) {
                        dx = -dx;
                        dy = -dy;
                    }
                    angle = Math.atan2(dy, dx);
                }

                // Only reads label info here; no slot is recorded.
                int yOffset = getYOffset(aGraphics, aMode, aGXYContext, locationIndex, aPoint1, aPoint2, aObject, aLabel);

                // Axis-aligned box of the unrotated text; the caller must apply the returned angle
                // around its centre.
                aRectangleSFCT.setBounds(centerX - halfStringWidth, centerY - halfStringHeight, labelWidth, stringHeight);
                aRectangleSFCT.translate(0, yOffset);

                bounds_updated = true;
            }
        } catch (TLcdOutOfBoundsException e) {
            // just continue and exit
        }

        if (!bounds_updated) {
            throw new TLcdNoBoundsException("No bounds found for this line!");
        }

        // Angle of the last qualifying sub path; it stays 0 when drawRotated is false.
        return angle;
    }

    /**
     * Classifies whether a label can be shown without drawing anything. Unlike drawLabelOnGraphics
     * it has no check on the unclipped length, and a transformation failure yields LINE_INVISIBLE
     * instead of an exception.
     */
    public int retrieveDrawLabelOnGraphicsState(Graphics aGraphics,
                                       int aMode,
                                       ILcdGXYContext aGXYContext,
                                       ILcdPoint aPoint1,
                                       ILcdPoint aPoint2) {
        ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
        ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
        ILcdGXYPen pen = aGXYContext.getGXYPen();
        ILcdGXYView view = aGXYContext.getGXYView();
        boolean line_length_ok;
        boolean line_visible;
        boolean line_is_point;

        // Create AWT path
        try {
            // check every sub path
            awtPath.reset();
            pen.moveTo(aPoint1, mwt, vwt);
            pen.appendLineTo(aPoint2, mwt, vwt, awtPath);
            line_length_ok = false;
            line_visible = false;
            line_is_point = false;

            int subPathCount = awtPath.subPathCount();
            for (int subPathIndex = 0; subPathIndex < subPathCount; subPathIndex ++) {
                // First check if the length of the line is large enough to paint the label
                SubPathPoints subPathPoints = createSubPathPoints(awtPath, subPathIndex);
                // Reflects only the most recent sub path, since any later sub path with two or
                // more points resets it.
                if (subPathPoints == null) {
                    line_is_point = true;
                    continue;
                }
                line_is_point = false;
                // Needed before clipping, which reads the accumulated lengths.
                subPathPoints.calculateLengthAccumulation();
                int viewWidth = view.getWidth();
                int viewHeight = view.getHeight();
                // Clip the line segment
                subPathPoints = clipPathPoints(subPathPoints, viewWidth, viewHeight);
                if (subPathPoints == null) {
                    continue;
                }
                line_visible = true;
                subPathPoints.calculateLengthAccumulation();
                int totalClipLength = subPathPoints.totalLength;
                if (totalClipLength >= 55) {
                    line_length_ok = true;
                }
            }
        } catch (TLcdOutOfBoundsException e) {
            // The line cannot be transformed to the view
            return LINE_INVISIBLE;
        }

        // The result is LABEL_VISIBLE if any visible part is at least 55 pixels and LINE_TOO_SMALL
        // if parts are visible but all are shorter. With nothing visible, it is LINE_TOO_SMALL
        // when the last sub path had fewer than two points and LINE_INVISIBLE otherwise, which
        // includes a path with no sub paths.
        return line_visible ? (line_length_ok ? LABEL_VISIBLE : LINE_TOO_SMALL)
                            : (line_is_point ? LINE_TOO_SMALL : LINE_INVISIBLE);
    }

    /**
     * Draws each clipped sub path, either whole or with a gap left open around the label position,
     * and optionally puts an arrow head at a gap edge. The gap centre comes from
     * getLabelPositionInClippedPath, so it matches where drawLabelOnGraphics places the label.
     */
    public void drawLineWithArrow(Graphics aGraphics,
                                  int aMode,
                                  ILcdGXYContext aGXYContext,
                                  ILcdPoint aPoint1,
                                  ILcdPoint aPoint2,
                                  int aArrowMode,
                                  boolean aOpenGap)
            throws TLcdOutOfBoundsException {
        ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
        ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
        ILcdGXYPen pen = aGXYContext.getGXYPen();
        ILcdGXYView view = aGXYContext.getGXYView();

        int subPathCount;

        // Create AWT path
        awtPath.reset();
        pen.moveTo(aPoint1, mwt, vwt);
        pen.appendLineTo(aPoint2, mwt, vwt, awtPath);
        subPathCount = awtPath.subPathCount();

        // draw every sub path
        for (int subPathIndex = 0; subPathIndex < subPathCount; subPathIndex ++) {
            SubPathPoints subPathPoints = createSubPathPoints(awtPath, subPathIndex);
            if (subPathPoints == null) {
                continue;
            }
            subPathPoints.calculateLengthAccumulation();
            int totalLength = subPathPoints.totalLength;

            int viewWidth = view.getWidth();
            int viewHeight = view.getHeight();
            // Clip the line segment
            subPathPoints = clipPathPoints(subPathPoints, viewWidth, viewHeight);
            if (subPathPoints == null) {
                continue;
            }
            subPathPoints.calculateLengthAccumulation();
            int totalClipLength = subPathPoints.totalLength;
            // With the default gap size 50 this is 74 pixels, half of it 37.
            int gapLength = 10 + labelGapSize + 14;

            // With an open gap the line is drawn piecewise below instead, leaving the gap empty.
            if (!aOpenGap) {
                aGraphics.drawPolyline(subPathPoints.xPositions,
                                       subPathPoints.yPositions,
                                       subPathPoints.xPositions.length);
            }
            if (aOpenGap || (aArrowMode != NO_ARROW)) {
                // The label argument is not read when computing the position, so an empty string
                // works here.
                int partLength = getLabelPositionInClippedPath(
                                    totalClipLength, totalLength,
                                    subPathPoints, "", aPoint1, aPoint2);

                // Calculate the point where the gap has to be drawn

                int halfGapLength = gapLength / 2;
                // Clamped to the visible path. Example: clipped length 200 and partLength 100 give
                // a gap from 63 to 137.
                int startGapLength = Math.max(0, partLength - halfGapLength);
                int endGapLength = Math.min(totalClipLength, partLength + halfGapLength);

                int startGapSegment = 0;
                int[] clipAccumLength = subPathPoints.lengthAccumulation;
                // Same segment walk as for labels, done once for each gap edge.
                while (clipAccumLength[startGapSegment + 1] < startGapLength) {
                    startGapSegment++;
                }
                float startPointRatio = (float)
                                            (startGapLength - clipAccumLength[startGapSegment]) /
                                            (clipAccumLength[startGapSegment + 1] -
                                             clipAccumLength[startGapSegment]);
                int endGapSegment = 0;
                while (clipAccumLength[endGapSegment + 1] < endGapLength) {
                    endGapSegment++;
                }
                float endPointRatio = (float)
                                            (endGapLength - clipAccumLength[endGapSegment]) /
                                            (clipAccumLength[endGapSegment + 1] -
                                             clipAccumLength[endGapSegment]);

                // Interpolates the gap edges on their segments, rounding to whole pixels.
                int startX = Math.round(
                                subPathPoints.xPositions[startGapSegment] +
                                startPointRatio *
                                (subPathPoints.xPositions[startGapSegment + 1] -
                                 subPathPoints.xPositions[startGapSegment]));
                int startY = Math.round(
                                subPathPoints.yPositions[startGapSegment] +
                                startPointRatio *
                                (subPathPoints.yPositions[startGapSegment + 1] -
                                 subPathPoints.yPositions[startGapSegment]));
                int endX = Math.round(
                                subPathPoints.xPositions[endGapSegment] +
                                endPointRatio *
                                (subPathPoints.xPositions[endGapSegment + 1] -
                                 subPathPoints.xPositions[endGapSegment]));
                int endY = Math.round(
                                subPathPoints.yPositions[endGapSegment] +
                                endPointRatio *
                                (subPathPoints.yPositions[endGapSegment + 1] -
                                 subPathPoints.yPositions[endGapSegment]));

                if (aOpenGap) {
                    // Whole segments fully before the gap.
                    for (int i = 0; i < startGapSegment; ++i) {
                        aGraphics.drawLine(subPathPoints.xPositions[i],
                                           subPathPoints.yPositions[i],
                                           subPathPoints.xPositions[i + 1],
                                           subPathPoints.yPositions[i + 1]);
                    }
                    // Partial segments from the vertex before the gap to the gap start, then from
                    // the gap end to the next vertex.
                    aGraphics.drawLine(subPathPoints.xPositions[startGapSegment],
                                       subPathPoints.yPositions[startGapSegment],
                                       startX,
                                       startY);
                    aGraphics.drawLine(endX,
                                       endY,
                                       subPathPoints.xPositions[endGapSegment + 1],
                                       subPathPoints.yPositions[endGapSegment + 1]);
                    // Remaining whole segments up to the last point; length is the point count.
                    for (int i = endGapSegment + 1; i < subPathPoints.length - 1; ++i) {
                        aGraphics.drawLine(subPathPoints.xPositions[i],
                                           subPathPoints.yPositions[i],
                                           subPathPoints.xPositions[i + 1],
                                           subPathPoints.yPositions[i + 1]);
                    }
                }

                // Head of 7 pixels with a 60-degree opening, placed at the gap start or end
                // depending on the mode.
                if (aArrowMode != NO_ARROW) {
                    drawArrow(aGraphics, aMode, aGXYContext,
                              aArrowMode, 7, 60.0,
                              subPathPoints.xPositions, subPathPoints.yPositions,
                              startX, startY, startGapSegment, endX, endY, endGapSegment);
                }
            }
        }
    }

    /**
     * Draws a triangular arrow head with its tip at one gap edge, pointing along the line toward
     * that edge's end of the path, filled or outlined depending on the mode.
     */
    private void drawArrow(Graphics aGraphics,
                           int aMode,
                           ILcdGXYContext aGXYContext,
                           int arrowType,
                           int arrowHeadLength,
                           double arrowHeadOpeningAngle,
                           int[] xValues, int[] yValues,
                           int startX, int startY, int startGapSegment,
                           int endX, int endY, int endGapSegment) {
        double angle;
        int arrowX;
        int arrowY;
        // Bit 1 set: the wings follow the segment's forward direction from the gap start, so the
        // tip points toward the first point.
        if ((arrowType & MIDDLE_TO_BEGIN) != 0) {
            angle = Math.atan2(yValues[startGapSegment + 1] - yValues[startGapSegment],
                               xValues[startGapSegment + 1] - xValues[startGapSegment]);
            arrowX = startX;
            arrowY = startY;
        } else {
            // Otherwise the wings point backward from the gap end, so the tip points toward the
            // last point.
            angle = Math.atan2(yValues[endGapSegment] - yValues[endGapSegment + 1],
                               xValues[endGapSegment] - xValues[endGapSegment + 1]);
            arrowX = endX;
            arrowY = endY;
        }
        // Half the opening on each side; 60 degrees gives ±30 degrees around the direction.
        double ang1 = angle - arrowHeadOpeningAngle / 2.0 * TLcdConstant.DEG2RAD;
        double ang2 = angle + arrowHeadOpeningAngle / 2.0 * TLcdConstant.DEG2RAD;
        // Example: for a left-to-right line with MIDDLE_TO_END, angle is π and the wings land
        // about 6 pixels left and 3.5 pixels above and below the tip.
        float dx1 = (float) (arrowHeadLength * Math.cos(ang1));
        float dy1 = (float) (arrowHeadLength * Math.sin(ang1));
        float dx2 = (float) (arrowHeadLength * Math.cos(ang2));
        float dy2 = (float) (arrowHeadLength * Math.sin(ang2));

        arrowXPositions[0] = arrowX;
        arrowYPositions[0] = arrowY;
        arrowXPositions[1] = Math.round(arrowX + dx1);
        arrowYPositions[1] = Math.round(arrowY + dy1);
        arrowXPositions[2] = Math.round(arrowX + dx2);
        arrowYPositions[2] = Math.round(arrowY + dy2);

        // bit 4 marks a hollow arrow head
        if ((arrowType & 4) == 0) {
            // Filled solid in the caller's current colour.
            aGraphics.fillPolygon(arrowXPositions, arrowYPositions, 3);
        } else {
            // Draws on the caller's Graphics directly, so the original stroke must be restored
            // afterwards.
            Graphics2D graphics2D = (Graphics2D) aGraphics;
            Stroke originalStroke = graphics2D.getStroke();
            graphics2D.setStroke(stroke);
            graphics2D.drawPolygon(arrowXPositions, arrowYPositions, 3);
            graphics2D.setStroke(originalStroke);
        }
    }

    /**
     * Returns the vertical pixel offset for a label, in 15-pixel slots, with negative values above
     * the line. It returns 0 with deconfliction off. With no info for the segment yet, the offset
     * follows aLocationIndex. When repainting selected labels, it returns the stored position.
     * Otherwise it picks the next free slot above or below those already used.
     */
    private static int getYOffset(Graphics aGraphics,
                                  int aMode,
                                  ILcdGXYContext aGXYContext,
                                  int aLocationIndex, ILcdPoint aPoint1, ILcdPoint aPoint2,
                                  Object aObject, String aLabel) {
        boolean labelDeconfliction = PreferenceService.getValue(MapPreferences.LabelDeconfliction);

        if (!labelDeconfliction) {
            return 0;
        }

        ViewLabelPainter viewLabelPainter = ViewLabelPainter.getSharedInstance(aGXYContext.getGXYView());

        LineSegmentLabelInfo labelInfo = viewLabelPainter.getLineSegmentLabelInfo(aPoint1, aPoint2);
        if (labelInfo == null) {
            if (aLocationIndex == 0) {
                return 0;
            } else if (aLocationIndex == 1) {
                return -15;
            } else {
                return 15;
            }
        }

        // Selected labels reuse the offset stored when the label was first painted, falling back
        // to 0.
        if (viewLabelPainter.paintingSelectedLabels(aMode)) {
            if (!labelInfo.hasLabelOnLineSegment(aObject)) {
                LOG.debug("The object is not in the label info for this segment.");
                return 0;
            }
            return labelInfo.getLabelPosition(aObject);
        }

        int max = labelInfo.getMaxLabelPosition();
        int min = labelInfo.getMinLabelPosition();

        // Fills the less-used side first. Example: max 0 and min 0 give -15 for index 0 and 15 for
        // index 1; max 1 and min 0 give -30 for index 1 and 15 for index 0. Other indexes get 0
        // here.
        if (max <= -min) {
            if (aLocationIndex == 0) {
                return -(max + 1) * 15;
            } else if (aLocationIndex == 1) {
                return -(min - 1) * 15;
            }
        } else {
            if (aLocationIndex == 1) {
                return -(max + 1) * 15;
            } else if (aLocationIndex == 0) {
                return -(min - 1) * 15;
            }
        }

        return 0;
    }

    /**
     * Clips a sub path to the rectangle from 0 to aViewWidth and 0 to aViewHeight. It keeps the
     * range from the first to the last segment that touches the view, and writes clipped end
     * points into the given arrays. It returns a new SubPathPoints for that range, with
     * lengthBefore set, or null when no segment touches the view. The input must already have its
     * lengthAccumulation computed.
     */
    private SubPathPoints clipPathPoints(SubPathPoints pathPoints,
                                              int aViewWidth, int aViewHeight) {
        int startIndex = -1;
        int endIndex = 0;
        int lengthBefore = 0;
        Point[] clippedSegment = null;
        for (int index = 0; index < pathPoints.xPositions.length - 1; index ++) {
            // Null when the segment misses the view; otherwise entries 0 and 1 are the clipped end
            // points and the x of entry 2 is added to lengthBefore below.
            clippedSegment = ClipUtil.getClipped(pathPoints.xPositions[index],
                                                 pathPoints.yPositions[index],
                                                 pathPoints.xPositions[index+1],
                                                 pathPoints.yPositions[index+1],
                                                 0, aViewWidth,
                                                 0, aViewHeight);
            if (clippedSegment == null) {
                continue;
            }
            // Compares the original vertices to both clipped end points in either order, to tell
            // how much the clip changed the segment.
            boolean point1IsClippedPoint1 =
                (pathPoints.xPositions[index] == clippedSegment[0].getX() &&
                 pathPoints.yPositions[index] == clippedSegment[0].getY());
            boolean point2IsClippedPoint1 =
                (pathPoints.xPositions[index + 1] == clippedSegment[0].getX() &&
                 pathPoints.yPositions[index + 1] == clippedSegment[0].getY());
            boolean point1IsClippedPoint2 =
                (pathPoints.xPositions[index] == clippedSegment[1].getX() &&
                 pathPoints.yPositions[index] == clippedSegment[1].getY());
            boolean point2IsClippedPoint2 =
                (pathPoints.xPositions[index + 1] == clippedSegment[1].getX() &&
                 pathPoints.yPositions[index + 1] == clippedSegment[1].getY());
                
            // Neither vertex survived, so both ends were cut. This segment alone becomes the
            // result and the search stops.
            if (!point1IsClippedPoint1 &&
                !point2IsClippedPoint1 &&
                !point1IsClippedPoint2 &&
                !point2IsClippedPoint2) {
                // Clipped segment is different from the original one
                // Clip points and exit for loop.
                pathPoints.xPositions[index] = (int) clippedSegment[0].getX();
                pathPoints.yPositions[index] = (int) clippedSegment[0].getY();
                pathPoints.xPositions[index + 1] = (int) clippedSegment[1].getX();
                pathPoints.yPositions[index + 1] = (int) clippedSegment[1].getY();
                startIndex = index;
                endIndex = index + 1;
                // lengthBefore is the accumulated length at the kept vertex plus the x of clip
                // entry 2.
                lengthBefore = pathPoints.lengthAccumulation[startIndex] + clippedSegment[2].x;
                break;
            } else if ((point1IsClippedPoint1 && point2IsClippedPoint2) ||
                       (point2IsClippedPoint1 && point1IsClippedPoint2)) {
                // Clipped segment is the same as the original one
                // We keep the original point as they are
                if (startIndex == -1) {
                    // Never set before
                    startIndex = index;
                }
                // Unchanged segment: extend the range without moving points.
                endIndex = index + 1;
            } else {
                // Clipped segment has been partially modified
                // Clip one of the given points
                if (point1IsClippedPoint1) {
                    pathPoints.xPositions[index + 1] = (int) clippedSegment[1].getX();
                    pathPoints.yPositions[index + 1] = (int) clippedSegment[1].getY();
                } else if (point2IsClippedPoint1) {
                    pathPoints.xPositions[index] = (int) clippedSegment[1].getX();
                    pathPoints.yPositions[index] = (int) clippedSegment[1].getY();
                } else if (point1IsClippedPoint2) {
                    pathPoints.xPositions[index + 1] = (int) clippedSegment[0].getX();
                    pathPoints.yPositions[index + 1] = (int) clippedSegment[0].getY();
                } else if (point2IsClippedPoint2) {
                    pathPoints.xPositions[index] = (int) clippedSegment[0].getX();
                    pathPoints.yPositions[index] = (int) clippedSegment[0].getY();
                }
                if (startIndex == -1) {
                    // Never set before
                    startIndex = index;
                    // Only the first kept segment sets lengthBefore.
                    lengthBefore = pathPoints.lengthAccumulation[startIndex] + clippedSegment[2].x;
                }
                endIndex = index + 1;
            }
        }

        // Copies the inclusive vertex range; for example, startIndex 1 and endIndex 3 give three
        // points.
        if (startIndex >= 0) {
            int subPathLength = endIndex - startIndex + 1;
            int[] newX = new int[subPathLength];
            int[] newY = new int[subPathLength];
            System.arraycopy(pathPoints.xPositions, startIndex, newX, 0, subPathLength);
            System.arraycopy(pathPoints.yPositions, startIndex, newY, 0, subPathLength);
            SubPathPoints subPathPoints = new SubPathPoints(newX, newY);
            subPathPoints.lengthBefore = lengthBefore;
            return subPathPoints;
        }
        return null;
    }

    /**
     * Copies one sub path out of the shared awtPath, or returns null for fewer than two points.
     */
    private SubPathPoints createSubPathPoints(TLcdAWTPath awtPath, int subPathIndex) {
        int subPathLength = awtPath.subPathLength(subPathIndex);
        if (subPathLength > 1) {
            int [] subPathXPositions = new int[subPathLength];
            int [] subPathYPositions = new int[subPathLength];
            for (int i = 0; i < subPathLength; i++) {
                subPathXPositions[i] = awtPath.getX(subPathIndex, i);
                subPathYPositions[i] = awtPath.getY(subPathIndex, i);
            }
            return new SubPathPoints(subPathXPositions, subPathYPositions);
        } else {
            return null;
        }
    }

    /**
     * Returns the label distance from the start of the visible path. Without deconfliction it is
     * the visible midpoint. With deconfliction the label moves toward the side where more of the
     * full line is hidden, and is kept at least a sixth of the clipped length from either end.
     */
    private static int getLabelPositionInClippedPath(
                                int totalClipLength, int totalLength,
                                SubPathPoints subPathPoints,
                                String label,
                                ILcdPoint point1,
                                ILcdPoint point2) {

        int before = subPathPoints.lengthBefore;
        // Pixels of the full sub path hidden past the visible part.
        int after = totalLength - before - totalClipLength;
        int clipMiddle = before + totalClipLength / 2;
        // When the visible middle lies past the full path's middle, the computation runs mirrored.
        // The factor gives the same point, but the rounding and the doubling and halving limits
        // below then act from the other end.
        boolean switchValues = (clipMiddle > totalLength / 2);

        if (switchValues) {
            before = after;
            after = subPathPoints.lengthBefore;
        }

        int partLength = totalClipLength / 2;

        boolean labelDeconfliction = PreferenceService.getValue(MapPreferences.LabelDeconfliction);

        if (labelDeconfliction) {

            // Determine position of label on line segment
            // Start from middle
            // Add 40% after clip length
            // Remove 40% before clip length
            int minPartLength = totalClipLength / 6;
            // A zero total length skips the factor and leaves the plain midpoint.
            if (totalLength > 0) {
                // Example: total 1000, clipped 400, before 0, after 600 give a factor of 0.74 and
                // partLength 296, inside the limits 66 to 334.
                double factor = 0.5 - (0.4 * ((double) before / (double) (totalLength))) +
                                      (0.4 * ((double) after / (double) (totalLength)));

                partLength = (int) Math.round(totalClipLength * factor);
            }

            // Zero would give no usable position, so it becomes the minimum. Otherwise the value
            // is doubled up to the lower limit and halved down to the upper one, which can
            // overshoot the target range.
            if (partLength == 0) {
                partLength = minPartLength;
            } else {
                // Check limits
                while (partLength < minPartLength) {
                    partLength = partLength * 2;
                }
                while (partLength > totalClipLength - minPartLength) {
                    partLength = partLength / 2;
                }
            }

            if (switchValues) {
                // Maps the mirrored distance back to one measured from the first visible point.
                partLength = totalClipLength - partLength;
            }
        }
        return partLength;
    }


    /**
     * Pixel vertices of one sub path with cumulative segment lengths. An inner class created by
     * createSubPathPoints and clipPathPoints.
     */
    private class SubPathPoints {
        /**
         * Point count, fixed at construction.
         */
        int length;
        int[] xPositions;
        int[] yPositions;
        int lengthBefore; // Length of path part before this sub path
        int totalLength;
        /**
         * Null until calculateLengthAccumulation runs; clipPathPoints and every length lookup
         * depend on it.
         */
        int[] lengthAccumulation;

        SubPathPoints(int[] xPositions, int[] yPositions) {
            this.xPositions = xPositions;
            this.yPositions = yPositions;
            this.length = xPositions.length;
        }

        public void calculateLengthAccumulation() {
            // Compute the accumulated length to lengthAccumulation[] and store its last element in totalLength.
            lengthAccumulation = new int[xPositions.length];

            // the first point is at a length of zero.
            lengthAccumulation[0] = 0;
            for (int i = 1; i < xPositions.length; i++) {
                int dx = xPositions[i] - xPositions[i - 1];
                int dy = yPositions[i] - yPositions[i - 1];
                // Each segment length is truncated to whole pixels before summing. Example: (0,0),
                // (3,4), (3,10) give [0, 5, 11] and totalLength 11.
                lengthAccumulation[i] = lengthAccumulation[i - 1] + (int) Math.sqrt(dx * dx + dy * dy);
            }
            totalLength = lengthAccumulation[lengthAccumulation.length - 1];
        }
    }
}
