/*
 * Opens the map configuration as a single workspace window built from the given map properties,
 * and reuses that window while it is still open. The constructor sets the label, icon, tooltip and
 * an Alt+Z shortcut. actionPerformed creates the window only when none exists or the last one was
 * disposed, then shows it and brings it to the front. dispose closes an open window, so the next
 * invocation builds a new one.
 */
package selveria.cfmu.map.controller.action;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdImageIcon;

import selveria.cfmu.chmi.desktop.FrameAdapter;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.chmi.view.MapIcons;
import selveria.cfmu.frame.view.CHMIWorkspaceComponentFactory;
import selveria.cfmu.map.settings.MapProperties;
import selveria.cfmu.map.view.configuration.MapConfiguration;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class ShowMapConfigurationAction extends ALcdAction {
	private static final long serialVersionUID = 4875074929092856716L;

	private FrameAdapter frame;

	private MapProperties mapProperties;

	/**
	 * Constructs a new action to display the map configuration.
	 * @param mapProperties the map properties.
	 */
	public ShowMapConfigurationAction(MapProperties mapProperties) {
		super("Map configuration");
		// Null properties are rejected here, so actionPerformed can build a MapConfiguration
		// without checking them.
		if (mapProperties == null) throw new NullPointerException("Session may not be null.");

		putValue(SMALL_ICON, new TLcdImageIcon(MapIcons.toLcdIconPath("/selveria/cfmu/chmi/view/icon/Config16.gif")));
		putValue(SHORT_DESCRIPTION, "Map Configuration...");

		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.ALT_MASK, false));
		this.mapProperties = mapProperties;
	}

	@Override
	/**
	 * Shows the map configuration window.
	 */
	public void actionPerformed(ActionEvent e) {
		// A disposed frame cannot be shown again, so after the window is closed the next call
		// builds a fresh MapConfiguration.
		boolean isNewWindow = this.frame == null || this.frame.isDisposed();

		if (isNewWindow) {
			MapConfiguration mapConfiguration = new MapConfiguration(mapProperties);
			frame = CHMIWorkspaceComponentFactory.addToWorkspace(mapConfiguration);
			// The frame only exists once addToWorkspace returns, so it is handed to the
			// configuration afterwards.
			mapConfiguration.setFrame(frame);
			frame.setTitle("Map Configuration");
			frame.setIcon(ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/Config16.gif"));
			frame.setResizable(true);
		}

		frame.setVisible(true);
		frame.toFront();
	}

	public void dispose() {
		if (frame != null && !frame.isDisposed()) {
			frame.dispose();
		}
	}

}
