/*
 * Popup-menu action that opens the session's multi vertical view for the selected object.
 * selectionChanged enables it only for a non-null selection in layer type 0 or 1 whose main layer
 * type is ROUTE or FLIGHT. actionPerformed passes the selection unchanged in a one-element array,
 * with status messages posted before and after.
 */
package selveria.cfmu.map.controller.popup.actions;

import com.luciad.gui.TLcdGUIIcon;
import com.luciad.gui.swing.TLcdSWIcon;

import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.controller.popup.dialog.MapSelectionDialog;
import selveria.cfmu.map.view.MapInformation;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class TVerticalViewAction extends AbstractMapSelectionAction{
    
    private static final long serialVersionUID = 4170734381670993884L;
    
    /**
     * Built-in icon from the library's GUI icon set, wrapped for Swing and shared by all
     * instances.
     */
    private static final Icon ICON = new TLcdSWIcon(new TLcdGUIIcon((short) 95));
    
    private MapInformation sessionManager;
    private MapSelectionDialog mapSelectionDialog;

    public TVerticalViewAction(MapInformation aSessionManager, MapSelectionDialog aMapSelectionBrowser) {
        super("Show Vertical View", ICON, "Shows the vertical view for the selected route/flight.");
        sessionManager = aSessionManager;
        mapSelectionDialog = aMapSelectionBrowser;
        
        // Disabled until selectionChanged sees a route or flight selection.
        this.setEnabled(false);
    }
    
    public void actionPerformed(ActionEvent e) {
        mapSelectionDialog.setStatusMessage("Starting the vertical view ...");

        sessionManager.getMultiVerticalViewAction().perform(new Object[]{selectedElement});
        
        mapSelectionDialog.setStatusMessage("The vertical view is open.");
    }

    public void selectionChanged() {
        if ((selectedLayeredType == 0)
                || (selectedLayeredType == 1)) {
            if (selectedElement != null) {
                // The main layer type decides, not the element's own type, so any object from a
                // ROUTE or FLIGHT layer enables the action.
                Enum mainLayerType = getMainLayerType();
                if ((mainLayerType == EnvObjectType.ROUTE) || (mainLayerType == EnvObjectType.FLIGHT)) {
                    this.setEnabled(true);
                } else {
                    this.setEnabled(false);
                }
            } else {
                this.setEnabled(false);
            }
        } else {
            this.setEnabled(false);
        }
    }
}
