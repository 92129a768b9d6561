/*
 * Popup-menu action that asks the session's show-features action to display the selected object,
 * or the restriction that a selected flow routing or flow condition belongs to. Unlike the other
 * popup actions here, it enables itself for any non-null selection, whatever the selected layer
 * type.
 */
package selveria.cfmu.map.controller.popup.actions;

import com.luciad.gui.TLcdGUIIcon;
import com.luciad.gui.swing.TLcdSWIcon;

import selveria.cfmu.chmi.model.IUnique;
import selveria.cfmu.map.controller.popup.dialog.MapSelectionDialog;
import selveria.cfmu.map.model.restriction.IFlowCondition;
import selveria.cfmu.map.model.restriction.IFlowRouting;
import selveria.cfmu.map.view.MapInformation;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class TShowFeatureAction extends AbstractMapSelectionAction{

    private static final long serialVersionUID = -1140434433084601193L;
    
    /**
     * Built-in icon from the library's GUI icon set, wrapped for Swing and shared by all
     * instances.
     */
    private static final Icon ICON = new TLcdSWIcon(new TLcdGUIIcon((short) 99));
    
    private MapInformation sessionManager;
    private MapSelectionDialog mapSelectionDialog;
    
    public TShowFeatureAction(MapInformation aSessionManager, MapSelectionDialog aMapSelectionBrowser) {
        super("Show Feature", ICON, "Shows the features about the selected object.");
        sessionManager = aSessionManager;
        mapSelectionDialog = aMapSelectionBrowser;
        
        this.setEnabled(false);
    }
    
    public void actionPerformed(ActionEvent e) {
        mapSelectionDialog.setStatusMessage("Starting show feature ...");
        // IUnique is tested first, so an element that is both IUnique and a flow routing or
        // condition is passed as itself.
        Object o = null;
        if (selectedElement instanceof IUnique) {
            o = (IUnique) selectedElement;
        } else if (selectedElement instanceof IFlowRouting) {
            o = ((IFlowRouting) selectedElement).getRestriction();
        } else if (selectedElement instanceof IFlowCondition) {
            o = ((IFlowCondition) selectedElement).getRestriction();
        }

        sessionManager.getShowFeaturesAction().perform(new Object[] { o });
        
        mapSelectionDialog.setStatusMessage("Features of element showed.");
    }

    public void selectionChanged() {
        // Only a null selection disables the action; selectedLayeredType is not consulted here.
        if (selectedElement != null) {
            this.setEnabled(true);
        } else {
            this.setEnabled(false);
        }
        
    }

}
