package selveria.cfmu.map.controller.popup.dialog;

import com.luciad.view.ILcdLayer;

import selveria.cfmu.chmi.model.atfcm.AtfcmServerDestination;
import selveria.cfmu.common.iem.Dataset;
import selveria.cfmu.common.iem.RoutingContext;
import selveria.cfmu.map.controller.LayeredUtil;
import selveria.cfmu.map.controller.popup.AtfcmActionUtil;
import selveria.cfmu.map.controller.popup.actions.AbstractMapSelectionAction;
import selveria.cfmu.map.controller.popup.actions.AdditionalInformation;
import selveria.cfmu.map.controller.popup.actions.TAddRemoveToDossierAction;
import selveria.cfmu.map.controller.popup.actions.TContainsAction;
import selveria.cfmu.map.controller.popup.actions.TCopyToClipboardAction;
import selveria.cfmu.map.controller.popup.actions.TFindReferenceByAction;
import selveria.cfmu.map.controller.popup.actions.TShowDetailAction;
import selveria.cfmu.map.controller.popup.actions.TShowFeatureAction;
import selveria.cfmu.map.controller.popup.actions.TShowFlowElementsAction;
import selveria.cfmu.map.controller.popup.actions.TVerticalViewAction;
import selveria.cfmu.map.model.monitor.MonitorMapObject;
import selveria.cfmu.map.view.MapInformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Class In charge of manage the Actions accessible from the map selection dialog
 * depending of the different type of selection
 */
public class DialogActionManager {
    /** GeneralActions List when at least one element */
    private List generalActions;

    private MapInformation sessionManager;

    /** If necessary, other specific information such as TFlight or TFlowElement */
    private AdditionalInformation additionalInformation;

    /** MapDialog */
    private MapSelectionDialog mapSelectionDialog;

    /**
     * Creates the actions for the popup
     *
     * @param mapSelectionDialog Reference to the MapSelectionDialog
     * @param sessionManager
     * @param additionalInformation
     */
    public DialogActionManager(MapSelectionDialog mapSelectionDialog,
            MapInformation sessionManager, AdditionalInformation additionalInformation) {

        // All three fields are assigned before initialiseGeneralActions runs, since every action
        // constructor reads them.
        this.sessionManager = sessionManager;
        this.additionalInformation = additionalInformation;
        this.mapSelectionDialog = mapSelectionDialog;

        // Updates the actions for the selection
        initialiseGeneralActions();

    }

    /**
     * Gets the list of Action depending of the type of the selection
     *
     * @param aLayeredType Layered type
     * @param aLayer       Layer
     * @param aObject      Object
     *
     * @return the list of Action depending of the type of the selection
     */
    public List getActions(int aLayeredType, ILcdLayer aLayer, Object aObject, Enum aSubtype) {

        // in case of LOAD  ou DELAY
        if (LayeredUtil.isLoad(aLayeredType) || LayeredUtil.isDelay(aLayeredType)) {

            // launches this treatment only if the selection is "MonitorMapObject"
            // because this is the only concerned case.
            if (aObject instanceof MonitorMapObject) {
                MonitorMapObject lMonitor = (MonitorMapObject) aObject;
                AtfcmServerDestination lServerDestination = lMonitor.getServerDestination();
                RoutingContext lRoutingContext = lMonitor.getRoutingContext();
                Dataset lDataset = lMonitor.getDataset();

                // Monitor objects get a fresh action list built from their own server destination,
                // routing context and dataset; the shared general actions are not touched on this
                // path.
                return AtfcmActionUtil.getActions(aObject, sessionManager, lServerDestination, lRoutingContext, lDataset);

            }
            // Any other object on a load or delay layer falls through to the general actions.

        }
        // return GeneralsActions if the basic selection
        if ((generalActions != null) && (aLayeredType != Integer.MIN_VALUE)) {
            // Every general action is told the current selection before the list is handed out,
            // because the same instances are reused for every click and would otherwise act on the
            // previous selection.
            for (int i = 0; i < generalActions.size(); i++) {
                AbstractMapSelectionAction lAction = (AbstractMapSelectionAction) generalActions.get(i);
                lAction.setSelection(aLayeredType, aLayer, aObject, aSubtype);
            }
            return generalActions;
        }

        // If there are no actions
        return generalActions;
    }

    /**
     * Builds all the Actions
     */
    private void initialiseGeneralActions() {

        TAddRemoveToDossierAction lAction1 = new TAddRemoveToDossierAction(sessionManager, mapSelectionDialog,
                additionalInformation);
        TShowDetailAction lAction2 = new TShowDetailAction(sessionManager, mapSelectionDialog);
        TShowFeatureAction lAction3 = new TShowFeatureAction(sessionManager, mapSelectionDialog);

        TContainsAction containsAction = new TContainsAction(sessionManager, mapSelectionDialog);
        TVerticalViewAction verticalViewAction = new TVerticalViewAction(sessionManager, mapSelectionDialog);
        TFindReferenceByAction referencedByAction = new TFindReferenceByAction(sessionManager, mapSelectionDialog);
        TShowFlowElementsAction flowElementsAction = new TShowFlowElementsAction(sessionManager, mapSelectionDialog);
        // Unlike the other actions, this one is built without the session manager.
        TCopyToClipboardAction copyToClipboardaction = new TCopyToClipboardAction(mapSelectionDialog);

        // The order added here is the order the actions are returned in; the list is built once
        // per manager and shared across all later calls to getActions.
        generalActions = new ArrayList();
        generalActions.add(lAction1);
        generalActions.add(lAction2);
        generalActions.add(lAction3);
        generalActions.add(containsAction);
        generalActions.add(verticalViewAction);
        generalActions.add(referencedByAction);
        generalActions.add(flowElementsAction);
        generalActions.add(copyToClipboardaction);
    }

}
