package selveria.cfmu.map.controller.layercontrol.tree;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * This class represents a Node for the layer control tree that's contains ALL ATFCM group layers.
 * The load layers, the delay layers and the capacity allocation admission layer are each put in their own sub group.
 */
class AtfcmLayerGroupNode extends DefaultLayerGroupNode {

	/** The node that contains all the Load layers. */
	private LayerGroupNode loadGroupNode;

	/** The node that contains all the Delay layers. */
	private LayerGroupNode delayGroupNode;

	/** The node that contains Capacity Allocation Admission layer. */
	private LayerGroupNode ciamGroupNode;

	/**
	 * Constructor. Fixes the AtfcmLayerGroupNode type.
	 */
	public AtfcmLayerGroupNode () {
		super(17);
	}

	/**
	 * This method adds the specified layer to the corresponding Sub Group.
	 * <p> The first parameter is the node that must be added to this group for displaying.
	 *
	 * @param aLayerNode The node that needs to be added to the anchor group for displaying. Within this
	 * node, a single layer is anchored that can be replaced with another layer at a later moment in time.
	 */
	public void add (LayerControlNode aLayerNode) {
		// Types outside the load, delay and admission ranges are ignored without error.
		switch (aLayerNode.getType()) {
		// load layers
		case 19:
		case 20:
		case 21:
		case 22:
			// Each sub group is created lazily on its first layer and then reused.
			if (loadGroupNode == null) {
				loadGroupNode = new AtfcmSubLayerGroupNode(18);
				// Forwards changes inside the sub group to the listeners of this group.
				loadGroupNode.addPropertyChangeListener(new ChildPropertyChangeListener());
				loadGroupNode.add(aLayerNode);
				super.addChildNode(loadGroupNode, false);
			}
			else {
				loadGroupNode.add(aLayerNode);
			}
			break;
		// delay layers
		case 24:
		case 25:
		case 26:
		case 27:
			if (delayGroupNode == null) {
				delayGroupNode = new AtfcmSubLayerGroupNode(23);
				delayGroupNode.addPropertyChangeListener(new ChildPropertyChangeListener());
				delayGroupNode.add(aLayerNode);
				super.addChildNode(delayGroupNode, false);
			}
			else {
				delayGroupNode.add(aLayerNode);
			}
			break;
		// capacity allocation admission layer
		case 32:
			// Note that this sub group gets type 33 while its layer type is 32.
			if (ciamGroupNode == null) {
				ciamGroupNode = new AtfcmSubLayerGroupNode(33);
				ciamGroupNode.addPropertyChangeListener(new ChildPropertyChangeListener());
				ciamGroupNode.add(aLayerNode);
				super.addChildNode(ciamGroupNode, false);
			}
			else {
				ciamGroupNode.add(aLayerNode);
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
