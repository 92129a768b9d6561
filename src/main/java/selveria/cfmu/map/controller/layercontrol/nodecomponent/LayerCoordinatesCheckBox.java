package selveria.cfmu.map.controller.layercontrol.nodecomponent;

import selveria.cfmu.map.view.gxyview.layer.EnvironmentObjectLayer;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Check box for the visibility of the coordinates of a layer.
 */
class LayerCoordinatesCheckBox extends JCheckBox {
	private static final long serialVersionUID = -3606290918355790744L;

	private EnvironmentObjectLayer layer;

	/**
	 * Create a coordinates checkbox for an environment object layer.
	 * 
	 * @param aLayer a layer presenting environment objects
	 * @param backgroundColor color to present the checkbox with
	 * @param treeColor tree background color, stored as the preferred color client property
	 */
	public LayerCoordinatesCheckBox(EnvironmentObjectLayer aLayer, Color backgroundColor, Color treeColor) {
		super();
		this.layer = aLayer;
		// The box reflects the lat/lon state at creation only. Later changes made elsewhere are
		// not tracked.
		this.setSelected(layer.isDisplayLatLon());
		this.addActionListener(new ActionListener() {
			@SuppressWarnings("synthetic-access")
			public void actionPerformed(ActionEvent event) {
				// The layer is updated straight from the new selected state on each click.
				layer.setDisplayLatLon(isSelected());
            }
		});
		this.setBackground(backgroundColor);
		this.setHorizontalAlignment(JCheckBox.CENTER);
		this.putClientProperty("CHMI.preferredColor", treeColor);
	}
}
