package selveria.cfmu.map.vertical.renderer;

import com.luciad.view.vertical.TLcdVVJPanel;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.vertical.layer.VvLayer;
import selveria.cfmu.map.vertical.layered.VvLayeredJPanel;
import selveria.cfmu.map.vertical.model.AbstractBasicTrajectoryProfilesModel;
import selveria.cfmu.map.view.gxyview.painter.style.ProfilePaint;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.util.HashMap;

/**
 * Base profiles renderer for basic trajectories.<br>
 * Depending on the sub profile it draws the usage, the flight profile with its points,
 * the visibility, the RFL or the track.
 */
public abstract class AbstractBasicTrajectoryProfilesRenderer implements HighLightProfilesRenderer {

    /**
     * Yellow overrides the point and vertical line paint for the point whose index equals
     * pointIndexToHighLight.
     */
    static final Paint SELECTION_PAINT = Color.yellow;
    static final Paint INVISIBLE_PAINT = Color.red;
    /**
     * This is a light grey at alpha 100 of 255, so the usage band stays see-through over the grid.
     */
    static final Paint UNUSED_PAINT = new Color(200, 200, 200, 100);
    private Paint linePaint = Color.red;
    private boolean drawProfileLine = true;
    private boolean drawVisibility = true;
    private boolean drawRfl = true;
    private boolean drawPointIndicators = true;
    private boolean drawVerticalPointLines = true;
    /**
     * A value of -1 means no point is highlighted; drawPoint and the vertical lines skip the
     * highlight while it is -1.
     */
    private int pointIndexToHighLight = -1;

    /**
     * This is a cache from opaque colour to its alpha 100 copy, so a new Color is not built for
     * every painted step. It is not synchronized and relies on painting from one thread.
     */
    private HashMap<Color, Color> transparentColors = new HashMap<Color, Color>();

    /**
     * Creates a basic trajectory renderer with the given color.
     *
     * @param aPaint            used to draw the flight profile and the visibility.
     * @param aDrawProfileLine  if true the profile line are drawn.
     * @param aDrawVisibilities if true the visibilities are drawn.
     */
    public AbstractBasicTrajectoryProfilesRenderer(Paint aPaint,
                                                   boolean aDrawProfileLine,
                                                   boolean aDrawVisibilities) {
        linePaint = aPaint;
        drawProfileLine = aDrawProfileLine;
        drawVisibility = aDrawVisibilities;
    }

    /**
     * Update the paint of the graphics.
     *
     * @param aG2D                 the graphics to update.
     * @param aProfilesModel       the profiles model.
     * @param aSubProfileStepIndex the step index within the sub profile.
     * @param aSegmentIndex        the index of the segment.
     * @param aSubProfileIndex     the index of the sub profile.
     * @param aSelect              whether the profile is selected or not.
     */
    abstract void updatePaint(Graphics2D aG2D,
                              AbstractBasicTrajectoryProfilesModel aProfilesModel,
                              int aSubProfileStepIndex,
                              int aSegmentIndex,
                              int aSubProfileIndex,
                              boolean aSelect);

    /**
     * Returns the current paint used to draw the filled flight profile.<br>
     *
     * @return the current paint.
     */
    public Paint getLinePaint() {
        return linePaint;
    }

    /**
     * Set the index of the point where the highlight is applied
     *
     * @param aIndex the index of the point
     */
    @Override
    public void setPointIndexToHighLight(int aIndex) {
        pointIndexToHighLight = aIndex;
    }

