/*
 * Draws the vertical-view steps of flight trajectory profiles. paintProfileStep asks the model for
 * the profile kind of each sub profile: kind 1 gets cyan oval markers at both ends of the step,
 * and every other kind goes to the superclass. The remaining overrides replace superclass choices:
 * updatePaint picks the colour, getStrokeForSegmentIndex picks solid or dashed lines, and
 * drawPoint picks the point marker. Both private helpers save the paint and stroke of the shared
 * Graphics and put them back afterwards, so later steps are not affected.
 */
package selveria.cfmu.map.vertical.renderer;

import selveria.cfmu.chmi.preference.CommonPreferences;
import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.model.profile.FlightTrajectory;
import selveria.cfmu.map.model.profile.TrajectoryType;
import selveria.cfmu.map.vertical.layer.VvLayer;
import selveria.cfmu.map.vertical.layered.VvLayeredJPanel;
import selveria.cfmu.map.vertical.model.AbstractBasicTrajectoryProfilesModel;
import selveria.cfmu.map.vertical.model.FlightProfilesModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Stroke;

/**
 * Renders flight trajectory profiles: the flown part of actual trajectories is drawn solid, the rest dashed,
 * AO estimated points are drawn as X marks and altitude position reports as ovals.
 */
public class FlightProfilesRenderer extends AbstractBasicTrajectoryProfilesRenderer {

    /**
     * Package-visible cyan used to fill or outline the altitude position report markers.
     */
    static final Paint OVAL_PAINT = Color.CYAN;
    private static final Stroke STRAIGHT_STROKE = new BasicStroke(1.0f);
    /**
     * Dash pattern of 6 pixels drawn, then 6 pixels skipped, starting at phase 0, with a miter
     * limit of 6.
     */
    private static final Stroke DASHED_STROKE = new BasicStroke( 1.0f,
                                                     BasicStroke.CAP_BUTT,
                                                     BasicStroke.JOIN_MITER,
                                                     6.0f, new float[]{6.0f}, 0.0f );

    public FlightProfilesRenderer(Paint aPaint) {
        super(aPaint, true, true);
    }

    /**
     * Draws altitude position report profiles itself and delegates all other profiles to the superclass.
     */
    @Override
    public void paintProfileStep(final Graphics  aGraphics,
                                 final VvLayeredJPanel aVVLayeredJPanel,
                                 final VvLayer aVVLayer,
                                 final boolean aSelected,
                                 final int aRenderingMode,
                                 final int aSubProfileStepIndex,
                                 final int aSegmentIndex,
                                 final int aSubProfileIndex,
                                 final int[] aXArray,
                                 final int[] aYArray){
        // The layer's model must be an AbstractBasicTrajectoryProfilesModel, or this cast throws
        // ClassCastException.
        AbstractBasicTrajectoryProfilesModel profilesModel = (AbstractBasicTrajectoryProfilesModel) aVVLayer.getProfilesModel();
        // Maps the sub profile index to a profile kind; only kind 1 is handled locally.
        final int profile = profilesModel.convertIndexToProfile(aSubProfileIndex);

        switch (profile) {
            case 1: // altitude position report profile
                drawAltitudePositionReport(aGraphics, profilesModel, aSubProfileStepIndex, aSegmentIndex, aSubProfileIndex, aXArray, aYArray);
                break;
            default:
                super.paintProfileStep(aGraphics, aVVLayeredJPanel, aVVLayer,aSelected, aRenderingMode, aSubProfileStepIndex, aSegmentIndex, aSubProfileIndex, aXArray, aYArray);
                break;
        }
    }


    /**
     * Update the selection/invisible paints
     */
    @Override
    void updatePaint(final Graphics2D aGraphics,
                     final AbstractBasicTrajectoryProfilesModel aProfilesModel,
                     final int aSubProfileStepIndex,
                     final int aSegmentIndex,
                     final int aSubProfileIndex,
                     final boolean aSelected) {
        // A null model skips the visibility test; a non-null model must be a FlightProfilesModel.
        // Invisibility wins over selection, and selection wins over the normal line paint.
        if (aProfilesModel != null &&
            !((FlightProfilesModel) aProfilesModel).isVisible(aSubProfileStepIndex, aSegmentIndex, aSubProfileIndex)){
            aGraphics.setPaint(INVISIBLE_PAINT);
        } else if (aSelected){
            aGraphics.setPaint(SELECTION_PAINT);
        } else {
            aGraphics.setPaint(getLinePaint());
        }
    }

