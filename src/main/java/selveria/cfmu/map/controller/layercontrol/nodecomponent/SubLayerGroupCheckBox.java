package selveria.cfmu.map.controller.layercontrol.nodecomponent;

import selveria.cfmu.map.controller.layercontrol.tree.LayerGroupNode;
import selveria.cfmu.map.view.gxyview.layered.Layered;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

/**
 * Create a CheckBox component for the layer control tree to show if a parent layer is visible or not.
 */
class SubLayerGroupCheckBox extends JCheckBox {

	/**
	 * Serialization Id. Increase the number when the visible functionality changes.
	 */
	private static final long serialVersionUID = 1L;
	
	/** The group that contains the sub group or sub nodes. */
	private LayerGroupNode groupNode;	
	
	/**
	 * Constructor.
	 * @param aGroupNode The node that contains a sub node per layer.
	 * @param aBackground The color that the checkBox should get as background.
	 * @param aTreeColor th background of the tree, to get rid of the selected and unselected color difference. 
	 */
	public SubLayerGroupCheckBox(final LayerGroupNode aGroupNode, Color aBackground, Color aTreeColor) {    	
		groupNode = aGroupNode;
		List<Layered> layereds = groupNode.getLayereds();
		// The box starts with the parent visibility of the first Layered only; with no Layered it
		// stays unchecked.
		if (!layereds.isEmpty()) {
			setSelected(layereds.get(0).isParentVisible());	    			
		}
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Fetched on each click, so the current group content is updated.
				List<Layered> layereds = groupNode.getLayereds();
				for (int i = 0; i < layereds.size(); i++) {
					Layered layered = layereds.get(i);				
					// Every Layered in the group gets the same parent visibility.
					layered.setParentVisible(isSelected());
				}	    				
			}
		});		
		setBackground(aBackground);
		setHorizontalAlignment(SwingConstants.CENTER);
		putClientProperty( "CHMI.preferredColor", aTreeColor ); //$NON-NLS-1$
	}
}
