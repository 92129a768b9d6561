/*
 * Turns mouse gestures on a vertical view panel into zoom, pan and readout actions, and paints
 * their feedback in paint. A plain drag draws a rectangle that on release zooms both range sliders
 * in or out, a middle click pans them, and a shift-left click or drag places a box showing the
 * profile distance and flight level at that point. The mouse handlers only update shared state
 * (the anchor point, the zoom rectangle and the info, drag and side flags) and ask the panel to
 * repaint; the paint methods read that state back. The main profile must be set before an info box
 * is painted.
 */
package selveria.cfmu.map.vertical.controller;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.vertical.ILcdVVGridCoordinates;

import selveria.cfmu.map.util.MathUtil;
import selveria.cfmu.map.vertical.layered.TVVModelCoordinateCalculator;
import selveria.cfmu.map.vertical.layered.VvLayeredJPanel;
import selveria.cfmu.map.vertical.model.MainProfile;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * This class wants to prepare and make responsible for any mouse interactions in the VvTraffic panel
 */
public class VvController extends MouseInputAdapter {

// -----------------------------------------------------------------------------------------------
// All final fields
// -----------------------------------------------------------------------------------------------

    private static final Color INFO_TEXT_COLOR = Color.BLACK;
    /**
     * Semi-transparent white (alpha 192 of 255), so the plot stays faintly visible behind the info
     * box.
     */
    private static final Color INFO_BOX_COLOR = new Color(255, 255, 255, 192);
    private static final Color ZOOM_RECT_COLOR = Color.WHITE;
    /**
     * Shared formatter for the distance readout; the static block fixes it to exactly two fraction
     * digits in the default locale, so 12.5 prints as 12.50.
     */
    private static final NumberFormat NUMBER_FORMAT = NumberFormat.getInstance();

// -----------------------------------------------------------------------------------------------
// All variables grouped
// -----------------------------------------------------------------------------------------------

    private VvLayeredJPanel vvPanel;
    /**
     * Pixel position of the press that began a zoom drag, or of the last shift-click, where the
     * info box is anchored.
     */
    private int fStartX;
    private int fStartY;
    /**
     * True when the cursor is below the start point; decides whether the release zooms in or out.
     */
    private boolean fZoomIn = true;
    /**
     * Non-null only between a press and its release; it marks a zoom drag in progress and makes
     * paint draw it.
     */
    private Rectangle fZoomRectangle = null;
    /**
     * Set only by a shift-left click or drag; every other mouse event clears it, which hides the
     * info box.
     */
    private boolean isInfo = false;
    private boolean isDragging = false;
    /**
     * True when the info point is in the left half of the component, so the box opens toward the
     * middle.
     */
    private boolean drawOnRight = true;
    private MainProfile mainProfile;
    private TVVModelCoordinateCalculator modelCoordinateCalculator;

// -----------------------------------------------------------------------------------------------
// All static code blocks
// -----------------------------------------------------------------------------------------------

    static {
        NUMBER_FORMAT.setMaximumFractionDigits(2);
        NUMBER_FORMAT.setMinimumFractionDigits(2);
    }

// -----------------------------------------------------------------------------------------------
// All methods grouped
// -----------------------------------------------------------------------------------------------

    //-----------------------------------
    // Constructors
    //-----------------------------------

    public VvController(VvLayeredJPanel aPanel) {
        vvPanel = aPanel;
        modelCoordinateCalculator = new TVVModelCoordinateCalculator();
    }

    /**
     * The info box is painted first and the zoom rectangle second, so the rectangle outline stays
     * on top when both appear.
     */
    public void paint(Graphics g) {
        paintInformationBox(g);
        paintZoomRectangle(g);
    }

