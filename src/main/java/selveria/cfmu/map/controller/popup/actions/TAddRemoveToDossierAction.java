/*
 * Adds the current map selection to the dossier or removes it, from one popup action.
 * selectionChanged, reached through setSelection, picks add or remove mode and whether the action
 * is enabled, and setMode swaps the tooltip and icon to match. actionPerformed starts an AddTask
 * or RemoveTask in a new thread. Each task posts a status message in the selection dialog, makes
 * the dossier call in the background, and then calls selectionChanged again so the mode follows
 * the new dossier content. Flow routings and flow conditions are stored through their restriction
 * rather than as themselves.
 */
package selveria.cfmu.map.controller.popup.actions;

import com.luciad.gui.TLcdGUIIcon;
import com.luciad.gui.swing.TLcdSWIcon;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.model.IUnique;
import selveria.cfmu.map.controller.popup.dialog.MapSelectionDialog;
import selveria.cfmu.map.model.profile.BasicTrajectory;
import selveria.cfmu.map.model.restriction.IFlowCondition;
import selveria.cfmu.map.model.restriction.IFlowRouting;
import selveria.cfmu.map.util.task.ASwingWorkerTask;
import selveria.cfmu.map.util.task.TTaskExecutor;
import selveria.cfmu.map.view.Map;
import selveria.cfmu.map.view.MapInformation;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * This action is used to add a selected object to the dossier and remove it too.
 *
 */
