package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.map.TLcdGeodeticPen;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Painter implementation for the tactical boundary lines.
 */
abstract class ALcdSymbologyTacticalBoundaryGXYPainter extends ALcdMS2525bGXYLinePolylinePainter {

    // Distance between sample points as multiples of
    // unit size.
    private static final double groupedSpacingFactor = 2.5;

    // Distance between points in a half segment as
    // multiples of unit size.
    private static final double pointDistanceFactor = .5;

    // Distance between sample points as multiples of
    // unit size.
    private static final double plainSpacingFactor = 7.0;

    /**
     * Label texts are recomputed by computeModifiers for each polyline and later read by
     * paintLabels. They are null when the modifier is absent.
     */
    private String echelonText = null;
    private String uniqueDesignation = null;
    private String secondaryLabel = null;

    /**
     * Scratch lists reused for every segment; each is cleared before use.
     */
    private List segmentPoints = new ArrayList();
    private List halfSegmentPoints = new ArrayList();

    /**
     * Creates a painter for tactical boundary lines.
     */
    public ALcdSymbologyTacticalBoundaryGXYPainter() {
        super(5, 5);
    }

    /**
     * Returns the stroke to be used in the painting.
     */
    @Override
    protected abstract Stroke getStroke();

    /**
     * Subclasses must override to indicate if label painting supports
     * affiliation coloring.
     */
    protected abstract boolean showsAffiliation();

    @Override
    public void paintPoints(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcdPointList aPointList) throws TLcdOutOfBoundsException {
        // Computed once per polyline and shared by all its segments. The bits are 1 = echelon, 2 =
        // unique designation, 4 = secondary label, 8 = affiliation.
        int modifiers_availability = computeModifiers();
        int nr_of_points = aPointList.getPointCount();
        // A list with fewer than two points paints nothing.
        for (int i = 0; i < nr_of_points - 1; i++) {
            paintSegment(aGraphics, aGXYContext, aPointList.getPoint(i),
                         aPointList.getPoint(i + 1), i, modifiers_availability);
        }
    }

