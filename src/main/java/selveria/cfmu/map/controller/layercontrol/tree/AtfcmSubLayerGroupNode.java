package selveria.cfmu.map.controller.layercontrol.tree;

/**
 * This class represents a Node for the layer control tree that's contains the sub group layers of the AtfcmLayerGroupNode.
 * Only the top layer will be visible.
 * 
 * The property {@link AtfcmSubLayerGroupNode#isDisplayChildren()} is overriden to false so the tree component only display the first child. 
 * The visibility of the other children are to be controlled with a check box.   
 */
class AtfcmSubLayerGroupNode extends DefaultLayerGroupNode  {

	/**
	 * Constructor.
	 * @param aType the type of this Node.
	 */
	public AtfcmSubLayerGroupNode (int aType) {
		super(aType);
	}

	/**
	 * This will make sure only the first node is visible in the treeComponent, the rest of the layers will get a checkBox for their visibility. 
	 * @return The display children property, is alway <code>false</code>.
	 */
	public boolean isDisplayChildren() {
		return false;
	}

	/**
	 * This method adds the specified layer as the child of this group.
	 * <p> The first parameter is the node that must be added to this group for displaying.
	 *
	 * @param aLayerNode The node that needs to be added to the anchor group for displaying. Within this
	 * node, a single layer is anchored that can be replaced with another layer at a later moment in time.
	 */
	public void add (LayerControlNode aLayerNode) {
		// The parent is set here and again in addChildNode; both set this group.
		aLayerNode.setParent(this);
		// Layers of these types go to the front, so they become the one child the tree shows.
		if (isASLayer(aLayerNode.getType())) {
	        addChildNode(aLayerNode, true);
		}
		else {
			super.add(aLayerNode);
		}
	}

	/**
	 * Checks whether nodes of the given type are added as the first child.
	 */
	private static boolean isASLayer(int aType) {
		// The listed types are the ones put first; all others are appended in add order.
		if (aType == 32
			|| aType == 24
			|| aType == 19
			|| aType == 42
			|| aType == 37
			|| aType == 53
			|| aType == 48
			|| aType == 64
			|| aType == 59){
			return true;
		}
		else {
			return false;
		}
	} 
}