public class TAddRemoveToDossierAction
	extends AbstractMapSelectionAction {

	private static final long serialVersionUID = 7842949626052817628L;
	
	/**
	 * Icon used to add elements to the dossier.
	 */
	private static final Icon ADD_ICON;
	/**
	 * Icon used to remove elements from the dossier.
	 */
	private static final Icon REMOVE_ICON;
	static {
		// Both icons are built once for the class and shared by every instance; setMode passes
		// them to putValue, which builds a new disabled variant only when the icon differs from
		// the current one and from its disabled form.
		ADD_ICON =
			new TLcdSWIcon(
				new TLcdGUIIcon(
					(short)106));
					
		REMOVE_ICON =
			new TLcdSWIcon(
				new TLcdGUIIcon(
					(short)105));
	}
	
	/**
	 * Flag indicating if it adds or remove elements.
	 */
	private boolean addMode = true;

	/**
	 * The application manager
	 */
	private MapInformation sessionManager;
	/**
	 * The dialog to print status messages to.
	 */
	private MapSelectionDialog mapSelectionDialog;
	/**
	 * Interface to provide additional children for selection.
	 */
	private AdditionalInformation additionalInformation;

	/**
	 * @param aSessionManager
	 * @param aMapSelectionBrowser
	 * @param aAdditionalInformation
	 */
	public TAddRemoveToDossierAction(
		MapInformation aSessionManager,
		MapSelectionDialog aMapSelectionBrowser,
		AdditionalInformation aAdditionalInformation) {
		// The action starts in add mode with the add icon and stays disabled until the first
		// selection arrives.
		super(
			"Add to Dossier",
			ADD_ICON,
			"Add the selected element(s) to the dossier.");
		sessionManager = aSessionManager;
		mapSelectionDialog = aMapSelectionBrowser;
		additionalInformation = aAdditionalInformation;
		setEnabled(false);
    }


	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// addMode is whatever the last selectionChanged chose, and each click builds a fresh task;
		// the tasks read the shared selection fields when they run, not when the click happened.
		if (addMode) {
			ASwingWorkerTask add_task = new AddTask(mapSelectionDialog);
			TTaskExecutor.executeTaskInNewThread(add_task);
		} else {
			ASwingWorkerTask remove_task =
				new RemoveTask(mapSelectionDialog);
			TTaskExecutor.executeTaskInNewThread(remove_task);
		}
	}

	/** Called when the selection has changed. **/
	public void selectionChanged() {
		// getTypeSelected tests element, then subtype, then layer, then layered type, so a
		// selected element wins even when a layer is also set.
		switch (getTypeSelected()) {
			case LAYER :
				// You can add to all the addable layer...
				setMode(true);
				// Group selections can only be added, and only when the layered type is 0.
				setEnabled(
					selectedLayeredType == 0);
				break;
			case SUB_TYPE :
				// You can add to all the addable elements...
				setMode(true);
				setEnabled(
					selectedLayeredType == 0);
				break;
			case ELEMENT :
				// You can add and remove elements
				if (selectedLayeredType == 0) {
					if (selectedElement != null) {
						setMode(!isInDossier());
						setEnabled(true);
					} else {
						setEnabled(false);
					}
				} else if (
					selectedLayeredType
						== 1) {
					if (selectedElement != null) {
						setMode(false);
						setEnabled(true);
					} else {
						setEnabled(false);
					}
				} else {
					// Other layered types disable the action, and so does the default branch for
					// the NOTHING and LAYERED kinds.
					setEnabled(false);
				}
				break;
			default :
				setEnabled(false);
		}
	}

	/**
	 * Verifies if the selected element is in the dossier.
	 *
	 * @return Returns true if the selected element is in the dossier.
	 */
	private boolean isInDossier() {
		// The dossier key pairs the object with the group type of the selected layer's model; that
		// type is null when no typed layer is selected.
		Enum main_type = getMainLayerType();
		Object o = null;
		// Flow routings and conditions are looked up by their restriction; an element of none of
		// the three kinds is passed on as null.
		if (selectedElement instanceof IUnique) {
			o = (IUnique) selectedElement;
		} else if (selectedElement instanceof IFlowRouting) {
			o = ((IFlowRouting) selectedElement).getRestriction();
		} else if (selectedElement instanceof IFlowCondition) {
			o = ((IFlowCondition) selectedElement).getRestriction();
		}
		return sessionManager
			.getDossierManager()
			.containsObject(o, main_type);
	}
	
	/**
	 * Sets the action to its add or remove mode.
	 * 
	 * @param aMode <code>true</code> for 'add' mode, 
	 * <code>false</code> for 'remove' mode.
	 */
	private void setMode(boolean aMode) {
		// Only the tooltip and the small icon change; the name stays "Add to Dossier" in both
		// modes.
		addMode = aMode;
		if(addMode) {
			putValue(
				Action.SHORT_DESCRIPTION, 
				"Add the selected element(s) to the dossier.");
			putValue(Action.SMALL_ICON, ADD_ICON);
		} else {
			putValue(
				Action.SHORT_DESCRIPTION, 
				"Remove the selected element from the dossier.");
			putValue(Action.SMALL_ICON, REMOVE_ICON);				
		}
	}
	
	/**
	 * Task to execute when adding values to the dossier.
	 *
	 * 
	 */
	private class AddTask extends ASwingWorkerTask {

		/**
		 * @param aComponent
		 */
		public AddTask(Component aComponent) {
			super(aComponent);
		}

		public void executeBeforeInAWTThread() {
			// Element selections name the object by business id where it has one; group selections
			// add every child that AdditionalInformation supplies.
			if (getTypeSelected() == AbstractMapSelectionAction.ELEMENT) {
				if (selectedElement instanceof IEnvironmentObject) {
					mapSelectionDialog.setStatusMessage(
						"Adding "
							+ ((IEnvironmentObject) selectedElement).getBusinessId()
							+ " to dossier.");
				} else {
					mapSelectionDialog.setStatusMessage(
						"Adding selected element to dossier.");
				}
			} else {
				mapSelectionDialog.setStatusMessage(
					"Adding all elements.");
			}
		}

		public void executeInThread() throws InterruptedException {
			if (getTypeSelected()
				== AbstractMapSelectionAction.ELEMENT) {
				Enum main_type = getMainLayerType();
				Object o = null;
				if (selectedElement instanceof IUnique) {
					o = (IUnique) selectedElement;
				} else if (selectedElement instanceof IFlowRouting) {
					o = ((IFlowRouting) selectedElement).getRestriction();
				} else if (selectedElement instanceof IFlowCondition) {
					o = ((IFlowCondition) selectedElement).getRestriction();
				}
				sessionManager
					.getDossierManager()
					.addObject(o, main_type);
			} else {
				List nodes =
					additionalInformation.getChildrenForSelection();
				// A null list means there is nothing to add, so the task returns without touching
				// the dossier.
				if (nodes == null) {
					return;
				}

				// The array is typed IUnique, but restrictions are written through an Object[]
				// view of it. Children of none of the three kinds leave null slots, and all slots
				// go to addObjects in one call.
				IUnique[] envObject =
					new IUnique[nodes.size()];
				for (int i = 0; i < envObject.length; i++) {
					if (nodes.get(i) instanceof IUnique) {
						envObject[i] = (IUnique) nodes.get(i);
					} else if (nodes.get(i) instanceof IFlowRouting) {
						((Object[]) envObject)[i] =
							((IFlowRouting) nodes.get(i)).getRestriction();
					} else if (nodes.get(i) instanceof IFlowCondition) {
						((Object[]) envObject)[i] =
							((IFlowCondition) nodes.get(i)).getRestriction();
					}
				}
				Enum main_type = getMainLayerType();
				sessionManager
					.getDossierManager()
					.addObjects(
						envObject,
						main_type);
			}
		}

		/**
		 * The repaint casts the session manager to the Map view. selectionChanged then evaluates
		 * the selection again, so an element that was just added switches the action to remove
		 * mode.
		 */
		public void executeAfterInAWTThread() {
			((Map) sessionManager).getMainMap().repaint();
			selectionChanged();
			if (getTypeSelected() == AbstractMapSelectionAction.ELEMENT) {
				if (selectedElement instanceof IEnvironmentObject) {
					mapSelectionDialog.setStatusMessage(
						"Element "
							+ ((IEnvironmentObject) selectedElement).getBusinessId()
							+ " added.");
				} else {
					mapSelectionDialog.setStatusMessage(
						"Selected element added.");
				}
			} else {
				mapSelectionDialog.setStatusMessage(
					"Selected elements added.");
			}
		}

		public String getDescription() {
			return "addToDossierTask";
		}

	}

	/**
	 * Task to execute when removing values from the dossier.
	 * 
	 */
	private class RemoveTask extends ASwingWorkerTask {

		/**
		 * @param aComponent
		 */
		public RemoveTask(Component aComponent) {
			super(aComponent);
		}

		public void executeBeforeInAWTThread() {
			// Remove mode is only set, together with enabling, in the ELEMENT branch, so this task
			// has no branch for group selections.
			if (selectedElement instanceof IEnvironmentObject) {
				mapSelectionDialog.setStatusMessage(
					"Removing "
						+ ((IEnvironmentObject) selectedElement).getBusinessId()
						+ " from dossier.");
			} else {
				mapSelectionDialog.setStatusMessage(
					"Removing selected element from dossier.");
			}
		}

		public void executeInThread()
			throws InterruptedException {
			Enum main_type = getMainLayerType();
			// For a trajectory, each associated flight is removed from the dossier first, and the
			// trajectory itself is removed below.
			if (selectedElement instanceof BasicTrajectory) {

				Collection associatedFlights =
					((BasicTrajectory) selectedElement)
						.getAssociatedFlights();
				Iterator it = associatedFlights.iterator();
				BasicTrajectory bt;
				while (it.hasNext()) {
					bt = (BasicTrajectory) it.next();
					sessionManager
						.getDossierManager()
						.removeObject(bt, main_type);
				}
			}

			// The object is mapped the same way as in isInDossier, so the remove uses the same key
			// that the add stored.
			Object o = null;
			if (selectedElement instanceof IUnique) {
				o = (IUnique) selectedElement;
			} else if (selectedElement instanceof IFlowRouting) {
				o = ((IFlowRouting) selectedElement).getRestriction();
			} else if (selectedElement instanceof IFlowCondition) {
				o = ((IFlowCondition) selectedElement).getRestriction();
			}
			sessionManager
				.getDossierManager()
				.removeObject(o, main_type);
		}

		public void executeAfterInAWTThread() {
			// Evaluating the selection again switches the action back to add mode once the element
			// has left the dossier under layered type 0.
			selectionChanged();
			if (selectedElement instanceof IEnvironmentObject) {
				mapSelectionDialog.setStatusMessage(
					"Element "
						+ ((IEnvironmentObject) selectedElement).getBusinessId()
						+ " removed.");
			} else {
				mapSelectionDialog.setStatusMessage(
					"Selected element removed from dossier.");
			}
		}

		public String getDescription() {
			return "removeFromDossierTask";
		}

	}

}
