/*
 * Renders airspace profiles through the inherited FlowElementAirSpaceProfilesRenderer drawing,
 * replacing only its colour choices with the PTR palette. Each hook ignores the intersected object
 * and returns the selection variant when selected, otherwise the normal one.
 */
package selveria.cfmu.map.vertical.renderer;

import selveria.cfmu.map.vertical.gui.TVVCheckbox;

import java.awt.Color;
import java.awt.Paint;

public class PtrAirSpaceProfilesRenderer extends FlowElementAirSpaceProfilesRenderer
{

    /**
     * Both checkboxes are passed on unchanged; this class uses neither.
     */
    public PtrAirSpaceProfilesRenderer(TVVStringDrawer stringDrawer, TVVCheckbox violatedCheckbox, TVVCheckbox compliantCheckbox)
    {
        super(stringDrawer, violatedCheckbox, compliantCheckbox);
    }

    @Override
    protected Color retrieveLabelBackgroundColor(Object intersectedObj, boolean selected)
    {
        if (selected)
        {
            return PtrRendererConstants.LABEL_SELECTION_BACKGROUND_COLOR;
        }
        else
        {
            return PtrRendererConstants.LABEL_BACKGROUND_COLOR;
        }
    }

    @Override
    protected Color retrieveLabelForegroundColor(Object intersectedObj, boolean selected)
    {
        if (selected)
        {
            return PtrRendererConstants.LABEL_SELECTION_FOREGROUND_COLOR;
        }
        else
        {
            return PtrRendererConstants.LABEL_FOREGROUND_COLOR;
        }
    }

    /**
     * Returns the striped texture paints, so filled sections stay see-through between stripes.
     */
    @Override
    protected Paint retrieveSectionFillPaint(Object intersectedObj, boolean selected)
    {
        if (selected)
        {
            return PtrRendererConstants.SELECTION_FILL_PAINT;
        }
        else
        {
            return PtrRendererConstants.FILL_PAINT;
        }
    }

    /**
     * The outline hook returns plain Colors, which are Paints, so outlines are solid.
     */
    @Override
    protected Paint retrieveSectionOutlinePaint(Object intersectedObj, boolean selected)
    {
        if (selected)
        {
            return PtrRendererConstants.SELECTION_COLOR;
        }
        else
        {
            return PtrRendererConstants.COLOR;
        }
    }
}