    /**
     * Solid for the segments of an actual trajectory before its CPR point index, dashed otherwise.
     */
    @Override
    Stroke getStrokeForSegmentIndex(AbstractBasicTrajectoryProfilesModel aProfilesModel, int aSubProfileIndex, int aSegmentIndex) {
        // The model object at this sub profile index must be a FlightTrajectory.
        FlightTrajectory flightTrajectory = (FlightTrajectory) aProfilesModel.getObject(aSubProfileIndex);
        // Only actual trajectories get solid segments, and only before the CPR point index: with
        // index 3, segments 0 to 2 are solid and segment 3 onward are dashed. Every other
        // trajectory type is fully dashed.
        if (flightTrajectory.getType() == TrajectoryType.ACTUAL &&
            flightTrajectory.getCprPointIndex()>aSegmentIndex){
            return STRAIGHT_STROKE;
        } else {
            return DASHED_STROKE;
        }
    }

    @Override
    public void drawPoint(Graphics2D aGraphics, AbstractBasicTrajectoryProfilesModel aProfilesModel, int aSubProfileStepIndex, int aSegmentIndex, int aSubProfileIndex, int aX, int aY, boolean aNextSegment) {
        // The type is read from the model's flight, not from the sub profile, so one choice
        // applies to all points of the model.
        if (TrajectoryType.AO_ESTIMATED == (TrajectoryType) aProfilesModel.getFlight().getType()){
            // Every AO estimated point gets a 3-pixel X in the current paint. Projected points
            // then get a thinner 2-pixel X on top, in the preference colour, when the projected AO
            // profile preference is on.
            drawXPoints(aGraphics, aX, aY, 3, aGraphics.getPaint());
            if ( (PreferenceService.getValue(MapPreferences.VerticalShowProjectedAoProfile)) &&
                  aProfilesModel.isProjectedPoint(aSubProfileStepIndex, aSegmentIndex, aSubProfileIndex)){
               drawXPoints(aGraphics, aX, aY, 2, (Paint) PreferenceService.getValue(CommonPreferences.IFPS_AO_PROJECTED_POINT_COLOR));
            }
        } else {
            super.drawPoint(aGraphics, aProfilesModel, aSubProfileStepIndex, aSegmentIndex, aSubProfileIndex, aX, aY, aNextSegment);
        }
    }

    /**
     * Marks the start (index 0) and end (index 1) of the step with 9x9 ovals; the -4 offset
     * centres each oval on its point. With a model, an end is filled only if the model reports a
     * profile point there, using this step index for the start and the next one for the end. With
     * a null model, both ends are outlined without any check.
     */
    private static void drawAltitudePositionReport(final Graphics aGraphics, AbstractBasicTrajectoryProfilesModel aProfilesModel, int aSubProfileStepIndex, int aSegmentIndex, int aSubProfileIndex, final int[] aXArray, final int[] aYArray) {

        //Rendering Hint
        Graphics2D g2d = (Graphics2D) aGraphics;
        // Antialiasing smooths the ovals; it is switched off again at the end.
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        //Change Stroke
        Stroke oldStroke = g2d.getStroke();
        // The paint and stroke are saved here so they can be restored after the ovals are drawn.
        Paint oldPaint = g2d.getPaint();

        g2d.setPaint(OVAL_PAINT);
        g2d.setStroke(STRAIGHT_STROKE);

        if (aProfilesModel!=null) {
            if (aProfilesModel.isProfilePoint(aSubProfileStepIndex, aSegmentIndex, aSubProfileIndex)){
                g2d.fillOval(aXArray[0] - 4, aYArray[0] - 4, 9,9);
            }
            if (aProfilesModel.isProfilePoint(aSubProfileStepIndex+1, aSegmentIndex, aSubProfileIndex)){
                g2d.fillOval(aXArray[1] - 4, aYArray[1] - 4, 9,9);
            }
        } else {
            g2d.drawOval(aXArray[0] - 4, aYArray[0] - 4, 9,9);
            g2d.drawOval(aXArray[1] - 4, aYArray[1] - 4, 9,9);
        }

        //Reset changes
        g2d.setStroke(oldStroke);
        g2d.setPaint(oldPaint);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    }

    /**
     * Draw an X shape at the given location.
     *
     * @param aGraphics    the {@code Graphics2D} context to use for drawing.
     * @param x            the x-axis coordinate of the center of the X, in pixels
     * @param y            the y-axis coordinate of the center of the X, in pixels
     * @param aStrokeWidth the stroke width used to render the X
     * @param aPaint       the paint (color) used to render the X
     */
    private static void drawXPoints(Graphics2D aGraphics, int x, int y, int aStrokeWidth, Paint aPaint) {
        // Saves the paint and stroke; the finally block puts them back even if drawing throws. The
        // two diagonals each span 10 pixels, from x-5 to x+5.
        Stroke stroke = aGraphics.getStroke();
        Paint paint = aGraphics.getPaint();
        try {
            aGraphics.setStroke(new BasicStroke(aStrokeWidth));
            aGraphics.setPaint(aPaint);
            aGraphics.drawLine(x - 5, y - 5, x + 5, y + 5);
            aGraphics.drawLine(x + 5, y - 5, x - 5, y + 5);
        } finally {
            aGraphics.setPaint(paint);
            aGraphics.setStroke(stroke);
        }
    }
}
