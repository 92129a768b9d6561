/*
 * Lists the points and aerodromes that lie inside the selected map shape. selectionChanged enables
 * the action for an element in an airspace or airblock layer under layered type 0 or 1, or for any
 * element under layered type 5. actionPerformed runs a background task that queries both object
 * types against the selected element, collects the hits in one reference group, and shows the
 * resulting tree in the selection dialog.
 */
package selveria.cfmu.map.controller.popup.actions;

import com.luciad.shape.ILcdShape;
import com.luciad.view.gxy.ILcdGXYLayer;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.ITyped;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.cua.domain.env.EnvObjectType;
import selveria.cfmu.map.controller.popup.dialog.MapSelectionDialog;
import selveria.cfmu.map.controller.popup.selection.LayeredSelection;
import selveria.cfmu.map.controller.popup.selection.MapSelection;
import selveria.cfmu.map.util.task.ASwingWorkerTask;
import selveria.cfmu.map.util.task.TTaskExecutor;
import selveria.cfmu.map.view.MapInformation;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Map;

public class TContainsAction
	extends AbstractMapSelectionAction {

	private static final long serialVersionUID =
	-3023925161613177048L;

	/**
	 * The main application.
	 */
	private MapInformation sessionManager;
	/**
	 * The dialog to print the selection on.
	 */
	private MapSelectionDialog mapSelectionDialog;

	/**
	 * @param aSessionManager
	 * @param aMapSelectionBrowser
	 */
	public TContainsAction(
		MapInformation aSessionManager,
		MapSelectionDialog aMapSelectionBrowser) {
		super(
			"Contains2D",
			ChmiIconManager.getIcon(
				"/selveria/cfmu/chmi/view/icon/next_invalid.gif"),
			"PT and AD contained in 2D");
		sessionManager = aSessionManager;
		mapSelectionDialog = aMapSelectionBrowser;
		setEnabled(false);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {

		// The anonymous task keeps its result in a field so the background step can hand the tree
		// to the AWT step.
		ASwingWorkerTask task = new ASwingWorkerTask(mapSelectionDialog) {

			/**
			 * The result tree.
			 */
			private MapSelection result;

			public void executeBeforeInAWTThread() {
				mapSelectionDialog.setStatusMessage(
					"Finding all points on the map...");
			}

			public void executeInThread() throws InterruptedException {
				// One group, with layered type 0 and the name "Reference", collects the hits of
				// both queries.
				LayeredSelection referenceLayeredSelection =
					new LayeredSelection(
						0,
						"Reference");

				EnvObjectType[] types = new EnvObjectType[2];
				types[0] = EnvObjectType.POINT;
				types[1] = EnvObjectType.AERODROME;

				for (int i = 0; i < types.length; i++) {
					EnvObjectType type = types[i];

					// The selected element must be an ILcdShape or this cast fails; only the
					// values of the returned map are used.
					Map elementsMap =
						sessionManager
							.getContainsPointQueryAction()
							.findContainsHash(
								(ILcdShape) selectedElement,
								type,
								false);
					// Every hit of a type is attached to that type's layer at index 0, and the
					// type is passed as both of the two category arguments.
					ILcdGXYLayer layer =
						sessionManager.getGXYLayer(
							type,
							0);
					Iterator elements = elementsMap.values().iterator();
					while (elements.hasNext()) {
						ITyped element = (ITyped) elements.next();
						referenceLayeredSelection.addElement(
							element,
							element.getType(),
							layer,
							type,
							type,
							null);
					}

				}

				MapSelection resultTree = new MapSelection();

				resultTree.addLayeredSelection(referenceLayeredSelection);

				result = resultTree;
			}

			public void executeAfterInAWTThread() {
				MapSelection resultTree = result;
				// result stays null unless executeInThread reached its end, and then the failure
				// message is shown.
				if (resultTree != null) {
					String element_name = "";
					// Objects that are not environment objects are titled by their toString.
					if (selectedElement instanceof IEnvironmentObject) {
						element_name =
							((IEnvironmentObject) selectedElement).getBusinessId();
					} else {
						element_name = selectedElement.toString();
					}
					mapSelectionDialog.show(
						resultTree,
						ChmiIconManager.getIcon(
							"/selveria/cfmu/chmi/view/icon/next_invalid.gif"),
						"" + element_name,
						"All the points and aerodromes in "
							+ element_name);
					mapSelectionDialog.setStatusMessage(
						"All points added.");
				} else {
					mapSelectionDialog.setStatusMessage(
						"Could not complete request!");
				}
			}

			public String getDescription() {
				return "find PT AD contained";
			}

		};

		TTaskExecutor.executeTaskInNewThread(task);

	}

	/* (non-Javadoc)
	 * @see selveria.cfmu.map.controller.popup.actions.AbstractMapSelectionAction#selectionChanged()
	 */
	public void selectionChanged() {
		// Types 0 and 1 require the layer model itself to be typed AIRSPACE or AIRBLOCK; type 5
		// only requires some selected element.
		if (selectedLayeredType == 0
			|| selectedLayeredType == 1) {
			if (selectedElement != null
				&& selectedLayer != null
				&& selectedLayer.getModel() instanceof ITyped) {
				Enum type =
					((ITyped) selectedLayer.getModel()).getType();
				if (type.equals(EnvObjectType.AIRSPACE)
					|| type.equals(EnvObjectType.AIRBLOCK)) {
					setEnabled(true);
				} else {
					setEnabled(false);
				}
			} else {
				setEnabled(false);
			}
		} else if (
			selectedLayeredType == 5) {
			if (selectedElement != null) {
				setEnabled(true);
			} else {
				setEnabled(false);
			}
		} else {
			setEnabled(false);
		}
	}

}
