/*
 * Paints airspaces colored by their state at the settings' current date. setObject stores the
 * airspace and decides once whether it is visible. Bounds, touch and paint calls then fetch the
 * airspace's display cache from the layer's ADynamicModel and delegate to a shape list painter
 * that wraps an outlined and filled point list painter. The inner painter's line and fill styles
 * are inner classes; they read the stored airspace, the date, the altitude range and the color
 * arrays from the settings to choose the line color and fill paint. For AVAILABILITY_ALOCATION,
 * visibility checks availability and then allocation, while coloring tries allocation first and
 * falls back to availability.
 */
package selveria.cfmu.map.view.gxyview.painter.atfcm;

import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.gxy.painter.TLcdGXYShapeListPainter;

import selveria.cfmu.chmi.model.map.MonitorPaintProvider;
import selveria.cfmu.chmi.model.map.StateAtom;
import selveria.cfmu.chmi.model.map.StateType;
import selveria.cfmu.chmi.model.map.TypeStates;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.map.model.ADynamicModel;
import selveria.cfmu.map.model.airspace.IAirSpace;
import selveria.cfmu.map.model.airspace.TAirSpaceDisplayCache;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

public class AtfcmAirspacePainter extends ALcdGXYPainter {
    private static final long serialVersionUID = -1950112074073025513L;

    private static final Logger LOG = new Logger(AtfcmAirspacePainter.class);
    private static final Color DEFAULT_SELECTION_COLOR = Color.yellow;
    /**
     * Used instead of the default selection color when the state color already equals it, so a
     * selected outline still changes color.
     */
    private static final Color ALTERNATIVE_SELECTION_COLOR = Color.orange;
    /**
     * Fully transparent fill used when no state paint applies, for example with UNKNOWN or a
     * non-TypeStates object.
     */
    private static final Color TRANSPARENT = new Color(0, 0, 0, 0);
    private static final Color DEFAULT_COLOR = Color.white;

    private AtfcmPainterSettings atfcmPainterSettings;

    private StateType stateType;

    /**
     * Shared delegate that receives the current display cache through setObject before every
     * bounds, touch or paint call.
     */
    private TLcdGXYShapeListPainter shapeListPainter;

    private IAirSpace fObject;
    /**
     * Set only in setObject; later calls use this flag as it stands, so a date or altitude change
     * takes effect only once setObject runs again.
     */
    private boolean fObjectVisible = false;

    public AtfcmAirspacePainter(final StateType aStateType, final AtfcmPainterSettings aAtfcmPainterSettings) {
        this.stateType = aStateType;
        this.atfcmPainterSettings = aAtfcmPainterSettings;

        // OUTLINED_FILLED makes the point list painter apply both the line style and the fill
        // style below.
        final TLcdGXYPointListPainter pointListPainter = new TLcdGXYPointListPainter(TLcdGXYPointListPainter.OUTLINED_FILLED);

        pointListPainter.setLineStyle(new LinePainterStyle());
        pointListPainter.setFillStyle(new FillPainterStyle());
        this.shapeListPainter = new TLcdGXYShapeListPainter(pointListPainter);
    }

    /**
     * Only retrieve a child painter if the object is an {@link IAirSpace} instance.
     */
    @Override
    public ILcdGXYPainter getGXYPainter(final Object aObject) {
        // Objects that are not airspaces get no child painter.
        if (aObject instanceof IAirSpace) {
            return super.getGXYPainter(aObject);
        } else {
            return null;
        }
    }

    /**
     * Return the bounds of the underlying {@link Shape} object.
     *
     * @throws TLcdNoBoundsException if {@link #fObjectVisible} is {@code false}.
     */
    @Override
    public void boundsSFCT(final Graphics aGraphics, final int aMode, final ILcdGXYContext aGXYContext, final ILcd2DEditableBounds aB2DBounds)
            throws TLcdNoBoundsException {
        // An invisible airspace, or one without a display cache, reports no bounds by throwing
        // TLcdNoBoundsException.
        if (this.fObjectVisible) {
            // retrieve cached shape
            final TAirSpaceDisplayCache cache = retrieveCache((IAirSpace) getObject(), aGXYContext);

            if (cache != null) {
                // set cached shape on dedicated painter and return bounds for that painter
                this.shapeListPainter.setObject(cache);
                this.shapeListPainter.boundsSFCT(aGraphics, aMode, aGXYContext, aB2DBounds);
            } else {
                throw new TLcdNoBoundsException();
            }
        } else {
            throw new TLcdNoBoundsException();
        }
    }

    /**
     * Tells whether the model point falls within the shape.
     *
     * @return {@code false} if {@link #fObjectVisible} is {@code false}.
     */
    @Override
    public boolean isTouched(final Graphics aGraphics, final int aMode, final ILcdGXYContext aGXYContext) {
        if (this.fObjectVisible) {
            boolean touched = false;

            // retrieve cached shape
            final TAirSpaceDisplayCache cache = retrieveCache((IAirSpace) getObject(), aGXYContext);

            if (cache != null) {
                // set cached shape on dedicated painter and return touched state for that painter
                this.shapeListPainter.setObject(cache);
                // Without a cache the airspace is never touched.
                touched = this.shapeListPainter.isTouched(aGraphics, aMode, aGXYContext);
            }

            return touched;
        } else {
            return false;
        }
    }

