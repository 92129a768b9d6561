/*
 * Three radio buttons that show and change a FlightTimeManager's mode, kept under the
 * MapPreferences.FlightTimeMode preference. Each button's action command, "0", "1" or "2", is
 * parsed as the mode. setFlightTimeManager wires one listener object to both the buttons and the
 * preference, then syncs the buttons. A click stores the mode in the manager and the preference. A
 * preference change re-reads the preference into the manager and reselects the matching button
 * through the AWT task executor.
 */
package selveria.cfmu.map.vertical.gui;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceListener;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.util.task.ITask;
import selveria.cfmu.map.util.task.TTaskExecutor;
import selveria.cfmu.map.vertical.FlightTimeManager;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This panel displays 3 radio buttons allowing the user to change the time mode
 * for a flight:
 * <ul>
 * <li>single time mode</li>
 * <li>entry time mode</li>
 * <li>entry/ exit time mode</li>
 * </ul>
 */
public class FlightTimeModePanel extends JPanel {

	private static final long serialVersionUID = 1547343698093822321L;


	private FlightTimeManager fFlightTimeManager;
	private MyFlightTimeModeListener fFlightTimeModeListener;
	private JRadioButton fSingleTimeModeButton;
	private JRadioButton fEntryTimeModeButton;
	private JRadioButton fEntryExitTimeModeButton;
	private ButtonGroup fTimeGroup;

	public FlightTimeModePanel() {
		super();

		fSingleTimeModeButton = new JRadioButton("Single time");
		fEntryTimeModeButton = new JRadioButton("Entry time");
		fEntryExitTimeModeButton = new JRadioButton("Entry/Exit time");

		// These commands are the mode numbers that actionPerformed parses with Integer.parseInt.
		this.fSingleTimeModeButton.setActionCommand(Integer.toString(0));
		this.fEntryTimeModeButton.setActionCommand(Integer.toString(1));
		this.fEntryExitTimeModeButton.setActionCommand(Integer.toString(2));

		fTimeGroup = new ButtonGroup();
		fTimeGroup.add(this.fSingleTimeModeButton);
		fTimeGroup.add(this.fEntryTimeModeButton);
		fTimeGroup.add(this.fEntryExitTimeModeButton);


		JPanel container_panel = new JPanel();
		container_panel.setLayout(new BoxLayout(container_panel, BoxLayout.PAGE_AXIS));
		container_panel.add(this.fSingleTimeModeButton);
		container_panel.add(this.fEntryTimeModeButton);
		container_panel.add(this.fEntryExitTimeModeButton);

		setLayout(new FlowLayout(FlowLayout.LEFT));
		this.add(container_panel);
	}

	/**
	 * Until this is called, no listeners are attached, so clicks change nothing.
	 */
	public void setFlightTimeManager(FlightTimeManager aFlightTimeManager) {
		this.fFlightTimeManager = aFlightTimeManager;
		this.fFlightTimeModeListener = new MyFlightTimeModeListener();
		this.fSingleTimeModeButton.addActionListener(fFlightTimeModeListener);
		this.fEntryTimeModeButton.addActionListener(fFlightTimeModeListener);
		this.fEntryExitTimeModeButton.addActionListener(fFlightTimeModeListener);
		PreferenceService.addPreferenceListener(MapPreferences.FlightTimeMode, fFlightTimeModeListener);

		this.updateWidgets();
	}

	private void updateWidgets() {
		// Both setFlightTimeManager and preference changes reach the widgets through this one task
		// on the AWT executor.
		TTaskExecutor.getAWTTaskExecutor().executeTask(new ITask() {
			@Override
			public void execute() throws InterruptedException {
				doUpdateWidgets();
			}

			@Override
			public String getDescription() {
				return "Updating flight time mode panel";
			}
		});
	}

	private void doUpdateWidgets() {
		// The manager takes the stored preference first, and the buttons then show the manager's
		// mode. Any mode other than 0 or 1 selects Entry/Exit.
		this.fFlightTimeManager.setMode(PreferenceService.getValue(MapPreferences.FlightTimeMode));
		switch (this.fFlightTimeManager.getMode()) {
			case 0:
				this.fSingleTimeModeButton.setSelected(true);
				break;
			case 1:
				this.fEntryTimeModeButton.setSelected(true);
				break;
			default:
				this.fEntryExitTimeModeButton.setSelected(true);
		}
	}

	private void savePreferences(int mode) {
		this.fFlightTimeManager.setMode(mode);
		// Stores the manager's mode after setMode, not the raw argument, so the preference holds
		// whatever the manager kept.
		PreferenceService.setValue(MapPreferences.FlightTimeMode, this.fFlightTimeManager.getMode());
	}

	public void dispose() {
		fEntryExitTimeModeButton.removeActionListener(fFlightTimeModeListener);
		fEntryTimeModeButton.removeActionListener(fFlightTimeModeListener);
		fSingleTimeModeButton.removeActionListener(fFlightTimeModeListener);
		// Also removes the preference subscription made in setFlightTimeManager.
		PreferenceService.removePreferenceListener(fFlightTimeModeListener);

		fFlightTimeModeListener = null;
		fFlightTimeManager = null;

		remove(fSingleTimeModeButton);
		remove(fEntryTimeModeButton);
		remove(fEntryExitTimeModeButton);
	}



	private class MyFlightTimeModeListener implements PreferenceListener, ActionListener {

		public void actionPerformed(ActionEvent e) {
			JRadioButton radio_button = (JRadioButton) e.getSource();
			// Only a selected button saves. For example, Entry/Exit carries command "2" and saves
			// mode 2.
			if (radio_button.isSelected()) {
				FlightTimeModePanel.this.savePreferences(Integer.parseInt(radio_button.getActionCommand()));
			}
		}


		/**
		 * Any change to the key causes a full re-read; the old and new values are ignored.
		 */
		public <T> void preferenceChanged(PreferenceKey<T> key, T oldValue, T newValue) {
			FlightTimeModePanel.this.updateWidgets();
		}
	}
}