    public void mouseDragged(MouseEvent e) { // Drag to zoom
        isInfo = false;
        isDragging = true;
        if (e.isShiftDown() && SwingUtilities.isLeftMouseButton(e)) { // Shift-Click
            updateShiftClickInfo(e);
        } else if (fZoomRectangle != null) {
            // Dragging downward means zoom in and dragging upward means zoom out.
            fZoomIn = (e.getY() > fStartY);
            // The rectangle spans from the start point to the cursor in any direction: with start
            // (100,50) and cursor (60,80) the size is 40x30.
            fZoomRectangle.setSize(Math.abs(fStartX - e.getX()), Math.abs(fStartY - e.getY()));
            int ulx = Math.min(e.getX(), fStartX);
            int uly = Math.min(e.getY(), fStartY);
            // translate shifts the rectangle by the gap between the new upper-left corner and its
            // current one, which places it at (60,50) in the example above.
            fZoomRectangle.translate((int) ((double) ulx - fZoomRectangle.getX()), (int) ((double) uly - fZoomRectangle.getY()));
        }
        // Repaints on every drag, so the rectangle or the moved info box follows the cursor.
        vvPanel.repaint();
    }

    public void mouseClicked(MouseEvent e) {
        isInfo = false;
        isDragging = false;
        if (e.isShiftDown() && SwingUtilities.isLeftMouseButton(e)) {
            updateShiftClickInfo(e);
        } else if (SwingUtilities.isMiddleMouseButton(e)) { // Middle-Click pan
            ILcdVVGridCoordinates gridCoordinates = vvPanel.getVVGridCoordinates();
            // Offset of the click from the grid center as a fraction of the grid width: with left
            // 0, right 200 and a click at x=150 this is (150-100)/200 = 0.25, positive to the
            // right and downward.
            double xRatio = (((double) e.getX()) - (gridCoordinates.getLeftX() + gridCoordinates.getRightX()) / 2.) /
                    (gridCoordinates.getRightX() - gridCoordinates.getLeftX());
            double yRatio = (((double) e.getY()) - (gridCoordinates.getTopY() + gridCoordinates.getBottomY()) / 2.) /
                    (gridCoordinates.getBottomY() - gridCoordinates.getTopY());

            // Either slider panel may be absent, so each axis pans only if its panel exists.
            if (vvPanel.getLeftRightOffsetRangeSliderJPanel() != null) {
                vvPanel.getLeftRightOffsetRangeSliderJPanel().pan(xRatio);
            }
            if (vvPanel.getAltitudeRangeSliderJPanel() != null) {
                vvPanel.getAltitudeRangeSliderJPanel().pan(yRatio);
            }
        }
    }

    public void mousePressed(MouseEvent e) {
        isInfo = false;
        isDragging = false;
        if (e.isShiftDown() && SwingUtilities.isLeftMouseButton(e)) { // Shift-Click
            updateShiftClickInfo(e);
        } else if (fZoomRectangle == null) {   // Drag to zoom?
            fStartX = e.getX();
            fStartY = e.getY();
            // A zoom drag starts as a 2x2 rectangle at the press point; an unfinished rectangle is
            // kept rather than restarted.
            fZoomRectangle = new Rectangle(fStartX, fStartY, 2, 2);
        }
    }

