package selveria.cfmu.map.controller.layercontrol.tree;

import selveria.cfmu.map.controller.layercontrol.tree.visitor.NodeVisitor;

import java.beans.PropertyChangeListener;

/**
 * Define the structure of the layer control tree
 */
public interface LayerControlNode {

// -------------------------------------------------------------------------------------------------------------------
//    Public methods
// -------------------------------------------------------------------------------------------------------------------

    /**
     * Accept methode for the NodeVisitor.
     *
     * @param aVisitor the visitor
     */
    public void accept(NodeVisitor aVisitor);

    /**
     * Get the type of this node. @see NodeType.
     * 
     * @return the type
     */
    public int getType();

    /**
     * Set parent node of this node.
     *
     * @param aNode
     */
    public void setParent(LayerControlNode aNode);

    /**
     * @return true if this node can move up among his siblings.
     */
    public boolean canMoveUp();


    /**
     * Tells if this node can move down among is siblings.
     *
     * @return true if this node can move down among his siblings.
     */
    public boolean canMoveDown();


    /**
     * Moves this node one step up among his siblings.
     */
    public void moveUp();


    /**
     * Moves this node one step down among his siblings.
     */
    public void moveDown();

    /**
     * Moves this node above all its siblings; a node that is already first stays where it is.
     */
    public void moveTop();

    /**
     * Moves this node below all its siblings; a node that is already last stays where it is.
     */
    public void moveBottom();

    /**
     * Adds the given listener so that it will be called when this node moves up and/or down among his siblings.
     *
     * @param aListenersForChildren
     */
    public void addPropertyChangeListener(PropertyChangeListener aListenersForChildren);

    /**
     * Removes the given listener so that it will no longer be called when this node moves up and/or down among his
     * siblings.
     *
     * @param aListenersForChildren
     */
    public void removePropertyChangeListener(PropertyChangeListener aListenersForChildren);
}
