/*
 * Popup-menu action that asks the session's show-detail action to display the selected object, or
 * the restriction that a selected flow routing or flow condition belongs to. selectionChanged
 * enables it for selection layer types 0 and 1 whenever something is selected, except typed
 * objects whose type TypeUtil reports as a basic trajectory object type.
 */
package selveria.cfmu.map.controller.popup.actions;

import selveria.cfmu.chmi.model.ITyped;
import selveria.cfmu.chmi.model.IUnique;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.map.controller.popup.dialog.MapSelectionDialog;
import selveria.cfmu.map.model.restriction.IFlowCondition;
import selveria.cfmu.map.model.restriction.IFlowRouting;
import selveria.cfmu.map.util.TypeUtil;
import selveria.cfmu.map.view.MapInformation;

import java.awt.event.ActionEvent;

public class TShowDetailAction extends AbstractMapSelectionAction{

    private static final long serialVersionUID = 413108009366285011L;
    
    private MapInformation sessionManager;
    private MapSelectionDialog mapSelectionBrowser;
    
    public TShowDetailAction(MapInformation aSessionManager, MapSelectionDialog aMapSelectionBrowser) {
        super("Show Detail", ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/menu_show_detail_16.gif"),
                "Shows the details about the selected object.");
        sessionManager = aSessionManager;
        mapSelectionBrowser = aMapSelectionBrowser;
        
        this.setEnabled(false);
    }
    
    public void actionPerformed(ActionEvent e) {
        mapSelectionBrowser.setStatusMessage("Starting show detail ...");

        // Resolves the object to show: IUnique objects are passed as they are, while flow routings
        // and flow conditions are replaced by their restriction. The IUnique test comes first, so
        // an element that is both keeps itself.
        Object o = null;
        if (selectedElement instanceof IUnique) {
            o = (IUnique) selectedElement;
        } else if (selectedElement instanceof IFlowRouting) {
            Object object = ((IFlowRouting) selectedElement).getRestriction();
            o = (IUnique) object; 
        } else if (selectedElement instanceof IFlowCondition) {
            o = ((IFlowCondition) selectedElement).getRestriction();
        }
        
        // The detail action receives a one-element array, with status messages set on either side
        // of this call.
        sessionManager.getShowDetailAction().perform(new Object[] { o });

        mapSelectionBrowser.setStatusMessage("Details of element retrieved");
    }

    public void selectionChanged() {
        if ((selectedLayeredType == 0)
                || (selectedLayeredType == 1)) {
            // Typed elements are filtered by their own type; untyped non-null elements are always
            // accepted.
            if (selectedElement instanceof ITyped) {
                if ((selectedElement != null)
                        && !TypeUtil.isBasicTrajectoryObjectType(((ITyped) selectedElement).getType())) {
                    this.setEnabled(true);
                } else {
                    this.setEnabled(false);
                }
            } else if (selectedElement != null) {
                this.setEnabled(true);
            } else {
                this.setEnabled(false);
            }
        } else {
            this.setEnabled(false);
        }
    }

}