    public void mouseReleased(MouseEvent e) { // zoom on release
        isInfo = false;
        isDragging = false;
        // A rectangle under 10 pixels in width or height counts as a click rather than a zoom, so
        // it is dropped and only a repaint happens.
        if (fZoomRectangle == null || fZoomRectangle.getWidth() < 10 || fZoomRectangle.getHeight() < 10) {
            fZoomRectangle = null; // Remove zoom rectangle, probably last click
            vvPanel.repaint();
            return;
        }

        ILcdVVGridCoordinates gridCoordinates = vvPanel.getVVGridCoordinates();
        //Horizontal extent == leftRightOffset
        if (fZoomIn == true) { // Zoom in
            // Each ratio is the fraction of the grid left outside the rectangle on one side: with
            // grid x from 0 to 200 and a rectangle at x=50 of width 100, leftRatio is 50/200 =
            // 0.25 and rightRatio (200-150)/200 = 0.25. Top and bottom are worked out the same way
            // on the vertical extent.
            double leftRatio = (fZoomRectangle.getX() - gridCoordinates.getLeftX()) / (gridCoordinates.getRightX() - gridCoordinates.getLeftX());
            double rightRatio = (gridCoordinates.getRightX() - (fZoomRectangle.getX() + fZoomRectangle.getWidth())) / (gridCoordinates.getRightX() - gridCoordinates.getLeftX());

            double topRatio = (fZoomRectangle.getY() - gridCoordinates.getTopY()) / (gridCoordinates.getBottomY() - gridCoordinates.getTopY());
            double bottomRatio = (gridCoordinates.getBottomY() - (fZoomRectangle.getY() + fZoomRectangle.getHeight())) / (gridCoordinates.getBottomY() - gridCoordinates.getTopY());

            // The rectangle is cleared before the sliders react, so a repaint during the slider
            // update no longer draws it.
            fZoomRectangle = null;
            if (vvPanel.getLeftRightOffsetRangeSliderJPanel() != null) {
                vvPanel.getLeftRightOffsetRangeSliderJPanel().zoomIn(leftRatio, rightRatio);
            }
            if (vvPanel.getAltitudeRangeSliderJPanel() != null) {
                vvPanel.getAltitudeRangeSliderJPanel().zoomIn(topRatio, bottomRatio);
            }
        } else { // Zoom out
            // Zooming out uses the same four ratios and only passes them to zoomOut instead of
            // zoomIn.
            double leftRatio = (fZoomRectangle.getX() - gridCoordinates.getLeftX()) / (gridCoordinates.getRightX() - gridCoordinates.getLeftX());
            double rightRatio = (gridCoordinates.getRightX() - (fZoomRectangle.getX() + fZoomRectangle.getWidth())) / (gridCoordinates.getRightX() - gridCoordinates.getLeftX());
            double topRatio = (fZoomRectangle.getY() - gridCoordinates.getTopY()) / (gridCoordinates.getBottomY() - gridCoordinates.getTopY());
            double bottomRatio = (gridCoordinates.getBottomY() - (fZoomRectangle.getY() + fZoomRectangle.getHeight())) / (gridCoordinates.getBottomY() - gridCoordinates.getTopY());

            fZoomRectangle = null;
            if (vvPanel.getLeftRightOffsetRangeSliderJPanel() != null) {
                vvPanel.getLeftRightOffsetRangeSliderJPanel().zoomOut(leftRatio, rightRatio);
            }
            if (vvPanel.getAltitudeRangeSliderJPanel() != null) {
                vvPanel.getAltitudeRangeSliderJPanel().zoomOut(topRatio, bottomRatio);
            }
        }
    }

    //-----------------------------------
    // Getter and Setter methods
    //-----------------------------------

    public MainProfile getMainProfile() {
        return mainProfile;
    }

    public void setMainProfile(MainProfile aMainProfile) {
        mainProfile = aMainProfile;
    }

    //-----------------------------------
    // Private methods
    //-----------------------------------

    private void updateShiftClickInfo(MouseEvent aEvent) {
        // The drag start coordinates are reused as the anchor of the info box.
        fStartX = aEvent.getX();
        fStartY = aEvent.getY();
        isInfo = true;
        // Example: in a component 800 pixels wide, x=300 is left of 400, so the box is drawn to
        // the right of the cursor.
        drawOnRight = (aEvent.getX() < (aEvent.getComponent().getWidth() / 2));
    }

    /**
     * Distance along the profile up to aPoint: the profile distance from point 0 to the segment's
     * left point, plus the distance in NM from that point to aPoint.
     */
    private double getDistanceOver(int aLeftIndex, ILcdPoint aPoint) {
        double distanceSoFar;
        distanceSoFar = mainProfile.getDistance(0, aLeftIndex, 0);
        distanceSoFar += MathUtil.getDistanceNM(mainProfile.getPoint(aLeftIndex), aPoint);
        return distanceSoFar;
    }

