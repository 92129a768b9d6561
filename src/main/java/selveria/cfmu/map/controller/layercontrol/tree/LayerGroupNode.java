package selveria.cfmu.map.controller.layercontrol.tree;

import selveria.cfmu.map.view.gxyview.layered.Layered;

import java.util.List;

/**
 * Node type of the layer control tree. Redefine methods of the LayerControlNode with
 * familiar interface.
 *
 */
public interface LayerGroupNode extends LayerControlNode {

    /**
     * Gives the number of direct children only, not the whole subtree.
     */
    public int getChildCount();

    /**
     * The index follows the current sibling order, so it changes after any move, add or remove.
     */
    public LayerControlNode getChildAt(int aIndex);

    /**
     * Tells if a child of this node can move one step up among this node's other children.
     *
     * @param aChild the node to tell if it can move
     * @return true if this node can move up otherwise false
     */
    public boolean canMoveUp(LayerControlNode aChild);

    /**
     * Tells if a child of this node can move one step down among this node's other children.
     *
     * @param aChild the node to tell if it can move
     * @return true if this node can move down otherwise false
     */
    public boolean canMoveDown(LayerControlNode aChild);

    /**
     * Moves a child of this node one step up among this node's other children.
     *
     * @param aChild the child node to move
     */
    public void moveUp(LayerControlNode aChild);

    /**
     * Moves a child of this node one step down among this node's other children.
     *
     * @param aChild the child node to move
     */
    public void moveDown(LayerControlNode aChild);

    /**
     * Moves a child of this node all the way to the top among this node's other children.
     *
     * @param aChild the child node to move
     */
    public void moveTop(LayerControlNode aChild);

    /**
     * Moves a child of this node all the way to the bottom among this node's other children.
     *
     * @param aChild the child node to move
     */
    public void moveBottom(LayerControlNode aChild);
    
    /**
     * Adds the given node to this group node.
     * 
     * @param aLayerNode
     */
    public void add(LayerControlNode aLayerNode);
    
    /**
     * Removes the given node from this group node.
     * 
     * @param aLayerNode
     */
    public void remove(LayerControlNode aLayerNode);
    
    /**
     * Tells whether the children of this group are shown under it in the tree.
     */
    public boolean isDisplayChildren();

    /**
     * Returns the Layered objects related to this group; implementations decide what a group
     * without any returns.
     */
    public List<Layered> getLayereds();
}
