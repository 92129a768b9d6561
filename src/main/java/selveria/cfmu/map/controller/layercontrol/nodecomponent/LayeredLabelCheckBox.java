package selveria.cfmu.map.controller.layercontrol.nodecomponent;

import selveria.cfmu.chmi.preference.MapPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.map.controller.layercontrol.tree.LayerGroupNode;
import selveria.cfmu.map.view.gxyview.layered.Layered;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

/**
 * This class represents a component for the layer control tree that's the label visible state of Layered layers.
 * The chosen state is also stored in the preferences for the Regulation, Load and Availability Allocation layers.
 */
class LayeredLabelCheckBox extends JCheckBox {

	/**
	 * Constructor.
	 * @param layeredLayerGroup The node that contains a sub node per layer.
	 * @param backgroundColor The color that the label should get as background.
	 * @param treeColor th background of the tree, to get rid of the selected and unselected color difference. 
	 */
	public LayeredLabelCheckBox(final LayerGroupNode layeredLayerGroup, Color backgroundColor, Color treeColor) {    	
		// The first Layered stands for the whole group; with an empty group the box stays
		// unchecked.
		List<Layered> layereds = layeredLayerGroup.getLayereds();
		if (!layereds.isEmpty()) {
			setSelected(layereds.get(0).isLabeled());	    			
		}
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// The list is fetched again on each click, so layers added to the group after
				// construction are included.
				List<Layered> layereds = layeredLayerGroup.getLayereds();
				for (int i = 0; i < layereds.size(); i++) {
					Layered layered = layereds.get(i);				
					// Every Layered in the group gets the same label state, even if they differed
					// before.
					layered.setLabeled(isSelected());
					
					// Only these three names are remembered in the preferences; any other Layered
					// is labeled but its choice is not stored.
					if ( layered.getName().equals("Regulation")) { //$NON-NLS-1$
						PreferenceService.setValue(MapPreferences.RegulationLabeled, isSelected());     						
					}
					else if ( layered.getName().equals("Load")) { //$NON-NLS-1$
						PreferenceService.setValue(MapPreferences.LoadLabeled, isSelected());     						
					}
					else if ( layered.getName().equals("Availability Allocation")) { //$NON-NLS-1$
						PreferenceService.setValue(MapPreferences.CiamLabeled, isSelected());     						
					}
					
				}	    				
			}
		});		
		setBackground(backgroundColor);
		setHorizontalAlignment(SwingConstants.CENTER);
		putClientProperty( "CHMI.preferredColor",treeColor ); //$NON-NLS-1$
	}

	private static final long serialVersionUID = 1L;
}