    /**
     * Paint a line segment.
     *
     * @param aGraphics       the Graphics2D object to use for painting
     * @param aGXYContext     the gxy context.
     * @param aStartPoint     The first point on the line.
     * @param aEndPoint       The End point on the line.
     * @param aLineSegment    The number of this line segment.
     * @param aModifierSelect Bitfield with the modifiers that are available.
     */
    public void paintSegment(Graphics aGraphics, ILcdGXYContext aGXYContext, ILcdPoint aStartPoint,
                             ILcdPoint aEndPoint, int aLineSegment,
                             int aModifierSelect)
            throws TLcdOutOfBoundsException {

        ILcdGXYPen pen = aGXYContext.getGXYPen();
        ILcdModelXYWorldTransformation modelxyworld_transformation = aGXYContext.getModelXYWorldTransformation();
        ILcdGXYViewXYWorldTransformation gxyviewxyworld_transformation = aGXYContext.getGXYViewXYWorldTransformation();

        ((Graphics2D) aGraphics).setStroke(getStroke());

        // If there are no modifiers, just draw without adding extra points.
        if (aModifierSelect == 0) {
            // Draw the segment.
            pen.drawLine(aStartPoint,
                         aEndPoint,
                         modelxyworld_transformation,
                         gxyviewxyworld_transformation,
                         aGraphics);
        } else {
            // Set the pen mode to straight line mode.
            boolean restore_geodeticlinemode = false;
            // Straight-line mode is switched on only if it was off. The restore flag ensures only
            // a change made here is undone.
            if (pen instanceof TLcdGeodeticPen &&
                !((TLcdGeodeticPen) pen).isStraightLineMode()) {
                ((TLcdGeodeticPen) pen).setStraightLineMode(true);
                restore_geodeticlinemode = true;
            }

            // The point list that will be used to hold the extra points.
            segmentPoints.clear();
            // Add the starting point.
            segmentPoints.add(aStartPoint);

            // Only the affiliation modifier is available.
            if (aModifierSelect == 8) {
                // Distance of a sample point to the start
                // and endpoint
                double required_between_distance = TLinSymbologyPainterUtility.unitSize * groupedSpacingFactor;

                // Fixed distance between point halfs.
                double required_point_distance = TLinSymbologyPainterUtility.unitSize * pointDistanceFactor;

                // Compute the fractions of the intermediate points.
                double[] fractions = computeFractions(aGXYContext, aStartPoint,
                                                      aEndPoint,
                                                      required_point_distance,
                                                      required_between_distance);
                // Add the intermediate points to the list.
                if (fractions != null) {
                    // The start point is already in the list, so the fraction points go between it
                    // and the end point.
                    paintTextAlongSegment(aGraphics, aGXYContext, aStartPoint, aEndPoint,
                                      fractions,
                                      8,
                                      segmentPoints);
                }

                // Set the ending point.
                segmentPoints.add(aEndPoint);

                // Now use the list of points to draw the segments.
                int nr_of_points = segmentPoints.size();
                // Points are consumed in pairs, and the ++i below skips the gap between pairs. For
                // example, start, a, b, end draws start–a and b–end and leaves a–b blank. A
                // trailing odd point is never drawn to.
                for (int i = 0; i < nr_of_points - 1; i++) {
                    // Get the segment points.
                    ILcdPoint start_point = (ILcdPoint) segmentPoints.get(i);
                    ILcdPoint end_point = (ILcdPoint) segmentPoints.get(++i);
                    // Draw the first half.
                    pen.drawLine(start_point,
                                 end_point,
                                 modelxyworld_transformation,
                                 gxyviewxyworld_transformation,
                                 aGraphics);
                }
            } else {     // The other modifiers.

                // Distance of a sample point to the start
                // and endpoint
                double required_between_distance = TLinSymbologyPainterUtility.unitSize * plainSpacingFactor;

                // Get the largest label length on the intermediate points.
                double required_point_distance = 0;

                // If we have an affiliation label, compute its witdh.
                if ((aModifierSelect & 8) != 0) {
                    // Half of the "ENY" width at 10 pt, plus a 6-pixel margin. The gap is centred
                    // on its sample point, so half the width is needed on each side. For example,
                    // a 20-pixel string needs 16 pixels.
                    double affiliation_width =
                            aGraphics.getFontMetrics(aGraphics.getFont().deriveFont(10.0f))
                                    .getStringBounds("ENY",
                                                     aGraphics).getWidth() / 2.0;
                    affiliation_width += 6; // Add a margin.

                    // The widest of all present labels decides the gap size.
                    required_point_distance = Math.max(affiliation_width, required_point_distance);
                }

                // If there is a unique designation label, compute its witdh.
                if (uniqueDesignation != null) {
                    // Get the label to use for determining the minimal distance.
                    // Compare labels to find the widest text.
                    String label_to_check = uniqueDesignation;
                    // The longer label is chosen by character count, not by measured width.
                    if (secondaryLabel != null &&
                        secondaryLabel.length() > label_to_check.length()) {
                        label_to_check = secondaryLabel;
                    }

                    // Measured in the current font because paintLabels draws the designation in
                    // that font, not the 10 pt one.
                    double label_width = aGraphics.getFontMetrics().getStringBounds(label_to_check, aGraphics).getWidth() /
                                         2.0;
                    label_width += 6; // Add a margin.

                    required_point_distance = Math.max(label_width, required_point_distance);
                }

                // If we are to draw the echelon field, try to calculate its size.
                if (echelonText != null) {
                    // Echelon text is measured at 10 pt, the same size paintLabels draws it at.
                    double echelon_width = aGraphics.getFontMetrics(aGraphics.getFont().deriveFont(10.0f))
                            .getStringBounds(echelonText, aGraphics).getWidth() / 2.0;

                    echelon_width += 6; // Add a margin.

                    required_point_distance = Math.max(echelon_width, required_point_distance);
                }

                // Compute the fractions of the intermediate points.
                double[] fractions = computeFractions(aGXYContext, aStartPoint, aEndPoint,
                                                      required_point_distance,        // required label width for each point
                                                      required_between_distance       // required minimum distance between sample points
                                                     );

                // Add the intermediate points to the list.
                if (fractions != null) {
                    paintTextAlongSegment(aGraphics, aGXYContext, aStartPoint, aEndPoint, fractions,
                                      7,
                                      segmentPoints);
                }

                // Set the ending point.
                segmentPoints.add(aEndPoint);

                // Now use the list of points to draw the segments.
                int nr_of_points = segmentPoints.size();
                // Same pairing as above: each pass draws one piece, and the gap after it is left
                // for labels.
                for (int i = 0; i < nr_of_points - 1; i++) {
                    // Get the segment points.
                    ILcdPoint start_point = (ILcdPoint) segmentPoints.get(i);
                    ILcdPoint end_point = (ILcdPoint) segmentPoints.get(++i);

                    // If it is the affiliation field we have to draw the line
                    // before the affiliation color half.
                    if ((aModifierSelect & 8) != 0) {
                        // Create a new point array.
                        halfSegmentPoints.clear();

                        // Compute the distance between the end and start point.
                        double segment_world_distance =
                                TLinSymbologyPainterUtility.calculateSegmentLength(start_point,
                                                                                   end_point,
                                                                                   aGXYContext);
                        // Compared in view pixels. The threshold 2 × unitSize × 0.5 equals one
                        // unitSize.
                        double segment_view_distance =
                                aGXYContext.getGXYViewXYWorldTransformation().worldDistance2view(segment_world_distance);

                        // If the segment length is smaller than the sum of the spacing
                        // between the points, just draw a full line, otherwise split the line
                        // into 2 hafls.
                        if (segment_view_distance >=
                            2.0 * (TLinSymbologyPainterUtility.unitSize * pointDistanceFactor)) {

                            // Generate the sample points for the half.
                            double[] segment_fractions = new double[]{.5};
                            // Splits the piece at its midpoint. Exactly two points are expected
                            // back as the edges of the colour gap; any other count leaves the
                            // piece undrawn.
                            paintTextAlongSegment(aGraphics, aGXYContext,
                                              start_point, end_point,
                                              segment_fractions,
                                              8,
                                              halfSegmentPoints);
                            // Now use the list of points to draw the segments.
                            if (halfSegmentPoints.size() == 2) {
                                // Draw the first half.
                                pen.drawLine(start_point,
                                             (ILcdPoint) halfSegmentPoints.get(0),
                                             modelxyworld_transformation,
                                             gxyviewxyworld_transformation,
                                             aGraphics);
                                // Draw the second half.
                                pen.drawLine((ILcdPoint) halfSegmentPoints.get(1),
                                             end_point,
                                             modelxyworld_transformation,
                                             gxyviewxyworld_transformation,
                                             aGraphics);
                            }
                        } else {
                            // A piece too short to split is drawn whole.
                            pen.drawLine(start_point,
                                         end_point,
                                         modelxyworld_transformation,
                                         gxyviewxyworld_transformation,
                                         aGraphics);

                        }
                    } else // No affiliation.
                    {
                        pen.drawLine(start_point, end_point, modelxyworld_transformation,
                                     gxyviewxyworld_transformation, aGraphics);
                    }
                }
            }
            // Set the pen mode back to it's original state.
            if (restore_geodeticlinemode) {
                ((TLcdGeodeticPen) pen).setStraightLineMode(false);
            }
        }
    }

