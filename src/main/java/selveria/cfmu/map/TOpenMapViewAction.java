/*
 * Menu and toolbar action that asks a map window model to show its active map. It starts disabled
 * and is enabled by the first property change the attached model fires; nothing in this class
 * disables it again. setMapWindowModel moves the single listener from the old model to the new
 * one.
 */
package selveria.cfmu.map;

import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;

/**
 * Action class that handles the opening of map view
 */
public class TOpenMapViewAction extends AbstractAction {
    private static final long serialVersionUID = -5579243154487265971L;
    private static final Logger LOG = new Logger(TOpenMapViewAction.class);

    private MapWindowModel mapWindowModel;
    /**
     * A single listener instance is kept so it can later be removed from the model it was added
     * to.
     */
    private MapWindowModelPropertyChangeListener mapWindowModelPropertyChangeListener = new MapWindowModelPropertyChangeListener();

    public TOpenMapViewAction() {
        super("Map View");

        putValue(SMALL_ICON, ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/map_icon.gif"));
        putValue(SHORT_DESCRIPTION, "Map");
        putValue("Desktop Menu", DesktopMenu.APPLICATION);
        putValue("Action Publication Destination",
                ActionPublicationDestination.MENU_AND_TOOLBAR);
        // The action stays disabled until an attached model reports a change.
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        // This relies on a model having been set, since the action is only enabled through the
        // listener of an attached model.
        mapWindowModel.showActiveMap();
    }

    public void setMapWindowModel(MapWindowModel aMapWindowModel) {
        // Detaching from the old model stops its later changes from reaching this action.
        if (mapWindowModel != null) {
            mapWindowModel.removePropertyChangeListener(mapWindowModelPropertyChangeListener);
        }

        mapWindowModel = aMapWindowModel;

        if (mapWindowModel != null) {
            mapWindowModel.addPropertyChangeListener(mapWindowModelPropertyChangeListener);
        }
    }

    private class MapWindowModelPropertyChangeListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            // Any property change enables the action, whatever the property name or value.
            if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
                LOG.debug("TOpenMapViewAction : Active map set, enabling action");
            }
            setEnabled(true);
        }
    }
}
