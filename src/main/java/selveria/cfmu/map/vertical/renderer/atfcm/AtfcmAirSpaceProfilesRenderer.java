package selveria.cfmu.map.vertical.renderer.atfcm;

import selveria.cfmu.chmi.model.map.StateType;
import selveria.cfmu.chmi.model.map.TypeStates;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.map.vertical.renderer.PolygonIntersectionProfilesRenderer;
import selveria.cfmu.map.vertical.renderer.TVVStringDrawer;
import selveria.cfmu.map.view.gxyview.painter.atfcm.AtfcmPainterSettings;

import java.awt.Color;
import java.awt.Paint;

/**
 * Class responsible to paint ATFCM Volume (linked to ATFCM LOAD/DELAY) on the vertical view.
 */

public class AtfcmAirSpaceProfilesRenderer extends PolygonIntersectionProfilesRenderer {
    /**
     * The fill stays fully transparent if the state type is neither LOAD nor DELAY.
     */
    private static final Color TRANSPARENT = new Color(0, 0, 0, 0);
    /**
     * The outline and label background stay white if the state type is neither LOAD nor DELAY.
     */
    private static final Color DEFAULT_COLOR = Color.white;
    private final StateType stateType;
    private final AtfcmPainterSettings atfcmPainterSettings;

    /**
     * Construct an <code>AtfcmAirSpaceProfilesRenderer</code>.
     *
     * @param iLoadPainter       A <code>StateType</code> indicating if we want
     *                           a LOAD or DELAY painter.
     * @param painterSettings    The <code>AtfcmPainterSettings</code> attached to the painter using this renderer.
     * @param aTVVStringDrawer   The <code>TVVStringDrawer</code> to use to render labels on the TVV.
     */
    public AtfcmAirSpaceProfilesRenderer(StateType iLoadPainter,
                                         AtfcmPainterSettings painterSettings,
                                         TVVStringDrawer aTVVStringDrawer) {
        super(aTVVStringDrawer);
        stateType = iLoadPainter;
        atfcmPainterSettings = painterSettings;
    }

    /* (non-Javadoc)
    * @see selveria.cfmu.map.vertical.renderer.PolygonIntersectionProfilesRenderer#retrieveSectionFillPaint(java.lang.Object, boolean)
    */
    @Override
    protected Paint retrieveSectionFillPaint(Object intersectedObj, boolean countExceeded) {
        // A value of -1 marks "no state found". It is kept for non-TypeStates objects and for
        // dates with no matching state, and it selects the last colour.
        int index = -1;
        Paint utmp = TRANSPARENT;
        if (intersectedObj instanceof TypeStates) {
            TypeStates typeState = (TypeStates) intersectedObj;
            // getStateIndex must return an index within the colour array for this state type; a
            // larger value would overrun colors.
            index = typeState.getStates(stateType).getStateIndex(DateHelper.createDateTime(atfcmPainterSettings.getCurrentDate()));
        }
        // The LOAD and DELAY branches differ only in which colour array they read. The colour goes
        // through the paint provider for this state type, so the fill can differ from the plain
        // colour used for outlines.
        if (stateType == StateType.LOAD) {
            Color[] colors = atfcmPainterSettings.getColorArray(StateType.LOAD);
            if (index >= 0) {
                utmp = atfcmPainterSettings.getPaintProvider().getStatePaintProvider(stateType).getPaint(colors[index]);
            } else {
                // For display last state [i.e. the biggest one] if no state match the current date.
                utmp = atfcmPainterSettings.getPaintProvider().getStatePaintProvider(stateType).getPaint(colors[colors.length - 1]);
            }
        } else if (stateType == StateType.DELAY) {
            Color[] colors = atfcmPainterSettings.getColorArray(StateType.DELAY);
            if (index >= 0) {
                utmp = atfcmPainterSettings.getPaintProvider().getStatePaintProvider(stateType).getPaint(colors[index]);
            } else {
                // For display last state [i.e. the biggest one] if no state match the current date.
                utmp = atfcmPainterSettings.getPaintProvider().getStatePaintProvider(stateType).getPaint(colors[colors.length - 1]);
            }
        }
        return utmp;
    }

    /* (non-Javadoc)
    * @see selveria.cfmu.map.vertical.renderer.PolygonIntersectionProfilesRenderer#retrieveSectionOutlinePaint(java.lang.Object, boolean)
    */
    @Override
    protected Paint retrieveSectionOutlinePaint(Object intersectedObj, boolean countExceeded) {
        return retrieveColor(intersectedObj);
    }

    /* (non-Javadoc)
    * @see selveria.cfmu.map.vertical.renderer.PolygonIntersectionProfilesRenderer#retrieveLabelBackgroundColor(java.lang.Object, boolean)
    */
    @Override
    protected Color retrieveLabelBackgroundColor(Object intersectedObj, boolean countExceeded) {
        return retrieveColor(intersectedObj);
    }

    /* (non-Javadoc)
    * @see selveria.cfmu.map.vertical.renderer.PolygonIntersectionProfilesRenderer#retrieveLabelForegroundColor(java.lang.Object, boolean)
    */
    @Override
    protected Color retrieveLabelForegroundColor(Object intersectedObj, boolean countExceeded) {
        // Label text is always black, whatever the state.
        return Color.BLACK;

    }

    /**
     * This gives the plain state colour, without the paint provider. It is shared by the section
     * outline and the label background, so both always match.
     */
    private Color retrieveColor(Object intersectedObj) {
        Color utmp = DEFAULT_COLOR;
        int index = -1;
        if (intersectedObj instanceof TypeStates) {
            TypeStates typeState = (TypeStates) intersectedObj;
            index = typeState.getStates(stateType).getStateIndex(DateHelper.createDateTime(atfcmPainterSettings.getCurrentDate()));
        }
        // For example, with 4 colours and no matching state, colors[3] is used.
        if (stateType == StateType.LOAD) {
            Color[] colors = atfcmPainterSettings.getColorArray(StateType.LOAD);
            if (index >= 0) {
                utmp = colors[index];
            } else {
                // For display last state [i.e. the biggest one] if no state match the current date.
                utmp = colors[colors.length - 1];
            }
        } else if (stateType == StateType.DELAY) {
            Color[] colors = atfcmPainterSettings.getColorArray(StateType.DELAY);
            if (index >= 0) {
                utmp = colors[index];
            } else {
                // For display last state [i.e. the biggest one] if no state match the current date.
                utmp = colors[colors.length - 1];
            }
        }
        return utmp;
    }
}