    /**
     * Paints the underlying model object in the view.
     *
     * The painter styles' {@code setupGraphics} methods are only called when
     * {@link #fObjectVisible} is {@code true}.
     */
    @Override
    public void paint(final Graphics aGraphics, final int aMode, final ILcdGXYContext aGXYContext) {
        if (this.fObjectVisible) {
            // retrieve cached shape
            final TAirSpaceDisplayCache cache = retrieveCache((IAirSpace) getObject(), aGXYContext);

            if (cache != null) {
                // set cached shape on dedicated painter and paint with that painter
                this.shapeListPainter.setObject(cache);
                this.shapeListPainter.paint(aGraphics, aMode, aGXYContext);
            }
        } else {
            return;
        }
    }

    /**
     * Stores the airspace and determines whether it is visible with the current settings.
     */
    @Override
    public void setObject(final Object object) {
        // The object must be an IAirSpace, because this cast fails otherwise.
        this.fObject = (IAirSpace) object;
        this.fObjectVisible = isVisible(object);
    }

    /**
     *
     * @return the {@link IAirSpace} object.
     */
    @Override
    public Object getObject() {
        return this.fObject;
    }

    private static TAirSpaceDisplayCache retrieveCache(final IAirSpace airSpace, final ILcdGXYContext context) {
        // The layer's model must be an ADynamicModel; the display cache is looked up per airspace.
        final ADynamicModel model = (ADynamicModel) context.getGXYLayer().getModel();
        return (TAirSpaceDisplayCache) model.getDisplayCache(airSpace);
    }

    private boolean isVisible(final Object object) {
        // Only AVAILABILITY_ALOCATION can hide an airspace; every other state type, and any object
        // that is not TypeStates, is visible.
        if (this.stateType == StateType.AVAILABILITY_ALOCATION && object instanceof TypeStates) {
            final DateTime currentDateTime = DateHelper.createDateTime(atfcmPainterSettings.getCurrentDate());
            final int minAltitude = this.atfcmPainterSettings.getCurrentMinAltitude();
            final int maxAltitude = this.atfcmPainterSettings.getCurrentMaxAltitude();

            // The airspace is visible if the availability atom at the current date overlaps the
            // altitude range, or failing that the allocation atom does; if neither exists or
            // neither overlaps, it is hidden.
            StateAtom stateAtom = ((TypeStates) object).getStates(StateType.AVAILABILITY).getStateAtom(currentDateTime);

            if (stateAtom == null || !isInAltitudeRange(stateAtom, minAltitude, maxAltitude)) {
                stateAtom = ((TypeStates) object).getStates(StateType.ALOCATION).getStateAtom(currentDateTime);
                if (stateAtom == null || !isInAltitudeRange(stateAtom, minAltitude, maxAltitude)) {
                    return false;
                }
            }
        }

        return true;
    }

    private static boolean isInAltitudeRange(final StateAtom stateAtom, final int minAltitude, final int maxAltitude) {
        // Inclusive overlap test: a filter of 100–200 against an atom of 200–300 passes, because
        // 200 < 200 and 100 > 300 are both false.
        if (maxAltitude < stateAtom.getMinAltitude()) {
            return false;
        } else if (minAltitude > stateAtom.getMaxAltitude()) {
            return false;
        }

        return true;
    }

    /**
     * Applies the atfcm settings
     *
     */
    private class LinePainterStyle implements ILcdGXYPainterStyle {
        private static final long serialVersionUID = -5921608543357118075L;

        public void setupGraphics(Graphics g, Object newObject, int mode, ILcdGXYContext gxyContext) {
            // A null object leaves the graphics color unchanged.
            if (newObject == null) {
                if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                    LOG.debug("Object to paint is null!");
                }

                return;
            }

            final DateTime currentDateTime = DateHelper.createDateTime(atfcmPainterSettings.getCurrentDate());

            Color color = DEFAULT_COLOR;

