package selveria.cfmu.map.controller.layercontrol.nodecomponent;

import selveria.cfmu.map.controller.layercontrol.tree.LayerGroupNode;
import selveria.cfmu.map.view.gxyview.layered.Layered;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JCheckBox;

/**
 * Visibility check box for an atfcm layered.
 */
class AtfcmLayeredVisibilityCheckBox extends JCheckBox {

	private static final long serialVersionUID = 1L;
	
	private LayerGroupNode groupNode;
	
	/**
	 * Create a visibility checkbox for an atfcm layered, with the given parent node
	 * layer group node.
	 * @param aGroupNode a layered tree group node
	 * @param aBackground color to present the checkbox with
	 * @param aTreeColor tree background color, stored as the preferred color client property
	 */
	public AtfcmLayeredVisibilityCheckBox(final LayerGroupNode aGroupNode, Color aBackground, Color aTreeColor) {
		super();
		this.groupNode = aGroupNode;
		
		// The initial state is read from the first layered only, so the box assumes all layereds
		// of the group share one parent visibility. An empty group leaves the box unticked.
		List<Layered> layereds = this.groupNode.getLayereds();
		if (!layereds.isEmpty()) {
			Layered layered = layereds.get(0);
			this.setSelected(layered.isParentVisible());
		}
		this.addActionListener(new ActionListener() {
			@SuppressWarnings("synthetic-access")
            @Override
            public void actionPerformed(ActionEvent event) {
				// The list is fetched again on each click rather than captured at construction, so
				// layereds added to the group later are also switched.
				List<Layered> layereds = AtfcmLayeredVisibilityCheckBox.this.groupNode.getLayereds();
				for (int i = 0 ; i < layereds.size(); i++ ) {
					layereds.get(i).setParentVisible(AtfcmLayeredVisibilityCheckBox.this.isSelected());
				}
            }
		});
		this.setBackground(aBackground);
		this.setHorizontalAlignment(JCheckBox.CENTER);
		this.putClientProperty("CHMI.preferredColor", aTreeColor);
	}
}
