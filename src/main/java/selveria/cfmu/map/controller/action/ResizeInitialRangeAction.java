package selveria.cfmu.map.controller.action;

import com.luciad.gui.ALcdAction;

import selveria.cfmu.map.view.Map;

import java.awt.event.ActionEvent;

/**
 * An action that will zoom the map to fit the Initial Range
 * for this map.
 *
 */
public class ResizeInitialRangeAction extends ALcdAction {

    private static final long serialVersionUID = 3174964199508704705L;
    private Map map;

    /**
     * Constructs a new ResizeInitialRangeAction for a given map instance.
     * The label for the action is "Resize(Initial range)".
     * The short description (and tooltip) is "Reset zoom to initial range".
     * @param map the map instance
     */
    public ResizeInitialRangeAction(Map map) {
        super("Resize(Initial range)");
        putValue(SHORT_DESCRIPTION, "Reset zoom to initial range");
        this.map = map;
    }

    public void actionPerformed(ActionEvent aEvent) {
        // Zooms to the initial default bounds from the map properties, read anew on every call.
        map.zoomTo(map.getMapProperties().getInitialDefaultBounds());
    }

}