    /**
     * Paints one step of a sub profile.
     *
     * @param aGraphics            the graphics to paint on.
     * @param aVVLayeredJPanel     the vertical view this render belongs to.
     * @param aVVLayer             the layer this render belongs to.
     * @param selected             indicate if this profile is selected
     * @param aRenderingMode       the rendering mode (not used!).
     * @param aSubProfileStepIndex the step index within the sub profile.
     * @param aSegmentIndex        the index of the segment.
     * @param aSubProfileIndex     the index of the sub profile.
     * @param aXArray              x coordinates (2 values) where the profile line must be drawn.
     * @param aYArray              y coordinates (2 values) where the profile line must be drawn.
     */
    @Override
    public void paintProfileStep(Graphics aGraphics,
                                 VvLayeredJPanel aVVLayeredJPanel,
                                 VvLayer aVVLayer,
                                 boolean selected,
                                 int aRenderingMode,
                                 int aSubProfileStepIndex,
                                 int aSegmentIndex,
                                 int aSubProfileIndex,
                                 int[] aXArray,
                                 int[] aYArray) {
        // The layer's profiles model is cast without a check, so this renderer only works on
        // layers backed by AbstractBasicTrajectoryProfilesModel.
        AbstractBasicTrajectoryProfilesModel profilesModel = (AbstractBasicTrajectoryProfilesModel) aVVLayer.getProfilesModel();

        Graphics2D g2D = (Graphics2D) aGraphics;

        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        // Bands and vertical lines stop 12 pixels above the grid bottom. For example, a grid
        // bottom of 400 gives 388.
        int bottom = aVVLayeredJPanel.getVVGridCoordinates().getBottomY() - 12;

        // The sub profile index maps to a profile kind: 0 usage, 2 flight profile, 3 visibility, 4
        // RFL, 5 track. Any other value, including 1, draws nothing.
        int profile = profilesModel.convertIndexToProfile(aSubProfileIndex);

        switch (profile) {
            case 0: {
                drawUsage(g2D, profilesModel, aXArray, bottom);
                break;
            }
            case 2: {
                drawFlightProfile(g2D, profilesModel, aSubProfileStepIndex, aSegmentIndex, aSubProfileIndex, aXArray, aYArray, bottom, selected);
                break;
            }
            case 3: {
                drawVisibility(g2D, profilesModel, aSubProfileStepIndex, aSegmentIndex, aSubProfileIndex, aXArray, bottom);
                break;
            }
            case 4: {
                drawRfl(g2D, profilesModel, aSubProfileStepIndex, aSegmentIndex, aSubProfileIndex, aXArray, aYArray);
                break;
            }
            case 5: {
                drawTrack(aVVLayeredJPanel, g2D, aSubProfileStepIndex, aXArray, bottom);
                break;
            }
            default:
        }

        // Antialiasing is switched off afterwards instead of being restored to its earlier value,
        // so later painters always see it off.
        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_OFF);
    }

    @Override
    public void profilesPaintPrologue(Graphics aGraphics, VvLayeredJPanel aLayerVVJPanel, VvLayer aLayer) {
    }

    @Override
    public void profilesPaintEpilogue(Graphics aGraphics, VvLayeredJPanel aVVLayeredJPanel, VvLayer aLayer) {
    }

    /**
     * draw a point at the specified coordinates
     */
    public void drawPoint(Graphics2D aGraphics, AbstractBasicTrajectoryProfilesModel aProfilesModel,
                          int aSubProfileStepIndex, int aSegmentIndex, int aSubProfileIndex, int aX, int aY, boolean aNextSegment) {
        Paint paint_bkp = aGraphics.getPaint();
        try {
            // aNextSegment selects the right-hand end of the segment, so the highlighted point
            // index is aSegmentIndex + 1.
            int pointIndex = aNextSegment ? aSegmentIndex + 1 : aSegmentIndex;
            if (pointIndexToHighLight != -1 && pointIndexToHighLight == pointIndex) {
                aGraphics.setPaint(SELECTION_PAINT);
            }
            // This is a 7 pixel dot centred on (aX, aY): with aX = 100, it spans x 97 to 103.
            aGraphics.fillOval(aX - 3, aY - 3, 7, 7);
        } finally {
            // The caller's paint is restored even if filling throws, so the highlight colour does
            // not leak into later steps.
            aGraphics.setPaint(paint_bkp);
        }
    }

    // stroke used for the profile line of a segment; null by default
    Stroke getStrokeForSegmentIndex(AbstractBasicTrajectoryProfilesModel aProfilesModel, int aSubProfileIndex, int aSegmentIndex) {
        // Returning null here means drawFlightProfile passes null to setStroke. Subclasses
        // override this to give a per-segment stroke.
        return null;
    }

    /**
     * draw the usage rectangle into the corresponding visibility band
     */
    private static void drawUsage(Graphics2D aG2D,
                                  AbstractBasicTrajectoryProfilesModel aProfilesModel,
                                  int[] aXArray,
                                  int aBottom) {
        aG2D.setPaint(UNUSED_PAINT);

        // The height works out to 3 * hierarchyCount + 2, and the top is bottom - 3 * count - 1.
        // For example, with count 2 and bottom 388, the rectangle spans y 381 to 389. This covers
        // every 3 pixel band used by drawVisibility.
        aG2D.fillRect(aXArray[0],
                aBottom - 3 * aProfilesModel.getHierarchyCount() - 1,
                aXArray[1] - aXArray[0],
                aBottom - (aBottom - 3 * aProfilesModel.getHierarchyCount()) + 2);
    }

    /**
     * Draw the flight profile and the points
     */
    private void drawFlightProfile(Graphics2D aG2D,
                                   AbstractBasicTrajectoryProfilesModel aProfilesModel,
                                   int aSubProfileStepIndex,
                                   int aSegmentIndex,
                                   int aSubProfileIndex,
                                   int[] aXArray,
                                   int[] aYArray,
                                   int aBottom,
                                   boolean aSelect) {
        // The paint is set by the subclass before the line and the points, so both use the
        // segment's colour unless it is highlighted.
        updatePaint(aG2D, aProfilesModel, aSubProfileStepIndex, aSegmentIndex, aSubProfileIndex, aSelect);
        if (drawProfileLine) {
            // The stroke is saved and restored around the line, so the per-segment stroke does not
            // affect points or vertical lines.
            Stroke s = aG2D.getStroke();

            aG2D.setStroke(getStrokeForSegmentIndex(aProfilesModel, aSubProfileIndex, aSegmentIndex));
            aG2D.drawLine(aXArray[0], aYArray[0], aXArray[1], aYArray[1]);
            aG2D.setStroke(s);
        }

        // The preference is unboxed directly; a null or non-Boolean value would throw here.
        boolean showSystemGeneratedPoint = PreferenceService.getValue(MapPreferences.DossierFlightShowSystemGeneratedAOProfile);
        boolean shouldDrawCurrPoint = showSystemGeneratedPoint || !aProfilesModel.isSystemGeneratedPoint(aSubProfileStepIndex, aSegmentIndex, aSubProfileIndex);
        // The next point is checked at step + 1, the right end of this step, so each shared point
        // may be drawn by two adjacent steps.
        boolean shouldDrawNextPoint = showSystemGeneratedPoint || !aProfilesModel.isSystemGeneratedPoint(aSubProfileStepIndex + 1, aSegmentIndex, aSubProfileIndex);

        //draw points
        if (drawPointIndicators) {
            if (shouldDrawCurrPoint && aProfilesModel.isProfilePoint(aSubProfileStepIndex, aSegmentIndex, aSubProfileIndex)) {
                drawPoint(aG2D, aProfilesModel, aSubProfileStepIndex, aSegmentIndex, aSubProfileIndex, aXArray[0], aYArray[0], false);
            }

            if (shouldDrawNextPoint && aProfilesModel.isProfilePoint(aSubProfileStepIndex + 1, aSegmentIndex, aSubProfileIndex)) {
                drawPoint(aG2D, aProfilesModel, aSubProfileStepIndex + 1, aSegmentIndex, aSubProfileIndex, aXArray[1], aYArray[1], true);
            }
        }

        //draw vertical lines from the points down to the bottom
        if (drawVerticalPointLines) {
            //transparent version of the line paint
            Paint paintToSet = transformToTransparent(linePaint);
            // Vertical lines use the transparent line paint, not the paint from updatePaint.
            aG2D.setPaint(paintToSet);

            if (shouldDrawCurrPoint && aProfilesModel.isProfilePoint(aSubProfileStepIndex, aSegmentIndex, aSubProfileIndex)) {
                // Highlighting here compares against the segment index, matching the point index
                // drawPoint uses for the left end.
                if (pointIndexToHighLight != -1 && pointIndexToHighLight == aSegmentIndex) {
                    aG2D.setPaint(SELECTION_PAINT);
                }
                aG2D.drawLine(aXArray[0], aYArray[0], aXArray[0], aBottom);
                // The transparent paint is reset after each line, so a highlight on one end does
                // not carry over to the other end.
                aG2D.setPaint(paintToSet);
            }

            if (shouldDrawNextPoint && aProfilesModel.isProfilePoint(aSubProfileStepIndex + 1, aSegmentIndex, aSubProfileIndex)) {
                if (pointIndexToHighLight != -1 && pointIndexToHighLight == aSegmentIndex + 1) {
                    aG2D.setPaint(SELECTION_PAINT);
                }
                aG2D.drawLine(aXArray[1], aYArray[1], aXArray[1], aBottom);
                aG2D.setPaint(paintToSet);
            }
        }
    }

    /**
     * draw the rfl segment
     */
    private void drawRfl(Graphics2D aG2D,
                         AbstractBasicTrajectoryProfilesModel aProfilesModel,
                         int aSubProfileStepIndex,
                         int aSegmentIndex,
                         int aSubProfileIndex,
                         int[] aXArray,
                         int[] aYArray) {
        if (drawRfl) {
            updatePaint(aG2D, aProfilesModel, aSubProfileStepIndex, aSegmentIndex, aSubProfileIndex, false);
            // The line uses aYArray[0] for both ends, so the RFL is drawn as a horizontal line at
            // the step's start level.
            aG2D.drawLine(aXArray[0], aYArray[0], aXArray[1], aYArray[0]);
        }
    }

    /**
     * draw the track profile
     */
    private void drawTrack(TLcdVVJPanel aVV,
                           Graphics2D aG2D,
                           int aSubProfileStepIndex,
                           int[] aXArray,
                           int aBottom) {
        // The track is drawn only at step 1, as a single full-height vertical line at that x
        // position.
        if (aSubProfileStepIndex == 1) {
            aG2D.setPaint(linePaint);
            aG2D.drawLine(aXArray[0],
                    aVV.getVVGridCoordinates().getTopY(),
                    aXArray[0],
                    aBottom);
        }
    }

    /**
     * draw the visibility segment
     */
    private void drawVisibility(Graphics2D aG2D,
                                AbstractBasicTrajectoryProfilesModel aProfilesModel,
                                int aSubProfileStepIndex,
                                int aSegmentIndex,
                                int aSubProfileIndex,
                                int[] aXArray,
                                int aBottom) {
        if (drawVisibility) {
            updatePaint(aG2D, aProfilesModel, aSubProfileStepIndex, aSegmentIndex, aSubProfileIndex, false);

            // Each hierarchy level gets its own 3 pixel band above the bottom. For example, index
            // 1 with bottom 388 gives startY 384.
            int startY = aBottom - 3 * aProfilesModel.getHierarchyIndex() - 1;

            aG2D.drawLine(aXArray[0], startY, aXArray[1], startY);
            // The second line makes the band 2 pixels thick; the end ticks then extend 10 pixels
            // downwards from startY.
            aG2D.drawLine(aXArray[0], startY - 1, aXArray[1], startY - 1);
            aG2D.drawLine(aXArray[0], startY, aXArray[0], startY + 10);
            aG2D.drawLine(aXArray[1], startY, aXArray[1], startY + 10);
        }
    }

    /**
     * Transforms the object's color to transparent color
     *
     * @param aPaint the paint to transform
     * @return the transparent version for paint
     */

    private Paint transformToTransparent(Paint aPaint) {
        // Only ProfilePaint is turned transparent; any other Paint, such as the default Color.red,
        // is returned unchanged and stays opaque.
        if(aPaint instanceof ProfilePaint) {
            Color color = ((ProfilePaint)aPaint).getColor();

            Color transparentColor = transparentColors.get(color);

            if (transparentColor == null) {
                // The copy keeps the RGB values and sets alpha to 100 of 255, the same
                // transparency as UNUSED_PAINT.
                transparentColor = new Color(color.getRed(),
                        color.getGreen(), color.getBlue(), 100);

                transparentColors.put(color, transparentColor);
            }

            return transparentColor;
        } else {
            return aPaint;
        }
    }
}
