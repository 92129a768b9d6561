package selveria.cfmu.map.controller.layercontrol.tree;

/**
 * This class represents a Node for the layer control tree that's contains  a number of childeren.
 * <br />This class contains an ordered list of their children nodes. 
 */
public class DefaultLayerGroupNode extends AbstractLayerGroupNode {


    /**
     * The ordered list of children.
     */
    private LayerGroupNodeChilderen children;

    /**
     * Indicates if the children must be ordered or not. See also {@link LayerGroupNodeChilderen}.
     */
    private boolean ordered = false;


	/**
	 * Constructor. Only the type is set, the parent will be set when this Node is added to a parent.
	 * @param nodeType The type of the node.
	 */
	public DefaultLayerGroupNode (int nodeType) {
		super(nodeType);
		// Both constructors create their own empty child list.
		children = new LayerGroupNodeChilderen();
	}

	/**
	 * Constructor. Only the type is set, the parent will be set when this Node is added to a parent.
	 * @param nodeType The type of the node.
	 * @param ordered Indicates if the children should have an explicit order.
	 */
	public DefaultLayerGroupNode (int nodeType, boolean ordered) {
		super(nodeType);
		this.ordered = ordered;
		children = new LayerGroupNodeChilderen();
	}

    /**
     * Returns the number of children the layer holderNode holds.
     * 
     * @return the number of children the layer holderNode holds.
     */
    public int getChildCount() {
    	return children.size();
    }

    /**
     * Returns the child of the given layer holderNode with the specified index.
     * 
     * @param aIndex the child requested from among the children of this layer holderNode.
     * The integer argument must be greater than or equal to 0 and less than the length 
     * of the set of children of this layer holderNode.
     * @return the child of the given layer holderNode with the specified index.
     */
    public LayerControlNode getChildAt(int aIndex) {
    	return children.getNode(aIndex);
    }

	/**
	 * This method adds the specified layer as the child of this group.
	 * <p> The first parameter is the node that must be added to this group for displaying.
	 *
	 * @param aLayerNode The node that needs to be added to the anchor group for displaying. Within this
	 * node, a single layer is anchored that can be replaced with another layer at a later moment in time.
	 */
    public void add(LayerControlNode aLayerNode) {
    	addChildNode(aLayerNode, false);
    }

	/**
	 * Removes the given node from this group.
	 * @param aLayerNode The layer node to remove from this group.
	 */
    public void remove(LayerControlNode aLayerNode) {
    	removeChildNode(aLayerNode);
    }

	/**
	 * Sets this group as parent of the given node and adds it to the children:
	 * in order when this group is ordered, otherwise as first or as last child.
	 * The change is announced to the listeners.
	 * @param aLayerNode the node to be added.
	 * @param asFirst whether the node is added as first child when this group is not ordered.
	 */
	protected void addChildNode(LayerControlNode aLayerNode, boolean asFirst) {
		// Throws when a node cannot take this group as its parent, before it is added to the
		// children.
		aLayerNode.setParent(this);
		// An ordered group ignores asFirst and lets the children list place the node.
		if (ordered) {
			children.addNodeAsOrdered(aLayerNode);
		}
		else {
			if (asFirst) {
				children.addNodeAsFirst(aLayerNode);
			}
			else {
				children.addNode(aLayerNode);
			}
		}
		
		// Fired on every add, also when the node was put at the end.
		childOrderChanged();
	}

	/**
	 * Removes the given aLayerNode from this group.
	 * @param aLayerNode that must be removed from this group
	 */
	protected void removeChildNode(LayerControlNode aLayerNode) {
		// Like adding, removing fires a change to the listeners.
		children.removeNode(aLayerNode);
		childOrderChanged();
	}

	/**
	 * Indicated whether or not the specified node, aChild, can move one
	 * position down in the order. Will be <code>false</code> when the child
	 * is at the last position, otherwise will be <code>true</code>.
	 * @param aChild the node that will be moved.
	 * @return true when the node's current position is not the last one.
	 */
	public boolean canMoveDown(LayerControlNode aChild) {
		return children.canMoveDown(aChild);
	}

	/**
	 * Indicated whether or not the specified node, aChild, can move one
	 * position up in the order. Will be <code>false</code> when the child
	 * is at the first position, otherwise will be <code>true</code>.
	 * @param aChild the node that will be moved.
	 * @return true when the node's current position is not the first one.
	 */
	public boolean canMoveUp(LayerControlNode aChild) {
		return children.canMoveUp(aChild);
	}
	
	/**
	 * Moves the specified node, aChild, at the very bottom of the children nodes of 
	 * this group, if the new bottom position is not the current one.
	 * <p>
	 * Announces the changed child order when the node was actually moved. 
	 * 
	 * @param aChild the node that will be moved to the last position of the collection.
	 */
	public void moveBottom(LayerControlNode aChild) {
		// The change is announced only when the node really moved, so a move at the edge fires
		// nothing.
		if (children.moveBottom(aChild)) {
			childOrderChanged();
		}
	}

	/**
	 * Moves the specified node, aChild, one position down in the the collection
	 * of children nodes for this group, if the new position is not out of bounds.
	 * <p>
	 * Announces the changed child order when the node was actually moved. 
	 * 
	 * @param aChild the node that will be moved one position down in the collection.
	 */
	public void moveDown(LayerControlNode aChild) {
		if (children.moveDown(aChild)) {
			childOrderChanged();
		}
	}

	/**
	 * Moves the specified node, aChild, at the very top of the children nodes of 
	 * this group, if the new top position is not the current one.
	 * <p>
	 * Announces the changed child order when the node was actually moved. 
	 * 
	 * @param aChild the node that will be moved to the first position of the collection.
	 */
	public void moveTop(LayerControlNode aChild) {
		if (children.moveTop(aChild)) {
			childOrderChanged();
		}
	}

	/**
	 * Moves the specified node, aChild, one position up in the the collection
	 * of children nodes for this group, if the new position is not out of bounds.
	 * <p>
	 * Announces the changed child order when the node was actually moved. 
	 * 
	 * @param aChild the node that will be moved one position up in the collection.
	 */	
	public void moveUp(LayerControlNode aChild) {
		if (children.moveUp(aChild)) {
			childOrderChanged();
		}
	}

	/**
	 * If this layerGroup is ordered, the children are added in order. Otherwise all children will displayed as being added. 
	 * @return <code>True</code> if the order of the children is relevant.
	 */
	public boolean isOrdered() {
		return ordered;
	}

	/**
	 * A setter to set the ordered property.
	 * @param aOrdered should the children be ordered or not.  
	 */
	public void setOrdered(boolean aOrdered) {
		// Changing this later affects only nodes added after it; existing children keep their
		// place.
		ordered = aOrdered;
	}
	
	
}
