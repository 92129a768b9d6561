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
 * This class represents a component for the layer control tree that's the visible state of Layered layers.
 */
class LayeredVisibilityCheckBox extends JCheckBox {

	/**
	 * Serialization Id. Increase the number when the visible functionality changes.
	 */
	private static final long serialVersionUID = 1L;

	/** The node that contains a sub node per layer. */
	private LayerGroupNode groupNode;	
	
	/**
	 * Constructor.
	 * @param aGroupNode The node that contains a sub node per layer.
	 * @param aBackground The color that the checkBox should get as background.
	 * @param aTreeColor th background of the tree, to get rid of the selected and unselected color difference. 
	 */
	public LayeredVisibilityCheckBox(final LayerGroupNode aGroupNode, Color aBackground, Color aTreeColor) {    	
		// The box starts with the state of the first Layered only; with no Layered it stays
		// unchecked.
		groupNode = aGroupNode;
		List<Layered> layereds = groupNode.getLayereds();
		if (!layereds.isEmpty()) {
			setSelected(layereds.get(0).isVisible());	    			
		}
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Fetched on each click, so the current group content is updated, not the content
				// at construction.
				List<Layered> layereds = groupNode.getLayereds();
				for (int i = 0; i < layereds.size(); i++) {
					Layered layered = layereds.get(i);				
					// All Layered objects get the same visibility, overriding any mixed state.
					layered.setVisible(isSelected());
				}	    				
			}
		});		
		setBackground(aBackground);
		setHorizontalAlignment(SwingConstants.CENTER);
		putClientProperty( "CHMI.preferredColor", aTreeColor ); //$NON-NLS-1$
	}
	
}