    private void paintInformationBox(Graphics aGraphics) {
        if (isInfo) {
            final Graphics2D g2d = ((Graphics2D) aGraphics);
            Color oldColor = g2d.getColor();
            // The color and rendering hints are restored in the finally block, so the rest of the
            // panel's painting is unaffected.
            RenderingHints oldRenderingHints = g2d.getRenderingHints();
            try {
                // Turn on antialias.
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

                // paint the info at pixel level resolution
                ILcdPoint closestPoint = modelCoordinateCalculator.getModelPoint(vvPanel, fStartX, fStartY);

                // When no model point lies under the anchor, nothing is drawn.
                if (closestPoint != null) {
                    // instead of find closest trajectory point we use the profile itself
                    int closestLeftPtIndex = modelCoordinateCalculator.findSegmentIndex(vvPanel, fStartX);

                    FontMetrics fontMetrics = g2d.getFontMetrics();
                    String distanceLine = "Distance: " + NUMBER_FORMAT.format(getDistanceOver(closestLeftPtIndex, closestPoint)) + " NM";
                    // The Z value is truncated to an integer for the flight level, so 245.8 shows
                    // as FL 245.
                    String altitudeLine = "Altitude: FL " + (int) closestPoint.getZ();
                    // get the wider string, then use it width for the rounded box
                    int width1 = fontMetrics.stringWidth(distanceLine);
                    int width2 = fontMetrics.stringWidth(altitudeLine);
                    // The box is the wider line plus 8 pixels of padding wide, and two text lines
                    // plus 4 pixels high.
                    int width = (width1 > width2) ? width1 + 8 : width2 + 8;

                    int height = fontMetrics.getHeight() * 2 + 4;

                    // Default layout is to the right: the box starts 15 pixels from the cursor
                    // with text 20 pixels in, the first baseline 2 pixels above the cursor, the
                    // second 12 below, and the box top 15 above.
                    int rectX = fStartX + 15;
                    int strX = fStartX + 20;
                    int str1Y = fStartY - 2;
                    int str2Y = fStartY + 12;

                    //draw the bounding box and the link to the cursor
                    g2d.setColor(INFO_BOX_COLOR);
                    // During a drag no pointer triangle is drawn, and a left-side box ends 8
                    // pixels before the cursor.
                    if (isDragging) { //align box before the mouse position
                        if (drawOnRight) {
                            // do nothing the rect and align are ok by default
                        } else {
                            rectX = fStartX - width - 8;
                            strX = rectX + 5;
                        }
                    } else { // show at one side or the other of the mouse position
                        if (drawOnRight) {
                            // A triangle 15 pixels long and 6 pixels high links the cursor to the
                            // box edge.
                            int[] triX = {fStartX, rectX, rectX};
                            int[] triY = {fStartY, fStartY - 3, fStartY + 3};
                            g2d.fillPolygon(triX, triY, 3);
                        } else {
                            // A left-side box ends 15 pixels before the cursor: with the cursor at
                            // x=400 and a width of 100, rectX is 285 and the box spans 285 to 385,
                            // where the triangle meets it.
                            rectX = fStartX - width - 15;
                            strX = rectX + 5;
                            int[] triX = {fStartX, fStartX - 15, fStartX - 15};
                            int[] triY = {fStartY, fStartY - 3, fStartY + 3};
                            g2d.fillPolygon(triX, triY, 3);
                        }
                    }
                    g2d.fillRoundRect(rectX, fStartY - 15, width, height, 8, 8);

                    //once ready draw the strings
                    g2d.setColor(INFO_TEXT_COLOR);
                    // Shapes are drawn with antialiasing on, but the text is drawn with it off.
                    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                    g2d.drawString(distanceLine, strX, str1Y);
                    g2d.drawString(altitudeLine, strX, str2Y);
                }
            } finally {
                g2d.setColor(oldColor);
                g2d.setRenderingHints(oldRenderingHints);
            }
        }
    }

    private void paintZoomRectangle(Graphics aGraphics) {
        if (fZoomRectangle != null) {
            final Color oldColor = aGraphics.getColor();
            try {
                aGraphics.setColor(ZOOM_RECT_COLOR);
                // Only the outline is drawn, so the plot under the rectangle stays visible.
                aGraphics.drawRect((int) fZoomRectangle.getX(), (int) fZoomRectangle.getY(),
                                   (int) fZoomRectangle.getWidth(), (int) fZoomRectangle.getHeight());
            } finally {
                aGraphics.setColor(oldColor);
            }
        }
    }

}
