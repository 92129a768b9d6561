package selveria.cfmu.map.controller.action;

import com.luciad.gui.ALcdAction;

import selveria.cfmu.map.view.Map;

import java.awt.event.ActionEvent;

/**
 * An action that will zoom the map to fit the configured
 * Default Range for this map.
 *
 */
public class ResizeDefaultZoomAction extends ALcdAction {

    private static final long serialVersionUID = -4227673707639129353L;
    private Map map;

    /**
     * Constructs a new ResizeDefaultZoomAction for a given map instance.
     * The label for the action is "Resize(Default range)".
     * The short description (and tooltip) is "Reset zoom to default range".
     * @param map the map instance
     */
    public ResizeDefaultZoomAction(Map map) {
        super("Resize(Default range)");
        putValue(SHORT_DESCRIPTION, "Reset zoom to default range");
        this.map = map;
    }

    public void actionPerformed(ActionEvent aEvent) {
        // Reads the default zoom anew on every call, so changes to the map properties take effect
        // without rebuilding the action.
        map.zoomTo(map.getMapProperties().getDefaultZoom());
    }

}