    // Determine the modifiers and add them to a bitfield .
    private int computeModifiers() {
        // Reset the labels...
        echelonText = null;
        // All labels are cleared first so values from the previous object never leak into this
        // one.
        uniqueDesignation = null;
        secondaryLabel = null;

        // Set to 0 to give the 'all False' state.
        int modifiers_availability = 0;

        // Get the echelon text.
        echelonText = MilitarySymbolUtil.getEchelonString(getObject());

        if (echelonText != null) {
            modifiers_availability |= 1;
        }

        // Get the style.
        ILinSymbologyStyle style = getStyle();

        // Get the unique designation text.
        uniqueDesignation = TLinSymbologyPainterUtility.getUniqueDesignation(getObject(), style);

        // Determine if we have the need to break up the label...
        // Reset the secondary label.
        secondaryLabel = null;
        // The designation is split at the first ':'. "A:B" gives designation "A" and secondary
        // "B". "A:" gives only "A". ":B" sets secondary "B" but leaves the designation as ":B".
        if (uniqueDesignation != null) {
            // Check if there is a separator in the labels.
            int index_of_separator = uniqueDesignation.indexOf(':');
            if (index_of_separator >= 0) {
                // Split up the label.
                if (index_of_separator + 1 < uniqueDesignation.length()) {
                    secondaryLabel = uniqueDesignation.substring(index_of_separator + 1);
                    modifiers_availability |= 4;
                }
                if (index_of_separator > 0) {
                    uniqueDesignation = uniqueDesignation.substring(0, index_of_separator);
                }
            }
            // We got a unique designation label.
            modifiers_availability |= 2;
        }

        // If the painter supports affiliation coloring...
        if (showsAffiliation()) {
            // Affiliation depends only on the painter, not on the object.
            modifiers_availability |= 8;
        }

        // For example, echelon, "A:B" and affiliation together give 1|2|4|8 = 15.
        return modifiers_availability;
    }

