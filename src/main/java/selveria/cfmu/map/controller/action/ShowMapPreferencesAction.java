/*
 * Shows the shared CHMI preference dialog when invoked. The static queries report the action as
 * never active and always allowed.
 */
package selveria.cfmu.map.controller.action;

import selveria.cfmu.chmi.preference.ChmiPreferenceDialog;
import selveria.cfmu.common.action.TPreferenceAction;

import java.awt.event.ActionEvent;

/**
 * Default action to display the preference dialog.
 */
public final class ShowMapPreferencesAction extends TPreferenceAction {
	private static final long serialVersionUID = 79923991840137432L;

	/**
	 * Default constructor.
	 */
	public ShowMapPreferencesAction() {
		// An empty name is passed to the superclass, so this action sets no label of its own.
		super("");
	}

	/**
	 * Shows the preference dialog.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		ChmiPreferenceDialog.showChmiPreferenceDialog(null);
	}

	public void doAction() {
	}

	public static boolean isActive() {
		return false;
	}

	public static boolean isAllowed() {
		return true;
	}

}
