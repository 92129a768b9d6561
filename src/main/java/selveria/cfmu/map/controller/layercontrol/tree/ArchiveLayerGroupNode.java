package selveria.cfmu.map.controller.layercontrol.tree;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * This class represents a Node for the layer control tree that's contains ALL Archive group layers.
 * The load layers and the delay layers are each put in their own sub group.
 */
class ArchiveLayerGroupNode extends DefaultLayerGroupNode {

	/** The node that contains all the Load layers. */
	private LayerGroupNode loadGroupNode;

	/** The node that contains all the Delay layers. */
	private LayerGroupNode delayGroupNode;

	/**
	 * Constructor. Fixes the ArchiveLayerGroupNode type.
	 */
	public ArchiveLayerGroupNode () {
		super(35);
	}

	/**
	 * This method adds the specified layer to the corresponding Sub Group.
	 * <p> The first parameter is the node that must be added to this group for displaying.
	 *
	 * @param aLayerNode The node that needs to be added to the anchor group for displaying. Within this
	 * node, a single layer is anchored that can be replaced with another layer at a later moment in time.
	 */
	public void add (LayerControlNode aLayerNode) {
		// Types outside the load and delay ranges are ignored without error.
		switch (aLayerNode.getType()) {
		// load layers
		case 37:
		case 38:
		case 39:
		case 40:
			// The sub group is created on the first matching layer and reused afterwards; it is
			// added here with its first child already in it.
			if (loadGroupNode == null) {
				loadGroupNode = new AtfcmSubLayerGroupNode(36);
				// Lets changes inside the sub group reach the listeners of this group.
				loadGroupNode.addPropertyChangeListener(new ChildPropertyChangeListener());
				loadGroupNode.add(aLayerNode);
				super.addChildNode(loadGroupNode, false);
			}
			else {
				loadGroupNode.add(aLayerNode);
			}
			break;
		// delay layers
		case 42:
		case 43:
		case 44:
		case 45:
			if (delayGroupNode == null) {
				delayGroupNode = new AtfcmSubLayerGroupNode(41);
				delayGroupNode.addPropertyChangeListener(new ChildPropertyChangeListener());
				delayGroupNode.add(aLayerNode);
				super.addChildNode(delayGroupNode, false);
			}
			else {
				delayGroupNode.add(aLayerNode);
			}
			break;
		}
	}

	/**
	 * This class announces changes in any of the sub groups as a change of the children of this group.
	 */
	private class ChildPropertyChangeListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent aEvent) {
			childOrderChanged();
		}
	}

}
