/*
 * A single "FL Series" check box that turns flight-level-series painting on or off for every
 * AirRouteProfilesRenderer registered with it. After each change it invalidates the layered panel.
 * The first renderer added sets the box from its own setting, and later renderers are made to
 * follow the box. dispose removes the listener and drops every reference.
 */
package selveria.cfmu.map.vertical.gui;

import selveria.cfmu.map.vertical.layered.VvLayeredJPanel;
import selveria.cfmu.map.vertical.renderer.AirRouteProfilesRenderer;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class FlSeriesVisibilityChooser extends JPanel {

	private static final long serialVersionUID = 7873320447658961449L;

	private JCheckBox showFlightLevelSeries = new JCheckBox("FL Series");

	/**
	 * Holds AirRouteProfilesRenderer instances in the order they were added.
	 */
	private List renderers = new ArrayList();
	private VvLayeredJPanel layeredJPanel;
	private final MyActionListener actionListener;

	public FlSeriesVisibilityChooser(VvLayeredJPanel aLayeredJPanel) {
		actionListener = new MyActionListener();
		setLayout(new FlowLayout(FlowLayout.LEFT));
		add(showFlightLevelSeries);
		showFlightLevelSeries.addActionListener(actionListener);
		layeredJPanel = aLayeredJPanel;
	}

	public void addVVRenderer(AirRouteProfilesRenderer aVVRenderer) {
		this.doAddVVRenderer(aVVRenderer);
	}

	private void doAddVVRenderer(AirRouteProfilesRenderer aVVRenderer) {
		// Example: if the first renderer paints valid levels, the box becomes ticked. A second
		// renderer that paints none is then switched on to match.
		if (this.renderers.isEmpty()) {
			this.showFlightLevelSeries.setSelected(aVVRenderer.isPaintValidFlightLevels());
		}
		aVVRenderer.setPaintValidFlightLevels(this.showFlightLevelSeries.isSelected());
		this.renderers.add(aVVRenderer);
	}

	private class MyActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Applies the box's current state to every registered renderer, then redraws once.
			for (int i = 0; i < FlSeriesVisibilityChooser.this.renderers.size(); i++) {
				((AirRouteProfilesRenderer) FlSeriesVisibilityChooser.this.renderers.get(i))
						.setPaintValidFlightLevels(FlSeriesVisibilityChooser.this.showFlightLevelSeries.isSelected());
			}
			FlSeriesVisibilityChooser.this.layeredJPanel.invalidate(true);
		}
	}

	public void dispose() {
		this.layeredJPanel = null;
		if (this.renderers != null) {
			this.renderers.clear();
		}
		// After this, renderers and the check box are null, so addVVRenderer must not be called
		// again.
		this.renderers = null;
		this.remove(this.showFlightLevelSeries);

		this.showFlightLevelSeries.removeActionListener(this.actionListener);

		this.showFlightLevelSeries = null;
	}
}
