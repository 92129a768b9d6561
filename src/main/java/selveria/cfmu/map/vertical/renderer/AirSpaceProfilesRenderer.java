package selveria.cfmu.map.vertical.renderer;

import selveria.cfmu.map.view.gxyview.painter.style.AirSpaceColorModel;

import java.awt.Color;
import java.awt.Paint;

/**
 * A rendered for polygon intersections with paint definition for airspace layer.
 *
 */
public class AirSpaceProfilesRenderer extends PolygonIntersectionProfilesRenderer {

    /**
     * Defaut color used in case of problem.
     */
    private static final Color DEFAULT_COLOR = Color.red;

    /**
     * Airspace color model.
     */
    private AirSpaceColorModel airSpaceColorModel = null;

    /**
     * Creates the renderes with basic color.
     *
     * @param aStringDrawer TVVStringDrawer
     */
    public AirSpaceProfilesRenderer(TVVStringDrawer aStringDrawer) {
        super(aStringDrawer);
    }

    public void setAirSpaceColorModel(AirSpaceColorModel aAirSpaceColorModel) {
        this.airSpaceColorModel = aAirSpaceColorModel;
    }

    /**
     * Returns the paint used to fill the given intersection section.
     *
     * @param aIntersectedObj The intersected object
     * @param aSelected       <code>true</code> if the section is selected, <code>false</code> otherwise.
     * @return the paint used to fill the given intersection section.
     */
    protected Paint retrieveSectionFillPaint(Object aIntersectedObj, boolean aSelected) {
        // With no colour model set, fill and outline both fall back to plain red. Selection is
        // then not shown.
        if (this.airSpaceColorModel != null) {
            // The selected and unselected paints both come from the colour model for the same
            // object.
            if (!aSelected) {
                return this.airSpaceColorModel.getFillPaint(aIntersectedObj);
            } else {
                return this.airSpaceColorModel.getSelectionFillPaint(aIntersectedObj);
            }
        } else {
            return DEFAULT_COLOR;
        }
    }

    /**
     * Returns the paint used to draw the outline of the given intersection section.
     *
     * @param aIntersectedObj The intersected object
     * @param aSelected       <code>true</code> if the section is selected, <code>false</code> otherwise.
     * @return the paint used to draw the outline of the given intersection section.
     */
    protected Paint retrieveSectionOutlinePaint(Object aIntersectedObj, boolean aSelected) {
        // Same fallback as the fill. Without a colour model the outline paint is red whether or
        // not the object is selected.
        if (this.airSpaceColorModel != null) {
            if (!aSelected) {
                return this.airSpaceColorModel.getBorderColor(aIntersectedObj);
            } else {
                return this.airSpaceColorModel.getSelectionBorderColor(aIntersectedObj);
            }
        } else {
            return DEFAULT_COLOR;
        }
    }
}
