/*
 * Shows or hides one panel, and after each toggle sets the tooltip to the description that matches
 * the panel's visibility flag.
 */
package selveria.cfmu.map.controller.action;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdImageIcon;

import java.awt.event.ActionEvent;

import javax.swing.JPanel;

public class TogglePanelVisibilityAction extends ALcdAction {
	private static final long serialVersionUID = 8091908000300304146L;

	private String visibleDescription;
	private String nonvisibleDescription;
	private JPanel panel;
	
	public TogglePanelVisibilityAction(String name, TLcdImageIcon icon, String visibleDescription, String nonvisibleDecription, JPanel panel) {
		super();
		// Only the panel is required; the name, icon and descriptions are stored without checks.
		if (panel == null) throw new NullPointerException("Panel may not be null.");
		putValue(NAME, name);
		putValue(SMALL_ICON, icon);
		this.visibleDescription = visibleDescription;
		this.nonvisibleDescription = nonvisibleDecription;
		this.panel = panel;
		updateDescription();
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		panel.setVisible(!panel.isVisible());
		// Runs after the flip so the tooltip reflects the new state: a visible panel becomes
		// hidden and then shows the nonvisible description.
		updateDescription();
	}
	
	private void updateDescription() {
		if (panel.isVisible())
			putValue(ALcdAction.SHORT_DESCRIPTION, visibleDescription);
		else 
			putValue(ALcdAction.SHORT_DESCRIPTION, nonvisibleDescription);
	}

	
}