            // Generic case: the state index selects a color from the state type's array, and no
            // state at the date selects the last color.
            if (stateType != StateType.UNKNOWN && stateType != StateType.AVAILABILITY_ALOCATION) {
                final Color[] colors = atfcmPainterSettings.getColorArray(stateType);
                int indexForDate = -1;
                // Reads the airspace stored in the outer painter, not newObject, to find the state
                // series.
                Object object = getObject();

                if (object instanceof TypeStates) {
                    indexForDate = ((TypeStates) object).getStates(stateType).getStateIndex(currentDateTime);
                }

                // For example, with four colors and index -1, colors[3] is used.
                color = (indexForDate >= 0) ? colors[indexForDate] : colors[colors.length - 1];
            }
            // Special case for AVAILABILITY_ALOCATION
            else if (stateType == StateType.AVAILABILITY_ALOCATION) {
                Object object = getObject();

                if (object instanceof TypeStates) {
                    // First try the allocation state within the selected altitude range
                    int indexForDate = ((TypeStates) object).getStates(StateType.ALOCATION).getStateIndex(currentDateTime, atfcmPainterSettings.getCurrentMinAltitude(), atfcmPainterSettings.getCurrentMaxAltitude());
                    // Allocation colors are used only when an allocation state exists in the
                    // altitude range; there is no last-color fallback on this branch.
                    if (indexForDate >= 0) {
                        final Color[] colors = atfcmPainterSettings.getColorArray(StateType.ALOCATION);
                        color = colors[indexForDate];
                    }
                    // Otherwise fall back to the availability state
                    else {
                        indexForDate = ((TypeStates) object).getStates(StateType.AVAILABILITY).getStateIndex(currentDateTime, atfcmPainterSettings.getCurrentMinAltitude(), atfcmPainterSettings.getCurrentMaxAltitude());
                        final Color[] colors = atfcmPainterSettings.getColorArray(StateType.AVAILABILITY);
                        // The availability branch falls back to the last availability color when
                        // no state matches.
                        color = (indexForDate >= 0) ? colors[indexForDate] : colors[colors.length - 1];
                    }
                }
            }

            // If selected (selection mode bit), change the line color to a selection color.
            if ((mode & 0x20) != 0) {
                // Toggles between the two selection colors so that the selected outline always
                // differs from the state color it replaces.
                if (color.equals(DEFAULT_SELECTION_COLOR)) {
                    // If the line color equals the default selection color, use the alternative color.
                    color = ALTERNATIVE_SELECTION_COLOR;
                } else {
                    // Otherwise use the default selection color.
                    color = DEFAULT_SELECTION_COLOR;
                }
            }

            // Apply line color
            g.setColor(color);
        }
    }

    private class FillPainterStyle implements ILcdGXYPainterStyle {
        private static final long serialVersionUID = -4282225220487602503L;

        public void setupGraphics(final Graphics g, final Object newObject, final int mode, final ILcdGXYContext gxyContext) {
            if (newObject == null) {
                if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                    LOG.debug("Object to paint is null!");
                }

                return;
            }

            final DateTime currentDateTime = DateHelper.createDateTime(atfcmPainterSettings.getCurrentDate());

            final MonitorPaintProvider paintProvider = atfcmPainterSettings.getPaintProvider();

            // Stays transparent for UNKNOWN, and for AVAILABILITY_ALOCATION when the object is not
            // TypeStates.
            Paint paint = TRANSPARENT;

            if (stateType != StateType.UNKNOWN && stateType != StateType.AVAILABILITY_ALOCATION) {
                final Color[] colors = atfcmPainterSettings.getColorArray(stateType);
                int indexForDate = -1;
                Object object = getObject();

                if (object instanceof TypeStates) {
                    indexForDate = ((TypeStates) object).getStates(stateType).getStateIndex(currentDateTime);
                }

                // Uses the same index rule as the line style, but turns the chosen color into a
                // Paint through the state type's paint provider.
                paint = paintProvider.getStatePaintProvider(stateType).getPaint((indexForDate >= 0) ? colors[indexForDate] : colors[colors.length - 1]);
            }
            // Special case for availability allocation
            else if (stateType == StateType.AVAILABILITY_ALOCATION) {
                Object object = getObject();

                if (object instanceof TypeStates) {
                    // First try the allocation state within the selected altitude range
                    int indexForDate = ((TypeStates) object).getStates(StateType.ALOCATION).getStateIndex(currentDateTime, atfcmPainterSettings.getCurrentMinAltitude(), atfcmPainterSettings.getCurrentMaxAltitude());
                    // Mirrors the line style: the allocation paint is used when an allocation
                    // state matches, otherwise the availability paint, with the last availability
                    // color as a fallback.
                    if (indexForDate >= 0) {
                        final Color[] colors = atfcmPainterSettings.getColorArray(StateType.ALOCATION);
                        paint = paintProvider.getStatePaintProvider(StateType.ALOCATION).getPaint(colors[indexForDate]);
                    }
                    // Otherwise fall back to the availability state
                    else {
                        indexForDate = ((TypeStates) object).getStates(StateType.AVAILABILITY).getStateIndex(currentDateTime, atfcmPainterSettings.getCurrentMinAltitude(), atfcmPainterSettings.getCurrentMaxAltitude());
                        final Color[] colors = atfcmPainterSettings.getColorArray(StateType.AVAILABILITY);
                        paint = paintProvider.getStatePaintProvider(StateType.AVAILABILITY).getPaint((indexForDate >= 0) ? colors[indexForDate] : colors[colors.length - 1]);
                    }
                }
            }

            // Apply fill paint
            ((Graphics2D) g).setPaint(paint);
        }
    }
}
