/*
 * Popup-menu action that takes a selected map object of one of six environment types, collects the
 * objects of related types that reference it, and shows them in the selection dialog.
 * selectionChanged keeps the action enabled only when the inherited selection fields describe a
 * typed layer whose main type is one of the supported six. actionPerformed builds an anonymous
 * ASwingWorkerTask and hands it to TTaskExecutor. The task's first hook posts a status message,
 * executeInThread runs one where-used query per target type and stores a MapSelection in fResult,
 * and the last hook shows that result or reports failure.
 */
package selveria.cfmu.map.controller.popup.actions;

import com.luciad.view.gxy.ILcdGXYLayer;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.ITyped;
import selveria.cfmu.chmi.model.IUnique;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.controller.popup.dialog.MapSelectionDialog;
import selveria.cfmu.map.controller.popup.selection.LayeredSelection;
import selveria.cfmu.map.controller.popup.selection.MapSelection;
import selveria.cfmu.map.util.task.ASwingWorkerTask;
import selveria.cfmu.map.util.task.TTaskExecutor;
import selveria.cfmu.map.view.MapInformation;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * <pre>
 * TFindReferenceByAction
 * CLASS
 * Action to find the where used of the selected element.
 * </pre>
 */

public class TFindReferenceByAction extends AbstractMapSelectionAction {
    private static final long serialVersionUID = -3685954202777057388L;

    /**
     * Supplies the where-used query action and the map layers that the found objects are attached
     * to; it is set once in the constructor.
     */
    private MapInformation sessionManager;

    /**
     * Receives status messages, displays the result tree, and is also passed to each task.
     */
    private MapSelectionDialog mapSelectionDialog;

    public TFindReferenceByAction(MapInformation aSessionManager, MapSelectionDialog aMapSelectionBrowser) {
        super("ReferencedBy", ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/menu_goto_16.gif"),
                "Objects referencing to selected object.");
        sessionManager = aSessionManager;
        mapSelectionDialog = aMapSelectionBrowser;
        // Starts disabled; selectionChanged turns the action on once a suitable object is
        // selected.
        this.setEnabled(false);
    }

    public void actionPerformed(final ActionEvent e) {
        final ASwingWorkerTask task = new ASwingWorkerTask(mapSelectionDialog) {
            // Carries the result from executeInThread to executeAfterInAWTThread; it stays null
            // unless executeInThread reached its last statement.
            private MapSelection fResult;

            public void executeBeforeInAWTThread() {
                mapSelectionDialog.setStatusMessage("Finding all objects referencing to...");
            }

            public void executeInThread() throws InterruptedException {
                Enum type = getMainLayerType();

                // Maps the selected object's type to the types that may reference it; for example,
                // a POINT is searched for in ROUTE, RESTRICTION and AIRBLOCK. These are the same
                // six types that selectionChanged enables the action for, so targetTypes is set
                // whenever the action runs from an enabled state.
                Enum[] targetTypes = null;
                if (type == EnvObjectType.AERODROME) {
                    targetTypes = new Enum[] { EnvObjectType.ROUTE, EnvObjectType.RESTRICTION, EnvObjectType.SETOFAERODROME };
                } else if (type == EnvObjectType.POINT) {
                    targetTypes = new Enum[] { EnvObjectType.ROUTE, EnvObjectType.RESTRICTION, EnvObjectType.AIRBLOCK };
                } else if (type == EnvObjectType.AIRBLOCK) {
                    targetTypes = new Enum[] { EnvObjectType.AIRSPACE };
                } else if (type == EnvObjectType.AIRSPACE) {
                    targetTypes = new Enum[] { EnvObjectType.AIRSPACE, EnvObjectType.RESTRICTION };
                } else if (type == EnvObjectType.ROUTE) {
                    targetTypes = new Enum[] { EnvObjectType.RESTRICTION };
                } else if (type == EnvObjectType.SETOFAERODROME) {
                    targetTypes = new Enum[] { EnvObjectType.RESTRICTION };
                }

                // Every target type feeds this one selection node, so the dialog lists all
                // referencing objects together under "Reference".
                LayeredSelection referenceLayeredSelection = new LayeredSelection(0, "Reference");

                Object element;
                for (int i = 0; i < targetTypes.length; i++) {
                    Enum targetType = targetTypes[i];

                    // The selection is cast to IUnique for the query; only the values of the
                    // returned map, the referencing objects, are used, and its keys are ignored.
                    Map elements = sessionManager.getWhereUsedQueryAction().findWhereUsedHash((IUnique) selectedElement,
                            targetType);

                    // Each found element is attached to the target type's layer at index 0, so the
                    // dialog can relate it to the map.
                    ILcdGXYLayer layer = sessionManager.getGXYLayer(targetType, 0);
                    //Gets Collection of elements.
                    Collection elementsCollection = elements.values();
                    Iterator it = elementsCollection.iterator();

                    while (it.hasNext()) {
                        element = it.next();
                        // Each found element must implement ITyped, because its own type is read
                        // for the entry; the target type is passed in both type slots and no label
                        // is given.
                        referenceLayeredSelection.addElement(element, ((ITyped) element).getType(), layer, targetType,
                                targetType, null);
                    }
                }

                MapSelection resultTree = new MapSelection();
                resultTree.addLayeredSelection(referenceLayeredSelection);
                fResult = resultTree;
            }

            public void executeAfterInAWTThread() {
                MapSelection resultTree = fResult;
                if (resultTree != null) {

                    // The dialog title uses the business id for environment objects and toString()
                    // for anything else.
                    String elementName = "";
                    if (selectedElement instanceof IEnvironmentObject) {
                        elementName = ((IEnvironmentObject) selectedElement).getBusinessId();
                    } else {
                        elementName = selectedElement.toString();
                    }

                    mapSelectionDialog.show(resultTree, ChmiIconManager
                            .getIcon("/selveria/cfmu/chmi/view/icon/menu_goto_16.gif"), "" + elementName,
                            "All the objects referencing to "+elementName);
            
                    mapSelectionDialog.setStatusMessage("All points added.");
                } else {
                    mapSelectionDialog.setStatusMessage("Could not complete request!");
                }
            }

            public String getDescription() {
                return "find referenced by";
            }
        };

        TTaskExecutor.executeTaskInNewThread(task);
    }

    public void selectionChanged() {
        if ((selectedLayeredType == 0)
                || (selectedLayeredType == 1)
                || (selectedLayeredType == -1)) {
            // Both the element and the layer must be set, and the layer's model must be ITyped,
            // before getMainLayerType is consulted; any miss disables the action and returns
            // early.
            if (selectedElement != null && selectedLayer != null) {
                if (!(selectedLayer.getModel() instanceof ITyped)) {
                    this.setEnabled(false);
                    return;
                }
            } else {
                this.setEnabled(false);
                return;
            }

            // Only these six main layer types have a target-type mapping in executeInThread.
            Enum mainLayerType = getMainLayerType();
            if ((mainLayerType == EnvObjectType.POINT) || (mainLayerType == EnvObjectType.AERODROME)
                    || (mainLayerType == EnvObjectType.AIRSPACE) || (mainLayerType == EnvObjectType.AIRBLOCK)
                    || (mainLayerType == EnvObjectType.ROUTE) || (mainLayerType == EnvObjectType.SETOFAERODROME)) {
                this.setEnabled(true);
            } else {
                this.setEnabled(false);
            }
        } else {
            this.setEnabled(false);
        }
    }

}
