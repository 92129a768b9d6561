/*
 * Popup-menu action that lists the flow routings of a selected restriction in the selection
 * dialog, each labelled by the restriction's kind. selectionChanged enables it only for an
 * IRestriction selected in layer type 0, 1 or -1, which is what lets executeInThread cast the
 * selection without a check. actionPerformed runs an anonymous ASwingWorkerTask through
 * TTaskExecutor. The task first posts a status message, then builds the labelled MapSelection in
 * executeInThread and keeps it in fResult, and finally shows it in the dialog or reports failure.
 */
package selveria.cfmu.map.controller.popup.actions;

import com.luciad.view.gxy.ILcdGXYLayer;

import selveria.cfmu.airspace.iem.FlightPlanProcessing;
import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.cua.domain.env.RestrictionType;
import selveria.cfmu.map.controller.popup.dialog.MapSelectionDialog;
import selveria.cfmu.map.controller.popup.selection.LayeredSelection;
import selveria.cfmu.map.controller.popup.selection.MapSelection;
import selveria.cfmu.map.model.restriction.IFlowRouting;
import selveria.cfmu.map.model.restriction.IRestriction;
import selveria.cfmu.map.util.task.ASwingWorkerTask;
import selveria.cfmu.map.util.task.TTaskExecutor;
import selveria.cfmu.map.view.MapInformation;

import java.awt.event.ActionEvent;

/**
 * <pre>
 * TShowFlowElementsAction
 * CLASS
 * Action to show the Flow Elements of the selected element.
 * </pre>
 */
public class TShowFlowElementsAction extends AbstractMapSelectionAction {

    private static final long serialVersionUID = -8269303699731161613L;

    /**
     * Supplies the map layer that the listed flow routings are attached to.
     */
    private MapInformation sessionManager;

    private MapSelectionDialog mapSelectionDialog;
    
    public TShowFlowElementsAction(MapInformation aSessionManager, MapSelectionDialog aMapSelectionBrowser) {
        super("ShowFlowElements", ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/gotoScreen.gif"),
                "Flow element of the selected restriction.");
        sessionManager = aSessionManager;
        mapSelectionDialog = aMapSelectionBrowser;
        
        // Disabled until selectionChanged sees a restriction.
        this.setEnabled(false);
    }
    
    public void actionPerformed(final ActionEvent e) {
        
        final ASwingWorkerTask task = new ASwingWorkerTask(mapSelectionDialog) {
            // Holds the result for executeAfterInAWTThread; it is assigned only as the last step
            // of executeInThread.
            private MapSelection fResult;

            public void executeBeforeInAWTThread() {
                mapSelectionDialog.setStatusMessage("Finding all Flow elements...");
            }

            public void executeInThread() throws InterruptedException {
                Enum type = getMainLayerType();
                IRestriction restriction = (IRestriction)selectedElement;
                
                LayeredSelection layeredSelection = new LayeredSelection(0, "Reference");
                // Every flow routing is attached to the same layer, the one at index 0 of the
                // selection's main layer type.
                ILcdGXYLayer layer = sessionManager.getGXYLayer(type, 0);

                String label;

                // Walks the routings by index from 0 to getFlowRoutingCount() - 1; a restriction
                // with no routings yields an empty selection that is still shown.
                int flowroutingcount = restriction.getFlowRoutingCount();
                for (int i = 0 ; i < flowroutingcount ; i++) {
                    
                    IFlowRouting flowrouting = restriction.getFlowRouting(i);
                    
                    // The label depends on the restriction, not on the routing, so it is the same
                    // for every routing of one restriction. Restriction type M gives "Allowed Flow
                    // Routing" when getType() equals FlightPlanProcessing.D or F, and "Mandatory
                    // Flow Routing" otherwise. F gives "Not Allowed" or "Forbidden" on the same
                    // test, C ignores getType(), and any other restriction type gives plain "Flow
                    // Routing".
                    if (restriction.getRestrictionType().equals(RestrictionType.M)) {
                        if ((restriction.getType().equals(FlightPlanProcessing.D))
                                || (restriction.getType().equals(FlightPlanProcessing.F))) {
                            label = "Allowed Flow Routing";
                        } else {
                            label = "Mandatory Flow Routing";
                        }
                    } else if (restriction.getRestrictionType().equals(RestrictionType.F)) {
                        if ((restriction.getType().equals(FlightPlanProcessing.D))
                                || (restriction.getType().equals(FlightPlanProcessing.F))) {
                            label = "Not Allowed Flow Routing";
                        } else {
                            label = "Forbidden Flow Routing";
                        }
                    } else if (restriction.getRestrictionType().equals(RestrictionType.C)) {
                        label = "Closed for cruising Flow Routing";
                    } else {
                        label = "Flow Routing";
                    }
                    
                    // Unlike the where-used listing, no element type is passed; the computed label
                    // is supplied instead, and the main layer type fills both type slots.
                    layeredSelection.addElement(flowrouting, null, layer, type, type, label);
                }
                
                MapSelection resultTree = new MapSelection();
                resultTree.addLayeredSelection(layeredSelection);
                fResult = resultTree;
            }

            public void executeAfterInAWTThread() {
                MapSelection resultTree = fResult;
                // A null fResult means executeInThread did not reach its final assignment.
                if (resultTree != null) {

                    // The title uses the business id for environment objects and toString() for
                    // anything else.
                    String elementName = "";
                    if (selectedElement instanceof IEnvironmentObject) {
                        elementName = ((IEnvironmentObject) selectedElement).getBusinessId();
                    } else {
                        elementName = selectedElement.toString();
                    }

                    mapSelectionDialog.show(resultTree, ChmiIconManager
                            .getIcon("/selveria/cfmu/chmi/view/icon/gotoScreen.gif"), "" + elementName,
                            "All the Flow Elements "+elementName);
            
                    mapSelectionDialog.setStatusMessage("All elements added.");
                } else {
                    mapSelectionDialog.setStatusMessage("Could not complete request!");
                }
            }

            public String getDescription() {
                return "Show flow elements";
            }
        };

        TTaskExecutor.executeTaskInNewThread(task);

    }

    public void selectionChanged() {
        if ((selectedLayeredType == 0)
                || (selectedLayeredType == 1)
                || (selectedLayeredType == -1)) {
            if (selectedElement != null) {
                if (selectedElement instanceof IRestriction ) {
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
