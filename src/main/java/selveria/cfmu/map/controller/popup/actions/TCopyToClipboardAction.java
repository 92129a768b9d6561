/*
 * Copies a text form of the selected object to the system clipboard. selectionChanged enables the
 * action only for an environment object or a flow routing under layered type -1, 0 or 1.
 * actionPerformed runs a background task that writes the business id or the routing's labels, and
 * sends status messages to the dialog when one was given.
 */
package selveria.cfmu.map.controller.popup.actions;

import selveria.cfmu.chmi.model.IEnvironmentObject;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.map.controller.popup.dialog.MapSelectionDialog;
import selveria.cfmu.map.model.restriction.IFlowRouting;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.task.ASwingWorkerTask;
import selveria.cfmu.map.util.task.TTaskExecutor;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.util.List;

public class TCopyToClipboardAction
	extends AbstractMapSelectionAction {

	private static final long serialVersionUID =
	6508675063449642812L;

	/**
	 * Logger.
	 */
	private static final Logger LOG =
		new Logger(TCopyToClipboardAction.class);

	/**
	 * The dialog in which status messages can be printed.
	 */
	private MapSelectionDialog mapSelectionDialog;

	/**
	 * Without a dialog, the null checks skip the status messages.
	 */
	public TCopyToClipboardAction() {
		this(null);
	}

	/**
	 * @param aMapSelectionBrowser
	 */
	public TCopyToClipboardAction(MapSelectionDialog aMapSelectionBrowser) {
		super(
			"Copy",
			ChmiIconManager.getIcon(
				"/selveria/cfmu/chmi/view/icon/menu_copy_16.gif"),
			"Copy.");
		mapSelectionDialog = aMapSelectionBrowser;
		setEnabled(false);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {

		ASwingWorkerTask task = new ASwingWorkerTask(mapSelectionDialog) {

			public void executeBeforeInAWTThread() {
				if (mapSelectionDialog != null) {
					mapSelectionDialog.setStatusMessage("Copy...");
				}
			}

			public void executeInThread() throws InterruptedException {
				try {
					// An object that is of both kinds is copied twice, and the routing text,
					// written last, is what stays on the clipboard.
					if (selectedElement instanceof IEnvironmentObject) {
						IEnvironmentObject envObject =
							(IEnvironmentObject) selectedElement;

						Toolkit
							.getDefaultToolkit()
							.getSystemClipboard()
							.setContents(
								new StringSelection(envObject.getBusinessId()),
								null);
					}

					if (selectedElement instanceof IFlowRouting) {
						IFlowRouting flowrouting =
							(IFlowRouting) selectedElement;
						// The labels are joined with trailing spaces and consecutive repeats are
						// dropped; for example, labels A, A, B, A give "A B A ".
						List<String> labels = flowrouting.getLabels();
						StringBuffer toCopy =
							new StringBuffer(labels.get(0) + " ");
						for (int i = 1; i < labels.size(); i++) {
							if (!labels.get(i).equals(labels.get(i - 1))) {
								toCopy.append(labels.get(i));
								toCopy.append(" ");
							}
						}
						Toolkit
							.getDefaultToolkit()
							.getSystemClipboard()
							.setContents(
								new StringSelection(toCopy.toString()),
								null);
					}
				} catch (IllegalStateException illegalStateException) {
					// The system clipboard throws IllegalStateException when it is unavailable;
					// the error is logged and the copy is skipped.
					LOG.error(illegalStateException);
				}
			}

			public void executeAfterInAWTThread() {
				if (mapSelectionDialog != null) {
					mapSelectionDialog.setStatusMessage("Copy...");
				}
			}

			public String getDescription() {
				return "Copy";
			}

		};

		TTaskExecutor.executeTaskInNewThread(task);

	}

	/* (non-Javadoc)
	 * @see selveria.cfmu.map.controller.popup.actions.AbstractMapSelectionAction#selectionChanged()
	 */
	public void selectionChanged() {
		// Layered type -1 is accepted as well; getTypeSelected treats that value as no layered
		// selection.
		if (selectedLayeredType == 0
			|| selectedLayeredType == 1
			|| selectedLayeredType == -1) {
			if (selectedElement != null) {
				if (selectedElement instanceof IEnvironmentObject
					|| selectedElement instanceof IFlowRouting) {
					setEnabled(true);
				} else {
					setEnabled(false);
				}
			} else {
				setEnabled(false);
			}
		} else {
			setEnabled(false);
		}
	}

}