    /**
     * Paint the text modifiers (amplifiers) on a single segment. The origin of the Graphics2D object corresponds to
     * the first point.
     * <p>
     * This method will change the current color for drawing.
     *
     * @param aGraphics  The Graphics2D object to paint with.
     * @param aModifiers A bitfield with the modifiers that are available.
     * @param aReversed  true if linesegment is reversed, false if not
     * @return the bounds of the painted echelon label, or the default bounds if none was painted.
     */
    @Override
    protected Rectangle2D measureLabel(Graphics aGraphics, int aModifiers,
                                      boolean aReversed) {
        // Get the currernt graphics textrendering hint.
        Object oldTextaaValue =
                ((Graphics2D) aGraphics).getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
        // A null hint is replaced by the default so that it can be restored later.
        if (oldTextaaValue == null) {
            oldTextaaValue = RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT;
        }
        // Turn on text antialiasing.
        ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                                  RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        Font oldFont = aGraphics.getFont();
        Color oldColor = aGraphics.getColor();

        // The bounds of the extra labels.
        Rectangle2D result = TLinSymbologyPainterUtility.defaultBounds;

        // With affiliation, the inherited painter draws all labels and this method returns its
        // bounds.
        if ((aModifiers & 8) != 0) {
            // We already set the alphabet, so just call the super...
            return super.measureLabel(aGraphics, aModifiers, aReversed);
        } else {
            // Default values.
            float echelon_baseline_offset = 0.0f;
            // Stays 0 when the echelon text starts with '.', so the other labels move closer to
            // the line.
            int echelon_string_height = 0;

            // Draw the echelon symbol if available
            if (((aModifiers & 1) != 0) &&
                this.echelonText != null) {
                aGraphics.setFont(aGraphics.getFont().deriveFont(10.0f));
                FontMetrics font_metrics = aGraphics.getFontMetrics();
                Rectangle2D string_bounds = font_metrics.getStringBounds(this.echelonText, aGraphics);

                // Text starting with '.' is drawn one pixel below the axis instead of centred on
                // the strikethrough.
                if (!".".equals(this.echelonText.substring(0, 1))) {
                    echelon_baseline_offset =
                            font_metrics.getLineMetrics(this.echelonText, aGraphics).getStrikethroughOffset();
                    echelon_string_height = (int) string_bounds.getHeight();
                } else {
                    echelon_baseline_offset = -1;
                }
                result = string_bounds;
                // Draw the string, make the y coordinate the strikethrough, this
                // provides some extra space for strings without ascenders (small text without ascender/descenders display
                // very badly). So offset is neg.
                aGraphics.drawString(this.echelonText,
                                     -(int) (string_bounds.getWidth() / 2), -(int) echelon_baseline_offset);
                aGraphics.setFont(oldFont);
            } else {
                // Without an echelon, "ENY" metrics reserve the same vertical space, so the labels
                // keep the same distance from the line.
                aGraphics.setFont(aGraphics.getFont().deriveFont(10.0f));
                FontMetrics font_metrics = aGraphics.getFontMetrics();
                echelon_baseline_offset =
                        font_metrics.getLineMetrics("ENY",
                                                    aGraphics).getStrikethroughOffset();
                echelon_string_height = (int) font_metrics.getStringBounds("ENY",
                                                                           aGraphics).getHeight();

                aGraphics.setFont(oldFont);
            }

            // Draw the unique designation, if available...
            if (((aModifiers & 2) != 0) &&
                this.uniqueDesignation != null) {
                aGraphics.setFont(oldFont);
                aGraphics.setColor(getStyle().getLabelColor());
                Rectangle2D string_bounds = aGraphics.getFontMetrics().getStringBounds(this.uniqueDesignation,
                                                                                       aGraphics);
                // Not reversed, the designation sits above the line (negative y) and the secondary
                // label below; reversed swaps them. For example, height 12 gives an offset of -(6
                // + 3 + descent).
                float label_baseline_offset = 0.0f;
                if (!aReversed) {
                    // Make the axis half the string height + basline correction.
                    label_baseline_offset = -(echelon_string_height / 2.0f) -
                                            3.0f - aGraphics.getFontMetrics().getMaxDescent();
                } else {
                    // Make the axis half the string height + key height.
                    label_baseline_offset = echelon_string_height / 2.0f +
                                            3.0f + aGraphics.getFontMetrics().getMaxAscent();
                }
                // NB: a negative offset positions the label above the line segment.
                // Draw the string.
                aGraphics.drawString(this.uniqueDesignation,
                                     -(int) (string_bounds.getWidth() / 2),
                                     (int) label_baseline_offset);
                aGraphics.setColor(oldColor);
            }

            // Draw the extra label, if available...
            if (((aModifiers & 4) != 0) &&
                this.secondaryLabel != null) {
                aGraphics.setFont(oldFont);
                aGraphics.setColor(getStyle().getLabelColor());
                Rectangle2D string_bounds = aGraphics.getFontMetrics().getStringBounds(this.secondaryLabel,
                                                                                       aGraphics);
                float label_baseline_offset = 0.0f;
                if (!aReversed) {
                    // Below the previous label on the +Y axis.
                    label_baseline_offset = echelon_string_height / 2.0f +
                                            3.0f + aGraphics.getFontMetrics().getMaxAscent();
                } else {
                    // Below the previous label on the -Y axis.
                    label_baseline_offset = -(echelon_string_height / 2.0f) -
                                            3.0f - aGraphics.getFontMetrics().getMaxDescent();
                }
                // NB: a negative offset positions the label above the line segment.
                // Draw the string.
                aGraphics.drawString(this.secondaryLabel,
                                     -(int) (string_bounds.getWidth() / 2),
                                     (int) label_baseline_offset);
                aGraphics.setColor(oldColor);
            }
            // Restore the text rendering hint.
            ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                                      oldTextaaValue);
        }
        // Default bounds unless an echelon label was drawn.
        return result;
    }

    /**
     * Draw a single segment. Does nothing in this painter.
     */
    @Override
    public void drawSegment(Graphics aGraphics, int aLineSegmentLength,
                            ILcdGXYContext aILcdGXYContext,
                            boolean aIsFirstLineSegment,
                            boolean aIsRotationInversed, int aLineSegmentNumber,
                            int aNumberOfLineSegments) throws
                                                       TLcdOutOfBoundsException {
    }
}
